/*
 * Reports the badge status as off when run; BadgeController posts it 500 ms after reporting the
 * status as on.
 */
package perf.policy;

import app.power.ServiceHolder;

class BadgeDismissTask implements Runnable {
    final BadgeController owner;

    BadgeDismissTask(BadgeController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        ServiceHolder.forwardStatus("Badge", false);
    }
}
