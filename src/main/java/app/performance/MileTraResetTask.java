/*
 * Runs on its own thread to end browser dash mode after a wait: it sleeps ten minutes and reads
 * the manager's shared mileTraCount. If the count is still 1, it re-dispatches the same intent
 * with isMileTra false, clears the Heavyuser status and zeroes the counter.
 */
package app.performance;

import app.power.EventRegistry;
import app.power.ServiceHolder;

import android.content.Intent;

class MileTraResetTask implements Runnable
{
    final Intent intent;
    final PerformanceManager manager;

    MileTraResetTask(PerformanceManager performanceManager, Intent intent)
    {
        super();
        this.manager = performanceManager;
        this.intent = intent;
    }

    public void run()
    {
        // 600000 ms = 10 minutes
        int count;
        do
        {
            try
            {
                Thread.sleep(600000L);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            PerformanceManager pm = this.manager;
            count = pm.mileTraCount;
            if (count <= 1)
            {
                break;
            }
            int newCount = count - 1;
            pm.mileTraCount = newCount;
            count = newCount;
        } while (true);
        // A count of 0 means a repeated request already turned the mode off, so nothing is sent
        // twice.
        if (count != 1)
        {
            return;
        }

        intent.putExtra("isMileTra", false);
        EventRegistry.getInstance(this.manager.context).dispatch(intent);
        ServiceHolder.forwardStatus("Heavyuser", false);
        this.manager.mileTraCount = 0;
    }
}
