/*
 * Event carrying one SIM state string, set once at construction.
 */
package app.sim.state;

import polling.Event;

public class SimStateInfo implements Event {
    private String simState;

    public SimStateInfo(String state) {
        this.simState = state;
    }
}
