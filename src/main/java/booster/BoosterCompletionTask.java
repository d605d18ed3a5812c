/*
 * Timer task that ends one booster request. It releases whichever SemDvfsManager handles the
 * tracer holds at that moment, broadcasts the tracer's prepared completion intent, and logs the
 * hint.
 */
package booster;

import android.util.Log;

import java.util.TimerTask;

class BoosterCompletionTask extends TimerTask {
    final BoosterTracer owner;

    BoosterCompletionTask(BoosterTracer tracer) {
        this.owner = tracer;
    }

    @Override
    public void run() {
        if (BoosterTracer.getDvfsBooster(this.owner) != null)
            BoosterTracer.getDvfsBooster(this.owner).release();
        if (BoosterTracer.getVirtualTableDvfs(this.owner) != null)
            BoosterTracer.getVirtualTableDvfs(this.owner).release();
        // The intent is fetched when the task runs, not when it was scheduled, so it is whatever
        // the tracer's latest request set.
        BoosterTracer.getContext(this.owner).sendBroadcast(BoosterTracer.getPolicyIntent(this.owner));
        Log.d(BoosterTracer.getTag(), "onReceivedBoosterWorking() BOOSTER_COMPLETED is sent hint : " + BoosterTracer.getCurrentHint(this.owner) + "  is sent ");
    }
}
