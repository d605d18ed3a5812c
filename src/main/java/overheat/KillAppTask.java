/*
 * Carries out the overheat app-kill step for the controller's target package, then schedules the
 * controller's reset task. If the target is visible and is not the camera, it is force-stopped for
 * its user and a warning dialog is shown on its display. The camera is instead throttled to level
 * 1. In both cases, the screen sleeps unless dexActive is set, and the event is reported and
 * logged. With dexActive set, a kill broadcast names the package.
 */
package overheat;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.Pair;
import android.view.Display;

import java.util.HashMap;

import app.power.ProcessManager;
import app.thermal.ThermalManager;
import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;

class KillAppTask implements Runnable {
    final OverheatController controller;

    KillAppTask(OverheatController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Maps each visible package to a pair whose first value is used as a display id and second
        // as a user id.
        HashMap<String, Pair<Integer, Integer>> displyMap = ProcessManager.getVisibleTaskPairs();
        if (displyMap.containsKey(OverheatController.getTargetPackage(this.controller))) {
            if (!OverheatController.getTargetPackage(this.controller).equals("com.sec.android.app.camera")) {
                Display display = OverheatController.getDisplayManager(this.controller).getDisplay(((Integer) displyMap.get(OverheatController.getTargetPackage(this.controller)).first).intValue());
                int userId = ((Integer) displyMap.get(OverheatController.getTargetPackage(this.controller)).second).intValue();
                ((ActivityManager) OverheatController.getContext(this.controller).getSystemService("activity")).forceStopPackageAsUser(OverheatController.getTargetPackage(this.controller), userId);
                // The first active target chooses the dialog: 2 or 4 shows the Vzw dialogs, and
                // any other value shows the standard overheat ones. The matching old dialog is
                // dismissed first. The list must hold at least one entry.
                if (((Integer) OverheatController.getActiveTargets(this.controller).get(0)).intValue() == 2 || ((Integer) OverheatController.getActiveTargets(this.controller).get(0)).intValue() == 4) {
                    OverheatController.getAppKiller(this.controller).dismissVzwKillDialog();
                    OverheatController.getAppKiller(this.controller).showVzwWarningDialog(OverheatController.getTargetPackage(this.controller), display);
                } else {
                    OverheatController.getAppKiller(this.controller).dismissKillDialog();
                    OverheatController.getAppKiller(this.controller).showOverheatWarningDialog(OverheatController.getTargetPackage(this.controller), display);
                }
            } else {
                OverheatController.getThrottle(this.controller).applyLevel(1);
            }
            // Sleep is skipped when no power manager is available or dexActive is set.
            if (!(OverheatController.getPowerManager(this.controller) == null || this.controller.dexActive)) {
                OverheatController.getPowerManager(this.controller).goToSleep(SystemClock.uptimeMillis());
            }
            OverheatMonitor.reportCmht(2);
            if (ThermalManager.getInstance() != null) {
                ThermalManager.logSetting(">>> Overheat App Kill : " + OverheatController.getTargetPackage(this.controller) + " app is killed forcibly.");
            }
            if (this.controller.dexActive) {
                Intent intent = new Intent("com.samsung.intent.action.DEX_APP_KILLED");
                intent.putExtra("package", OverheatController.getTargetPackage(this.controller));
                OverheatController.getContext(this.controller).sendBroadcastAsUser(intent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
            }
        }
        // Removing before posting keeps a single pending reset, 60000 ms after the latest run.
        // This happens even when the target was not visible.
        if (OverheatController.getHandler(this.controller) != null) {
            OverheatController.getHandler(this.controller).removeCallbacks(this.controller.resetTask);
            OverheatController.getHandler(this.controller).postDelayed(this.controller.resetTask, 60000);
        }
    }
}
