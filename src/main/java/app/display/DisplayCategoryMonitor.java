/*
 * Tracks which uids own the device's displays and publishes the set of distinct owner uids as a
 * DisplayUidsEvent. start2 fills a display-id-to-owner-uid map from the default display list and
 * from each extra display category, then registers a DisplayListener on the main looper. That
 * listener keeps the map current and raises a new event only when the set of owning uids changes.
 * The static accessors let it reach this monitor's map and DisplayManager.
 */
package app.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;

import java.util.HashMap;

import polling.EventGenerator;

public class DisplayCategoryMonitor extends EventGenerator {
    /**
     * Extra categories queried at start so displays not returned by the plain getDisplays() call
     * are also recorded; a display listed under several categories just overwrites its own entry.
     */
    private String[] categories = {"android.hardware.display.category.PRESENTATION", "android.hardware.display.category.ALL_INCLUDING_DISABLED", "com.samsung.android.hardware.display.category.BUILTIN", "com.samsung.android.hardware.display.category.RUNTIME_MIRRORING_SWAP", "com.samsung.android.hardware.display.category.DESKTOP", "com.samsung.android.hardware.display.category.REMOTE_APP_DISPLAY", "com.samsung.android.hardware.display.category.CARLIFE_DISPLAY", "com.samsung.android.hardware.display.category.VIEW_COVER_DISPLAY", "com.samsung.android.hardware.display.category.HIDDEN_SPACE_DISPLAY"};
    private DisplayManager displayManager;
    /**
     * Display id (Integer) to owner uid (Integer), shared with DisplayListener, which updates it
     * from display callbacks.
     */
    private HashMap displayUidMap = new HashMap();
    private DisplayListener listener = new DisplayListener(this);

    /**
     * Static accessors used by DisplayListener to reach this monitor's private fields.
     */
    static DisplayManager getDisplayManager(DisplayCategoryMonitor displayCategoryMonitor) {
        return displayCategoryMonitor.displayManager;
    }

    static HashMap getDisplayUidMap(DisplayCategoryMonitor displayCategoryMonitor) {
        return displayCategoryMonitor.displayUidMap;
    }

    @Override
    public String resetForceLog() {
        return DisplayCategoryMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        this.displayManager = context.getSystemService(DisplayManager.class);
        DisplayManager displayManager2 = this.displayManager;
        // If the service is unavailable nothing is recorded and no listener is registered, so this
        // monitor emits no display events.
        if (displayManager2 != null) {
            for (Display display : displayManager2.getDisplays()) {
                this.displayUidMap.put(Integer.valueOf(display.getDisplayId()), Integer.valueOf(display.getOwnerUid()));
            }
            for (String str : this.categories) {
                for (Display display2 : this.displayManager.getDisplays(str)) {
                    this.displayUidMap.put(Integer.valueOf(display2.getDisplayId()), Integer.valueOf(display2.getOwnerUid()));
                }
            }
            // Callbacks are delivered through a Handler on the application's main looper, so the
            // map updates made by DisplayListener run on that thread.
            this.displayManager.registerDisplayListener(this.listener, new Handler(context.getApplicationContext().getMainLooper()));
        }
    }
}
