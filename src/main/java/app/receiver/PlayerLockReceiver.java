/*
 * Maps three video player broadcast actions to PlayerLockState events. Either lock action yields
 * locked true and playing false; the status action yields playing true and locked false.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Turns video player lock and status broadcasts into player lock events.
 */
public class PlayerLockReceiver extends BroadcastEventGenerator {
    private boolean locked = false;
    private boolean playing = false;

    @Override
    public String resetForceLog() {
        return PlayerLockReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.app.videoplayer.PLAYER_LOCK");
        filter.addAction("com.sec.android.video.PLAYER_LOCK");
        filter.addAction("com.sec.android.videoplayer.playerstatus");
        return filter;
    }

    @Override
    public PlayerLockState createEvent(Context context, Intent intent) {
        String action = intent.getAction();

        // Both flags are cleared before the switch so each event reflects only the current intent;
        // when the action is null they keep the values from the previous intent.
        if (action != null) {
            locked = false;
            playing = false;

            // The two lock actions share one branch and are handled alike; an action matching no
            // case leaves both flags false.
            switch (action) {
                case "com.sec.android.video.PLAYER_LOCK":
                case "com.sec.android.app.videoplayer.PLAYER_LOCK":
                    locked = true;
                    break;
                case "com.sec.android.videoplayer.playerstatus":
                    playing = true;
                    break;
            }
        }

        return new PlayerLockState(locked, playing);
    }
}
