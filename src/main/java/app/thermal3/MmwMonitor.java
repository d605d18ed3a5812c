/*
 * Holds the mmWave flags that MmwStateListener, registered in the constructor, reads and writes
 * through the static accessors: the current band, the last logged band, and the last forwarded
 * NRmmW status.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;

public class MmwMonitor {
    /**
     * All three flags start false, so the first mmWave report is logged, and it is forwarded if
     * throttling is also active.
     */
    private boolean isMmw = false;
    private boolean lastMmw = false;
    private boolean nrMmw = false;

    public MmwMonitor(Context context) {
        MonitorManager.getInstance(context).processEvent(new MmwStateListener(this));
    }

    static boolean getNrMmw(MmwMonitor nrMmw1) {
        return nrMmw1.nrMmw;
    }

    static boolean isMmw(MmwMonitor isMmw1) {
        return isMmw1.isMmw;
    }

    static boolean getLastMmw(MmwMonitor lastMmw1) {
        return lastMmw1.lastMmw;
    }

    static void setNrMmw(MmwMonitor setNrMmw, boolean setTo) {
        setNrMmw.nrMmw = setTo;
    }

    static void setMmw(MmwMonitor setMmw, boolean setTo) {
        setMmw.isMmw = setTo;
    }

    static void setLastMmw(MmwMonitor setLastMmw, boolean isMmw1) {
        setLastMmw.lastMmw = isMmw1;
    }
}
