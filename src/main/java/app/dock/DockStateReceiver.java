/*
 * Turns platform dock broadcasts into DockState events: createFilter subscribes only to the dock
 * event action, and createEvent reports docked only when the broadcast's state is 200 and its dock
 * id is on a fixed list.
 */
package app.dock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class DockStateReceiver extends BroadcastEventGenerator {

	private boolean docked;
    /**
     * isKnownDock compares against these with exact string equality, so any difference in case or
     * spacing does not match.
     */
    static String[] dockIds = new String[] {"04b4:3120", "0486:0604", "3318:0604"};

    static boolean isKnownDock(String id) {
        if (id == null) {
            return false;
        }
        for (String dockId : dockIds) {
            if (id.equals(dockId)) {
                return true;
            }
        }
        return false;
    }

	@Override
	public String resetForceLog() {
		return DockStateReceiver.class.getName();
	}
	
	@Override
	public IntentFilter createFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_DOCK_EVENT);
		return intentFilter;
	}
	
	@Override
	public DockState createEvent(Context context, Intent intent) {
        int dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, 0);
        String dockId = intent.getStringExtra("com.sec.intent.extra.DOCK_ID");
        // A missing state extra defaults to 0 and a missing id is null, so either one gives false;
        // e.g. state 200 with id 0486:0604 is docked, while state 200 with an unlisted id is not.
        if (dockState == 200 && isKnownDock(dockId)) {
            this.docked = true;
        } else {
            this.docked = false;
        }
        return new DockState(docked);
	}

}
