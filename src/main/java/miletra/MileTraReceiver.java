package miletra;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

/**
 * Broadcast receiver class that receive dash mode state of browser
 */

public class MileTraReceiver extends RegisteredEventGenerator {

    /**
     * action : {@code "com.sec.android.app.rensarix.BROWSER_DASH_MODE"}
     */
    private static final String ACTION_BROWSER_DASH_MODE = "com.sec.android.app.rensarix.BROWSER_DASH_MODE";
    /**
     * extra : boolean
     * {@code true} : browser is currently in dash mode
     * {@code false} : browser is currently not in dash mode
     */
    private static final String EXTRA_IS_DASH_MODE = "isMileTra";

    /**
     * Last known state, kept across broadcasts; false until the first broadcast arrives.
     */
    private Boolean mileTra = false;

    @Override
    public String resetForceLog() {
        return MileTraReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BROWSER_DASH_MODE);
        return intentFilter;
    }

    @Override
    public MileTraEvent createEvent(Context context, Intent intent) {
        // An intent without an action re-reports the previous state unchanged. A missing extra
        // reads as false, not as the previous state.
        if (intent.getAction() != null) {
            mileTra = intent.getBooleanExtra(EXTRA_IS_DASH_MODE, false);
        }

        return new MileTraEvent(mileTra);
    }
}
