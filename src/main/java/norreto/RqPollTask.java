/*
 * Posts message 0 to the worker handler on each run and cancels itself on the fifth run, when
 * ticks is 4. On a 100 ms schedule this gives five polls over about 400 ms.
 */
package norreto;

import java.util.TimerTask;

class RqPollTask extends TimerTask {
    final RunqueueBooster booster;

    private int ticks = 0;

    RqPollTask(RunqueueBooster booster) {
        this.booster = booster;
    }

    @Override
    public void run() {
        booster.workerHandler.sendEmptyMessage(0);

        if (this.ticks == 4) {
            this.cancel();
        }
        this.ticks++;
    }
}
