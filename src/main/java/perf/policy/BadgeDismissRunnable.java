/*
 * Reports the badge status as off when run; BadgeIndicator posts it 500 ms after reporting the
 * status as on.
 */
package perf.policy;

import app.power.ServiceHolder;

class BadgeDismissRunnable implements Runnable {
    final BadgeIndicator owner;

    BadgeDismissRunnable(BadgeIndicator indicator) {
        this.owner = indicator;
    }

    @Override
    public void run() {
        ServiceHolder.forwardStatus("Badge", false);
    }
}
