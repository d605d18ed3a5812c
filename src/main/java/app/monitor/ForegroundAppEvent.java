/*
 * Snapshot of one foreground update: the top package, the multi-window mode, the
 * picture-in-picture flag and the resumed package names.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import polling.Event;

public class ForegroundAppEvent implements Event {
    private ArrayList processes = new ArrayList<>();
    private String packageName;
    private int mode;
    private boolean inMultiWindow = false;

    public ForegroundAppEvent(String packageName, ConcurrentHashMap resumed, int mode, boolean pip) {
        this.packageName = packageName;
        this.processes.clear();
        // The names are copied into this event's own list, in the map's iteration order, so later
        // changes to the monitor's map do not alter it.
        this.processes.addAll(resumed.values());
        this.mode = mode;
        // inMultiWindow holds the picture-in-picture flag passed in, not the mode.
        this.inMultiWindow = pip;
    }

    public int getMode() { return mode; }
    public ArrayList getProcesses() { return processes; }
    public String getPackageName() { return packageName; }
    public boolean isInMultiWindow() { return inMultiWindow;}
}
