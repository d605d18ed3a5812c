/*
 * Raises a BADGE_UPDATE DVFS request when a "start" event arrives while a game-profiled app is in
 * the foreground. BadgeEventListener stores each event and calls updateBadge, and
 * BadgeStateListener keeps badgeEnabled in step with the foreground app. getInstance must run
 * first with a handler so the status can be forwarded and later cleared by BadgeDismissTask.
 */
package perf.policy;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import app.receiver.MusicInfo;

import com.samsung.android.os.SemDvfsManager;

public class BadgeController {
    private static BadgeController instance;
    static Context appContext;
    static Handler handler;
    private MusicInfo badgeState = null;
    private BadgeEventListener badgeListener = null;
    SemDvfsManager badgeDvfs = null;
    boolean badgeEnabled = false;
    BadgeStateListener stateListener;

    public BadgeController(Context context) {
        appContext = context;
        this.badgeListener = new BadgeEventListener(this);
        MonitorManager.getInstance(context).processEvent(this.badgeListener);
        this.stateListener = new BadgeStateListener(this);
        MonitorManager.getInstance(context).processEvent(this.stateListener);
    }

    static void setBadgeState(BadgeController controller, MusicInfo state) {
        controller.badgeState = state;
    }

    static void applyBadge(BadgeController controller) {
        controller.updateBadge();
    }

    /**
     * The DVFS object is created on the first event even when badging is off, so later calls reuse
     * it. Only the "start" type acts: it reports the badge status as on, queues BadgeDismissTask
     * to report it off 500 ms later, and acquires the request. A null handler skips only the
     * status pair.
     */
    private void updateBadge() {
        String type;
        if (this.badgeState != null) {
            type = this.badgeState.getType();
            if (this.badgeDvfs == null) {
                this.badgeDvfs = SemDvfsManager.createInstance(appContext, "BADGE_UPDATE", 21);
            }

            if (!this.badgeEnabled || this.badgeDvfs == null) {
                return;
            }

            if (!"start".equals(type)) {
                return;
            }

            if (handler != null) {
                ServiceHolder.forwardStatus("Badge", true);
                handler.postDelayed(new BadgeDismissTask(this), 500L);
            }

            this.badgeDvfs.acquire();
            return;
        }

    }

    /**
     * The first call fixes the context and handler; later calls return the same instance and
     * ignore their arguments. The handler is stored before construction so it is set when
     * listeners fire.
     */
    public static BadgeController getInstance(Context context, Handler mainHandler) {
        if (instance == null) {
            appContext = context;
            handler = mainHandler;
            instance = new BadgeController(context);
        }

        return instance;
    }
}
