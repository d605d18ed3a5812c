/*
 * Tracks two pieces of state from broadcasts and reports both on every received intent. One is a
 * cooldown-install flag that an on action and an off action toggle. The other is a transfer state,
 * given as an integer extra on a state-changed action. Both are kept in fields across calls, so
 * each QuabeBexEvent reflects the latest value of each rather than only the intent at hand. Only
 * the state-changed action touches the six state flags.
 */
package app.quabebex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class QuabeBexReceiver extends BroadcastEventGenerator {

    /**
     * Keeps its last value until the opposite cooldown action arrives; state-changed intents leave
     * it alone.
     */
    private boolean coolDownInstall = false;
    private boolean idleState = false;
    private boolean connectingState = false;
    private boolean transferState = false;
    private boolean completedState = false;
    private boolean failedState = false;
    private boolean finishedState = false;

    private boolean pending = false;

    @Override
    public String resetForceLog() { return QuabeBexReceiver.class.getName(); }

    @Override
    public String getPermission() {
        return "com.wssnps.permission.COM_WSSNPS";
    }

    @Override
    public IntentFilter createFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.samsung.android.intent.action.REQUEST_COOLDOWN_INSTALL_ON");
        intentFilter.addAction("com.samsung.android.intent.action.REQUEST_COOLDOWN_INSTALL_OFF");
        intentFilter.addAction("com.sec.android.easyMover.action.SMART_SWITCH_STATE_CHANGED");

        return intentFilter;
    }

    @Override
    public QuabeBexEvent createEvent(final Context context, final Intent intent) {
        QuabeBexEvent event = null;

        final String action = intent.getAction();

        if ((action != null)) {
            if ("com.samsung.android.intent.action.REQUEST_COOLDOWN_INSTALL_ON".equals(action)) {
                coolDownInstall = true;
            } else if ("com.samsung.android.intent.action.REQUEST_COOLDOWN_INSTALL_OFF".equals(action)) {
                coolDownInstall = false;
            } else if ("com.sec.android.easyMover.action.SMART_SWITCH_STATE_CHANGED".equals(action)) {

                // All six flags are cleared first, so at most one is true after the switch.
                failedState = false;
                finishedState = false;
                completedState = false;
                transferState = false;
                connectingState = false;
                idleState = false;

                // A missing extra defaults to 0, which counts as idle just as 1 does; values
                // outside 0 to 6 leave every flag false.
                final int state = intent.getIntExtra("state", 0);

                switch (state) {
                    case 0:
                    case 1:
                        idleState = true;
                        break;
                    case 2:
                        connectingState = true;
                        break;
                    case 3:
                        transferState = true;
                        break;
                    case 4:
                        completedState = true;
                        break;
                    case 5:
                        failedState = true;
                        break;
                    case 6:
                        finishedState = true;
                        break;
                }
            }
        }

        // Built even when the action is null or unmatched, in which case it carries the stored
        // state unchanged.
        event = new QuabeBexEvent(idleState, connectingState, transferState, completedState, failedState, finishedState, coolDownInstall);

        return (event);
    }

}
