/*
 * Tracks whether casting is active and whether a game is running, and forwards "AppCastGame" as
 * true only when both are. The constructor creates the two listeners and registers each with
 * MonitorManager. The static setters only store a flag, so refreshCastState must be called
 * afterwards to forward the combined value.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class GameCastController {

    private final String tag = GameCastController.class.getSimpleName();
    private Context context;
    private Handler handler;
    /**
     * Both flags start false, so "AppCastGame" cannot be forwarded as true until each flag has
     * been set.
     */
    private boolean castActive = false;
    private boolean gameRunning = false;

    ToggleListener castListener = null;
    AppListListener gameListener = null;

    public GameCastController(Context paramContext, Handler paramHandler) {
        context = paramContext;
        handler = paramHandler;
        castListener = new ToggleListener(this);
        gameListener = new AppListListener(this);
        MonitorManager.getInstance(context).processEvent(castListener);
        MonitorManager.getInstance(context).processEvent(gameListener);
    }

    static boolean isCastActive(GameCastController ctrl) {
        return ctrl.castActive;
    }

    static void setCastActive(GameCastController ctrl, boolean value) {
        ctrl.castActive = value;
    }

    static void setGameRunning(GameCastController ctrl, boolean value) {
        ctrl.gameRunning = value;
    }

    static void refreshCastState(GameCastController ctrl) {
        ctrl.logCastState();
    }

    private synchronized void logCastState() {
        ServiceHolder.forwardStatus("AppCastGame", castActive && gameRunning);
    }
}
