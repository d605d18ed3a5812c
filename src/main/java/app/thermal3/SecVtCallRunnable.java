package app.thermal3;

import app.power.ServiceHolder;

/**
 * Reports the SecVtCall status.
 */

class SecVtCallRunnable implements Runnable {

    /**
     * The owning {@code VideoCallMonitor} instance.
     */
    final VideoCallMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code VideoCallMonitor} instance
     */
    SecVtCallRunnable(VideoCallMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reports SecVtCall as true and clears owner.secVtCallPending in the same run.
        ServiceHolder.forwardStatus("SecVtCall", true);
        owner.secVtCallPending = false;
    }

}
