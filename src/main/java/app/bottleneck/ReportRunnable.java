/*
 * Runs the collector's reportAndReset off the calling thread, reaching the collector through the
 * listener's field.
 */
package app.bottleneck;

class ReportRunnable implements Runnable {
    final BottleneckEventListener listener;

    ReportRunnable(final BottleneckEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.collector.reportAndReset();
    }
}
