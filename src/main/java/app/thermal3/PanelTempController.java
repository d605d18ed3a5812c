/*
 * Writes 1 to the panel's abnormal_temperature sysfs node 30 s after the screen is on and the
 * applied flag is set, and writes 0 again once either condition ends. BatteryTempListener and
 * DisplayPowerListener update the flags and call apply(). PanelTempWriteTask does the delayed
 * write on the handler. The listeners are registered only when the node exists and is writable.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;
import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import java.io.File;

public class PanelTempController {
    public PanelTempController(Context context, Handler h) {
        File file = new File("/sys/class/lcd/panel/abnormal_temperature");
        // When the node is missing no listener is registered, so events never drive apply().
        if (!file.exists()) {
            RensarixLog.logInfoTagged(sysfsKey, "Sysfs node does not exist...");
            return;
        }
        if (file.canWrite()) {
            this.handler = h;
            this.batteryListener = new BatteryTempListener(this);
            this.screenListener = new DisplayPowerListener(this);
            MonitorManager monitor = MonitorManager.getInstance(context);
            monitor.processEvent(this.batteryListener);
            monitor.processEvent(this.screenListener);
        } else {
            RensarixLog.logInfoTagged(sysfsKey, "Sysfs node is not writable...");
        }
    }

    static boolean isPanelOn(PanelTempController controller) {
        return controller.panelOn;
    }

    static boolean isChargingHot(PanelTempController controller) {
        return controller.chargingHot;
    }

    static boolean isSysfsWritten(PanelTempController controller) {
        return controller.sysfsWritten;
    }

    /**
     * Writes panelOn, the pending flag that BatteryTempListener compares with chargingHot.
     */
    static void setEnabled(PanelTempController controller, boolean panelOn) {
        controller.panelOn = panelOn;
    }

    /**
     * Writes chargingHot, the flag that apply() tests together with enabled.
     */
    static void setPanelOn(PanelTempController controller, boolean chargingHot) {
        controller.chargingHot = chargingHot;
    }

    static void setSysfsWritten(PanelTempController controller, boolean sysfsWritten) {
        controller.sysfsWritten = sysfsWritten;
    }

    /**
     * Writes enabled, the screen state reported by DisplayPowerListener.
     */
    static void setScreenOn(PanelTempController controller, boolean screenOn) {
        controller.enabled = screenOn;
    }

    static String getKey() {
        return sysfsKey;
    }

    // Schedules the sysfs write after 30 s while both conditions hold; otherwise cancels and resets the node.
    void apply() {
        if (this.enabled && this.chargingHot) {
            if (!this.scheduled) {
                // The scheduled flag keeps repeated calls from posting a second copy, so the first
                // post keeps its original 30 s deadline.
                this.handler.postDelayed(this.writeTask, 30000L);
                this.scheduled = true;
            }
            return;
        }
        if (this.scheduled) {
            this.handler.removeCallbacks(this.writeTask);
            this.scheduled = false;
        }
        // Only a node this class set to 1 is reset to 0, so calls when nothing was written touch
        // no file.
        if (this.sysfsWritten) {
            SysfsUtil.writeSysfsInt(sysfsKey, "/sys/class/lcd/panel/abnormal_temperature", 0);
            this.sysfsWritten = false;
        }

    }

    private BatteryTempListener batteryListener;
    private DisplayPowerListener screenListener;
    private Handler handler = null;
    private boolean enabled = false;
    private boolean panelOn = false;
    private boolean chargingHot = false;
    private boolean scheduled = false;
    private boolean sysfsWritten = false;
    Runnable writeTask = new PanelTempWriteTask(this);

    private static final String sysfsKey;

    static {
        sysfsKey = "e0";
    }
}
