/*
 * Turns screen-recorder broadcasts into ScreenRecorderState events. The enabled flag is true only
 * when the "type" extra equals "enable".
 */
package screenrecorder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class ScreenRecorderReceiver extends BroadcastEventGenerator {

    private boolean screenRecording = false;

    @Override
    public String resetForceLog() {
        // The same class name that ScreenRecorderInfoBase returns, which links listeners to this
        // generator.
        return ScreenRecorderReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.intent.action.SCREEN_RECORDER");

        return intentFilter;
    }

    @Override
    public ScreenRecorderState createEvent(Context context, Intent intent) {
        String action = intent.getStringExtra("type");
        // A missing "type" extra, or any other value such as "disable", gives a disabled state.
        if (action != null && action.equals("enable")) {
            screenRecording = true;
        }
        else {
            screenRecording = false;
        }
        return new ScreenRecorderState(screenRecording);
    }
}
