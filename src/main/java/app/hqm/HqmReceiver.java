/*
 * Turns two broadcast actions into HqmRequest events: the filter subscribes to both, and
 * createEvent sets the flag that matches the action. Both flags are reset only for intents with a
 * non-null action, so an intent without an action repeats the previous intent's flags.
 */
package app.hqm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class HqmReceiver extends BroadcastEventGenerator
{
    private boolean refreshRequested = false;
    private boolean updateRequested = false;

    @Override
    public String resetForceLog()
    {
        return HqmReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter()
    {
        IntentFilter ret = new IntentFilter();
        ret.addAction("com.sec.android.intent.action.DHR_HQM_REFRESH_REQ");
        ret.addAction("com.sec.android.intent.action.HQM_UPDATE_REQ");
        return ret;
    }

    @Override
    public HqmRequest createEvent(Context context, Intent intent)
    {
        HqmRequest ret = null;
        String action = intent.getAction();

        if (action != null)
        {
            // The reset keeps an earlier update flag from surviving a later refresh request. An
            // unrecognized action ends up with both flags false.
            refreshRequested = false;
            updateRequested = false;

            if (action.equals("com.sec.android.intent.action.HQM_UPDATE_REQ"))
            {
                updateRequested = true;
            }
            else if (action.equals("com.sec.android.intent.action.DHR_HQM_REFRESH_REQ"))
            {
                refreshRequested = true;
            }
        }

        ret = new HqmRequest(refreshRequested, updateRequested);
        return ret;
    }
}
