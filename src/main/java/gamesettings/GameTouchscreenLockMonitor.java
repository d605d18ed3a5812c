package gamesettings;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

/**
 * Notifies when the game touchscreen lock state is changed. TouchscreenLockState will be created.
 *
 */
public class GameTouchscreenLockMonitor extends ContentEventGenerator {

    private boolean touchscreenLocked = false;

    @Override
    public String resetForceLog() {
        // The name of the class.
        return GameTouchscreenLockMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        // The context is kept even when null. The initial event is built only with a context,
        // because createEvent reads it.
        this.context = context;
        if (context != null) {
            super.start2(context);
            // Set the last state.
            setLastEvent(createEvent(null));
        }
    }

    @Override
    protected Uri[] getUris() {
        // Return the Uri of the game lock setting: "game_touchscreen_lock".
        return new Uri[]{Settings.Secure.getUriFor("game_touchscreen_lock")};
    }

    @Override
    protected TouchscreenLockState createEvent(Uri uri) {
        // The uri argument is unused, so null is accepted. A missing setting counts as 0, and only
        // exactly 1 means locked.
        ContentResolver cr = context.getContentResolver();
        // Obtain the game touchscreen lock setting value.
        touchscreenLocked =
                Settings.Secure.getInt(cr, "game_touchscreen_lock", 0) == 1;

        // Return the obtained state.
        return new TouchscreenLockState(touchscreenLocked);
    }
}
