/*
 * Feeds hover broadcasts into a single HoveringState that lives as long as the receiver, and hands
 * that same object out as the event each time.
 */
package hovering;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class HoveringReceiver extends RegisteredEventGenerator {
    private String eventValue = "0";
    private HoveringState state = new HoveringState();

    @Override
    public String resetForceLog(){
        return HoveringReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter(){
        final IntentFilter filter = new IntentFilter();

        filter.addAction("com.sec.android.app.rensarix.HOVERING_EVENT");

        return filter;
    }

    @Override
    public HoveringState createEvent(Context context, Intent intent) {
        String value = "";
        // Only an intent with an action updates eventValue; otherwise the last value seen is
        // passed to the state again. A missing value extra yields null, which HoveringState treats
        // as no change.
        if (intent.getAction() != null) {
            value = intent.getStringExtra("value");
            eventValue = value;
        }

        state.onHoverEvent(eventValue);
        // The same instance is returned on every call, so anyone holding it sees later updates.
        return state;
    }
}
