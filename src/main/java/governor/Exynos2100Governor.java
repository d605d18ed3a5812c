/*
 * Chooses one performance mode for an Exynos2100 device and writes its value to a single
 * SemDvfsManager sysfs node, id 4204032. The constructor hands nine listeners to MonitorManager.
 * Each listener updates one field through the static accessors, or calls onPackageChanged or
 * onPidChanged, and then calls applyPending, inherited from GovernorBase. applyGovernor reads all
 * the fields in a fixed priority order and records the chosen GovernorExynos2100$mType in
 * currentMode. onBootComplete must run before the enhanced-responsiveness branch can be reached,
 * because it is the only place that sets enhancedResponsiveness.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import app.probe.EnhancedProcessingState;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.performance.governor.GovernorExynos2100$mType;

import java.util.ArrayList;

public class Exynos2100Governor extends GovernorBase {
    private boolean browserActive = false;
    /**
     * Initial EnhancedProcessingState returned when the mode listener is handed to MonitorManager;
     * it is read once, in onBootComplete.
     */
    private EnhancedProcessingState enhancedModeEvent = null;
    /**
     * Set only in onBootComplete; while it is false, applyGovernor never picks PERFORMANCE.
     */
    private boolean enhancedResponsiveness = false;
    private boolean balanceActive = false;
    private boolean cameraActive = false;
    private GovernorExynos2100$mType currentMode = GovernorExynos2100$mType.NORMAL;
    private boolean gameSdk = false;
    private boolean released = false;
    /**
     * Raw list of Integer pids supplied by the launch listener, which replaces it wholesale
     * through setPids; onPidChanged tests membership in it.
     */
    private ArrayList pids = new ArrayList();
    /**
     * True when the pid of the current package is in pids; onPidChanged sets it and the launch
     * listener clears it.
     */
    private boolean pidMatched = false;
    private boolean touchActive = false;
    private SemDvfsManager dvfsManager = null;
    Context context;
    /**
     * Value from EnhancedProcessingState.getState: 0 lets the browser branch run, and 2 is
     * required for PERFORMANCE.
     */
    private int mode = 0;
    /**
     * Foreground package name stored by the package listener; the launch listener looks up the pid
     * for this name.
     */
    String packageName = "";
    private boolean powerMode = false;
    private boolean gameActive = false;
    private boolean keywordMatch = false;
    /**
     * Holds a single pattern, built at class load by CarrierFeatures.fromXorArray from the int
     * array; onPackageChanged sets keywordMatch when the package name contains it.
     */
    private static final String[] keywords = {CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 0, 13, 19, 28, 14, 84, 0, 13, 19, 28, 14, 29, 27, 23, 31})};

    /**
     * Tests conditions from highest to lowest priority, and each branch writes one value to node
     * 4204032. Example: screen on, gameSdk and cameraActive false, browserActive true, mode 2,
     * enhancedResponsiveness true, touchActive false and pidMatched false. The browser branch is
     * skipped because mode is not 0, and "2" (PERFORMANCE) is written.
     */
    @Override
    void applyGovernor() {
        GovernorExynos2100$mType type;
        if (this.powerMode) {
            this.dvfsManager.sysfsWrite(4204032, "1");
            type = GovernorExynos2100$mType.POWER;
        } else if (this.gameSdk) {
            this.dvfsManager.sysfsWrite(4204032, "10");
            type = GovernorExynos2100$mType.GAMESDK;
        } else if (this.cameraActive) {
            this.dvfsManager.sysfsWrite(4204032, "5");
            type = GovernorExynos2100$mType.CAMERA;
        } else if (this.browserActive && this.mode == 0) {
            this.dvfsManager.sysfsWrite(4204032, "15");
            type = GovernorExynos2100$mType.BROWSER;
        } else if (!this.pidMatched || this.released) {
            // PERFORMANCE needs mode 2, boot-time enhanced responsiveness and touchActive false;
            // if any of these is missing, balanceActive chooses between BALANCE and NORMAL.
            if (this.mode != 2 || !this.enhancedResponsiveness || this.touchActive) {
                if (this.balanceActive) {
                    this.dvfsManager.sysfsWrite(4204032, "4");
                    type = GovernorExynos2100$mType.BALANCE;
                } else {
                    this.dvfsManager.sysfsWrite(4204032, "0");
                    type = GovernorExynos2100$mType.NORMAL;
                }
            } else {
                this.dvfsManager.sysfsWrite(4204032, "2");
                type = GovernorExynos2100$mType.PERFORMANCE;
            }
        } else {
            this.dvfsManager.sysfsWrite(4204032, "4");
            type = GovernorExynos2100$mType.BALANCE;
        }
        // Recorded after every evaluation, and the sysfs write is repeated each time, even when
        // the mode is unchanged.
        this.currentMode = type;
    }

    public Exynos2100Governor(Context context) {
        this.context = context;
        // This one SemDvfsManager instance serves every write in applyGovernor.
        this.dvfsManager = SemDvfsManager.createInstance(context, "GovernorExynos2100_SYSFS", -999);
        // The return value of processEvent for the mode listener is cast and kept as the initial
        // enhanced-mode state; the other listeners' return values are not used.
        this.enhancedModeEvent = (EnhancedProcessingState) MonitorManager.getInstance(this.context).processEvent(new Exynos2100ModeListener(this));
        MonitorManager.getInstance(context).processEvent(new MainRefreshListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos2100PackageListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos2100ThresholdListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos2100GameListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos2100PowerListener(this));
        MonitorManager.getInstance(context).processEvent(new RefreshConfigListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos2100LaunchListener(this));
        MonitorManager.getInstance(context).processEvent(new Exynos2100TouchListener(this));
    }

    // Accessors used by the listener classes.
    static boolean isReleased(Exynos2100Governor governor) {
        return governor.released;
    }

    static boolean isPidMatched(Exynos2100Governor governor) {
        return governor.pidMatched;
    }

    static ArrayList getPids(Exynos2100Governor governor) {
        return governor.pids;
    }

    static void setMode(Exynos2100Governor governor, int mode) {
        governor.mode = mode;
    }

    static void setCameraActive(Exynos2100Governor governor, boolean cameraActive) {
        governor.cameraActive = cameraActive;
    }

    static void setReleased(Exynos2100Governor governor, boolean released) {
        governor.released = released;
    }

    static void setGameSdk(Exynos2100Governor governor, boolean gameSdk) {
        governor.gameSdk = gameSdk;
    }

    static void setPowerMode(Exynos2100Governor governor, boolean powerMode) {
        governor.powerMode = powerMode;
    }

    static void setTouchActive(Exynos2100Governor governor, boolean touchActive) {
        governor.touchActive = touchActive;
    }

    static void setPidMatched(Exynos2100Governor governor, boolean pidMatched) {
        governor.pidMatched = pidMatched;
    }

    static void setPids(Exynos2100Governor governor, ArrayList pids) {
        governor.pids = pids;
    }

    public void onBootComplete() {
        // Without this floating feature, enhancedResponsiveness stays false and mode keeps
        // whatever the mode listener last set.
        if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false)) {
            EnhancedProcessingState enhancedProcessingState = this.enhancedModeEvent;
            // A null initial state leaves mode unchanged but still turns on enhanced
            // responsiveness.
            if (enhancedProcessingState != null) {
                this.mode = enhancedProcessingState.getState();
                RensarixLog.logDebugTagged(this.tag, "onBootComplete EnhancedModeEvent mEnhancedMode : " + this.mode);
            }
            this.enhancedResponsiveness = true;
        }
        // Runs whether or not the feature is present, so every boot ends in one applyPending call.
        applyPending();
    }

    public void onPackageChanged(String pkg) {
        // All three category flags are recomputed from the new package, so flags from the previous
        // package never carry over.
        this.gameActive = AppPolicyManager.isGameProfiled(pkg);
        this.balanceActive = AppPolicyManager.isSns(pkg);
        this.browserActive = AppPolicyManager.isBrowser(pkg);
        String[] patterns = keywords;
        if (patterns != null) {
            // The loop stops at the first match, and each non-matching pattern resets
            // keywordMatch; with the single keyword, the flag ends up equal to
            // pkg.contains(keyword).
            for (String pattern : patterns) {
                if (pkg.contains(pattern)) {
                    this.keywordMatch = true;
                    break;
                } else {
                    this.keywordMatch = false;
                }
            }
        }
        applyPending();
    }

    public void onPidChanged(int pid) {
        // Resetting first means a pid that is not in the list clears an earlier match;
        // Integer.valueOf boxes the pid so contains compares it with the Integer elements using
        // equals.
        this.pidMatched = false;
        if (this.pids.contains(Integer.valueOf(pid))) {
            this.pidMatched = true;
        }
        applyPending();
    }
}
