/*
 * Turns the system boot-completed broadcast into a polling event and re-sends it inside the
 * process through EventRegistry. resetForceLog returns this class's name, the same string
 * TypedEventListener gives as its generator identifier, so the two pair up.
 */
package app.events;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.power.EventRegistry;
import polling.BroadcastEventGenerator;

/**
 * Raises the boot-completed event (the receiver is its own event), then queues
 * BOOT_COMPLETED_RENSARIX on EventRegistry for the in-app receivers that wait for the boot.
 */
public class MiscReceiver extends BroadcastEventGenerator implements ChangeEvent {
    @Override
    public String resetForceLog() {
        return MiscReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        return filter;
    }

    @Override
    public ChangeEvent createEvent(Context context, Intent intent) {
        // This only queues the intent: the in-app receivers run later on the main looper, after
        // this returns; with none registered it is dropped and the false result is ignored.
        EventRegistry.getInstance(context).sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED_RENSARIX"));
        return this;
    }
}
