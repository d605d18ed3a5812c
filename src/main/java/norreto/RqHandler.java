/*
 * Runs on the booster's worker thread and handles message 0, which RqPollTask sends on each poll.
 * It creates the shared RqStat on first use, refreshes it, and widens the background cpuset when
 * either load test passes.
 */
package norreto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RqHandler extends Handler {
    final RunqueueBooster booster;

    RqHandler(RunqueueBooster booster, Looper looper) {
        super(looper);
        this.booster = booster;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 ) {
            if (booster.rqStat == null) {
                booster.rqStat = new RqStat(booster);
            }

            booster.rqStat.update();

            // With the initial zero readings both tests fail, so nothing expands until a read
            // succeeds.
            if (!booster.isBoostNeeded(booster.rqStat) && !booster.isSustainedLoad(booster.rqStat)) {
                return;
            }

            booster.expandCpus();
        }
    }
}
