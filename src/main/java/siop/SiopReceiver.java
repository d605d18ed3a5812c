package siop;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Receives broadcast events related to SIOP disable requests.
 */
public class SiopReceiver extends BroadcastEventGenerator {
    @Override
    public String resetForceLog() {
        return SiopReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is matched, so createEvent handles only intents carrying it.
        intentFilter.addAction("com.samsung.intent.action.RENSARIX_SIOP_DISABLE");
        return intentFilter;
    }

    /**
     * Processes the incoming intent and creates a SiopState event with the disable flag.
     */
    @Override
    public SiopState createEvent(Context context, Intent intent) {
        // A missing extra gives false, meaning not disabled.
        boolean siopDisabled = intent.getBooleanExtra("disable_siop", false);
        return new SiopState(siopDisabled);
    }
}
