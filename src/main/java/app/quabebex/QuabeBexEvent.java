/*
 * Immutable event built from one flag per transfer stage plus the cool-down install request.
 * Listeners read the stages through getters named for the work under way: the connecting stage
 * reads as backing up, the completed stage as restoring.
 */
package app.quabebex;

import polling.Event;

/**
 * Smart-switch transfer state (one of idle, connecting, transfer, completed, failed, finished) and
 * whether a cool-down install is requested.
 */
public class QuabeBexEvent implements Event {
    private final boolean connecting;
    private final boolean transfer;
    private final boolean completed;
    private final boolean coolDownInstall;

    public QuabeBexEvent(boolean idle, boolean connecting, boolean transfer, boolean completed, boolean failed,
            boolean finished, boolean coolDownInstall) {
        this.connecting = connecting;
        this.transfer = transfer;
        this.completed = completed;
        this.coolDownInstall = coolDownInstall;
    }

    /** Connected, the data is being backed up before the transfer. */
    public boolean isBackingUp() { return connecting; }

    /**
     * True only when the transfer stage flag was passed as true.
     */
    public boolean isTransferring() { return transfer; }

    /** Transfer completed, the data is being restored until the finished state. */
    public boolean isRestoring() { return completed; }

    /**
     * Reports the cool-down install request flag as given, independent of the stage flags.
     */
    public boolean isAppInstalling() { return coolDownInstall; }
}
