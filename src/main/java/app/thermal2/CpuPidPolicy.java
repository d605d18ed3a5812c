/*
 * Runs a stage-based PID loop that turns a compensated sensor temperature into a frequency limit
 * for the CPU or GPU limiter named at construction. Each setEnabled call is one control step. In
 * that step, updateStage picks a stage from the targetTemps ladder and applyStageFreqs sets that
 * stage's floor. The PidController's correction is then scaled, added to the previous limit,
 * clamped, snapped to the frequency table and passed to setLevel. Configuration must begin with
 * setTargetTemps, which sets stageCount and resets the per-stage arrays that the length-checked
 * setters later replace. Package classes such as SingleBoostListener write package-visible fields
 * like singleBoost and then run a step.
 */
package app.thermal2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Debug;
import android.os.Handler;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.UserHandle;

import app.power.FeatureFlags;
import app.power.PidController;
import app.power.RensarixLog;
import app.thermal.ThermalManager;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.HashMap;
import java.util.Vector;
import platform.FrameworkExtras;

public class CpuPidPolicy extends ThermalPolicy {
    private static final String TAG2 = CpuPidPolicy.class.getSimpleName();
    /**
     * Evaluated once at class load; it gates the RensarixLog output in this class and the extra
     * logging receiver, and no control decision.
     */
    private static final boolean devBuild = FrameworkExtras.semIsProductDev();
    String label;
    /**
     * Its compensated reading drives staging, the thresholds and the PID input; setSensorByName
     * replaces it by enum name.
     */
    private Temperature sensorTemp = Temperature.LRP2;
    /**
     * Only its raw reading is used, in the GPU feed-forward term of setEnabled.
     */
    private Temperature refSensor = Temperature.VAP;
    /**
     * Compensated temperature from the previous step, used to measure the per-step rise in the
     * feed-forward term.
     */
    private int lastTemp = 0;
    private double loadFactor = 0;
    private int windowSize = 1;
    /**
     * Sliding window of feed-forward samples holding at most windowSize entries, oldest removed
     * first.
     */
    private Vector<Double> loadHistory = new Vector<>();
    /**
     * Set to freqTable[0] when the table has entries, otherwise left at -1.
     */
    private int minFreq = -1;
    private int[] stageFreqs;
    private int[] maxFreqs;
    private int[] targetTemps;
    private int[] tempDeltas;
    private int[] freqTable;
    private int[] baseFreqs;
    private double[] thresholdLow;
    private double[] thresholdHigh;
    private double[] gainP, gainI, gainD;
    private int[] stageOffsets;
    /**
     * Multiplier that turns the PID correction into a frequency step.
     */
    private double outputScale = 1000.0;
    private PidController pid = new PidController(50, 1, 30);
    /**
     * How long a higher stage must persist before updateStage moves up; 0 moves at once.
     */
    private long holdTimeMs = 0;
    /**
     * Elapsed-realtime start of a pending upward stage change, or -1 when none is pending.
     */
    private long stageStartMs = -1;

    private int currentStage = 0;
    /**
     * Per-stage floor chosen by applyStageFreqs and enforced in clampFreq.
     */
    private int stageMinFreq = -1;
    private int stageCount = 0;
    /**
     * Unsnapped limit carried between steps, so corrections smaller than the table spacing still
     * accumulate.
     */
    private int finalFreq;

    private boolean needGpuLimit = false;
    private boolean autoStage = true;
    private boolean sysPropsEnabled = false;
    /**
     * Maps a stage index to the SiopLevelTable built in setStageFreqs; read only on the CPUFreqMax
     * path.
     */
    HashMap stageThresholds = new HashMap();

    GpuLoadListener tempListener = null;
    BoostStateListener loadListener = null;
    SingleBoostListener singleBoostListener = null;
    EventFrameListener screenListener = null;
    ThermalStatusListener pidTuneListener = null;
    ThermalStateListener thermalEventListener = null;
    ClusterStateListener clusterListener = null;
    FieldListener stateListener = null;
    FlagListener bootListener = null;
    ThermalInitReceiver initReceiver = null;

    int loadFreq = 0;
    /**
     * Stays -1 until set; above 25 it makes the GPU path keep its limit.
     */
    int gpuLoad = -1;
    int gpuLoadPrev = -1;
    boolean singleBoost = false;
    boolean profileActive = false;
    int stageHold = 0;
    boolean gpuPriority = false;
    /**
     * SingleBoostListener posts this 20000 ms after each boost-on event and removes it on
     * boost-off.
     */
    Runnable singleBoostTimeout = new SingleBoostStopTask(this);
    boolean tempReached = false;
    boolean dvfsApplied = false;
    boolean gpuBusy = false;
    boolean thermalState = false;
    boolean stageChanged = false;
    boolean limitPending = false;
    /**
     * Copy of targetTemps[3], refreshed on each setTargetTemps call.
     */
    int stage3Temp = -999;

    public CpuPidPolicy(String name, Context context, Handler handler) {
        super(name, context, handler);

        // The DVFS manager is used here only to fetch the frequency table for this policy's id.
        SemDvfsManager dvfs = SemDvfsManager.createInstance(context, "SIOP_MS_PID");

        freqTable = dvfs.getSupportedFrequencyForSsrm(getPolicyId());
        if (freqTable != null && freqTable.length > 0) {
            minFreq = freqTable[0];
        }

        initReceiver = new ThermalInitReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.rensarix.action.INIT_COMPLETED");
        // Registered for UserHandle.ALL so the init broadcast is received for any user.
        context.registerReceiverAsUser(initReceiver, UserHandle.ALL, filter, null, null);

        if (devBuild) {
            context.registerReceiver(new LoggingReceiver3(this),
                    new IntentFilter("com.min.dev.mercurylite.action.MLPID_LOGGING"));
        }
    }

    /**
     * Static accessors give other classes in the package read and write access to private state.
     */
    static boolean isSysPropsEnabled(CpuPidPolicy policy) {
        return policy.sysPropsEnabled;
    }

    static int[] getTargetTemps(CpuPidPolicy policy) {
        return policy.targetTemps;
    }

    static void setSysPropsEnabled(CpuPidPolicy policy, boolean enabled) {
        policy.sysPropsEnabled = enabled;
    }

    static int policyIdOf(CpuPidPolicy policy) {
        return policy.getPolicyId();
    }

    static boolean isDevBuild() {
        return devBuild;
    }

    static String getTag() {
        return TAG2;
    }

    /**
     * Applies the bounds in a fixed order: single-boost override, stage floor, stage cap, then the
     * table range, so the table range wins over both stage bounds. The table is treated as
     * descending, with entry 0 highest. With table 2000..800, stageMinFreq 1000 and maxFreqs 1800,
     * 2100 becomes 1800 and 900 becomes 1000.
     */
    private int clampFreq(int[] freqTable, int freq) {
        int[] mFreqTable = freqTable;
        if (mFreqTable == null || mFreqTable.length <= 0) {
            return -1;
        }
        // While singleBoost and gpuPriority are both set and the sensor is below targetTemps[3] +
        // 20, the limit jumps straight to the table top.
        if (this.singleBoost && this.gpuPriority && this.sensorTemp.getCompensatedTemp() < this.targetTemps[3] + 20) {
            return mFreqTable[0];
        }
        if (freq <= this.stageMinFreq) {
            freq = this.stageMinFreq;
        }
        if (freq >= maxFreqs[this.currentStage]) {
            freq = maxFreqs[this.currentStage];
        }
        if (freq > mFreqTable[0]) {
            return mFreqTable[0];
        }
        if (freq < mFreqTable[mFreqTable.length - 1]) {
            return mFreqTable[mFreqTable.length - 1];
        }
        return freq;
    }

    /**
     * Both threshold checks use the current stage's entries, which setTargetTemps defaults to the
     * target minus 20 and minus 40.
     */
    private boolean isAboveThreshold() {
        return this.sensorTemp.getCompensatedTemp() >= this.thresholdHigh[this.currentStage];
    }

    private boolean isBelowThreshold() {
        return this.sensorTemp.getCompensatedTemp() < this.thresholdLow[this.currentStage];
    }

    /**
     * Acts only below the current stage's thresholdLow, lifting a limit under minFreq up to it.
     */
    private int clampToMinFreq(int freq) {
        return (!isBelowThreshold() || freq >= this.minFreq) ? freq : this.minFreq;
    }

    /**
     * Acts only at or above thresholdHigh, cutting a limit over the stage's maxFreqs entry down to
     * it.
     */
    private int clampToMaxFreq(int freq) {
        return (!isAboveThreshold() || freq <= maxFreqs[this.currentStage]) ? freq : maxFreqs[this.currentStage];
    }

    /**
     * Switching stage reloads that stage's gains and PID target and clears any pending
     * upward-change timer.
     */
    private void setStage(int stage) {
        this.currentStage = stage;
        applyGains(this.gainP[stage], this.gainI[stage], this.gainD[stage]);
        setPidTarget(this.targetTemps[stage]);
        stageStartMs = -1;
    }

    // Id passed to SemDvfsManager to get this limit's frequency table.
    private int getPolicyId() {
        String str = this.name;
        if (!str.equals("GPUFreqMax")) {
            if (!str.equals("CPUFreqMax")) {
                return -999;
            }
            return 301993986;
        }
        return 536875010;
    }

    /**
     * Walks the descending table while entries stay at or above freq, then picks the closer of the
     * last such entry and the first lower one, with ties going to the higher. For table
     * 2000,1800,1500,1200, a freq of 1600 gives 1500, since 1800 is 200 away and 1500 only 100. A
     * freq of 1900 ties and keeps 2000.
     */
    private int findNearestFreq(int[] freqTable, int freq) {
        if (freqTable == null || freqTable.length <= 0) {
            return -1;
        }
        if (freq <= 0) {
            return -1;
        }
        int result = freqTable[0];
        int length = freqTable.length;
        int i = 1;
        while (true) {
            if (i >= length) {
                break;
            }
            int midFreq = freqTable[i];
            if (freq <= midFreq) {
                result = midFreq;
                i++;
            } else {
                if (result - freq > freq - midFreq) {
                    result = midFreq;
                    break;
                }
                break;
            }
        }
        // A result equal to the table top is reported as -1, which GpuFreqLimiter.setLevel treats
        // as removing the limit. An empty table or a freq of zero or less also gives -1.
        if (result < freqTable[0]) {
            return result;
        }
        return -1;
    }

    /**
     * Deltas are added only by a later setTargetTemps call, so this must come first to take
     * effect.
     */
    public void setDeltas(int[] deltas) {
        if (deltas != null) {
            this.tempDeltas = deltas;
            for (int i = 0; i < this.tempDeltas.length; i++) {
                if (devBuild) {
                    RensarixLog.logInfoTagged(TAG2, "Delta " + i + " = " + this.tempDeltas[i]);
                }
            }
        }
    }

    public void setAutoStage(boolean autoStage) {
        this.autoStage = autoStage;
    }

    /**
     * The per-stage setters ignore arrays whose length differs from stageCount, and setTargetTemps
     * overwrites several of these arrays, so call them after it.
     */
    public void setOffsets(int[] offsets) {
        if (offsets.length == this.stageCount) {
            this.stageOffsets = offsets;
        }
    }

    public void setMaxFreqs(int[] maxFreqs) {
        if (maxFreqs.length == this.stageCount) {
            this.maxFreqs = maxFreqs;
        }
    }

    /**
     * For the CPUFreqMax id, this also builds per stage a SiopLevelTable of (floor, load
     * threshold) rows. If baseFreqs is still unset, it is copied from the first stageFreqs given.
     * Building the tables needs freqTable and stageOffsets from setTargetTemps.
     */
    public void setStageFreqs(int[] freqs) {
        if (freqs.length == this.stageCount) {
            this.stageFreqs = freqs;
            if (getPolicyId() == 301993986) {
                if (this.baseFreqs == null) {
                    this.baseFreqs = new int[this.stageCount];
                    for (int i = 0; i < this.stageCount; i++) {
                        this.baseFreqs[i] = this.stageFreqs[i];
                    }
                }
                for (int stage = 0; stage < this.stageCount; stage++) {
                    // startIdx and endIdx are the table positions of the stage's base and stage
                    // frequency. The scan stops at endIdx, so startIdx is found only when the base
                    // frequency is at or above the stage frequency.
                    int startIdx = -1;
                    int endIdx = -1;
                    int idx = 0;
                    while (true) {
                        if (idx >= this.freqTable.length) {
                            break;
                        }
                        if (this.baseFreqs[stage] == this.freqTable[idx]) {
                            startIdx = idx;
                        }
                        if (this.stageFreqs[stage] == this.freqTable[idx]) {
                            endIdx = idx;
                            break;
                        }
                        idx++;
                    }
                    // Example: table 2000,1800,1500,1200,1000,800, base 1800, stage frequency 1200
                    // and offset 0. This gives startIdx 1, endIdx 3, range 3 and upper 6, and
                    // after clamping the rows are (800,1800), (800,1500) and (1000,1200).
                    int offset = this.stageOffsets[stage] + endIdx;
                    int range = (endIdx - startIdx) + 1;
                    int upper = offset + range;
                    SiopLevelTable table = new SiopLevelTable();
                    table.tableIndex = range;
                    table.allocateTable(range);
                    for (int j = 0; j < table.tableIndex; j++) {
                        // Floors count down from upper and thresholds count up from startIdx, each
                        // index clamped into the table.
                        int hiIdx = upper - j;
                        if (hiIdx >= this.freqTable.length) {
                            hiIdx = this.freqTable.length - 1;
                        } else if (hiIdx < 0) {
                            hiIdx = 0;
                        }
                        table.levelTable[j][0] = this.freqTable[hiIdx];
                        int loIdx = startIdx + j;
                        if (loIdx >= this.freqTable.length) {
                            loIdx = this.freqTable.length - 1;
                        } else if (loIdx < 0) {
                            loIdx = 0;
                        }
                        table.levelTable[j][1] = this.freqTable[loIdx];
                        this.stageThresholds.put(stage, table);
                    }
                }
            }
        }
        if (devBuild) {
            // Assumes stage keys 0 to size-1 are all present in stageThresholds.
            for (int stage2 = 0; stage2 < this.stageThresholds.size(); stage2++) {
                for (int j2 = 0; j2 < ((SiopLevelTable) this.stageThresholds.get(stage2)).tableIndex; j2++) {
                    RensarixLog.logInfoTagged(TAG2, "[STAGE : " + stage2 + "] Threshold : " + ((SiopLevelTable) this.stageThresholds.get(stage2)).getSecondValue(j2) + ", MinFreq : " + ((SiopLevelTable) this.stageThresholds.get(stage2)).getFirstValue(j2));
                    ThermalManager.logWithTag("PID", "[STAGE : " + stage2 + "] Threshold : " + ((SiopLevelTable) this.stageThresholds.get(stage2)).getSecondValue(j2) + ", MinFreq : " + ((SiopLevelTable) this.stageThresholds.get(stage2)).getFirstValue(j2));
                }
            }
        }
    }

    public void setBaseFreqs(int[] freqs) {
        if (freqs.length == this.stageCount) {
            this.baseFreqs = freqs;
        }
    }

    public void setThresholdHigh(double[] thresholds) {
        if (thresholds.length == this.stageCount) {
            this.thresholdHigh = thresholds;
        }
    }

    /**
     * With arrays of the wrong length, element 0 of each is used for every stage; the current
     * stage's gains are pushed to the controller at once.
     */
    public void setGains(double[] gainP2, double[] gainI2, double[] gainD2) {
        int i;
        if (gainP2.length == this.stageCount && gainI2.length == this.stageCount && gainD2.length == this.stageCount) {
            this.gainP = gainP2;
            this.gainI = gainI2;
            this.gainD = gainD2;
        } else {
            this.gainP = new double[this.stageCount];
            this.gainI = new double[this.stageCount];
            this.gainD = new double[this.stageCount];
            for (i = 0; i < this.stageCount; i++) {
                this.gainP[i] = gainP2[0];
                this.gainI[i] = gainI2[0];
                this.gainD[i] = gainD2[0];
            }
        }
        int lastStage = this.currentStage;
        applyGains(this.gainP[lastStage], this.gainI[lastStage], this.gainD[lastStage]);
    }

    /**
     * Sets only the reference sensor for the feed-forward term, not the control sensor.
     */
    public void setSensor(Temperature sensor) {
        this.refSensor = sensor;
    }

    public void setHoldTime(long ms) {
        this.holdTimeMs = ms;
    }

    /**
     * The array is stored rather than copied, and deltas are added into it in place. Index 3 is
     * read at the end, so at least four stages are needed.
     */
    public void setTargetTemps(int[] temps) {
        this.targetTemps = temps;
        this.stageCount = this.targetTemps.length;
        if (this.tempDeltas == null) {
            this.tempDeltas = new int[this.stageCount];
            for (int i = 0; i < this.stageCount; i++) {
                this.tempDeltas[i] = 0;
            }
        }
        int[] deltas = this.tempDeltas;
        if (deltas.length == this.stageCount) {
            for (int idx = 0; idx < this.stageCount; idx++) {
                this.targetTemps[idx] = this.targetTemps[idx] + this.tempDeltas[idx];
                if (devBuild) {
                    RensarixLog.logInfoTagged(TAG2, "mTargetTemps " + idx + " = " + this.targetTemps[idx]);
                }
            }
        }
        // Resets the defaults: each stage floor to the lowest table entry, each cap to the
        // highest, thresholds to the target minus 40 and minus 20 (target 430 gives 390 and 410),
        // and offsets to 0.
        if (this.freqTable != null) {
            this.stageFreqs = new int[this.stageCount];
            this.maxFreqs = new int[this.stageCount];
            this.thresholdLow = new double[this.stageCount];
            this.thresholdHigh = new double[this.stageCount];
            this.stageOffsets = new int[this.stageCount];
            for (int i2 = 0; i2 < this.stageCount; i2++) {
                int[] table = this.freqTable;
                this.stageFreqs[i2] = table[table.length - 1];
                this.maxFreqs[i2] = table[0];
                this.thresholdLow[i2] = (double) (this.targetTemps[i2] - 40);
                this.thresholdHigh[i2] = (double) (this.targetTemps[i2] - 20);
                this.stageOffsets[i2] = 0;
                if (devBuild) {
                    RensarixLog.logInfoTagged(TAG2, "All parameters are initialized!");
                }
            }
        } else if (devBuild) {
            RensarixLog.logInfoTagged(TAG2, "mFreqTable is NULL!");
        }
        this.stage3Temp = this.targetTemps[3];
        // Only the current stage's target is applied here; gains come from setGains or setStage.
        setPidTarget((double) this.targetTemps[this.currentStage]);
    }

    public void setSensorByName(String name) {
        this.sensorTemp = Temperature.valueOf(name);
    }

    public void setThresholdLow(double[] thresholds) {
        if (thresholds.length == this.stageCount) {
            this.thresholdLow = thresholds;
        }
    }

    public void setOutputScale(double scale) {
        this.outputScale = scale;
    }

    public void setLoadFactor(double factor) {
        this.loadFactor = factor;
    }

    public void setWindowSize(int size) {
        this.windowSize = size;
    }

    public void setPidTarget(double target) {
        this.pid.setTarget(target);
    }

    public void applyGains(double kp, double ki, double kd) {
        this.pid.setGains(kp, ki, kd);
    }

    /**
     * Picks the current stage's floor and publishes it through ThermalStatus2 and, when
     * sysPropsEnabled, a system property.
     */
    synchronized void applyStageFreqs() {
        int threshold = 0;
        if (getPolicyId() == 301993986) {
            // With a nonzero loadFreq, the first row whose threshold exceeds loadFreq supplies the
            // floor, and the last row is the fallback. With the rows from setStageFreqs, 1600
            // gives 800 and 1900 gives 1000. A zero loadFreq uses baseFreqs instead.
            if (this.loadFreq != 0) {
                boolean found = false;
                for (int i = 0; i < ((SiopLevelTable) this.stageThresholds.get(this.currentStage)).tableIndex; i++) {
                    threshold = ((SiopLevelTable) this.stageThresholds.get(this.currentStage)).getSecondValue(i);
                    if (this.loadFreq < threshold) {
                        this.stageMinFreq = ((SiopLevelTable) this.stageThresholds.get(this.currentStage)).getFirstValue(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    this.stageMinFreq = ((SiopLevelTable) this.stageThresholds.get(this.currentStage)).getFirstValue(((SiopLevelTable) this.stageThresholds.get(this.currentStage)).tableIndex - 1);
                }
            } else {
                this.stageMinFreq = this.baseFreqs[this.currentStage];
            }
            ThermalStatus2.setSecondaryLimit(this.stageMinFreq);
            if (this.sysPropsEnabled) {
                SystemProperties.set("dev.rensarix.mlpid.cpu_min_bound", "" + this.stageMinFreq);
            }
        } else {
            // Every id other than CPUFreqMax takes this path, with the floor from stageFreqs, or
            // from baseFreqs when gpuPriority is set and baseFreqs exists.
            this.stageMinFreq = this.stageFreqs[this.currentStage];
            int[] base = this.baseFreqs;
            if (base != null && this.gpuPriority) {
                this.stageMinFreq = base[this.currentStage];
            }
            // Example: gpuLoad 10, stage 1 and no gpuPriority leave needGpuLimit false, so a
            // GPUFreqMax step releases its limit with -1.
            this.needGpuLimit = (this.gpuLoad > 25 || this.currentStage >= 2 || this.gpuPriority);
            ThermalStatus2.setNrSubLimit(this.stageMinFreq);
            if (this.sysPropsEnabled) {
                SystemProperties.set("dev.rensarix.mlpid.gpu_min_bound", "" + this.stageMinFreq);
            }
        }
        if (devBuild) {
            RensarixLog.logInfoTagged(TAG2, "AverageLoadsChanged: mCurStage = " + this.currentStage + ", threshold = " + threshold + ", LoadFreq = " + this.loadFreq + ", avgGpuLoad = " + this.gpuLoad + ", isNeedtoGpuLimit = " + this.needGpuLimit);
        }
    }

    @Override // app.thermal2.ThermalPolicy
    public void start() {
    }

    @Override // app.thermal2.ThermalPolicy
    public boolean isActive() {
        return true;
    }

    @Override // app.thermal2.ThermalPolicy
    public void release() {
        setLevel(-1);
        this.pid.reset();
    }

    /**
     * The argument is not read; each call is one control step. Staging runs before applyStageFreqs
     * because the floor depends on the new stage.
     */
    @Override // app.thermal2.ThermalPolicy
    public synchronized void setEnabled(boolean enabled) {
        updateStage();
        applyStageFreqs();
        if (devBuild) {
            RensarixLog.logInfoTagged(TAG2, "Target Temp = " + this.targetTemps[this.currentStage] + ", mMin = " + this.stageMinFreq + ", mMax = " + this.maxFreqs[this.currentStage]);
        }
        int currentTemp = this.sensorTemp.getCompensatedTemp();
        double gpuLoadFactor = 0.0d;
        // Feed-forward for the GPUFreqMax id applies only when loadFactor is non-zero and
        // gpuPriority is set with autoStage or profileActive. In any other case the history is
        // cleared.
        if (getPolicyId() == 536875010 && this.loadFactor != 0.0d) {
            if (!this.autoStage && !this.profileActive) {
                this.loadHistory.clear();
            } else if (this.gpuPriority) {
                int delta = currentTemp - this.lastTemp;
                // Steps where the temperature rose by 50 or more add no sample and keep the
                // history; a fall counts as a rise of 0.
                if (delta < 50) {
                    double loadIncrement = (double) ((this.refSensor.getRaw() - this.sensorTemp.getRaw()) * this.loadFactor);
                    if (delta <= 0) {
                        delta = 0;
                    }
                    // Each sample is (reference raw − sensor raw) × loadFactor × rise, for example
                    // (450 − 430) × 0.1 × 3 = 6.0. The average is taken before the new sample is
                    // added, so it covers only earlier steps, and an empty history gives 0.
                    double gpuLoadFactor2 = loadIncrement * ((double) delta);
                    gpuLoadFactor = this.loadHistory.stream().mapToDouble(Double::valueOf).average().orElse(0.0d);
                    this.loadHistory.add(Double.valueOf(gpuLoadFactor2));
                    if (this.loadHistory.size() > this.windowSize) {
                        this.loadHistory.remove(0);
                    }
                }
            } else {
                this.loadHistory.clear();
            }
        }
        double correction = this.pid.update(((double) currentTemp) + gpuLoadFactor);
        // On the PID's first sample, the running limit is seeded from the limiter's current level,
        // or from the table top when that level is -1.
        if (this.pid.isFirstSample()) {
            int curFreq = getLevel();
            this.finalFreq = curFreq;
            if (curFreq == -1) {
                this.finalFreq = this.freqTable[0];
            }
        }
        if (devBuild) {
            RensarixLog.logInfoTagged("PID", "temp: " + this.sensorTemp.getCompensatedTemp() + ", control value: " + correction);
        }
        // For example, a correction of -0.25 with outputScale 1000 gives a step of -250.
        int applied = (int) Math.round(correction * this.outputScale);
        int prevFreq = this.finalFreq;
        // The threshold clamps run before clampFreq, so the stage bounds and the table range have
        // the last word.
        int next = clampToMaxFreq(clampToMinFreq(prevFreq + applied));
        this.finalFreq = clampFreq(this.freqTable, next);
        if (devBuild) {
            RensarixLog.logInfoTagged("PID", this.name + ": " + prevFreq + " + " + applied + " -> " + findNearestFreq(this.freqTable, this.finalFreq));
        }
        // Snapping is skipped only with pulsing enabled, the GPUFreqMax id and gpuPriority set, so
        // a value between table entries reaches the limiter unchanged.
        int finalFreq2 = (!FeatureFlags.freqPulseEnabled || getPolicyId() != 536875010 || !this.gpuPriority) ? findNearestFreq(this.freqTable, this.finalFreq) : this.finalFreq;
        if (devBuild) {
            RensarixLog.logInfoTagged(TAG2, "limited frequency = " + finalFreq2);
        }
        if (getPolicyId() != 536875010 || this.needGpuLimit) {
            setLevel(finalFreq2);
        } else {
            setLevel(-1);
        }
        // Saved last so the next step can measure the rise.
        this.lastTemp = currentTemp;
    }

    /**
     * Moves along the targetTemps ladder, up while the next target is at or below the temperature
     * and down while the previous target is above it. Targets 400,420,440,460 at stage 0 with a
     * reading of 445 give stage 2.
     */
    private void updateStage() {
        int currentTemp = this.sensorTemp.getCompensatedTemp();
        int newStage = this.currentStage;
        if (this.targetTemps[newStage] <= currentTemp) {
            while (newStage < this.targetTemps.length - 1 && this.targetTemps[newStage + 1] <= currentTemp) {
                newStage++;
            }
        } else {
            while (newStage > 0 && this.targetTemps[newStage - 1] > currentTemp) {
                newStage--;
            }
        }
        // gpuPriority together with autoStage or profileActive pins stage 3 regardless of
        // temperature.
        if ((this.autoStage || this.profileActive) && this.gpuPriority) {
            setStage(3);
        } else if (newStage <= this.currentStage || this.holdTimeMs == 0) {
            // A falling stage, or any change when holdTimeMs is 0, applies at once; an unchanged
            // stage cancels a pending rise.
            if (newStage == this.currentStage) {
                this.stageStartMs = -1;
            } else {
                setStage(newStage);
            }
        } else if (this.stageStartMs == -1) {
            // A rise starts the timer when first seen and applies once holdTimeMs has passed; the
            // timer is not restarted if the target stage changes meanwhile.
            this.stageStartMs = SystemClock.elapsedRealtime();
        } else if (SystemClock.elapsedRealtime() - this.stageStartMs > this.holdTimeMs) {
            setStage(newStage);
        }
        ThermalStatus2.setLevelValue(this.currentStage);
    }
}
