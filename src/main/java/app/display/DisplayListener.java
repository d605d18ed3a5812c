/*
 * Keeps DisplayCategoryMonitor's display-to-owner map in step with added and removed displays, and
 * publishes a fresh uid set only when an owner uid appears for the first time or its last display
 * goes away. Example: with displays 0→1000 and 2→10123, adding display 3 owned by 10123 is
 * recorded silently; removing 2 is silent because 3 still belongs to 10123; removing 3 publishes
 * {1000}.
 */
package app.display;

import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.HashSet;

class DisplayListener implements DisplayManager.DisplayListener {
    final DisplayCategoryMonitor monitor;

    DisplayListener(DisplayCategoryMonitor displayCategoryMonitor) {
        this.monitor = displayCategoryMonitor;
    }

    /**
     * Copies the map's values into a new set, so the event carries distinct owner uids rather than
     * display ids, and stores it as the monitor's last event before calling hasStateChanged.
     */
    void notifyDisplaysChanged() {
        HashSet hashSet = new HashSet();
        hashSet.addAll(DisplayCategoryMonitor.getDisplayUidMap(this.monitor).values());
        this.monitor.setLastEvent(new DisplayUidsEvent(hashSet));
        this.monitor.hasStateChanged();
    }

    @Override
    public void onDisplayAdded(int i) {
        boolean z = false;
        if (DisplayCategoryMonitor.getDisplayManager(this.monitor) != null) {
            Display display = DisplayCategoryMonitor.getDisplayManager(this.monitor).getDisplay(i);
            if (display != null) {
                int ownerUid = display.getOwnerUid();
                // Checked before the put below; after the put the uid would always be present and
                // no change would be reported.
                if (!DisplayCategoryMonitor.getDisplayUidMap(this.monitor).containsValue(Integer.valueOf(ownerUid))) {
                    z = true;
                }
                DisplayCategoryMonitor.getDisplayUidMap(this.monitor).put(Integer.valueOf(i), Integer.valueOf(ownerUid));
                if (z) {
                    notifyDisplaysChanged();
                }
            }
        }
    }

    @Override
    public void onDisplayRemoved(int i) {
        // Displays this map has never recorded are ignored.
        if (DisplayCategoryMonitor.getDisplayUidMap(this.monitor).containsKey(Integer.valueOf(i))) {
            int intValue = ((Integer) DisplayCategoryMonitor.getDisplayUidMap(this.monitor).get(Integer.valueOf(i))).intValue();
            DisplayCategoryMonitor.getDisplayUidMap(this.monitor).remove(Integer.valueOf(i));
            // Only when no remaining display has the same owner has the uid set actually shrunk.
            if (!DisplayCategoryMonitor.getDisplayUidMap(this.monitor).containsValue(Integer.valueOf(intValue))) {
                notifyDisplaysChanged();
            }
        }
    }

    /**
     * Owner changes on an existing display are not tracked; the map keeps the uid recorded when
     * the display was added or first listed.
     */
    @Override
    public void onDisplayChanged(int i) {
    }
}
