/*
 * Holds the Rat and Band values read from one broadcast; both are set only in the constructor and
 * are -1 when the extra was missing.
 */
package jalredex;

import polling.Event;

public class JalreDexState implements Event {
    private int rat;
    private int band;

    public JalreDexState(final int rat, final int band) {
        this.rat = rat;
        this.band = band;
    }

    public int getRat() {
        return rat;
    }

    public int getBand() {
        return band;
    }
}
