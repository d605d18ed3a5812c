/*
 * Selects a performance mode for an S5e9925 device and applies it as a resource value on a
 * SemDvfsManager. The request is acquired for every mode except NORMAL and released for NORMAL.
 * The constructor reads the enhanced-processing floating feature, optionally registers the
 * responsiveness listener and applies a starting value, then hands six more listeners to
 * MonitorManager. Listeners update fields through the static accessors or through onPackageChanged
 * and onPidChanged, then call applyPending from GovernorBase; applyGovernor turns the fields into
 * one value in a fixed priority order. A second manager, sysfsManager, is exposed through
 * getSysfsManager for the launch listener's raw sysfs writes.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import app.power.CarrierFeatures;
import app.probe.EnhancedProcessingState;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.performance.governor.GovernorS5e9925$mType;

import java.util.ArrayList;

public class S5e9925Governor extends GovernorBase {
    private static final String[] keywords = {CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 0, 13, 19, 28, 14, 84, 0, 13, 19, 28, 14, 29, 27, 23, 31})};
    private SemDvfsManager dvfsManager = null;
    private boolean gameActive = false;
    private boolean balanceMode = false;
    private boolean keywordMatch = false;
    private boolean cameraActive = false;
    private boolean released = false;
    private ArrayList pids = new ArrayList();
    private boolean pidMatched = false;
    /**
     * Level from EnhancedProcessingState: 2 selects PERFORMANCE when input is inactive, and 1
     * selects HIGH in the pid branch. It stays 0 when enhanced processing is unsupported.
     */
    private int responsiveness = 0;
    /**
     * Read once in the constructor from the floating feature; every responsiveness-based branch
     * requires it.
     */
    private boolean enhancedProcessing = false;
    private GovernorS5e9925$mType currentMode = GovernorS5e9925$mType.NORMAL;
    private boolean powerMode = false;
    /**
     * Set from LimitState; while it is true, PERFORMANCE is skipped.
     */
    private boolean inputActive = false;
    Context context;
    String packageName = "";
    private SemDvfsManager sysfsManager = null;

    /**
     * Every branch except NORMAL sets a value on resource 1610625024 first; the acquire or release
     * at the end depends only on the chosen type. Example: enhancedProcessing true, responsiveness
     * 1, screen on, no game, no camera and pidMatched false. The PERFORMANCE test fails because it
     * needs level 2, so the pid branch sets value 0, the mode is HIGH, and acquire is called.
     */
    @Override
    void applyGovernor() {
        GovernorS5e9925$mType type;
        if (this.powerMode) {
            this.dvfsManager.addResourceValue(1610625024, 1);
            type = GovernorS5e9925$mType.POWER;
        } else if (FeatureFlags.gameFeatureEnabled && (this.gameActive || this.keywordMatch)) {
            this.dvfsManager.addResourceValue(1610625024, 3);
            type = GovernorS5e9925$mType.GAME;
        } else if (this.cameraActive) {
            this.dvfsManager.addResourceValue(1610625024, 5);
            type = GovernorS5e9925$mType.CAMERA;
        } else if (this.enhancedProcessing && this.responsiveness == 2 && !this.inputActive) {
            this.dvfsManager.addResourceValue(1610625024, 2);
            type = GovernorS5e9925$mType.PERFORMANCE;
        } else if (!this.pidMatched || this.released) {
            if (!this.enhancedProcessing || this.responsiveness != 1) {
                if (this.balanceMode) {
                    this.dvfsManager.addResourceValue(1610625024, 4);
                    type = GovernorS5e9925$mType.BALANCE;
                } else {
                    // NORMAL sets no value; the release below is its only effect on the manager.
                    type = GovernorS5e9925$mType.NORMAL;
                }
            } else {
                this.dvfsManager.addResourceValue(1610625024, 0);
                type = GovernorS5e9925$mType.HIGH;
            }
        } else {
            // Reached only with a matched pid and released false, and it sets BALANCE regardless
            // of balanceMode.
            this.dvfsManager.addResourceValue(1610625024, 4);
            type = GovernorS5e9925$mType.BALANCE;
        }
        this.currentMode = type;
        if (this.currentMode == GovernorS5e9925$mType.NORMAL) {
            this.dvfsManager.release();
        } else {
            this.dvfsManager.acquire();
        }
    }

    public S5e9925Governor(Context context) {
        this.context = context;
        // dvfsManager carries the mode value, while sysfsManager, created next, serves the launch
        // listener's writes.
        this.dvfsManager = SemDvfsManager.createInstance(context, "GovernorS5e9925_SYSFS");
        this.sysfsManager = SemDvfsManager.createInstance(this.context, "GovernorS5e9925_SYSFS_WRITE");
        this.enhancedProcessing = SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_PROCESSING", false);
        // The responsiveness listener is handed to MonitorManager only when the feature is on, and
        // its return value supplies the starting level.
        if (this.enhancedProcessing) {
            EnhancedProcessingState rs = (EnhancedProcessingState) MonitorManager.getInstance(this.context).processEvent(new S5e9925ResponsivenessListener(this));
            if (rs != null) {
                this.responsiveness = rs.getState();
                // A starting level of 0 sets value 6 and acquires immediately, before any
                // applyGovernor call.
                if (this.responsiveness == 0) {
                    this.dvfsManager.addResourceValue(1610625024, 6);
                    this.dvfsManager.acquire();
                }
            }
        }
        MonitorManager.getInstance(context).processEvent(new S5e9925PackageListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9925ThresholdListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9925PowerListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9925CameraListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9925LaunchListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9925TouchListener(this));
    }

    // Accessors used by the listener classes.
    static boolean isReleased(S5e9925Governor governor) {
        return governor.released;
    }

    static boolean isPidMatched(S5e9925Governor governor) {
        return governor.pidMatched;
    }

    static SemDvfsManager getSysfsManager(S5e9925Governor governor) {
        return governor.sysfsManager;
    }

    static ArrayList getPids(S5e9925Governor governor) {
        return governor.pids;
    }

    static void setResponsiveness(S5e9925Governor governor, int responsiveness) {
        governor.responsiveness = responsiveness;
    }

    static void setCameraActive(S5e9925Governor governor, boolean cameraActive) {
        governor.cameraActive = cameraActive;
    }

    static void setReleased(S5e9925Governor governor, boolean released) {
        governor.released = released;
    }

    static void setPowerMode(S5e9925Governor governor, boolean powerMode) {
        governor.powerMode = powerMode;
    }

    static void setInputActive(S5e9925Governor governor, boolean inputActive) {
        governor.inputActive = inputActive;
    }

    static void setPidMatched(S5e9925Governor governor, boolean pidMatched) {
        governor.pidMatched = pidMatched;
    }

    static void setPids(S5e9925Governor governor, ArrayList pids) {
        governor.pids = pids;
    }

    public void onPackageChanged(String pkg) {
        // Flags are recomputed from the new package each time; gameActive and keywordMatch feed
        // the GAME branch.
        this.gameActive = AppPolicyManager.isGameProfiled(pkg);
        this.balanceMode = AppPolicyManager.isSns(pkg);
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
        // Resetting first means a pid that is not in the list clears an earlier match; the boxed
        // pid is compared with the Integer elements using equals.
        this.pidMatched = false;
        if (this.pids.contains(Integer.valueOf(pid))) {
            this.pidMatched = true;
        }
        applyPending();
    }
}
