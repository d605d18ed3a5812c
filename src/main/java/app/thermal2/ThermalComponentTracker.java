/*
 * Keeps a per-component activity flag and heat level in two 14-slot arrays indexed by
 * ComponentInfo ids. The constructor registers listeners and polling callbacks with
 * MonitorManager, each holding this tracker. Listeners in the package reach the private state
 * through the static accessors: they set the camera and display flags, then call a refresh method
 * that recomputes that slot, or write the arrays directly. commitComponentStates copies the slots
 * into ComponentInfo and reports which bits changed, while apLevel is a static value shared by
 * every instance.
 */
package app.thermal2;

import android.content.Context;
import android.os.Handler;

import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;

import app.monitor3.MonitorManager;
import app.power.CarrierFeatures;
import device.events.ScreenStateEvent;

import java.util.LinkedList;
import java.util.Queue;

public class ThermalComponentTracker {
    private final Context context;
    private boolean displayOn;
    private boolean cameraRunning;
    private boolean cameraRecording;
    private boolean cameraPreview;
    private boolean cameraHighRes;
    private boolean dexActive;
    private boolean hmtActive;

    /**
     * Indexed by ComponentInfo id, so any id a component uses must be below 14 or the write throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean[] activeComponents;
    /**
     * Same indexing as activeComponents. The camera, display and charger updaters set a slot to 0
     * whenever they clear its active flag.
     */
    private int[] componentLevels;

    final private int cacheLow;
    final private int cacheHigh;
    final private int fpsLimitLow;
    final private int fpsLimitHigh;
    final private int maxCameraLevel;
    /**
     * Static, so one value serves all instances. setApLevel writes it and updateAp copies it into
     * the AP slot.
     */
    static private int apLevel;
    private long lastRecordedTime;
    private Queue recentEvents;

    final private int tempLow = 15;
    final private int tempMid = 25;
    final private int tempHigh = 35;
    final private int tempCritical = 50;
    final private int memLow = 200 * 1024 * 1024;
    final private int memMid = 350 * 1024 * 1024;
    final private int memHigh = 500 * 1024 * 1024;
    final private int fpsLow = 30;
    final private int fpsHigh = 60;
    final private int rsrpLow = -105;
    final private int rsrpHigh = -115;
    final private int minLevel = 1;
    final private int maxLevel = 6;
    private long lastUpdate = 0L;
    private Queue pendingEvents = new LinkedList();

    private int eventCount = 0;
    private String lastReason = "";
    private int lastLevel = 0;

    /**
     * The arrays and flags are assigned before registerListeners runs, because the listeners
     * receive this instance and registerListeners itself calls updateDisplay, which writes into
     * the arrays.
     */
    public ThermalComponentTracker(Context context, Handler handler) {
        this.componentLevels = new int[14];
        this.activeComponents = new boolean[14];
        this.cacheLow = 250 * 1024 * 1024;
        this.cacheHigh = 500 * 1024 * 1024;
        this.fpsLimitLow = 30;
        this.fpsLimitHigh = 60;
        this.maxCameraLevel = 6;
        this.lastRecordedTime = 0L;
        this.recentEvents = new LinkedList();
        this.cameraRunning = false;
        this.cameraRecording = false;
        this.cameraPreview = false;
        this.cameraHighRes = false;
        this.dexActive = false;
        this.hmtActive = false;
        this.displayOn = false;
        this.context = context;
        registerListeners();
    }

    /**
     * Always marks the AP as active. Until setApLevel is first called, the static level is 0, so
     * the slot gets 0.
     */
    private void updateAp() {
        activeComponents[ComponentInfo.AP.getId()] = true;
        if (componentLevels != null) {
            componentLevels[ComponentInfo.AP.getId()] = apLevel;
        }
    }

    /**
     * Camera level: when recording, it is 2 with preview or high resolution and 1 otherwise. When
     * not recording, it is 3 if dexActive or hmtActive is set and 1 otherwise. Example: running,
     * not recording, hmtActive true gives level 3. A stopped camera clears the flag and the level.
     */
    private void updateCamera() {
        int level;
        if (cameraRunning) {
            activeComponents[ComponentInfo.CAM.getId()] = true;
            if (!cameraRunning) {
                level = 0;
            } else if (cameraRecording) {
                level = (cameraPreview || cameraHighRes) ? 2 : 1;
            } else if (dexActive || hmtActive) {
                level = 3;
            } else {
                level = 1;
            }
            componentLevels[ComponentInfo.CAM.getId()] = level;

        } else {
            activeComponents[ComponentInfo.CAM.getId()] = false;
            componentLevels[ComponentInfo.CAM.getId()] = 0;
        }
    }

    /**
     * Maps CarrierFeatures.getBrightness to a level: above 255 gives 2, below 230 gives 0, and 230
     * to 255 gives 1. Example: 240 gives 1. With the display off, the slot is inactive at 0.
     */
    private void updateDisplay() {
        if (displayOn) {
            activeComponents[ComponentInfo.DISPLAY.getId()] = true;

            int brightness = CarrierFeatures.getBrightness();
            if (brightness > 255) {
                componentLevels[ComponentInfo.DISPLAY.getId()] = 2;
            } else if (brightness < 230) {
                componentLevels[ComponentInfo.DISPLAY.getId()] = 0;
            } else {
                componentLevels[ComponentInfo.DISPLAY.getId()] = 1;
            }
        } else {
            activeComponents[ComponentInfo.DISPLAY.getId()] = false;
            componentLevels[ComponentInfo.DISPLAY.getId()] = 0;
        }
    }

    /**
     * Event listeners go through processEvent and periodic ones through onPollingTick, at 5-minute
     * or 10-second intervals.
     */
    private void registerListeners() {
        MonitorManager monitor = MonitorManager.getInstance(this.context);
        monitor.processEvent(new CurrentSumListener(this));
        monitor.processEvent(new ThermalEventAdapter(this));
        monitor.onPollingTick(new ComponentPackageListener(this), IPollingEReceiver.IntervalType.INTERVAL_5_MIN);
        monitor.onPollingTick(new CpUsageCallback(this), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        monitor.processEvent(new WifiLevelListener(this));
        monitor.onPollingTick(new WifiUsageCallback(this), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        monitor.processEvent(new ThrottleEventListener(this));
        monitor.processEvent(new BatteryEventListener(this));
        monitor.processEvent(new ChargingStateListener(this));

        // The return value of processEvent for the status listener is cast to ScreenStateEvent and
        // used to seed displayOn.
        ScreenStateEvent screenEvent = (ScreenStateEvent) monitor.processEvent(new StatusListener(this));
        monitor.onPollingTick(new SpeakerStateListener(this), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        monitor.processEvent(new ModemStateListener(this));
        monitor.processEvent(new DexStateListener(this));
        monitor.processEvent(new HmtStateListener(this));
        monitor.processEvent(new SmartViewListener(this));

        // A null return leaves displayOn false and the display slot untouched.
        if (screenEvent != null) {
            this.displayOn = screenEvent.isScreenOn();
            updateDisplay();
        }
    }

    /**
     * Static package accessors for listener classes. The arrays and queues come back as the live
     * objects, so callers mutate the tracker's state.
     */
    static int[] getComponentLevels(ThermalComponentTracker tracker) { return tracker.componentLevels; }
    static int getEventCount(ThermalComponentTracker tracker) { return tracker.eventCount; }
    static long getLastUpdate(ThermalComponentTracker tracker) { return tracker.lastUpdate; }
    static Queue getPendingEvents(ThermalComponentTracker tracker) { return tracker.pendingEvents; }
    static int getLastLevel(ThermalComponentTracker tracker) { return tracker.lastLevel; }
    static String getLastReason(ThermalComponentTracker tracker) { return tracker.lastReason; }
    static boolean[] getActiveComponents(ThermalComponentTracker tracker) { return tracker.activeComponents; }
    static long getLastRecordedTime(ThermalComponentTracker tracker) { return tracker.lastRecordedTime; }
    static Queue getRecentEvents(ThermalComponentTracker tracker) { return tracker.recentEvents; }

    /**
     * These setters change only the flag. The slot changes when refreshCamera or refreshDisplay
     * runs afterwards.
     */
    static void setCameraHighRes(ThermalComponentTracker tracker, boolean value) { tracker.cameraHighRes = value; }
    static void setDexActive(ThermalComponentTracker tracker, boolean value) { tracker.dexActive = value; }
    static void setCameraPreview(ThermalComponentTracker tracker, boolean value) { tracker.cameraPreview = value; }
    static void setCameraRunning(ThermalComponentTracker tracker, boolean value) { tracker.cameraRunning = value; }
    static void setCameraRecording(ThermalComponentTracker tracker, boolean value) { tracker.cameraRecording = value; }
    static void setHmtActive(ThermalComponentTracker tracker, boolean value) { tracker.hmtActive = value; }
    static void setDisplayOn(ThermalComponentTracker tracker, boolean value) { tracker.displayOn = value; }
    static void setEventCount(ThermalComponentTracker tracker, int eventCount) { tracker.eventCount = eventCount; }
    static void setLastUpdate(ThermalComponentTracker tracker, long lastUpdate) { tracker.lastUpdate = lastUpdate; }
    static void setLastLevel(ThermalComponentTracker tracker, int lastLevel) { tracker.lastLevel = lastLevel; }
    static void setLastReason(ThermalComponentTracker tracker, String lastReason) { tracker.lastReason = lastReason; }
    static void setLastRecordedTime(ThermalComponentTracker tracker, long lastRecordedTime) { tracker.lastRecordedTime = lastRecordedTime; }

    static void refreshCamera(ThermalComponentTracker tracker) { tracker.updateCamera(); }
    static void refreshDisplay(ThermalComponentTracker tracker) { tracker.updateDisplay(); }
    static void refreshAp(ThermalComponentTracker tracker) { tracker.updateAp(); }
    /**
     * Only the shared static changes. refreshAp must run to copy it into a tracker's AP slot.
     */
    static void setApLevel(int level) { apLevel = level; }

    /**
     * Synchronized on the tracker, so two commits never interleave. It snapshots ComponentInfo's
     * used and heat masks, then pushes the flag and level of each of the eleven listed components;
     * the other slots of the 14 are never pushed.
     */
    public synchronized int commitComponentStates() {
        int prevUsed = ComponentInfo.getUsedMask();
        int prevHeat = ComponentInfo.getHeatMask();
        ComponentInfo.AP.updateState(activeComponents[ComponentInfo.AP.getId()],     componentLevels[ComponentInfo.AP.getId()]);
        ComponentInfo.CP.updateState(activeComponents[ComponentInfo.CP.getId()],     componentLevels[ComponentInfo.CP.getId()]);
        ComponentInfo.WIFI.updateState(activeComponents[ComponentInfo.WIFI.getId()],    componentLevels[ComponentInfo.WIFI.getId()]);
        ComponentInfo.CAM.updateState(activeComponents[ComponentInfo.CAM.getId()],     componentLevels[ComponentInfo.CAM.getId()]);
        ComponentInfo.CHG.updateState(activeComponents[ComponentInfo.CHG.getId()],     componentLevels[ComponentInfo.CHG.getId()]);
        ComponentInfo.DISPLAY.updateState(activeComponents[ComponentInfo.DISPLAY.getId()], componentLevels[ComponentInfo.DISPLAY.getId()]);
        ComponentInfo.SPK.updateState(activeComponents[ComponentInfo.SPK.getId()],     componentLevels[ComponentInfo.SPK.getId()]);
        ComponentInfo.MW.updateState(activeComponents[ComponentInfo.MW.getId()],      componentLevels[ComponentInfo.MW.getId()]);
        ComponentInfo.DEX.updateState(activeComponents[ComponentInfo.DEX.getId()],     componentLevels[ComponentInfo.DEX.getId()]);
        ComponentInfo.HMT.updateState(activeComponents[ComponentInfo.HMT.getId()],     componentLevels[ComponentInfo.HMT.getId()]);
        ComponentInfo.SVIEW.updateState(activeComponents[ComponentInfo.SVIEW.getId()],   componentLevels[ComponentInfo.SVIEW.getId()]);
        ComponentInfo.getLevelSummary();
        // XOR leaves set only the bits that changed, and OR merges both masks. Example: used mask
        // 0b0101 becoming 0b0111 with the heat mask unchanged returns 0b0010.
        return (ComponentInfo.getUsedMask() ^ prevUsed) | (ComponentInfo.getHeatMask() ^ prevHeat);
    }
}
