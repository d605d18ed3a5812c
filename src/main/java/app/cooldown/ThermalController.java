/*
 * Combines allowed-network, LTE fallback, battery level, screen, hotspot, Wi-Fi and auto-switch
 * state into a CP low mode level, hands it to CpLowModeController, and shows a toast when the low
 * battery restriction turns on. The constructor registers generators with MonitorManager and reads
 * their initial values. Static accessors expose the private state to other classes in the package,
 * and refreshThermalState recomputes the level. setLowBatteryState either reads the battery,
 * network and LTE fallback values, or unregisters those generators and clears the values. Two
 * temperature samples feed a threshold test that depends on screen state and charging.
 */
package app.cooldown;

import app.monitor.AppResumeProviderBase;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.jalranix.AbstractFiveGProvider;
import app.jalranix.AbstractLteFallbackProvider;
import app.jalranix.AutoSwitchState;
import app.jalranix.LteFallbackState;
import app.traffic.TrafficEventBase;
import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import net.zennora.AbstractHotspotGenerator;
import net.zennora.HotspotStatus;
import telephony.sim.AllowedNetworkTypesEvent;
import telephony.sim.AllowedNetworkTypesGenerator;
import telephony.sim.SubscriptionGenerator;
import telephony.sim.TelephonyEventDispatcher;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.Set;

/**
 * Decides the requested CP low mode level from battery, network, hotspot and screen state,
 * and shows a toast when the low battery restriction becomes active.
 */
public class ThermalController {


    private static final String TAG = "B";
    private Context context;
    private Handler handler;
    private CpLowModeController thermalEventHandler;
    /**
     * Private and written only through setThermalEventEnabled. It is required by both thermal
     * rules in updateThermalState.
     */
    private boolean thermalEventEnabled = false;
    private boolean thermalMonitorEnabled = false;
    /**
     * Read once in registerCooldownReceivers and otherwise changed through setHotspotOn; when true
     * it blocks the screen-off thermal rule.
     */
    private boolean hotspotOn = false;
    private boolean autoSwitchEnabled = false;
    private boolean wifiActive = false;
    /**
     * Both samples start at 41.0, which is above every threshold in isWithinThermalThreshold, so
     * that test returns false until lower values are stored through both setTempNow and
     * setTempPrev.
     */
    private double tempNow = 41.0;
    private double tempPrev = 41.0;
    /**
     * These screen-on thresholds are chosen by the charging flag. The screen-off threshold is the
     * literal 40.0 used in isWithinThermalThreshold and in the log line.
     */
    private static double lowThresholdNormal = 2.0;
    private static double lowThresholdCharging = 2.0;
    /**
     * batteryLevelLow, nrAllowed and lteFallbackOn together form the low battery restriction in
     * updateThermalState, and all three must be true.
     */
    private boolean batteryLevelLow = false;
    private boolean nrAllowed = false;
    private boolean lteFallbackOn = false;
    /**
     * Holds the last low battery restriction result, so the toast is shown only on a change from
     * false to true.
     */
    private boolean cooldownActive = false;
    private boolean cooldownRequested = false;
    private boolean shutdownRequested = false;
    private Set activeIds;
    private SparseArray cooldownListeners;
    private TrafficEventBase cooldownListener;
    private ScreenStateProviderBase screenStateProvider;
    private TelephonyEventDispatcher telephonyDispatcher;
    private AbstractHotspotGenerator hotspotGenerator;
    private AbstractFiveGProvider fiveGProvider;
    private AppResumeProviderBase appResumeProvider;
    private BatteryStatusGeneratorBase batteryStatusGenerator;
    private AllowedNetworkTypesGenerator allowedNetworkGenerator;
    private AbstractLteFallbackProvider lteFallbackProvider;
    /**
     * Starts false, so the constructor's call with false changes nothing; only true triggers a
     * read of the current state.
     */
    private boolean lowBatteryState = false;
    private SubscriptionGenerator subscriptionGenerator;


    /**
     * Constructor. Registers the state listeners and applies the initial state.
     */
    public ThermalController(Context context, Handler handler) {
        this.cooldownListeners = new SparseArray();
        this.cooldownListener = new TrafficStatsListener(this);
        this.screenStateProvider = new ChargingListener(this);
        this.telephonyDispatcher = new TelephonyListener(this);
        this.hotspotGenerator = new ThermalZoneListener(this);
        this.fiveGProvider = new DataStateListener(this);
        this.appResumeProvider = new PackageChangeListener(this);
        this.batteryStatusGenerator = new BatteryLevelListener(this);
        this.allowedNetworkGenerator = new PowerStateListener(this);
        this.lteFallbackProvider = new CallStateListener(this);
        this.subscriptionGenerator = new ActiveIdListener(this);
        this.context = context;
        this.handler = handler;
        MonitorManager powerManager = MonitorManager.getInstance(context);
        // Created before the generators are registered below; updateThermalState skips the level
        // request while this is still null.
        this.thermalEventHandler = new CpLowModeController(this);
        powerManager.processEvent(telephonyDispatcher);
        // The 10-second poll and the screen, hotspot and auto-switch readers are registered only
        // when the LTE fallback feature is enabled; otherwise those flags keep their false
        // defaults.
        boolean lteFallbackEnabled = LteFallbackFeature.isLteFallbackEnabled();
        if (lteFallbackEnabled) {
            registerCooldownReceivers(powerManager);
        }
        powerManager.processEvent(subscriptionGenerator);
        // Subscription 0 decides the low battery state. The context must already be assigned,
        // because setLowBatteryState fetches MonitorManager from it.
        setLowBatteryState(CarrierFeatureUtil.hasLteFallbackMode(0));
        RensarixLog.logInfoTagged(TAG, "LowTput : " + lteFallbackEnabled + " / LowBat: " + lowBatteryState + " / off(" + 40.0 + "), on(" + lowThresholdNormal + ", " + lowThresholdCharging + ")");
        // Requests the first level from the initial state; for example, with every flag still
        // false it requests level 0.
        updateThermalState();
    }

    /**
     * Builds the toast on a light DeviceDefault-themed wrapper of the context; updateThermalState
     * posts this method to the main thread handler.
     */
    private void showCooldownToast() {
        Context themedContext = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        String message = context.getText(17042456).toString();
        Toast.makeText(themedContext, message, 1).show();
    }


    /**
     * Reads the current battery, allowed network type and LTE fallback states.
     *
     * @param monitorManager MonitorManager instance for querying device state.
     */
    private void applyStatusFromSettings(MonitorManager monitorManager) {
        // Battery level
        ChargeEvent chargeEvent = (ChargeEvent) monitorManager.processEvent(batteryStatusGenerator);
        // A level of 15 or below counts as low, so 15 gives true and 16 gives false; a null event
        // leaves the previous value.
        if (chargeEvent != null)
            batteryLevelLow = chargeEvent.getLevel() <= 15;
        // NR allowed
        AllowedNetworkTypesEvent allowedNetworkTypesEvent = (AllowedNetworkTypesEvent) monitorManager.processEvent(allowedNetworkGenerator);
        // As with the battery level, a null result here and below keeps the current field value.
        if (allowedNetworkTypesEvent != null)
            nrAllowed = allowedNetworkTypesEvent.hasNrAllowed();
        // LTE fallback
        LteFallbackState lteFallbackState = (LteFallbackState) monitorManager.processEvent(lteFallbackProvider);
        if (lteFallbackState != null)
            lteFallbackOn = lteFallbackState.getEnabled();
    }

    /**
     * Starts the 10-second poll of cooldownListener and reads the initial screen, hotspot and
     * auto-switch values; the result of registering appResumeProvider is not used.
     */
    private void registerCooldownReceivers(MonitorManager powerManager) {
        powerManager.onPollingTick(cooldownListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        ScreenStateEvent screenStateEvent = (ScreenStateEvent) powerManager.processEvent(screenStateProvider);
        // thermalMonitorEnabled holds the screen-on state, which updateThermalState and
        // isWithinThermalThreshold use to choose a branch.
        if (screenStateEvent != null)
            thermalMonitorEnabled = screenStateEvent.isScreenOn();
        powerManager.processEvent(appResumeProvider);
        HotspotStatus hotspotStatus = (HotspotStatus) powerManager.processEvent(hotspotGenerator);
        if (hotspotStatus != null)
            hotspotOn = hotspotStatus.isHotspotEnabled();
        AutoSwitchState autoSwitchState = (AutoSwitchState) powerManager.processEvent(fiveGProvider);
        if (autoSwitchState != null)
            autoSwitchEnabled = autoSwitchState.getEnabled();
    }

    /**
     * Recomputes the requested level from the current fields. None of the setters call this, so it
     * runs only from the constructor or from refreshThermalState.
     */
    private void updateThermalState() {
        boolean shouldCooldown = nrAllowed && lteFallbackOn && batteryLevelLow;
        // By default the thermal restriction applies only when the screen is off, thermal events
        // are enabled and the hotspot is off.
        boolean needsThermal = (!thermalMonitorEnabled && thermalEventEnabled && !hotspotOn);

        // When auto-switch is supported and enabled and the screen is on, the rule becomes thermal
        // events enabled and Wi-Fi not active, and the hotspot is ignored.
        if (FeatureFlags.supportAutoSwitch && autoSwitchEnabled && thermalMonitorEnabled) {
            needsThermal = (thermalEventEnabled && !wifiActive);
        }

        if (thermalEventHandler != null) {
            if (!needsThermal && !shouldCooldown) {
                thermalEventHandler.setRequestedLevel((short) 0);
            } else {
                // Bit 2: low battery restriction, bit 4: thermal restriction; a single level when the flag is set
                short targetLevel = FeatureFlags.singleCpLowLevel
                        ? (short) 1
                        : (short) (((needsThermal ? 4 : 0) | (shouldCooldown ? 2 : 0)));
                // Without the single-level flag, both restrictions give 4|2 = 6, the thermal
                // restriction alone gives 4 and low battery alone gives 2; with the flag, any
                // active restriction gives 1.
                thermalEventHandler.setRequestedLevel(targetLevel);
            }
        }
        // Only a change in the restriction is acted on. Turning it on posts the toast through the
        // main thread handler; turning it off only records the new value.
        if (cooldownActive != shouldCooldown) {
            if (shouldCooldown)
                context.getMainThreadHandler().post(() -> showCooldownToast());
            cooldownActive = shouldCooldown;
        }
    }

    /**
     * These static accessors and setters let other classes in the package reach the private state.
     * The setters only assign, so the requested level changes only once refreshThermalState runs
     * afterwards.
     */
    static Set getActiveIds(ThermalController controller) {
        return controller.activeIds;
    }

    static CpLowModeController getThermalEventHandler(ThermalController controller) {
        return controller.thermalEventHandler;
    }

    static Handler getHandler(ThermalController controller) {
        return controller.handler;
    }

    static SparseArray getCooldownListeners(ThermalController controller) {
        return controller.cooldownListeners;
    }

    static boolean isCooldownRequested(ThermalController controller) {
        return controller.cooldownRequested;
    }

    static boolean isWifiActive(ThermalController controller) {
        return controller.wifiActive;
    }

    static boolean isThermalEventEnabled(ThermalController controller) {
        return controller.thermalEventEnabled;
    }

    static boolean isThermalMonitorEnabled(ThermalController controller) {
        return controller.thermalMonitorEnabled;
    }

    static void setActiveIds(ThermalController controller, Set activeIds) {
        controller.activeIds = activeIds;
    }

    static void setShutdownRequested(ThermalController controller, boolean shutdownRequested) {
        controller.shutdownRequested = shutdownRequested;
    }

    static void setCooldownRequested(ThermalController controller, boolean cooldownRequested) {
        controller.cooldownRequested = cooldownRequested;
    }

    static void setNrAllowed(ThermalController controller, boolean nrAllowed) {
        controller.nrAllowed = nrAllowed;
    }

    static void setAutoSwitchEnabled(ThermalController controller, boolean autoSwitchEnabled) {
        controller.autoSwitchEnabled = autoSwitchEnabled;
    }

    static void setWifiActive(ThermalController controller, boolean wifiActive) {
        controller.wifiActive = wifiActive;
    }

    static void setBatteryLevelLow(ThermalController controller, boolean batteryLevelLow) {
        controller.batteryLevelLow = batteryLevelLow;
    }

    static void setLteFallbackOn(ThermalController controller, boolean lteFallbackOn) {
        controller.lteFallbackOn = lteFallbackOn;
    }

    static void setThermalEventEnabled(ThermalController controller, boolean thermalEventEnabled) {
        controller.thermalEventEnabled = thermalEventEnabled;
    }

    static void setTempNow(ThermalController controller, double tempNow) {
        controller.tempNow = tempNow;
    }

    static void setThermalMonitorEnabled(ThermalController controller, boolean thermalMonitorEnabled) {
        controller.thermalMonitorEnabled = thermalMonitorEnabled;
    }

    static void setHotspotOn(ThermalController controller, boolean hotspotOn) {
        controller.hotspotOn = hotspotOn;
    }

    static void setTempPrev(ThermalController controller, double tempPrev) {
        controller.tempPrev = tempPrev;
    }

    /**
     * Wraps the private threshold test so that other classes in the package can call it.
     */
    static boolean checkThermalThreshold(ThermalController controller, boolean charging) {
        return controller.isWithinThermalThreshold(charging);
    }

    static void refreshThermalState(ThermalController controller) {
        controller.updateThermalState();
    }

    /**
     * Unregisters the same three generators that applyStatusFromSettings queries and clears their
     * flags, which makes the low battery restriction false; the level itself changes only at the
     * next recompute.
     */
    private void unregisterCooldownListeners(MonitorManager powerManager) {
        powerManager.handleEvent(batteryStatusGenerator);
        powerManager.handleEvent(allowedNetworkGenerator);
        powerManager.handleEvent(lteFallbackProvider);
        batteryLevelLow = false;
        nrAllowed = false;
        lteFallbackOn = false;
    }

    /**
     * Returns true only when both the current and previous samples are at or below the threshold.
     * With the screen on the threshold is 2.0, whether charging or not; with the screen off it is
     * 40.0. For example, with the screen off, 39.5 and 40.5 give false, while 39.5 and 40.0 give
     * true.
     */
    private boolean isWithinThermalThreshold(boolean charging) {
        if (thermalMonitorEnabled) {
            if (charging) {
                if (tempNow <= lowThresholdCharging && tempPrev <= lowThresholdCharging)
                    return true;
                else
                    return false;

            } else {
                if (tempNow <= lowThresholdNormal && tempPrev <= lowThresholdNormal)
                    return true;
                else
                    return false;

            }
        } else {
            if (tempNow <= 40.0 && tempPrev <= 40.0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Acts only when the value changes: true reads the current battery, network and LTE fallback
     * values, and false unregisters their generators and clears them. It does not recompute the
     * level itself.
     */
    public void setLowBatteryState(boolean lowBatteryState) {
        if (this.lowBatteryState != lowBatteryState) {
            MonitorManager monitorManager = MonitorManager.getInstance(context);
            if (lowBatteryState)
                applyStatusFromSettings(monitorManager);
            else
                unregisterCooldownListeners(monitorManager);
            this.lowBatteryState = lowBatteryState;
        }
    }
}
