/*
 * Chooses one mType level and writes its code to a single node through a SemDvfsManager. The
 * constructor creates its listeners, each bound to this governor, and passes them to
 * MonitorManager.processEvent; the video-status listener is the exception and is registered with
 * onPollingTick at a ten-second interval. Listeners keep their inputs in private fields through
 * the static accessors and call applyPending. applyGovernor then goes through a fixed priority
 * order and records the chosen level in mode.
 */
package governor;

import android.content.Context;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.performance.governor.GovernorExynos990$mType;

import java.util.ArrayList;

import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import app.power.AppPolicyManager;

public class GovernorExynos990 extends GovernorBase {
    private boolean SNS;
    private boolean browser;
    Context context;
    /**
     * Process ids from the last non-null media-resource poll, which Exynos990PollListener searches
     * for the foreground process.
     */
    private ArrayList pids;
    private ForegroundAppEvent lastEvent;
    private Exynos990SysfsListener sysfsListener;
    private ScreenListener pollListener;
    private SemDvfsManager dvfsManager;
    /**
     * Package name of the current foreground app. It is empty until the first foreground event,
     * and it is package-private because the listeners read and write it directly.
     */
    String profile;
    private boolean gameProfiled;
    private boolean lowPowerRequested;
    private ThermalListener thermalListener;
    private boolean overrideNormal;
    private boolean overrideSave;
    private boolean overrideBoost;
    private ConfigListener configListener;
    private boolean pidMatched;
    private boolean thermalLimited;
    private Exynos990PollListener pollingListener;
    private boolean normalRequested;
    /**
     * Package-private because Exynos990FeatureListener compares and assigns it directly instead of
     * through a static setter.
     */
    boolean featureState;
    private boolean screenOff;
    private Exynos990ScreenListener screenListener;
    private boolean limitActive;
    private boolean responsivenessEnabled;
    private boolean responsivenessSupported;
    private ResponsivenessState responsiveness;
    private StateListener stateListener;
    /**
     * Last level chosen by applyGovernor; it is NORMAL before any write.
     */
    private GovernorExynos990$mType mode;
    private Exynos990FeatureListener featureListener;

    public GovernorExynos990(Context context) {
	GovernorExynos990$mType type = GovernorExynos990$mType.NORMAL;
	this.lastEvent = null;
	this.sysfsListener = null;
	this.pollListener = null;
	this.dvfsManager = null;
	this.profile = "";
	this.gameProfiled = false;
	this.browser = false;
	this.SNS = false;
	this.pids = new ArrayList();
	this.lowPowerRequested = false;
	this.thermalListener = null;
	this.overrideNormal = false;
	this.overrideSave = false;
	this.overrideBoost = false;
	this.configListener = null;
	this.pidMatched = false;
	this.thermalLimited = false;
	this.pollingListener = null;
	this.normalRequested = false;
	this.featureState = false;
	this.screenOff = false;
	this.screenListener = null;
	this.limitActive = false;
	this.responsivenessEnabled = false;
	this.responsivenessSupported = false;
	this.responsiveness = null;
	this.stateListener = null;
	this.mode = type;
	this.context = context;
	this.sysfsListener = new Exynos990SysfsListener(this);
	MonitorManager.getInstance(context).processEvent(this.sysfsListener);
	// Every sysfs write in this class and in Exynos990SysfsListener goes through this one manager,
	// created under a fixed name.
	this.dvfsManager = SemDvfsManager.createInstance(this.context, "GovernorExynos990_SYSFS", -999);
	this.thermalListener = new ThermalListener(this);
	MonitorManager.getInstance(context).processEvent(this.thermalListener);
	this.configListener = new ConfigListener(this);
	MonitorManager.getInstance(context).processEvent(this.configListener);
	this.pollingListener = new Exynos990PollListener(this);
	MonitorManager.getInstance(context).processEvent(this.pollingListener);
	MonitorManager.getInstance(context).processEvent(new Exynos990ConfigListener(this));
	this.featureListener = new Exynos990FeatureListener(this);
	// Unlike the other listeners, the video-status listener runs on the ten-second polling tick
	// instead of being passed to processEvent.
	MonitorManager.getInstance(context).onPollingTick(this.featureListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
	this.screenListener = new Exynos990ScreenListener(this);
	MonitorManager.getInstance(context).processEvent(this.screenListener);
	this.pollListener = new ScreenListener(this);
	MonitorManager.getInstance(context).processEvent(this.pollListener);
	this.stateListener = new StateListener(this);
	// The value returned for the state listener is kept as the ResponsivenessState that
	// onFeatureChanged reads later. A null here leaves responsivenessEnabled false.
	this.responsiveness = (ResponsivenessState) MonitorManager.getInstance(this.context).processEvent(this.stateListener);
    }

    /**
     * These static accessors and setters let the listener classes in this package read and change
     * private fields. Each one only reads or assigns and none calls applyPending, so callers must
     * do that themselves.
     */
    static boolean isThermalLimited(GovernorExynos990 governor) {
	return governor.thermalLimited;
    }

    static SemDvfsManager getDvfsManager(GovernorExynos990 governor) {
	return governor.dvfsManager;
    }

    /**
     * Returns the pid list stored by setPids.
     */
    static ArrayList getFreqList(GovernorExynos990 governor) {
	return governor.pids;
    }

    static ForegroundAppEvent getLastEvent(GovernorExynos990 governor) {
	return governor.lastEvent;
    }

    static void setOverrideNormal(GovernorExynos990 governor, boolean z) {
	governor.overrideNormal = z;
    }

    static void setLowPowerRequested(GovernorExynos990 governor, boolean z) {
	governor.lowPowerRequested = z;
    }

    static void setThermalLimited(GovernorExynos990 governor, boolean z) {
	governor.thermalLimited = z;
    }

    static void setOverrideBoost(GovernorExynos990 governor, boolean z) {
	governor.overrideBoost = z;
    }

    static void setResponsivenessEnabled(GovernorExynos990 governor, boolean z) {
	governor.responsivenessEnabled = z;
    }

    static void setScreenOff(GovernorExynos990 governor, boolean z) {
	governor.screenOff = z;
    }

    static void setLimitActive(GovernorExynos990 governor, boolean z) {
	governor.limitActive = z;
    }

    static void setPidMatched(GovernorExynos990 governor, boolean z) {
	governor.pidMatched = z;
    }

    static void setOverrideSave(GovernorExynos990 governor, boolean z) {
	governor.overrideSave = z;
    }

    static void setPids(GovernorExynos990 governor, ArrayList arrayList) {
	governor.pids = arrayList;
    }

    static void setLastEvent(GovernorExynos990 governor, ForegroundAppEvent foregroundAppEvent) {
	governor.lastEvent = foregroundAppEvent;
    }

    @Override
    void applyGovernor() {
	GovernorExynos990$mType governorExynos990$mType;
	// This check comes first. When overrideNormal is set together with overrideSave or
	// overrideBoost, every other input is ignored and "0" (NORMAL) is written. Example:
	// overrideNormal, overrideSave and screenOff all true gives NORMAL, not POWER.
	if (!this.overrideNormal || !(this.overrideSave || this.overrideBoost)) {
	    // Screen off or lowPowerRequested outranks every remaining input and writes "1" (POWER).
	    if (this.screenOff || this.lowPowerRequested) {
		this.dvfsManager.sysfsWrite(4204032, "1");
		governorExynos990$mType = GovernorExynos990$mType.POWER;
	    } else if (!this.responsivenessEnabled || !this.responsivenessSupported || this.limitActive) {
		// The chain checks in this order: featureState, browser with normalRequested,
		// normalRequested alone, a matched pid that is neither game-profiled nor thermalLimited,
		// SNS or browser, and finally NORMAL. Example: featureState and normalRequested false,
		// pidMatched true, gameProfiled and thermalLimited false gives "1" POWER, even for a
		// browser.
		if (this.featureState) {
		    this.dvfsManager.sysfsWrite(4204032, "4");
		    governorExynos990$mType = GovernorExynos990$mType.LIGHTVIDEO;
		} else if (this.normalRequested && this.browser) {
		    this.dvfsManager.sysfsWrite(4204032, "6");
		    governorExynos990$mType = GovernorExynos990$mType.PINNED;
		} else if (this.normalRequested) {
		    this.dvfsManager.sysfsWrite(4204032, "0");
		    governorExynos990$mType = GovernorExynos990$mType.NORMAL;
		} else if (this.pidMatched && !this.gameProfiled && !this.thermalLimited) {
		    this.dvfsManager.sysfsWrite(4204032, "1");
		    governorExynos990$mType = GovernorExynos990$mType.POWER;
		} else if (this.SNS || this.browser) {
		    this.dvfsManager.sysfsWrite(4204032, "5");
		    governorExynos990$mType = GovernorExynos990$mType.BALANCE;
		} else {
		    this.dvfsManager.sysfsWrite(4204032, "0");
		    governorExynos990$mType = GovernorExynos990$mType.NORMAL;
		}
	    } else {
		this.dvfsManager.sysfsWrite(4204032, "2");
		governorExynos990$mType = GovernorExynos990$mType.PERFORMANCE;
	    }
	} else {
	    this.dvfsManager.sysfsWrite(4204032, "0");
	    governorExynos990$mType = GovernorExynos990$mType.NORMAL;
	}
	// Every branch assigns the local before this line, so mode always matches the last code
	// written.
	this.mode = governorExynos990$mType;
    }

    /**
     * Reads the floating feature on each call. Only when it is true does this mark responsiveness
     * supported and refresh responsivenessEnabled from the stored state. Otherwise
     * responsivenessSupported keeps its value, and PERFORMANCE stays unreachable while it is
     * false.
     */
    public void onFeatureChanged() {
	if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false)) {
	    if (this.responsiveness != null) {
		this.responsivenessEnabled = this.responsiveness.isEnabled();
	    }
	    this.responsivenessSupported = true;
	}
	applyPending();
    }

    /**
     * Derives the game-profile, browser and SNS flags from the package name before calling
     * applyPending, so the next choice uses all three. Exynos990SysfsListener calls this on each
     * foreground event.
     */
    public void onProfileChanged(String str) {
	this.gameProfiled = AppPolicyManager.isGameProfiled(str);
	this.browser = AppPolicyManager.isBrowser(str);
	this.SNS = AppPolicyManager.isSns(str);
	applyPending();
    }
}
