/*
 * Sets up the performance helpers when constructed and turns string events into broadcast intents.
 * The constructor builds the display, touch, badge, cpuset, readahead, bottleneck and property
 * helpers into public static fields. It also picks at most one boost policy from a chain of
 * feature flags and DeviceProfile chip flags, and creates a BoostFactory when none is chosen.
 * sendEvent maps an event type to an intent action and dispatches it through EventRegistry, except
 * the browser dash mode type, which goes to toggleMileTra. toggleMileTra shares mileTraCount with
 * a MileTraResetTask thread. Because the helpers are static, each new instance replaces the ones a
 * previous instance created.
 */
package app.performance;

import app.power.EventRegistry;
import app.power.FeatureFlags;
import app.power.ServiceHolder;

import app.boost.BasePolicy;
import app.boost.CustomFrequencyClient;
import app.boost.TouchBooster;

import app.boost2.BoostFactory;

import app.bottleneck.BottleneckCollector;
import app.bottleneck.SluggishReporter;

import app.dvfs.DisplaySizeManager;
import app.dvfs.PerfPropertyInitializer;

import app.readahead.ReadaheadManager;

import norreto.NorreToManager;

import app.support.DumpComponent;

import governor.GovernorFactory;

import perf.policy.AidFeatureControl;
import perf.policy.BadgeController;
import perf.policy.BadgeIndicator;
import perf.policy.CpusetController;
import perf.policy.SfCpusetController;
import perf.policy.VtCallDvfsController;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.PrintWriter;

public class PerformanceManager extends DumpComponent {
	/**
	 * Created only when the policy chain leaves policy null.
	 */
	public static BoostFactory fallbackPolicy;
	public static ReadaheadManager sensorHelper;
	public static NorreToManager eventHelper;
	public static CpusetController powerHelper;
	public static CustomFrequencyClient boostHelper;
	public static SluggishReporter taskScheduler;
	public static BottleneckCollector fileHelper;
	public static DisplaySizeManager dataStore;
	public static TouchBooster systemInfo;
	public static BadgeController statsHelper;
	public static BadgeIndicator sysHelper;
	public static SfCpusetController hoverHelper;
	public static VtCallDvfsController tracker;
	public static AidFeatureControl guard;
	public static perf.policy.DvfsBoostController networkHelper;
	public static PerfPropertyInitializer profileHelper;
	/**
	 * The first true condition in the constructor's chain decides the class; feature flags are
	 * checked before the two chip flags.
	 */
	public static BasePolicy policy;
	/**
	 * Shared with MileTraResetTask, which reads and writes it from its own thread without a lock.
	 * toggleMileTra leaves it at 0 (off) or 1 (on, timed reset pending).
	 */
	int mileTraCount = 0;
	/**
	 * Bound to the looper of the thread passed in, and handed to both badge controllers.
	 */
	private Handler handler;
	protected String tag = PerformanceManager.class.getSimpleName();

	public PerformanceManager(Context paramContext, HandlerThread paramHandlerThread) {
		super(paramContext, paramHandlerThread);
		thread = paramHandlerThread;
		// The handler must exist before BadgeController and BadgeIndicator are obtained below,
		// since both receive it.
		handler = new Handler(paramHandlerThread.getLooper());

		dataStore = new DisplaySizeManager(paramContext);
		// The display size is applied right away, before any other helper is created.
		dataStore.applyCurrentSize();
		systemInfo = TouchBooster.getInstance(paramContext);
		networkHelper = perf.policy.DvfsBoostController.getInstance(paramContext);
		GovernorFactory.getInstance().getGovernor(paramContext);
		statsHelper = BadgeController.getInstance(paramContext, handler);
		sysHelper = BadgeIndicator.getInstance(paramContext, handler);

		// Without the flag, tracker is not assigned by this constructor.
		if (FeatureFlags.vtCallDvfsEnabled) {
			tracker = new VtCallDvfsController(paramContext);
		}

		guard = new AidFeatureControl(paramContext);
		
		// Order matters: with several flags on, the earliest in this chain wins, so
		// useDisplayBoostController and useCpuBoostController together give
		// DisplayBoostController. SfCpusetController is obtained only on the first branch.
		if (FeatureFlags.useCpuBoostController2) {
			policy = new app.boost.CpuBoostController2(paramContext);
			hoverHelper = SfCpusetController.getInstance(paramContext);
		} else if (FeatureFlags.useDisplayBoostController) {
			policy = new app.boost.DisplayBoostController(paramContext);
		} else if (FeatureFlags.useDisplayBoostController2) {
			policy = new app.boost.DisplayBoostController2(paramContext);
		} else if (FeatureFlags.useDisplayBoostController3) {
			policy = new app.boost.DisplayBoostController3(paramContext);
		} else if (FeatureFlags.useDisplayBoostController4) {
			policy = new app.boost.DisplayBoostController4(paramContext);
		} else if (FeatureFlags.usePowerBoostController2) {
			policy = new app.boost.PowerBoostController2(paramContext);
		} else if (FeatureFlags.usePelneRiaController) {
			policy = new app.boost.PelneRiaController(paramContext);
		} else if (FeatureFlags.usePelneRiaController2) {
			policy = new app.boost.PelneRiaController2(paramContext);
		} else if (FeatureFlags.usePowerBoostController) {
			policy = new app.boost.PowerBoostController(paramContext);
		} else if (FeatureFlags.useCpuBoostController) {
			policy = new app.boost.CpuBoostController(paramContext);
		} else if (FeatureFlags.useDvfsBooster) {
			policy = new app.boost.DvfsBooster(paramContext);
		} else if (FeatureFlags.useDvfsBoostController) {
			policy = new app.boost.DvfsBoostController(paramContext);
		} else if (DeviceProfile.isS5e8825) {
			policy = new app.boost.GpuBoostController(paramContext);
		} else if (DeviceProfile.isS5e9925) {
			policy = new app.boost.CpuBoostManager(paramContext);
		}
		
		// policy is static, so this checks whatever value it holds after the chain.
		if (policy == null) {
			fallbackPolicy = new BoostFactory(paramContext);
		}
		

		sensorHelper = new ReadaheadManager(paramContext);
		eventHelper = new NorreToManager(paramContext);
		powerHelper = new CpusetController(paramContext);
		boostHelper = new CustomFrequencyClient(paramContext);
		taskScheduler = new SluggishReporter(paramContext, paramHandlerThread);
		fileHelper = new BottleneckCollector(paramContext);
		profileHelper = new PerfPropertyInitializer(paramContext);
	}

	private void toggleMileTra(String paramString1, String paramString2) {
		Intent localIntent = new Intent();
		localIntent.putExtra("isMileTra", true);
		localIntent.setAction("com.sec.android.app.rensarix.BROWSER_DASH_MODE");
		EventRegistry.getInstance(this.context).dispatch(localIntent);
		
		// Only a value of "2" raises the Heavyuser status; the off path clears it regardless of
		// the value.
		if ("2".equals(paramString2)) {
			ServiceHolder.forwardStatus("Heavyuser", true);
		}

		// The first request starts the timed reset; a repeated request turns dash mode off at once.
		mileTraCount += 1;
		if (mileTraCount == 1) {
			// The task keeps this same intent and, after its wait, flips isMileTra to false and
			// dispatches it again.
			new Thread(new MileTraResetTask(this, localIntent)).start();
		} else {
			// Second call before the task wakes: the count goes from 1 to 2, dash mode is turned
			// off here and the count zeroed, so the task later reads 0 and sends nothing.
			localIntent.putExtra("isMileTra", false);
			EventRegistry.getInstance(this.context).dispatch(localIntent);
			ServiceHolder.forwardStatus("Heavyuser", false);
			mileTraCount = 0;
		}
	}

	@Override
	public void dump(PrintWriter paramPrintWriter, String[] paramArrayOfString) {
		paramPrintWriter.println("Performance");
	}

	@Override
	public String getName() {
		return "Performance";
	}

	@Override
	public void handleLevel(int paramInt) {
		return;
	}

	/**
	 * Returns false whenever guard reports itself disabled; otherwise guard decides for the given
	 * string.
	 */
	public boolean isAllowed(String paramString) {
		if (!guard.isDisabled()) {
			return guard.isAllowed(paramString);
		}
		return false;
	}

	/**
	 * Reports every string as unsupported.
	 */
	public boolean isSupported(String paramString) {
		return false;
	}

	/**
	 * Every intent carries the type and value extras. An unknown type builds an intent but
	 * dispatches nothing. SBROWSER_DASH_MODE goes through toggleMileTra, which builds its own
	 * intent without these extras.
	 */
	public void sendEvent(String paramString1, String paramString2) {
		Intent localIntent = new Intent();
		localIntent.putExtra("type", paramString1);
		localIntent.putExtra("value", paramString2);

		// Types are compared case-sensitively with equals, so a null or differently cased type
		// matches no branch and nothing is sent.
		if ("HOVERING_EVENT".equals(paramString1)) {
			localIntent.setAction("com.sec.android.app.rensarix.HOVERING_EVENT");
			EventRegistry.getInstance(this.context).dispatch(localIntent);
		} else if ("SBROWSER_DASH_MODE".equals(paramString1)) {
			// This path ignores localIntent; the value decides whether the Heavyuser status is
			// raised.
			toggleMileTra(paramString1, paramString2);
		} else if ("SUSTAINED_PERF".equals(paramString1)) {
			localIntent.setAction("com.sec.android.app.rensarix.SustainPerformance");
			EventRegistry.getInstance(this.context).dispatch(localIntent);
		} else if ("GAME_TOUCH_BOOSTER".equals(paramString1)) {
			localIntent.setAction("com.samsung.intent.action.GAME_TOUCH_BOOST");
			EventRegistry.getInstance(this.context).dispatch(localIntent);
		} else if ("NORMAL_TOUCH_BOOSTER".equals(paramString1)) {
			localIntent.setAction("com.samsung.intent.action.NORMAL_TOUCH_BOOST");
			EventRegistry.getInstance(this.context).dispatch(localIntent);
		}
	}
}
