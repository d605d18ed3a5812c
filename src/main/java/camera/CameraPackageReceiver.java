/*
 * Turns camera open and close broadcasts into CameraPackageEvent objects, keeping the last open
 * flag and package name between broadcasts. resetForceLog returns this class's name, matching the
 * identifier that CameraPackageGeneratorBase reports.
 */
package camera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Camera package receiver.
 */
public class CameraPackageReceiver extends BroadcastEventGenerator {

    /**
     * Bit position in package_hint that marks an open camera.
     */
    final int hintShift = 8;
    private boolean open = false;
    private String packageName = "";

    @Override
    public String resetForceLog() {
        return CameraPackageReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.camera.action.camera_open");
        intentFilter.addAction("com.samsung.android.camera.action.camera_close");
        return intentFilter;
    }

    @Override
    public CameraPackageEvent createEvent(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.samsung.android.camera.action.camera_open")) {
                packageName = intent.getStringExtra("package_name");
                // Open only when bit 8 of the hint is set, e.g. hint 256 gives 256 >> 8 = 1, which
                // is odd, so the result is true. A missing hint defaults to 0 and gives false.
                open = ((intent.getLongExtra("package_hint", 0L) >> hintShift) % 2 == 1);
            } else if (action.equals("com.samsung.android.camera.action.camera_close")) {
                open = false;
                packageName = "";
            }
        }
        return new CameraPackageEvent(open, packageName);
    }

}
