package app.thermal3;

/**
 * Provides SIP state for listeners.
 */

public class SipState {

    public boolean sipChanged;
    public boolean sipActive;
    public boolean sipNew;

    /**
     * Creates a default instance.
     */
    public SipState() {
        this.sipChanged = false;
        this.sipActive = false;
        this.sipNew = false;
    }

    /**
     * Returns the shared instance, creating it if needed.
     * @return the shared instance
     */
    public static SipState getInstance() {
        // The shared instance lives in SipStartController.sip, so a value assigned there directly
        // is what gets returned.
        if (SipStartController.sipState == null) {
            SipStartController.sipState = new SipState();
        }
        return SipStartController.sipState;
    }

}
