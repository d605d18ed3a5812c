/*
 * Publishes SIP status when the shared SipState's new value differs from its active value, and
 * clears sipChanged on every run. The carrier flag decides whether the report goes out as SIP or
 * EarlySIP. A start in multi-window mode with that settings component active takes the MW path
 * instead of the plain start path.
 */
package app.thermal3;

import app.power.ServiceHolder;
import app.power.CarrierFeatures;

/**
 * Check SIP state.
 */

class SipCheckRunnable implements Runnable {

    /**
     * The owning {@code SipStartController} instance.
     */
    final SipStartController owner;

    /**
     * Creates a default instance.
     * @param owner the {@code SipStartController} instance
     */
    SipCheckRunnable(SipStartController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SipState state = SipState.getInstance();
        if (state == null) return;
        // When the flag is true, SIP is reported as sipActive and EarlySIP as false; when it is
        // false the reverse applies, so at most one of the two is true.
        boolean sipState = CarrierFeatures.isFlagSet();
        if (state.sipActive != state.sipNew) {
            state.sipActive = state.sipNew;
            ServiceHolder.forwardStatus("SIP", sipState && state.sipActive);
            ServiceHolder.forwardStatus("EarlySIP", !sipState && state.sipActive);
            if (state.sipActive) {
                if (SipStartController.isMultiWindow(owner) &&
                    SipStartController.getSettings(owner).isComponentActive("MultiWindow")) {
                    ServiceHolder.forwardStatus("SIPStartMW", true);
                    ServiceHolder.forwardStatus("SIPStart", false);
                    // Removing first leaves a single pending runnable, rescheduled 1500 ms after
                    // the latest start.
                    SipStartController.getHandler(owner).removeCallbacks(owner.startMwRunnable);
                    SipStartController.getHandler(owner).postDelayed(owner.startMwRunnable, 1500);
                } else {
                    ServiceHolder.forwardStatus("SIPStart", true);
                    ServiceHolder.forwardStatus("SIPStartMW", false);
                    SipStartController.getHandler(owner).removeCallbacks(owner.startRunnable);
                    SipStartController.getHandler(owner).postDelayed(owner.startRunnable, 1500);
                }
            }
        }
        // This is cleared even when nothing changed.
        state.sipChanged = false;
    }

}
