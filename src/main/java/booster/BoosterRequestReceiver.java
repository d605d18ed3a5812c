/*
 * Receiver that BoosterTracer registers on its handler thread. It routes the information-request
 * action to onBoosterInformation and the working-request action to onBoosterWorking, and ignores
 * any other action.
 */
package booster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BoosterRequestReceiver extends BroadcastReceiver {
    final BoosterTracer owner;

    BoosterRequestReceiver(BoosterTracer tracer) {
        this.owner = tracer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(BoosterTracer.getTag(), "onReceive() SSRMDEBUGGER  action : " + action);
        // The constant is on the left of equals, so a null action throws nothing and simply
        // matches neither branch.
        if ("com.sec.android.intent.action.REQUEST_BOOSTER_INFORMATION".equals(action)) {
            this.owner.onBoosterInformation(intent);
            return;
        }
        if ("com.sec.android.intent.action.REQUEST_BOOSTER_WORKING".equals(action))
            BoosterTracer.dispatchBoosterWorking(this.owner, intent);
    }
}
