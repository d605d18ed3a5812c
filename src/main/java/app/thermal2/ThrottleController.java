/*
 * Thermal policy that picks a limit from a table of ThresholdLevel rows as temperatures change.
 * setEnabled walks currentIndex up or down the rows and takes the matching entry of levelValues.
 * It applies that entry through the inherited controller at once, after a sensor-checker callback,
 * or after a per-row delay held in pendingTasks. setLevels must be called before setEnabled, and
 * setPolicy decides whether steps are direct, fixed-direction or paced by ThermalTrend.
 */
package app.thermal2;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import app.power.RensarixLog;
import com.sec.android.rensarix.settings.PolicyXmlParser;
import com.sec.android.rensarix.thermal.overheatcontrol.OverheatSensorChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ThrottleController extends ThermalPolicy {
    private static final String logTag;
    private boolean sensorCheckEnabled;
    private boolean andReleaseMode;
    private boolean temporaryMode;
    private OverheatSensorChecker sensorChecker;
    /**
     * Row index the temperatures currently satisfy; previousIndex keeps its value from before the
     * latest setEnabled walk.
     */
    private int currentIndex = 0;
    private int previousIndex = 0;
    /**
     * Per-row delays in seconds, indexed like levels; a null or short table means no delay for
     * that row.
     */
    private int[] tempTable = null;
    /**
     * -1 applies row values directly, 0 hands stepping to ThermalTrend, and any other value is
     * passed as the direction to nextStepBetween.
     */
    private int forcedLevel = -1;
    private ThresholdLevel[] levels;
    private int[] levelValues;
    private ThermalTrend levelPolicy;
    /**
     * Holds at most one delayed ApplyLimitTask per row index; it exists only after setTempTable
     * gets a non-null table.
     */
    private SparseArray pendingTasks;
    /**
     * Shared by all instances; each constructor overwrites it with the policy XML threshold.
     */
    public static int defaultLimit = -999;
    /**
     * The delay grows by two minutes per attempt (1, 3, then 5) and stops once it passes
     * maxRetryDelay, so at most three retries are posted per instance.
     */
    private long retryDelayMinutes = 1L;
    private long maxRetryDelay = 5L;
    private FindLimitPointTask retryRunnable = new FindLimitPointTask(this);

    static {
        logTag = ThermalPolicy.class.getSimpleName();
    }

    public ThrottleController(String name, Context context, Handler handler) {
        super(name, context, handler);
        defaultLimit = PolicyXmlParser.getInstance().getPolicyState().getThreshold();
        this.scheduleRetry();
    }

    static boolean isTemporary(ThrottleController controller) {
        return controller.temporaryMode;
    }

    static boolean isSensorCheck(ThrottleController controller) {
        return controller.sensorCheckEnabled;
    }

    static OverheatSensorChecker getSensorChecker(ThrottleController controller) {
        return controller.sensorChecker;
    }

    /**
     * Converts the row's delay to milliseconds, e.g. 30 becomes 30000. A missing table or index
     * returns 0, which setEnabled treats as apply now.
     */
    private final int getTempMillis(int index) {
        return this.tempTable != null && this.tempTable.length > index
                ? this.tempTable[index] * 1000 : 0;
    }

    static int computeStepDelta(ThrottleController controller, int from, int to) {
        return controller.signedDiff(from, to);
    }

    static int computeTargetStep(ThrottleController controller, int curr, int target, int direction) {
        return controller.nextStepBetween(curr, target, direction);
    }

    /**
     * Returns the controller's comparison of from and to, negated when the controller steps down,
     * and 0 when they compare equal. setEnabled applies at once when this is 0 or less.
     */
    private int signedDiff(int from, int to) {
        if (this.controller.compareLevels(from, to) == 0) {
            return 0;
        } else {
            return this.controller.isStepDown() ? -this.controller.compareLevels(from, to) : this.controller.compareLevels(from, to);
        }
    }

    /**
     * Takes getLevelUp(direction) when curr compares above target, and getLevelDown(direction)
     * otherwise, including when the two are equal. If that value lies beyond target in the
     * controller's ordering, it returns target instead.
     */
    private int nextStepBetween(int curr, int target, int direction) {
        int result;
        boolean going_up;

        if (this.controller.compareLevels(curr, target) > 0) {
            result = this.controller.getLevelUp(direction);
            going_up = this.controller.compareLevels(target, result) > 0;
        } else {
            result = this.controller.getLevelDown(direction);
            going_up = this.controller.compareLevels(target, result) < 0;
        }
        if (going_up) {
            result = target;
        }
        return result;
    }

    static void scheduleRetryStatic(ThrottleController controller) {
        controller.scheduleRetry();
    }

    /**
     * Runs only while no controller is attached and the name contains ANT, NR, SDR or MMW, or
     * equals DLThrot. The static wrapper lets other classes post the next attempt.
     */
    private void scheduleRetry() {
        if (this.controller == null &&
                (this.name.contains("ANT") || this.name.equals("DLThrot") || this.name.contains("NR") || this.name.contains("SDR") || this.name.contains("MMW"))) {
            if (this.retryDelayMinutes <= this.maxRetryDelay) {
                this.handler.postDelayed(this.retryRunnable, this.retryDelayMinutes * 60000L);
                RensarixLog.logInfoTagged("RET", "retry " + this.name + ", cur delay = " + this.retryDelayMinutes);
                this.retryDelayMinutes = this.retryDelayMinutes + 2L;
            }
        }
    }

    private void cancelAllPending() {
        if (this.pendingTasks == null || this.pendingTasks.size() <= 0) {
            return;
        }

        // Keys are copied first because removing entries while indexing the SparseArray would
        // shift the positions still to be read.
        ArrayList<Integer> keys = new ArrayList();

        for (int idx = 0; idx < this.pendingTasks.size(); ++idx) {
            int tempInt = this.pendingTasks.keyAt(idx);
            keys.add(Integer.valueOf(tempInt));
        }

        Iterator<Integer> iterator = keys.iterator();

        while (iterator.hasNext()) {
            int tempInt = iterator.next();
            ApplyLimitTask task = (ApplyLimitTask) this.pendingTasks.removeReturnOld(tempInt);
            this.handler.removeCallbacks(task);
        }
    }

    /**
     * Works like cancelAllPending, but only for rows at or below upTo; e.g. with tasks at rows 1,
     * 3 and 4, an upTo of 3 cancels 1 and 3 and keeps 4.
     */
    private void removePendingUpTo(int upTo) {
        if (this.pendingTasks == null || this.pendingTasks.size() <= 0) {
            return;
        }

        ArrayList<Integer> keys = new ArrayList();

        for (int idx = 0; idx < this.pendingTasks.size(); ++idx) {
            int tempInt = this.pendingTasks.keyAt(idx);
            if (tempInt <= upTo) {
                keys.add(Integer.valueOf(tempInt));
            }
        }

        Iterator<Integer> iterator = keys.iterator();

        while (iterator.hasNext()) {
            int tempInt = iterator.next();
            ApplyLimitTask task = (ApplyLimitTask) this.pendingTasks.removeReturnOld(tempInt);
            this.handler.removeCallbacks(task);
        }
    }

    static void cancelPendingUpToStatic(ThrottleController controller, int idx) {
        controller.removePendingUpTo(idx);
    }

    /**
     * setEnabled reads thermalTable at the row's index, so it needs at least as many entries as
     * thresholdLevels; currentIndex is not reset here.
     */
    public void setLevels(ThresholdLevel[] thresholdLevels, int[] thermalTable) {
        this.levels = thresholdLevels;
        this.levelValues = thermalTable;
    }

    /**
     * A null table is ignored and keeps any earlier one. Since the map is created together with
     * the table, setEnabled reaches pendingTasks only when a row has a positive delay, and the map
     * then exists.
     */
    public void setTempTable(int[] table) {
        if (table != null) {
            this.tempTable = table;
            this.pendingTasks = new SparseArray();
        }
    }

    /**
     * Null or unknown flags are ignored. sensor_check also builds an LTB_SENSOR checker, and if
     * that checker is null, setEnabled applies levels without it.
     */
    public void applyFlag(String flag) {
        if (flag == null) {
            return;
        }

        switch (flag) {
            case "for_temporary": {
                this.temporaryMode = true;
                break;
            }
            case "sensor_check": {
                this.sensorCheckEnabled = true;
                this.sensorChecker = OverheatSensorChecker.makeSensorChecker(this.context, this.handler, "LTB_SENSOR");
                break;
            }
            case "and_release": {
                this.andReleaseMode = true;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Level 0 builds a ThermalTrend and replaces forcedLevel with what its init returns for this
     * policy's name. So forcedLevel is 0 only when levelPolicy exists.
     */
    public void setPolicy(int level) {
        this.forcedLevel = level;
        if (level == 0) {
            this.levelPolicy = new ThermalTrend(this);
            this.forcedLevel = this.levelPolicy.init(this.name);
        }
    }

    @Override
    public void start() {
        // start and release both drop every delayed limit; release then clears the level with -1.
        this.cancelAllPending();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void release() {
        this.cancelAllPending();
        this.setLevel(-1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!this.hasController()) {
            return;
        }

        int [] values = this.levelValues;
        Vector sensors = this.getFrequencies();
        int temp;
        this.previousIndex = this.currentIndex;
        // Without and_release the walk uses isBelowAll both ways: it climbs while the next row is
        // reached, otherwise it drops until a lower row is reached or index 0. With and_release,
        // dropping needs isAboveAny on the lower rows, and the index stays put when neither test
        // holds for the current row.
        if (!this.andReleaseMode) {
            if (this.levels[this.currentIndex].isBelowAll(sensors)) {
                while (this.currentIndex < (this.levels.length - 1) && this.levels[this.currentIndex + 1].isBelowAll(sensors)) {
                    this.currentIndex = this.currentIndex + 1;
                }
            } else {
                while (this.currentIndex > 0 && this.levels[this.currentIndex - 1].isBelowAll(sensors) == false) {
                    this.currentIndex = this.currentIndex - 1;
                }
            }
        } else if (this.levels[this.currentIndex].isBelowAll(sensors)) {
            while (this.currentIndex < (this.levels.length - 1) && this.levels[this.currentIndex + 1].isBelowAll(sensors)) {
                this.currentIndex = this.currentIndex + 1;
            }
        } else if (this.levels[this.currentIndex].isAboveAny(sensors)) {
            while (this.currentIndex > 0 && this.levels[this.currentIndex - 1].isAboveAny(sensors)) {
                this.currentIndex = this.currentIndex - 1;
            }
        }

        temp = values[this.currentIndex];
        int currentLevel = this.getLevel();
        // With forcedLevel 0, nothing happens until ThermalTrend reports its interval elapsed,
        // unless the controller is busy.
        if (this.controller.isBusy() || this.forcedLevel != 0 || this.levelPolicy.isIntervalElapsed()) {
            // Skips when both the value and the row are unchanged. ThermalTrend mode and a busy
            // controller re-evaluate on every call.
            if (temp != currentLevel || this.forcedLevel == 0 || this.controller.isBusy() || this.currentIndex != this.previousIndex) {
                // Pacing applies only when enabled is false, a policy is set and the controller
                // steps up. The level then moves one step toward the row value instead of jumping
                // to it.
                if (!enabled && this.forcedLevel != -1 && this.controller.isStepUp()) {
                    if (this.forcedLevel == 0) {
                        temp = this.levelPolicy.computeLevel(currentLevel, temp);
                    } else {
                        temp = this.nextStepBetween(currentLevel, temp, this.forcedLevel);
                    }
                }
                // Applies now when the row has no delay or the change is not positive by
                // signedDiff; otherwise it waits. Every immediate apply first cancels all delayed
                // tasks.
                if (this.getTempMillis(this.currentIndex) <= 0 || this.signedDiff(currentLevel, temp) <= 0) {
                    if (this.sensorCheckEnabled && this.sensorChecker != null) {
                        this.cancelAllPending();
                        // With sensor_check, the checker runs a PocUpdater as its first callback
                        // to set the level, instead of the level being set here.
                        this.sensorChecker.startWithCallback(new PocUpdater(this, this.currentIndex, temp), null);
                    } else {
                        this.cancelAllPending();
                        this.setLevelForced(temp, this.temporaryMode);
                    }
                } else if (this.pendingTasks.get(this.currentIndex) == null) {
                    ApplyLimitTask task = new ApplyLimitTask(this, this.currentIndex, temp);
                    this.pendingTasks.put(this.currentIndex, task);
                    this.handler.postDelayed(task, this.getTempMillis(this.currentIndex));
                }
            }
        }
    }

    public int[] getLevelValues() {
        return this.levelValues;
    }

}
