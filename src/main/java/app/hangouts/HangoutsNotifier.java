/*
 * Broadcast-driven event generator that watches a single intent action and registers under its own
 * class name, which is the same key that HangoutsGeneratorBase listeners look up.
 */
package app.hangouts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class HangoutsNotifier extends BroadcastEventGenerator
        implements HangoutsListener
{
    @Override
    public String resetForceLog()
    {
        return HangoutsNotifier.class.getName();
    }

    @Override
    public IntentFilter createFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.apps.hangouts.intent.action.ACTION_NOTIFY_DATASET_CHANGED");
        return filter;
    }

    @Override
    public HangoutsListener createEvent(Context context, Intent intent)
    {
        // The generator doubles as the event, so nothing from the intent is carried along.
        return this;
    }
}
