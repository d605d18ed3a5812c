/*
 * Classifies the screen as HD, FHD or WQHD from the display_size_forced global setting, falling
 * back to the window manager's initial display size when no forced size is set. createEvent
 * re-reads the setting on each call, and start2 calls it once to publish an initial
 * ResolutionResult. getUris and notifyForDescendants name that setting for the content-observing
 * base class.
 */
package app.display;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.view.IWindowManager;
import android.view.WindowManager;

import app.power.RensarixLog;
import polling.ContentEventGenerator;

public class ResolutionGenerator extends ContentEventGenerator {
    private static final String TAG = "h";
    /**
     * Raw value of the forced-size setting from the last createEvent; may be null.
     */
    private String forcedSize = null;
    /**
     * Label computed from forcedSize by parseResolution.
     */
    private String currentSize = null;

    /**
     * Classifies by the smaller of the two dimensions. A forced size is expected as width,height
     * with exactly one comma; otherwise, or if either part is not a number, the smaller side stays
     * 0. Bands: above 1 up to 720 gives HD, above 720 up to 1080 gives FHD, above 1080 below 1440
     * gives HD, and 1440 or more, or 1 and below, gives WQHD. Example: "1080,2340" gives 1080 and
     * FHD; "1440,3040" gives 1440 and WQHD; "720,1280" gives 720 and HD.
     */
    private String parseResolution(String str) {
        int min = 0;
        String str2 = "FHD";
        int i2 = 0;
        if (str != null && str.length() > 0) {
            int indexOf = str.indexOf(44);
            String str4 = TAG;
            RensarixLog.logDebugTagged(str4, "getCurrentResolution width : " + i2 + ", height :" + i2);
            int i = 0;
            // A single comma not at the start is required; "1080" or "1,2,3" skip parsing and
            // leave both sides 0.
            if (indexOf > 0 && str.lastIndexOf(44) == indexOf) {
                int parseInt = 0;
                try {
                    parseInt = Integer.parseInt(str.substring(0, indexOf));
                    i = Integer.parseInt(str.substring(indexOf + 1));
                    RensarixLog.logDebugTagged(str4, "getCurrentResolution in Setting DB width : " + parseInt + ", height :" + i);
                } catch (NumberFormatException e2) {
                    e2.printStackTrace();
                }
                i2 = parseInt;
            }
            min = Math.min(i2, i);
        } else if (((WindowManager) this.context.getSystemService("window")) != null) {
            Point point = new Point();
            IWindowManager asInterface = IWindowManager.Stub.asInterface(ServiceManager.checkService("window"));
            if (asInterface == null) {
                return str2;
            }
            try {
                asInterface.getInitialDisplaySize(0, point);
                min = Math.min(point.x, point.y);
                RensarixLog.logDebugTagged(TAG, "getCurrentResolution in WM size width : " + min);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (min > 1) {
            RensarixLog.logDebugTagged(TAG, "getCurrentResolution(): width = " + min);
            if (min < 1440) {
                if (min > 720 && min <= 1080) {
                    return str2;
                }
                return "HD";
            }
        }
        return "WQHD";
    }

    @Override
    public String resetForceLog() {
        return ResolutionGenerator.class.getName();
    }

    @Override
    public void start2(Context context) {
        // The context is assigned before super.start2 and before the initial createEvent, which
        // reads the setting through it.
        this.context = context;
        super.start2(context);
        // Publishes the current label right away instead of waiting for the first setting change;
        // createEvent does not use the Uri argument.
        setLastEvent(createEvent(null));
    }

    @Override
    protected Uri[] getUris() {
        return new Uri[]{Settings.Global.getUriFor("display_size_forced")};
    }

    @Override
    protected boolean notifyForDescendants() {
        return true;
    }

    @Override
    protected ResolutionResult createEvent(Uri uri) {
        // Both fields are overwritten on every call, so the event reflects the setting's value at
        // notification time.
        this.forcedSize = Settings.Global.getString(this.context.getContentResolver(), "display_size_forced");
        this.currentSize = parseResolution(this.forcedSize);
        return new ResolutionResult(this.forcedSize, this.currentSize);
    }
}
