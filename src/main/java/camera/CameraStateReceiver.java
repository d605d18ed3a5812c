/*
 * Turns camera start and stop broadcasts into CameraStateEvent objects, keeping a running flag
 * between broadcasts.
 */
package camera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Camera state receiver.
 */
public class CameraStateReceiver extends BroadcastEventGenerator {

    /**
     * Persists across broadcasts: start sets it and stop clears it. Any other action, or a null
     * one, repeats the last value in a new event.
     */
    private boolean running = false;

    @Override
    public String resetForceLog() {
        return CameraStateReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.app.camera.ACTION_CAMERA_START");
        intentFilter.addAction("com.sec.android.app.camera.ACTION_CAMERA_STOP");
        return intentFilter;
    }

    @Override
    public CameraStateEvent createEvent(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("com.sec.android.app.camera.ACTION_CAMERA_START")) {
                running = true;
            } else if (action.equals("com.sec.android.app.camera.ACTION_CAMERA_STOP")) {
                running = false;
            }
        }
        return new CameraStateEvent(running);
    }

}
