/*
 * Turns one broadcast into a CoverOpenEvent. The filter matches a single action, createEvent reads
 * the boolean "coverOpen" extra, and the class name doubles as the identifier that
 * CoverReceiverBase listeners report as their generator.
 */
package app.cover;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class CoverOpenReceiver extends BroadcastEventGenerator {

    private boolean lastOpen = true;


    @Override
    public String resetForceLog() {
        return CoverOpenReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.cover.OPEN");
        return filter;
    }

    @Override
    public CoverOpenEvent createEvent(Context context, Intent intent) {
        // A broadcast without the extra is treated as open, since the default is true.
        boolean open = intent.getBooleanExtra("coverOpen", true);
        lastOpen = open;
        return new CoverOpenEvent(open);
    }
}
