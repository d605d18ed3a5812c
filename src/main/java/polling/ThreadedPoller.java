/*
 * Backs IntervalScheduler's timer hooks with a background HandlerThread. scheduleRun posts
 * StartRunnable, schedulePolling posts PollRunnable after a delay in seconds, and stopPolling
 * cancels both. init must run before any listener is added, since every hook uses the handler it
 * creates.
 */
package polling;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

public abstract class ThreadedPoller extends IntervalScheduler {
   protected Context context;
   private HandlerThread handlerThread;
   private Handler handler;
   /**
    * Single instances, so removeCallbacks in stopPolling matches every pending post.
    */
   private Runnable pollRunnable = new PollRunnable(this);
   private Runnable startRunnable = new StartRunnable(this);

   public abstract String getName();

   @Override
   public void schedulePolling(int polling_period) {
      // A non-positive delay is only logged, so no timer run is queued.
      if(polling_period <= 0) {
         Log.d("DHMS_BASEFRAMEWORK", "APollingEG start_polling required polling_period::" + polling_period + " -> so not executing ");
      } else {
         this.handler.postDelayed(this.pollRunnable, (long)polling_period * 1000L);
      }

   }

   @Override
   public void stopPolling() {
      this.handler.removeCallbacks(this.pollRunnable);
      this.handler.removeCallbacks(this.startRunnable);
   }

   @Override
   public void scheduleRun() {
      this.handler.post(this.startRunnable);
   }

   @Override
   public void init(Context context) {
      this.context = context;
      this.handlerThread = new HandlerThread("RENSARIX:" + this.getName(), Process.THREAD_PRIORITY_BACKGROUND);
      this.handlerThread.start();
      this.handler = new Handler(this.handlerThread.getLooper());
      Process.setThreadGroupAndCpuset(this.handlerThread.getThreadId(), 2);
   }

    /**
     * Static accessors let PollRunnable reach the private handler and runnable to re-post itself.
     */
    static Handler getHandler(ThreadedPoller pollingEventGeneratorServerModel) {
        return pollingEventGeneratorServerModel.handler;
    }

    static Runnable getPollRunnable(ThreadedPoller pollingEventGeneratorServerModel) {
        return pollingEventGeneratorServerModel.pollRunnable;
    }
}
