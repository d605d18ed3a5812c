/*
 * Tracks the connection of two remote services, game SDK and SPA, by IBinder, and mirrors each one
 * as a scenario in SsrmSettingsEngine. setGameSdkConnected and setSpaConnected link a death
 * recipient on connect, unlink it on disconnect, and do nothing when the state is unchanged; a
 * death clears the scenario and the connected flag. GameSdkStateListener sets pauseRequested from
 * the foreground window mode and sends the PauseMultiWindow broadcast through the static helpers.
 * While pauseRequested is set, setSpaConnected does not connect and clears SPA instead.
 */
package app.thermal3;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;

import app.monitor3.MonitorManager;
import app.power.EventRegistry;
import app.thermal2.SsrmSettingsEngine;

public class GameSdkController {
    /**
     * Set on every foreground change by GameSdkStateListener; true while a multi-window mode is
     * active.
     */
    private boolean pauseRequested = false;
    IBinder.DeathRecipient spaDeathRecipient;
    private Context context;
    private SsrmSettingsEngine settings;
    boolean spaConnected;
    IBinder spaBinder;
    IBinder.DeathRecipient gameSdkDeathRecipient;
    boolean gameSdkConnected;
    IBinder gameSdkBinder;

    public GameSdkController(Context context) {
        // Each recipient is created once, so unlinkToDeath receives the same instance that was
        // linked.
        spaDeathRecipient = () -> onSpaDeath();
        spaConnected = false;
        spaBinder = null;
        gameSdkDeathRecipient = () -> onGameSdkDeath();
        gameSdkConnected = false;
        gameSdkBinder = null;
        settings = SsrmSettingsEngine.getInstance();

        this.context = context;
        MonitorManager mgr = MonitorManager.getInstance(context);
        mgr.processEvent(new GameSdkStateListener(this));
    }

    /**
     * Static accessors used by GameSdkStateListener.
     */
    static boolean isPauseRequested(GameSdkController state) {
        return state.pauseRequested;
    }

    static void setPauseRequested(GameSdkController state, boolean val) {
        state.pauseRequested = val;
    }

    static void applySpaPause(GameSdkController state, boolean paused) {
        state.sendPauseBroadcast(paused);
    }

    /**
     * Called by the framework when the SPA binder's process dies; spaBinder keeps its old
     * reference.
     */
    private void onSpaDeath() {
        setSpaFlag(false);
        spaConnected = false;
    }

    /**
     * Clears the scenario and marks the game SDK as disconnected.
     */
    private void onGameSdkDeath() {
        setGameSdkFlag(false);
        gameSdkConnected = false;
    }

    private void sendPauseBroadcast(boolean paused) {
        // Sent to all users, with the pause state in the PauseMultiWindow extra.
        Intent intent = new Intent("com.enhance.gameservice.SpaIntent");
        intent.putExtra("PauseMultiWindow", paused);
        context.sendBroadcastAsUser(intent, UserHandle.ALL);
    }

    private void setGameSdkFlag(boolean enabled) {
        settings.setScenario("GameSDK", enabled);
    }

    private void setSpaFlag(boolean enabled) {
        settings.setScenario("SPA", enabled);
    }

    public void notifyGameSdkEnabled(boolean state) {
        Intent intent = new Intent();
        intent.putExtra("isGamesdkEnabled", state);
        intent.setAction("com.sec.android.app.rensarix.GAMESDK");
        // Sent through EventRegistry instead of the context used by sendPauseBroadcast.
        EventRegistry.getInstance(context).sendBroadcast(intent);
    }

    public void setGameSdkConnected(boolean connected, IBinder binder) {
        // A repeated call with the same state returns early, even when it carries a different
        // binder.
        if (gameSdkConnected == connected)
            return;

        if (connected && binder != null) {
            gameSdkBinder = binder;
            try {
                // If linking fails, the exception is only printed and the service is still marked
                // connected.
                binder.linkToDeath(gameSdkDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (gameSdkBinder != null) {
            gameSdkBinder.unlinkToDeath(gameSdkDeathRecipient, 0);
        }

        setGameSdkFlag(connected);
        notifyGameSdkEnabled(connected);
        gameSdkConnected = connected;
    }

    public void setSpaConnected(boolean connected, IBinder binder) {
        // This check comes before the equality test, so while a pause is requested every call
        // resends the pause broadcast and clears SPA.
        if (pauseRequested) {
            sendPauseBroadcast(true);
            setSpaFlag(false);
            spaConnected = false;
            return;
        }

        if (spaConnected == connected)
            return;

        if (connected && binder != null) {
            spaBinder = binder;
            try {
                binder.linkToDeath(spaDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (spaBinder != null) {
            spaBinder.unlinkToDeath(spaDeathRecipient, 0);
        }

        setSpaFlag(connected);
        spaConnected = connected;
    }
}
