/*
 * Posted by scheduleRun to run the scheduler's poll on the handler thread.
 */
package polling;

class StartRunnable implements Runnable {
   final ThreadedPoller poller;

   StartRunnable(ThreadedPoller pollingEventGeneratorServerModel) {
      this.poller = pollingEventGeneratorServerModel;
   }

    @Override
    public void run() {
      this.poller.poll();
   }
}
