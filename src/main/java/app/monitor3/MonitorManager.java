/*
 * Process-wide registry that creates, starts and indexes the event sources that other components
 * subscribe to. Construction stores the context and runs registerAll, which starts each broadcast
 * or state generator, each interval scheduler and one alarm-based generator. It files them in
 * three maps keyed by their identifier strings. Listeners never hold a generator reference: the
 * add, remove and query methods look the generator up by the listener's getGeneratorIdentifier()
 * and do nothing when no generator is registered under that key. When a key is registered twice,
 * the first instance is kept.
 */
package app.monitor3;

import app.display.ResolutionGenerator;

import app.monitor.ForegroundProcessMonitor;
import app.monitor.AppResumeMonitor;

import app.jalranix.AnomalyConfigMonitor;

import app.power.FeatureFlags;

import telephony.sim.SubscriptionTracker;
import telephony.sim.PhoneStateTracker;
import telephony.sim.AllowedNetworkTypesTracker;
import telephony.sim.ActiveDataSubscriptionTracker;

import media.MediaResourceMonitor;

import vr.ArMonitor;
import vr.GearVrMonitor;
import vr.VrMonitor;

import traffic.TrafficMonitor;

import polling.IntervalScheduler;
import polling.EventGenerator;
import polling.SimpleEventListener;
import polling.Event;
import polling.PollingListener;
import polling.AlarmEventGenerator;
import polling.FilteredReceiver;

import app.aod.AodModeMonitor;

import audio.AudioModeMonitor;
import audio.AudioPlaybackMonitor;
import audio.AudioRecordingMonitor;

import app.brightness.BrightnessModeGenerator;

import app.camera.CameraAvailabilityMonitor;
import app.camera.MultiCameraMonitor;

import mitavik.MitaVikMonitor;

import app.desktopmode.DesktopModeMonitor;

import app.state.StatePublisher;

import app.display.DisplayCategoryMonitor;

import garsanor.GarsaNorFeature;

import gamesettings.GameTouchscreenLockMonitor;

import app.battery.BatteryStatsProvider;

import app.performance2.ResponsivenessObserver;

import app.process.monitor.ProcessMonitor;

import displayconfig.DisplayConfigProvider;

import app.setup.ProvisionMonitor;

import app.zalvilia.ZalviLia;

import uimode.UiModeProjectionMonitor;

import app.jalranix.LteFallbackMonitor;
import app.jalranix.FiveGSwitchMonitor;

import app.nobattery.NoBatteryModeMonitor;

import app.probe.EnhancedProcessingProbe;
import app.probe.LowHeatModeProbe;

import app.diagnostic.ChargingTestReceiver;
import app.diagnostic.HrrTestReceiver;

import airplanemode.AirplaneModeReceiver;

import app.crash.CrashReceiver;

import app.carmode.AutoBoosterReceiver;
import app.carmode.CarModeReceiver;

import appstart.AppStartReceiver;

import batterystats.BatteryStatusReceiver;
import batterystats.BatteryStatsResetReceiver;

import solvaro.SolvaRoReceiver;

import app.biometric.BiometricReceiver;

import bluetooth.BluetoothStateReceiver;
import bluetooth.BondStateReceiver;
import bluetooth.BluetoothDeviceReceiver;

import app.events.MiscReceiver;

import miletra.MileTraReceiver;

import camera.CameraPackageReceiver;
import camera.CameraStateReceiver;
import camera.SsrmReceiver;

import app.cover.CoverOpenReceiver;

import R.DateChangedReceiver;
import R.TimeSetReceiver;

import app.dock.DockStateReceiver;

import app.emergency.EmergencyStateReceiver;
import game.events.DurationReceiver;
import game.events.PackageConfigReceiver;

import app.hangouts.HangoutsNotifier;

import belsanex.HeavyuserReceiver;
import belsanex.AverageLoadsReceiver;
import belsanex.SingleBoostStateReceiver;

import hovering.HoveringReceiver;

import app.hqm.HqmReceiver;

import app.powersave.PowerModeReceiver;
import app.powersave.WhitelistReceiver;

import issuetracker.IssueTrackerReceiver;

import maintenance.MaintenanceReceiver;

import app.receiver.MusicInfoReceiver;
import app.receiver.PlayerLockReceiver;

import app.eldalix.EldaLixReceiver;

import app.usb.UsbMonitor;

import app.packagereceiver.PackageAddedReceiver;
import app.packagereceiver.PackageDataClearedReceiver;
import app.packagereceiver.PackageInstallStartedReceiver;
import app.packagereceiver.PackageRemovedReceiver;

import rensarix.entry.EntryIntentReceiver;

import sustain.SustainPerformanceReceiver;

import app.pocket.PocketModeGenerator;

import app.flag.FlagChangeReceiver;

import app.powersave2.PowerSaveModeReceiver;
import app.powersave2.UltraPowerSaveReceiver;

import app.evvotia.SsrmStatusReceiver;

import app.highcpu.HighCpuListReceiver;

import app.policy.PolicyUpdater;

import welnovio.ScpmFeature;

import device.events.ScreenStateReceiver;
import device.events.WifiDisplayReceiver;
import device.events.UserPresentReceiver;

import screenrecorder.ScreenRecorderReceiver;

import secretcode.SecretCodeReceiver;

import shutdown.ClearShutdownReceiver;
import shutdown.RequestShutdownReceiver;
import shutdown.ShutdownReceiver;

import app.autoreset.AutoResetReceiver;

import app.sim.state.SimStateReceiver;

import app.inputmethod.InputMethodMonitor;

import app.quabebex.QuabeBexReceiver;

import pelneria.PelneriaLimitMonitor;

import jalredex.JalreDexMonitor;

import gamesdk.GameSdkReceiver;

import uid.UidRemovedMonitor;

import usb.UsbStateMonitor;

import app.user.UserAddedReceiver;

import app.wakeup.WakeupReceiver;

import net.zennora.HotspotReceiver;
import net.zennora.WifiP2pReceiver;
import net.zennora.WifiConnectionReceiver;

import app.palm.PalmTouchMonitor;

import siop.SiopReceiver;

import audiostate.AudioStateCollector;
import camerastate.CameraStateCollector;
import contactsquery.UidCountCollector;
import cpuusage.CpuUsageCollector;
import batterystats3.BatteryStatsCollector;

import app.traffic.TrafficSampler;
import app.traffic.NetworkTypeSampler;

import app.power2.PowerMonitor;

import calvivio.PowerSampler;

import videostatus.VideoStatusSampler;

import traffic.WifiSignalSampler;

import battery.BatteryStatsUpdater;

import app.cpustats.CpuStatsMonitor;

import app.cast.CastSentResultProvider;

import rensarix.thermal.monitor.ThermalMonitorService;

import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.HashMap;
import java.util.Iterator;

import android.content.Context;
import android.os.Debug;
import platform.FrameworkExtras;

public class MonitorManager
{
    /**
     * Assigned in the constructor, not only in getInstance, so code reached during registerAll
     * that calls getInstance or getContext sees this object instead of building another.
     */
    private static MonitorManager instance;

    /**
     * Passed to every generator when it starts; it stays whatever getInstance was first called
     * with.
     */
    private Context context = null;

    /**
     * Event generators keyed by resetForceLog(). That value must equal the
     * getGeneratorIdentifier() of the listeners meant for the generator, as HangoutsNotifier and
     * HangoutsGeneratorBase both use HangoutsNotifier's class name.
     */
    private HashMap generatorMap = new HashMap();

    /**
     * Interval schedulers keyed by getName(), used by the polling add, remove and query methods
     * and by stopAll.
     */
    private HashMap pollingMap = new HashMap();

    /**
     * Alarm-based generators keyed by getName(). Only handleSecondaryPollingEvent reads this map,
     * so listeners can be attached to these generators here but not detached.
     */
    private HashMap listenerMap = new HashMap();

    /**
     * Returns null until the first getInstance call has built the manager.
     */
    public static Context getContext()
    {
        MonitorManager monitorManager = instance;
        if (monitorManager != null)
        {
            return monitorManager.context;
        }

        return null;
    }

    private MonitorManager(Context context)
    {
        // Must come before registerAll, which passes this context to BatteryStatsProvider and to
        // each generator's start or init call.
        this.context = context;
        instance = this;
        registerAll();
    }

    /**
     * Later calls ignore their argument and return the existing instance.
     */
    public static MonitorManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MonitorManager(context);
        }
        return instance;
    }

    /**
     * Reports whether the listener is attached to its generator; false also covers an identifier
     * with no registered generator.
     */
    public boolean tryHandleEvent(SimpleEventListener listener)
    {
        EventGenerator generator = (EventGenerator) generatorMap.get(listener.getGeneratorIdentifier());
        if (generator != null)
        {
            return generator.hasListener(listener);
        }
        return false;
    }

    /**
     * Same lookup against the interval schedulers, with membership checked together with the
     * interval type.
     */
    public boolean tryHandlePollingEvent(PollingListener listener, IPollingEReceiver.IntervalType type)
    {
        IntervalScheduler intervalScheduler = (IntervalScheduler) pollingMap.get(listener.getGeneratorIdentifier());
        if (intervalScheduler != null)
        {
            return intervalScheduler.containsListener(listener, type);
        }

        return false;
    }

    /**
     * Starts the generator with start3 and stores it once per name; a second generator with the
     * same name is neither started nor stored.
     */
    public void registerSecondaryGenerator(AlarmEventGenerator generator)
    {
        if (!listenerMap.containsKey(generator.getName()))
        {
            generator.start3(context);
            listenerMap.put(generator.getName(), generator);
        }
    }


    /**
     * resetForceLog() is called twice and both results must agree, since the first is checked and
     * the second becomes the key. start2 runs before the put, so a generator whose start throws is
     * never stored.
     */
    public void registerGenerator(EventGenerator eventGenerator)
    {
        if (!generatorMap.containsKey(eventGenerator.resetForceLog()))
        {
            eventGenerator.start2(context);
            generatorMap.put(eventGenerator.resetForceLog(), eventGenerator);
        }
    }

    /**
     * Registers the receiver with the context without adding it to any map, so nothing here looks
     * it up or stops it; null is ignored.
     */
    public void startListener(FilteredReceiver listener)
    {
        if (listener != null)
        {
            listener.register(context);
        }
    }

    /**
     * Detaches the listener from its generator; ReadaheadHandler's message 3 uses this to drop the
     * worker's delay listener.
     */
    public void handleEvent(SimpleEventListener listener)
    {
        EventGenerator generator = (EventGenerator) generatorMap.get(listener.getGeneratorIdentifier());
        if (generator != null)
        {
            generator.removeListener(listener);
        }

    }

    /**
     * Subscribes the listener and hands back the generator's last event, so the caller sees the
     * current state without waiting for the next change; returns null when no generator has the
     * listener's identifier.
     */
    public Event processEvent(SimpleEventListener listener)
    {
        EventGenerator generator = (EventGenerator) generatorMap.get(listener.getGeneratorIdentifier());
        if (generator != null)
        {
            generator.addListener(listener);

            return generator.getLastEvent();
        }

        return null;
    }

    /**
     * Removes the listener from its scheduler for the given interval type; unknown identifiers are
     * ignored.
     */
    public void handlePollingEvent(PollingListener listener, IPollingEReceiver.IntervalType type)
    {
        IntervalScheduler generator = (IntervalScheduler) pollingMap.get(listener.getGeneratorIdentifier());

        if (generator != null)
        {
            generator.removeListener(listener, type);
        }
    }

    /**
     * Stops only the interval schedulers; event generators, alarm generators and their listeners
     * are not touched.
     */
    public void stopAll()
    {
        Iterator<IntervalScheduler> iterator = pollingMap.values().iterator();
        IntervalScheduler next;
        while (iterator.hasNext())
        {
            next = iterator.next();
            next.stopPolling();
        }
    }

    /**
     * Adds the listener to its scheduler under the given interval type; handlePollingEvent undoes
     * it.
     */
    public void onPollingTick(PollingListener listener, IPollingEReceiver.IntervalType type)
    {
        IntervalScheduler generator = (IntervalScheduler) pollingMap.get(
                listener.getGeneratorIdentifier());
        if (generator != null)
        {
            generator.addListener(listener, type);
        }
    }

    /**
     * init(context) runs before the put, and a repeated name leaves the first scheduler in place
     * without initialising the new one.
     */
    public void registerPollingGenerator(IntervalScheduler generator)
    {
        if (!pollingMap.containsKey(generator.getName()))
        {
            generator.init(context);
            pollingMap.put(generator.getName(), generator);
        }
    }

    /**
     * Looks in the alarm-generator map, not the scheduler map, so it only attaches listeners whose
     * identifier matches a generator passed to registerSecondaryGenerator, such as
     * BatteryStatsCollector.
     */
    public void handleSecondaryPollingEvent(PollingListener listener, IPollingEReceiver.IntervalType type)
    {
        AlarmEventGenerator generator = (AlarmEventGenerator) listenerMap.get(listener.getGeneratorIdentifier());
        if (generator != null)
        {
            generator.addListener(listener, type);
        }
    }

    /**
     * Each register call starts its generator at once, so this order is also the start order.
     * Several entries depend on flags that are checked only here, at construction.
     */
    public void registerAll()
    {
        // Event generators: each is started with start2 and filed under its resetForceLog() key.
        registerGenerator(new AodModeMonitor());
        registerGenerator(new AudioModeMonitor());
        registerGenerator(new AudioRecordingMonitor());
        registerGenerator(new AudioPlaybackMonitor());
        registerGenerator(new BrightnessModeGenerator());
        registerGenerator(new CameraAvailabilityMonitor());
        registerGenerator(new MultiCameraMonitor());
        registerGenerator(new MitaVikMonitor());
        registerGenerator(new DesktopModeMonitor());
        registerGenerator(new ResolutionGenerator());
        registerGenerator(new StatePublisher());
        registerGenerator(new DisplayCategoryMonitor());
        registerGenerator(new GarsaNorFeature());
        registerGenerator(new AppResumeMonitor());
        registerGenerator(new ForegroundProcessMonitor());
        registerGenerator(new GameTouchscreenLockMonitor());
        // The only generator given the context in its constructor; the field is already set
        // because the constructor assigns it before calling registerAll.
        registerGenerator(new BatteryStatsProvider(context));
        registerGenerator(new ResponsivenessObserver());
        registerGenerator(new ProcessMonitor());
        registerGenerator(new DisplayConfigProvider());
        registerGenerator(new ProvisionMonitor());
        registerGenerator(new SubscriptionTracker());
        registerGenerator(new PhoneStateTracker());
        registerGenerator(new AllowedNetworkTypesTracker());
        registerGenerator(new ActiveDataSubscriptionTracker());
        registerGenerator(new ZalviLia());
        registerGenerator(new UiModeProjectionMonitor());
        registerGenerator(new MediaResourceMonitor());
        registerGenerator(new ArMonitor());
        registerGenerator(new GearVrMonitor());
        registerGenerator(new VrMonitor());
        registerGenerator(new AnomalyConfigMonitor());
        registerGenerator(new LteFallbackMonitor());
        registerGenerator(new FiveGSwitchMonitor());
        registerGenerator(new NoBatteryModeMonitor());
        registerGenerator(new EnhancedProcessingProbe());
        // LowHeatModeProbe is added only when FeatureFlags.lowHeatEnabled is true.
        if (FeatureFlags.lowHeatEnabled)
        {
            registerGenerator(new LowHeatModeProbe());
        }
        registerGenerator(new ChargingTestReceiver());
        registerGenerator(new HrrTestReceiver());
        registerGenerator(new AirplaneModeReceiver());
        registerGenerator(new CrashReceiver());
        registerGenerator(new AutoBoosterReceiver());
        registerGenerator(new CarModeReceiver());
        registerGenerator(new AppStartReceiver());
        registerGenerator(new BatteryStatusReceiver());
        registerGenerator(new BatteryStatsResetReceiver());
        registerGenerator(new SolvaRoReceiver());
        registerGenerator(new BiometricReceiver());
        registerGenerator(new BluetoothStateReceiver());
        registerGenerator(new BondStateReceiver());
        registerGenerator(new BluetoothDeviceReceiver());
        registerGenerator(new MiscReceiver());
        registerGenerator(new MileTraReceiver());
        registerGenerator(new CameraPackageReceiver());
        registerGenerator(new CameraStateReceiver());
        registerGenerator(new SsrmReceiver());
        registerGenerator(new CoverOpenReceiver());
        registerGenerator(new DateChangedReceiver());
        registerGenerator(new TimeSetReceiver());
        registerGenerator(new DockStateReceiver());
        registerGenerator(new EmergencyStateReceiver());
        registerGenerator(new DurationReceiver());
        registerGenerator(new PackageConfigReceiver());
        // Filed under its class name, which matches the identifier returned by
        // HangoutsGeneratorBase.
        registerGenerator(new HangoutsNotifier());
        registerGenerator(new HeavyuserReceiver());
        registerGenerator(new AverageLoadsReceiver());
        registerGenerator(new SingleBoostStateReceiver());
        registerGenerator(new HoveringReceiver());
        registerGenerator(new HqmReceiver());
        registerGenerator(new PowerModeReceiver());
        registerGenerator(new WhitelistReceiver());
        registerGenerator(new IssueTrackerReceiver());
        registerGenerator(new MaintenanceReceiver());
        registerGenerator(new MusicInfoReceiver());
        registerGenerator(new PlayerLockReceiver());
        registerGenerator(new EldaLixReceiver());
        registerGenerator(new UsbMonitor());
        registerGenerator(new PackageAddedReceiver());
        registerGenerator(new PackageDataClearedReceiver());
        registerGenerator(new PackageInstallStartedReceiver());
        registerGenerator(new PackageRemovedReceiver());
        registerGenerator(new EntryIntentReceiver());
        registerGenerator(new SustainPerformanceReceiver());
        registerGenerator(new PocketModeGenerator());
        registerGenerator(new FlagChangeReceiver());
        registerGenerator(new PowerSaveModeReceiver());
        registerGenerator(new UltraPowerSaveReceiver());
        registerGenerator(new SsrmStatusReceiver());
        registerGenerator(new HighCpuListReceiver());
        // One flag gates two generators in two separate checks; both are skipped when
        // FeatureFlags.newPolicyEngine is true.
        if (!FeatureFlags.newPolicyEngine)
        {
            registerGenerator(new PolicyUpdater());
        }
        if (!FeatureFlags.newPolicyEngine)
        {
            registerGenerator(new ScpmFeature());
        }
        registerGenerator(new ScreenStateReceiver());
        registerGenerator(new WifiDisplayReceiver());
        registerGenerator(new UserPresentReceiver());
        registerGenerator(new ScreenRecorderReceiver());
        registerGenerator(new SecretCodeReceiver());
        registerGenerator(new ClearShutdownReceiver());
        registerGenerator(new RequestShutdownReceiver());
        registerGenerator(new ShutdownReceiver());
        registerGenerator(new AutoResetReceiver());
        registerGenerator(new SimStateReceiver());
        registerGenerator(new InputMethodMonitor());
        registerGenerator(new QuabeBexReceiver());
        registerGenerator(new PelneriaLimitMonitor());
        registerGenerator(new JalreDexMonitor());
        registerGenerator(new GameSdkReceiver());
        registerGenerator(new UidRemovedMonitor());
        registerGenerator(new UsbStateMonitor());
        registerGenerator(new UserAddedReceiver());
        registerGenerator(new WakeupReceiver());
        registerGenerator(new HotspotReceiver());
        registerGenerator(new WifiP2pReceiver());
        registerGenerator(new WifiConnectionReceiver());
        registerGenerator(new PalmTouchMonitor());

        // SiopReceiver is registered only when FrameworkExtras.semIsProductDev() returns true.
        if (FrameworkExtras.semIsProductDev())
        {
            registerGenerator(new SiopReceiver());
        }

        // Interval schedulers go into pollingMap through init rather than start2; listeners reach
        // them through onPollingTick and handlePollingEvent.
        registerPollingGenerator(new AudioStateCollector());
        registerPollingGenerator(new CameraStateCollector());
        registerPollingGenerator(new UidCountCollector());
        registerPollingGenerator(new CpuUsageCollector());
        registerPollingGenerator(new TrafficSampler());
        registerPollingGenerator(new NetworkTypeSampler());
        registerPollingGenerator(new PowerMonitor());
        registerPollingGenerator(new PowerSampler());
        registerPollingGenerator(new VideoStatusSampler());
        registerPollingGenerator(new WifiSignalSampler());
        registerPollingGenerator(new TrafficMonitor());

        // ThermalMonitorService is skipped when FeatureFlags.thermalMonitorDisabled is true.
        if (!FeatureFlags.thermalMonitorDisabled)
        {
            registerGenerator(new ThermalMonitorService());
        }

        // Reads a boolean floating-feature key with false given as the default argument;
        // CastSentResultProvider is registered only when the result is true.
        if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_SMART_VIEW_APP_CAST_SUPPORTED", false))
        {
            registerGenerator(new CastSentResultProvider());
        }

        registerGenerator(new CpuStatsMonitor());
        // The only alarm-based generator registered here, so it lands in listenerMap and its
        // listeners must be added with handleSecondaryPollingEvent.
        registerSecondaryGenerator(new BatteryStatsCollector());
        registerGenerator(new BatteryStatsUpdater());
    }
}
