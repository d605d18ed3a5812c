/*
 * Runs the LTB and LCD overheat checks for OverheatController, which calls checkOverheat on each
 * checkTargets pass when target 1 is configured. It reads the owner's threshold targets, lock
 * flags and input manager through the owner's static accessors. When the motion-idle time crosses
 * a limit, it starts the sensor checker with one of two task pairs. Leaving the LTB state clears
 * the owner's lowTempPending, drops target 1, resets the throttle and turns off the low-temp
 * scenario. State changes are buffered in an OverheatLog and flushed on release.
 */
package overheat;

import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import app.power.ProcessManager;
import app.thermal2.SsrmSettingsEngine;

import android.os.RemoteException;

import com.sec.android.rensarix.thermal.overheatcontrol.OverheatSensorChecker;

import java.util.HashMap;
import platform.FrameworkExtras;

public class LtbSensorController {
    /**
     * Last LTB result seen, kept so that each transition is logged only once.
     */
    boolean ltbActive;
    /**
     * Last LCD result seen; a change to false also flushes the log.
     */
    boolean lcdActive;
    
    /**
     * Motion-idle limit in ms: 300000 when target 3 (LCD) is configured, otherwise 600000.
     */
    public final int timeoutMs;
    /**
     * The coolDown pair is started from the LTB branch and the poll pair from the idle-motion
     * checks, always as the success and error callbacks of startWithCallback.
     */
    private Runnable coolDownTask;
    private Runnable coolDownErrorTask;
    private Runnable pollTask;
    private Runnable pollErrorTask;
    OverheatLog overheatLog;
    final OverheatController owner;
    OverheatSensorChecker sensorChecker;
    
    LtbSensorController(OverheatController overheat) {
        owner = overheat;
        timeoutMs = OverheatController.getThresholdTargets(overheat).containsKey(3) ? 300000 : 600000;
        coolDownTask = new LowTempControlTask(this);
        coolDownErrorTask = new SensorCheckTask(this);
        pollTask = new SleepSensorCheckTask(this);
        pollErrorTask = new SensorUpdateTask(this);
        // When the factory yields null, checkOverheat returns at once and getSensorName returns an
        // empty string.
        sensorChecker = OverheatSensorChecker.makeSensorChecker(OverheatController.getContext(overheat), OverheatController.getHandler(overheat), "LTB_SENSOR");
        overheatLog = new OverheatLog();
    }

    public void checkOverheat() {
        if (sensorChecker == null) {
            return;
        }
        // With the motion sensor flag on and either listed package visible, an idle time in
        // [300000, timeoutMs) starts the poll tasks. When timeoutMs is 300000 that range is empty,
        // so this only fires with the 600000 limit.
        if (FeatureFlags.motionSensorEnabled && OverheatController.getInputManager(owner) != null) {
            HashMap taskPackages = ProcessManager.getVisibleTaskPackages();
            if (taskPackages != null && (taskPackages.containsKey("com.mcnc.bizmob.adtpatrol.dev") || taskPackages.containsKey("com.mcnc.bizmob.adtpatrol"))) {
                try {
                    long semGetMotionIdleTimeMillis = FrameworkExtras.semGetMotionIdleTimeMillis(OverheatController.getInputManager(owner), true);
                    if (300000 <= semGetMotionIdleTimeMillis && semGetMotionIdleTimeMillis < ((long) timeoutMs)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("TC:");
                        sb.append(semGetMotionIdleTimeMillis / 1000);
                        overheatLog.append(sb.toString(), semGetMotionIdleTimeMillis < ((long) timeoutMs));
                        sensorChecker.startWithCallback(pollTask, pollErrorTask);
                    }
                } catch (RemoteException e) {
                    // A failed motion-idle query is printed and the method goes on to the LTB/LCD
                    // part.
                    e.printStackTrace();
                }
            }
        }
        // Target 1 is read without a key check because the owner only calls this when key 1
        // exists. Passing lowTempPending as the active flag makes the release test apply while
        // pending.
        boolean checkCondition = ((ThresholdTarget) OverheatController.getThresholdTargets(owner).get(1)).checkCondition(OverheatController.isLowTempPending(owner));
        // The LTB branch runs when no LCD target (3) is configured, when the LTB condition holds,
        // or while low-temp is pending; otherwise the LCD branch runs.
        if (!OverheatController.getThresholdTargets(owner).containsKey(3) || checkCondition || OverheatController.isLowTempPending(owner)) {
            if (checkCondition != ltbActive) {
                overheatLog.append("LTB:" + ((ThresholdTarget) OverheatController.getThresholdTargets(owner).get(1)).toString(), !checkCondition);
                ltbActive = checkCondition;
            }
            // Because && binds tighter than ||, LTB applies when no FPS lock, GDM-LTB or GDM state
            // is active, or else when neither GDM target (6 or 7) is configured.
            boolean ltbCondition = checkCondition & (!GameLockManager.isFpsLocked() && !OverheatController.isGdmLtbActive(owner) && !OverheatController.isAppKillTargetActive(owner)
                    || !OverheatController.getThresholdTargets(owner).containsKey(6) && !OverheatController.getThresholdTargets(owner).containsKey(7));
            ltbCondition &= !owner.projecting;
            // While pending, only release is handled: once the gated condition fails, the owner
            // drops target 1, sets the throttle to -1 and ends the low-temp scenario.
            if (OverheatController.isLowTempPending(owner)) {
                if (!ltbCondition) {
                    OverheatController.setLowTempPending(owner, false);
                    owner.updateTarget(false, 1);
                    OverheatController.getThrottle(owner).applyLevel(-1);
                    SsrmSettingsEngine.getInstance().setScenario("OverheatComplexControlForLowTemp", false);
                    overheatLog.flush();
                }
            } else if (ltbCondition && OverheatController.getInputManager(owner) != null) {
                try {
                    long semGetMotionIdleTimeMillis2 = FrameworkExtras.semGetMotionIdleTimeMillis(OverheatController.getInputManager(owner), true);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("TC:");
                    sb2.append(semGetMotionIdleTimeMillis2 / 1000);
                    sb2.append("(");
                    sb2.append(timeoutMs / 1000);
                    sb2.append(")");
                    overheatLog.append(sb2.toString(), semGetMotionIdleTimeMillis2 < ((long) timeoutMs));
                    if (semGetMotionIdleTimeMillis2 >= ((long) timeoutMs)) {
                        sensorChecker.startWithCallback(coolDownTask, coolDownErrorTask);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The LCD target is always tested as if inactive, and it uses the same GDM gating as
            // LTB; projection is checked separately below.
            boolean lcdCondition = ((ThresholdTarget) OverheatController.getThresholdTargets(owner).get(3)).checkCondition(false)
                    & (!GameLockManager.isFpsLocked() && !OverheatController.isGdmLtbActive(owner) && !OverheatController.isAppKillTargetActive(owner)
                    || !OverheatController.getThresholdTargets(owner).containsKey(6) && !OverheatController.getThresholdTargets(owner).containsKey(7));
            if (lcdCondition != lcdActive) {
                overheatLog.append("LCD:" + ((ThresholdTarget) OverheatController.getThresholdTargets(owner).get(3)).toString(), !lcdCondition);
                lcdActive = lcdCondition;
                if (!lcdCondition) {
                    overheatLog.flush();
                }
            }
            String str = owner.foregroundPackage;
            // Polling is skipped for a null or navigation foreground package, during projection,
            // without an input manager, or when the LCD condition is off. Otherwise 300000 ms of
            // motion idle starts the poll tasks.
            if (!(str == null || AppPolicyManager.isNavigation(str) || owner.projecting || OverheatController.getInputManager(owner) == null || !lcdCondition)) {
                try {
                    long semGetMotionIdleTimeMillis3 = FrameworkExtras.semGetMotionIdleTimeMillis(OverheatController.getInputManager(owner), true);
                    if (300000 <= semGetMotionIdleTimeMillis3) {
                        // The separator flag is always false here, since the idle time is at least
                        // 300000 at this point.
                        overheatLog.append("TC:" + (semGetMotionIdleTimeMillis3 / 1000) + "(300)", semGetMotionIdleTimeMillis3 < 300000);
                        sensorChecker.startWithCallback(pollTask, pollErrorTask);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public String getSensorName() {
        OverheatSensorChecker overheatSensorChecker = sensorChecker;
        // The owner appends this name to the LTB system property.
        return overheatSensorChecker == null ? "" : overheatSensorChecker.getAvailableSensor();
    }
    
    /**
     * updateAppKill uses this to skip packages while low-temp is pending. A package qualifies only
     * when the LTB sensor flag is on and the package is not game-profiled.
     */
    public boolean isPackageAllowed(String str) {
        return FeatureFlags.ltbSensorEnabled && !AppPolicyManager.isGameProfiled(str);
    }
}
