// Stands in for the device framework: the game manager. It knows the games and the game service
// binder a run gives it (setGameList, setGMSBinder); until then there are none and it is not available.
package com.samsung.android.game;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class SemGameManager {
    private static volatile List<String> gameList = new ArrayList<>();
    private static volatile IBinder gmsBinder;

    public SemGameManager() {
    }

    public static boolean isAvailable() {
        return gmsBinder != null;
    }

    public static IBinder getGMSBinder() {
        return gmsBinder;
    }

    public static void setGMSBinder(IBinder binder) {
        gmsBinder = binder;
    }

    public List<String> getGameList() {
        return new ArrayList<>(gameList);
    }

    public static void setGameList(List<String> games) {
        gameList = new ArrayList<>(games);
    }
}
