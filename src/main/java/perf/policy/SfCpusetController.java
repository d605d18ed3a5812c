/*
 * Chooses the SurfaceFlinger cpuset range from three flags fed by its listeners: camera activity,
 * screen state and a boost request from the screen recorder state. Each listener updates its flag
 * and calls applyCpusetRange, which rewrites the range every time. getInstance keeps one
 * controller per process.
 */
package perf.policy;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.SysfsUtil;

import java.io.File;

public class SfCpusetController {
    private static SfCpusetController instance;
    static Context appContext;
    String sfCpusPath = "/dev/cpuset/sf/cpus";
    private SfCpusetListener sfListener = null;
    private SfPowerListener modeListener = null;
    private SfModeListener powerListener = null;
    private boolean cpusetActive = false;
    /**
     * Starts true so a boost can apply before the first screen event arrives.
     */
    private boolean powerOn = true;
    private boolean boostRequested = false;
    private boolean pathExists = false;

    private SfCpusetController(Context context) {
        appContext = context;
        // Checked once; if the file is absent at construction, no range is ever written, even if
        // it appears later.
        this.pathExists = (new File(this.sfCpusPath)).exists();
        this.sfListener = new SfCpusetListener(this);
        MonitorManager.getInstance(context).processEvent(this.sfListener);
        this.modeListener = new SfPowerListener(this);
        MonitorManager.getInstance(context).processEvent(this.modeListener);
        this.powerListener = new SfModeListener(this);
        MonitorManager.getInstance(context).processEvent(this.powerListener);
    }

    static boolean isCpusetActive(SfCpusetController controller) {
        return controller.cpusetActive;
    }

    static boolean isPowerOn(SfCpusetController controller) {
        return controller.powerOn;
    }

    static void setCpusetActive(SfCpusetController controller, boolean active) {
        controller.cpusetActive = active;
    }

    static void setPowerOn(SfCpusetController controller, boolean on) {
        controller.powerOn = on;
    }

    static void setBoostRequested(SfCpusetController controller, boolean requested) {
        controller.boostRequested = requested;
    }

    static void applyCpuset(SfCpusetController controller) {
        controller.applyCpusetRange();
    }

    public static SfCpusetController getInstance(Context context) {
        if(instance == null) {
            appContext = context;
            instance = new SfCpusetController(context);
        }

        return instance;
    }

    /**
     * Each call rewrites the range, even when it has not changed. "4-7" needs all three flags; for
     * example, camera active, screen on and boost requested gives "4-7", and turning the screen
     * off drops back to "0-7".
     */
    private void applyCpusetRange() {
        if(this.pathExists) {
            if(this.boostRequested && this.cpusetActive && this.powerOn) {
                SysfsUtil.writeStringAtPath(this.sfCpusPath, "4-7");
            } else {
                SysfsUtil.writeStringAtPath(this.sfCpusPath, "0-7");
            }

        }
    }
}
