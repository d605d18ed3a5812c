/*
 * Event holding the previous and the current bond state integers read from one bond-state-change
 * broadcast.
 */
package bluetooth;

import polling.Event;

public class BondStateEvent implements Event {
    private int previousBondState;
    private int bondState;

    public BondStateEvent(int previousBondState, int bondState) {
        this.previousBondState = previousBondState;
        this.bondState = bondState;
    }
}
