/*
 * Timer step of ThreadedPoller. It runs pollDelay on the handler thread and re-posts this same
 * runnable after the returned number of seconds, which lets stopPolling cancel it. A delay of zero
 * or less is logged and ends the chain.
 */
package polling;

import android.util.Log;

class PollRunnable implements Runnable {
   final ThreadedPoller poller;

   PollRunnable(ThreadedPoller pollingEventGeneratorServerModel) {
      this.poller = pollingEventGeneratorServerModel;
   }

    @Override
    public void run() {
        int pollTime = this.poller.pollDelay();
        if (pollTime > 0) {
            ThreadedPoller.getHandler(this.poller).postDelayed(ThreadedPoller.getPollRunnable(this.poller), pollTime * 1000L);
        } else {
            Log.d("DHMS_BASEFRAMEWORK", "APollingEG mMainOperatingRunnable pollTime :: " + pollTime);
        }

    }
}
