/*
 * Drives a group of DVFS sysfs nodes from flags set by its listeners: foreground app, active audio
 * uids, camera status, camera request, media pids, screen state and, when the enhanced CPU
 * responsiveness floating feature is present, responsiveness state. Each listener stores its flag
 * through a static setter and calls applyPending, and the constructor calls applyPending once
 * after all listeners are passed to MonitorManager. applyGovernor writes every node it owns on
 * each call, so the result depends only on the current flags and FeatureFlags.eldaLixEnabled.
 */
package governor;

import android.content.Context;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;

import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import app.power.AppPolicyManager;
import app.power.FeatureFlags;

public class GovernorMakalu extends GovernorBase {
    private boolean browser;
    private SemDvfsManager dvfsManager;
    Context context;
    String profile;
    private boolean gameProfiled;
    private boolean highSpeed;
    private ForegroundAppEvent lastEvent;
    private MakaluPollListener cameraListener;
    private boolean cameraActive;
    private MakaluPollingListener pollingListener;
    private MakaluFeatureListener responsivenessListener;
    private boolean responsiveEnabled;
    private boolean featureSupported;
    private MakaluSysfsListener sysfsListener;
    private boolean pidsPresent;
    /**
     * Set together with highSpeed from the same camera request; the two take effect only when both
     * are true.
     */
    private boolean statusValue;
    private boolean uidsActive;
    private MakaluStateListener uidsListener;
    private boolean screenOff;
    private MakaluScreenStateListener screenListener;

    public GovernorMakalu(Context context) {
	this.lastEvent = null;
	this.sysfsListener = null;
	this.dvfsManager = null;
	this.profile = "";
	this.gameProfiled = false;
	this.browser = false;
	this.uidsActive = false;
	this.uidsListener = null;
	this.cameraActive = false;
	this.cameraListener = null;
	this.statusValue = false;
	this.highSpeed = false;
	this.pidsPresent = false;
	this.pollingListener = null;
	this.screenOff = false;
	this.screenListener = null;
	this.responsiveEnabled = false;
	this.featureSupported = false;
	this.responsivenessListener = null;
	this.context = context;
	this.sysfsListener = new MakaluSysfsListener(this);
	MonitorManager.getInstance(context).processEvent(this.sysfsListener);
	this.dvfsManager = SemDvfsManager.createInstance(this.context, "GovernorMakalu_SYSFS", -999);
	this.uidsListener = new MakaluStateListener(this);
	MonitorManager.getInstance(context).processEvent(this.uidsListener);
	this.cameraListener = new MakaluPollListener(this);
	MonitorManager.getInstance(context).processEvent(this.cameraListener);
	MonitorManager.getInstance(context).processEvent(new MakaluConfigListener(this));
	this.pollingListener = new MakaluPollingListener(this);
	MonitorManager.getInstance(context).processEvent(this.pollingListener);
	this.screenListener = new MakaluScreenStateListener(this);
	MonitorManager.getInstance(context).processEvent(this.screenListener);
	// The floating feature is read only once, here. Without it, no responsiveness listener is
	// created and responsiveEnabled starts false.
	this.featureSupported = SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false);
	if (this.featureSupported) {
	    this.responsivenessListener = new MakaluFeatureListener(this);
	    // The value returned for the responsiveness listener seeds responsiveEnabled; null leaves
	    // it false.
	    ResponsivenessState responsivenessState = (ResponsivenessState) MonitorManager.getInstance(context).processEvent(this.responsivenessListener);
	    if (responsivenessState != null) {
		this.responsiveEnabled = responsivenessState.isEnabled();
	    }
	}
	// Applies once after every listener has been passed to MonitorManager, so the nodes reflect
	// the initial flags without waiting for an event.
	applyPending();
    }

    /**
     * These static accessors let the listener classes in this package reach private state. The
     * setters only assign and leave applyPending to the caller.
     */
    static SemDvfsManager getDvfsManager(GovernorMakalu governor) {
	return governor.dvfsManager;
    }

    static ForegroundAppEvent getLastEvent(GovernorMakalu governor) {
	return governor.lastEvent;
    }

    static void setResponsiveEnabled(GovernorMakalu governor, boolean z) {
	governor.responsiveEnabled = z;
    }

    static void setHighSpeed(GovernorMakalu governor, boolean z) {
	governor.highSpeed = z;
    }

    static void setUidsActive(GovernorMakalu governor, boolean z) {
	governor.uidsActive = z;
    }

    static void setStatusValue(GovernorMakalu governor, boolean z) {
	governor.statusValue = z;
    }

    static void setCameraActive(GovernorMakalu governor, boolean z) {
	governor.cameraActive = z;
    }

    static void setScreenOff(GovernorMakalu governor, boolean z) {
	governor.screenOff = z;
    }

    static void setPidsPresent(GovernorMakalu governor, boolean z) {
	governor.pidsPresent = z;
    }

    static void setLastEvent(GovernorMakalu governor, ForegroundAppEvent foregroundAppEvent) {
	governor.lastEvent = foregroundAppEvent;
    }

    @Override
    void applyGovernor() {
	// The first write to 4203264 and both writes to 4203520 depend only on statusValue and
	// highSpeed together. The branches below may overwrite 4203264 but never 4203520.
	if (this.statusValue && this.highSpeed) {
	    this.dvfsManager.sysfsWrite(4203264, "1");
	    this.dvfsManager.sysfsWrite(4203520, "4 1 1");
	    this.dvfsManager.sysfsWrite(4203520, "6 2 1");
	} else {
	    this.dvfsManager.sysfsWrite(4203264, "0");
	    this.dvfsManager.sysfsWrite(4203520, "4 2 1");
	    this.dvfsManager.sysfsWrite(4203520, "6 1 3");
	}
	// If any of the six flags (camera, media pids, game profile, browser, screen off, audio uids)
	// is set, this branch writes "5" to both 3151360 and 3151364. Example: browser and
	// responsiveEnabled both true still gives "5" and "5", because this branch is checked first.
	if (this.cameraActive || this.pidsPresent || this.gameProfiled || this.browser || this.screenOff || this.uidsActive) {
	    // 4203264 keeps the "1" written above only when the camera-request pair is both true;
	    // otherwise it ends as "0".
	    if (!this.statusValue || !this.highSpeed) {
		this.dvfsManager.sysfsWrite(4203264, "0");
	    }
	    this.dvfsManager.sysfsWrite(3151360, "5");
	    this.dvfsManager.sysfsWrite(3151364, "5");
	} else if (this.responsiveEnabled) {
	    this.dvfsManager.sysfsWrite(4203264, "1");
	    this.dvfsManager.sysfsWrite(3151360, "47");
	    this.dvfsManager.sysfsWrite(3151364, "70");
	} else if (!FeatureFlags.eldaLixEnabled) {
	    this.dvfsManager.sysfsWrite(4203264, "0");
	    this.dvfsManager.sysfsWrite(3151360, "5");
	    this.dvfsManager.sysfsWrite(3151364, "5");
	} else {
	    this.dvfsManager.sysfsWrite(4203264, "1");
	    this.dvfsManager.sysfsWrite(3151360, "5");
	    this.dvfsManager.sysfsWrite(3151364, "20");
	}
	// Written with "5" on every call, whichever branch ran.
	this.dvfsManager.sysfsWrite(3151366, "5");
    }

    /**
     * Writes "1" to 6293761 for a game-profiled package, or when either cpuHintEnabled or
     * eldaLixEnabled is off. Only a non-game package with both flags on gets "0". The game and
     * browser flags are stored after that write, then applyPending is called.
     */
    public void onProfileChanged(String str) {
	if (AppPolicyManager.isGameProfiled(str) || !FeatureFlags.cpuHintEnabled || !FeatureFlags.eldaLixEnabled) {
	    this.dvfsManager.sysfsWrite(6293761, "1");
	} else {
	    this.dvfsManager.sysfsWrite(6293761, "0");
	}
	this.gameProfiled = AppPolicyManager.isGameProfiled(str);
	this.browser = AppPolicyManager.isBrowser(str);
	applyPending();
    }
}
