/*
 * Turns two pocket-mode broadcast actions into PocketState events. createFilter subscribes to the
 * recognise and release actions. createEvent sets or clears the pocketMode field to match the
 * action and reports the current value.
 */
package app.pocket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class PocketModeGenerator extends BroadcastEventGenerator {

    /**
     * Kept between broadcasts, so each event reflects the latest recognise or release seen; false
     * before any.
     */
    private boolean pocketMode = false;

    @Override
    public String resetForceLog() {
        return PocketModeGenerator.class.getName();
    }

    @Override
    
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.samsung.intent.action.RECOG_POCKET_MODE");
        filter.addAction("com.samsung.intent.action.RELEASE_POCKET_MODE");

        return filter;
    }

    @Override
    public PocketState createEvent(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or unmatched action leaves pocketMode unchanged, so the event repeats the prior
        // state, e.g. true after an earlier RECOG broadcast.
        if (action != null) {
            if ("com.samsung.intent.action.RECOG_POCKET_MODE".equals(action)) {
                pocketMode = true;
            } else if ("com.samsung.intent.action.RELEASE_POCKET_MODE".equals(action)) {
                pocketMode = false;
            }
        }

        return new PocketState(pocketMode);
    }

}
