/*
 * Keeps the current display resolution and reloads DVFS policy for it. The constructor registers a
 * DisplaySizeListener with MonitorManager and builds displayState from the display_size_forced
 * global setting and the default FHD. Later display events replace displayState and call
 * applyDvfsPolicy with its height. Policy sources come from the comma-separated
 * DeviceProfile.dvfsPolicy list, and each one is parsed into the shared DvfsPolicy.
 */
package app.dvfs;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

import app.display.ResolutionResult;
import app.monitor3.MonitorManager;
import app.performance.DeviceProfile;
import app.power.RensarixLog;
import app.power.CarrierFeatures;

public class DisplaySizeManager {
    static final String TAG = "b";
    public static DvfsPolicy policy;
    static Context context;
    static boolean externalPolicyEnabled;
    private ResolutionResult displayState = null;
    private DisplaySizeListener listener = null;
    private String displaySizeForced = null;
    private String defaultResolution = "FHD";

    public DisplaySizeManager(Context context) {
        DisplaySizeManager.context = context;
        this.listener = new DisplaySizeListener(this);
        MonitorManager.getInstance(context).processEvent(this.listener);
        this.displaySizeForced = Settings.Global.getString(context.getContentResolver(), "display_size_forced");
        this.displayState = new ResolutionResult(this.displaySizeForced, this.defaultResolution);
    }

    // Prefers the external policy file when enabled and present, else the bundled raw resource.
    private static InputStream openPolicyStream(String str) {
        // The path is decoded at runtime through CarrierFeatures.fromXorArray.
        File file = new File(toText(new int[]{85, 30, 27, 14, 27, 85, 9, 3, 9, 14, 31, 23, 85, 30, 12, 28, 9, 37, 10, 21, 22, 19, 25, 3, 84, 2, 23, 22}));
        // When the external file is used, the str name is ignored, so every listed policy name
        // loads that same file.
        if (!externalPolicyEnabled || !file.exists()) {
            return openRawPolicy(str);
        }
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (Exception e2) {
            return openRawPolicy(str);
        }
    }

    private static InputStream openRawPolicy(String str) {
        // An unknown name makes openRawResource throw; applyDvfsPolicy catches it, and the names
        // after it are skipped.
        return context.getResources().openRawResource(context.getResources().getIdentifier(str, "raw", context.getPackageName()));
    }

    private static String toText(int[] iArr) {
        return CarrierFeatures.fromXorArray(iArr);
    }

    public void applyCurrentSize() {
        applyDvfsPolicy(this.displayState.getHeight());
    }

    /**
     * Synchronized so that a display event and applyCurrentSize cannot interleave loads on one
     * manager. str is the resolution type that loadPolicy uses to pick sections.
     */
    public synchronized void applyDvfsPolicy(String str) {
        try {
            policy = DvfsPolicy.getInstance();
            if (policy != null) {
                policy.setContext(context);
                String str2 = DeviceProfile.dvfsPolicy;
                if (str2 != null) {
                    StringTokenizer stringTokenizer = new StringTokenizer(str2);
                    while (stringTokenizer.hasMoreElements()) {
                        // For a list "dvfs_a, dvfs_b", the trimmed names dvfs_a then dvfs_b load
                        // in order, so dvfs_b wins on any shared hint extra.
                        policy.loadPolicy(openPolicyStream(stringTokenizer.nextToken(",").trim()), str);
                    }
                }
            }
        } catch (Exception e2) {
            RensarixLog.logInfoTagged(TAG, "failed to init dvfs policy");
            e2.printStackTrace();
        }
    }

    static ResolutionResult getDisplayState(DisplaySizeManager displaySizeManager) {
        return displaySizeManager.displayState;
    }

    static void setDisplayState(DisplaySizeManager displaySizeManager, ResolutionResult resolutionResult) {
        displaySizeManager.displayState = resolutionResult;
    }
}
