/*
 * Event carrying the killingList extra from a high-CPU broadcast; the list is stored as given and
 * may be null.
 */
package app.highcpu;

import java.util.ArrayList;

import polling.Event;

public class HighCpuListEvent implements Event {
    private ArrayList killingList;

    public HighCpuListEvent(ArrayList arrayList) {
        this.killingList = arrayList;
    }

    public ArrayList getKillingList() {
        return this.killingList;
    }
}
