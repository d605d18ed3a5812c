/*
 * Emits a UidState for each UID_REMOVED broadcast, carrying the uid from the standard EXTRA_UID
 * extra.
 */
package uid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class UidRemovedMonitor extends BroadcastEventGenerator {
    private int lastUid = -1;

    @Override
    public String resetForceLog() {
        return UidRemovedMonitor.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter i = new IntentFilter();
        i.addAction("android.intent.action.UID_REMOVED");
        return i;
    }

    @Override
    public UidState createEvent(Context context, Intent b) {
        // A broadcast without the extra gives -1, and lastUid is overwritten on every broadcast.
        this.lastUid = b.getIntExtra("android.intent.extra.UID", -1);
        return new UidState(this.lastUid);
    }
}
