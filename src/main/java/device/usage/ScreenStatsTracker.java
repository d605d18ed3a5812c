/*
 * Tracks screen usage over a monitoring window: brightness, frame rate, variable refresh rate,
 * screen-on time, and lid and display state. start registers listeners with MonitorManager and
 * seeds the screen and display state from their returned events. flush opens a window by adding
 * first samples and setting running. Each refresh reads current values, closes the open brightness
 * sample and appends a new one, while screen on/off events open and close screen timers. update
 * folds samples up to a cutoff into max, average and time totals and clears both lists, and the
 * format methods print the results.
 */
package device.usage;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power.SynchronizedList;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;
import app.state.StateMessage;
import app.thermal.ThermalManager;
import device.events.ScreenStateEvent;
import platform.FrameworkExtras;

public class ScreenStatsTracker extends MonitorBase {
    static final String logTag = "w";
    FoldStateListener lidListener;
    PowerStateListener dspListener;
    DeviceEventListener displayListener;
    AodStateListener sensorListener;
    /**
     * Baseline for calcFps: elapsed-realtime ms and SurfaceFlinger flip count at the last fps
     * computation, first set by the constructor.
     */
    long lastFlipTime;
    int lastFlipCount;

    /**
     * Brightness samples for the current window; the newest entry stays open until the next
     * refresh stops it, and update consumes and clears the list.
     */
    SynchronizedList<TimingSample> brightnessSamples = new SynchronizedList<>(new ArrayList<>());
    /**
     * Screen timers: flush adds one for the current state, each screen-on event adds another, and
     * screen-off stops the newest one.
     */
    SynchronizedList<StateTimer> screenSamples = new SynchronizedList<>(new ArrayList<>());

    /**
     * Highest brightness seen by update; it only grows and flush does not reset it, so it spans
     * windows.
     */
    int maxBrightness = -1;
    int avgBrightness = 0;
    float avgFps = 0;
    boolean highRefreshRate = false;
    /**
     * High-refresh time in ms for the current window, zeroed by flush; highRefreshRate is never
     * cleared once update sets it.
     */
    long highRefreshTime = 0;
    /**
     * Flush zeroes lcdOnTime but not lcdOnCount, so the count keeps rising across windows.
     */
    long lcdOnTime = 0;
    int lcdOnCount = 0;
    boolean vrrSupported;

    float lastFps = 0;
    boolean autoBrightness;
    String vrrInfo = "";

    int brightness = -1; //Display Brightness
    float fps = -1.0f; //Frame rates
    int vrrRate = -1; //VRR Sync Rate
    boolean lcdOn = false; //LCD on or off

    /**
     * Previous raw sleep counter values, kept so readSleepCount and readSleepTime can return
     * increments.
     */
    int lastSleepCount = 0;
    /**
     * Sleep statistics are logged only if both files existed when the tracker was built.
     */
    boolean hasSleepCountFile = new File("/sys/class/sec/pm/sleep_count").exists();
    long lastSleepTime = 0;
    boolean hasSleepTimeFile = new File("/sys/class/sec/pm/sleep_time_sec").exists();

    boolean lidClosed = false; //Close Lid
    boolean mainDisplay = true;
    boolean subDisplayOn = false;

    private static final int TRANSACTION_getFlipCount = 1013;

    // IBinder of the SurfaceFlinger native system service
    IBinder surfaceFlinger;

    /**
     * Probes VRR support once and captures the flip-count baseline, so the first fps value is
     * computed at least 10 s after construction.
     */
    public ScreenStatsTracker() {
        vrrSupported = SysfsUtil.isReadable("/sys/class/lcd/panel/vrr");
        surfaceFlinger = ServiceManager.getService("SurfaceFlinger");
        lastFlipTime = SystemClock.elapsedRealtime();
        lastFlipCount = readFlipCount();
    }

    /**
     * Returns the raw state of charge from sysfs, or 0 when the file is missing, unreadable, empty
     * or not an integer.
     */
    private int readBatteryLevel() {
        int batteryLevel = 0;

        File BATT = new File("/sys/class/power_supply/battery/batt_read_raw_soc");
        String battCapacityPath = BATT.exists() && BATT.canRead() ? BATT.getAbsolutePath() : null;
        if (battCapacityPath != null) {
            try {
                String temps = SysfsUtil.readFile(battCapacityPath);
                if (temps != null) {
                    batteryLevel = Integer.parseInt(temps);
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }

        return batteryLevel;
    }

    private void updateDsp(StateMessage state) {
        if (state != null) {
            // A zero state means the main display; anything else is logged as Sub.
            mainDisplay = state.isZero();
            ThermalManager.logSetting("[DSP] " +(mainDisplay ? "Main" : "Sub"));
        }
    }

    private void updateLcd(ScreenStateEvent event) {
        if (event == null) return;

        lcdOn = event.isScreenOn();

        // Timers are tracked only between flush and update; several on/off cycles in one window
        // give several timers.
        if (running && screenSamples != null) {
            if (!lcdOn) {
                if (screenSamples.size() > 0) {
                    StateTimer timer = screenSamples.get(screenSamples.size() - 1);
                    timer.stop();
                }
            } else {
                StateTimer timer = new StateTimer(lcdOn);
                screenSamples.add(timer);
            }
        }

        String extra = "";

        // The battery level is appended only when the user feature flag is off.
        if (!ThermalFeatureFlags.hasUserFeature) {
            int level = readBatteryLevel();
            extra = " " + level;
        }

        String sleepCount = "";
        if (hasSleepCountFile && hasSleepTimeFile) {
            // Sleep counters are read only on screen-on, giving the increments that built up while
            // the screen was off.
            if (lcdOn) {
                int count = readSleepCount();
                long time = readSleepTime();
                sleepCount = String.format(Locale.US, "  [sleep_count = %d, sleep_time_sec = %d]", count, time);
            }

            ThermalManager.logSetting(String.format("[LCD] %s%s%s", lcdOn ? "ON" : "OFF", extra, sleepCount));
        } else {
            ThermalManager.logSetting(String.format("[LCD] %s%s", lcdOn ? "ON" : "OFF", extra));
        }
    }

    @Override
    public void stop() {
        running = false;

        if (brightnessSamples != null && brightnessSamples.size() > 0) {
            brightnessSamples.clear();
        }

        if (screenSamples != null && screenSamples.size() > 0) {
            screenSamples.clear();
        }
    }

    @Override
    public void update(long startTime) {
        // Runs once per window: running is cleared first, so further calls return early until
        // flush starts another window.
        if (!running) return;
        running = false;

        int sampleNum = 0;
        avgBrightness = 0;
        avgFps = 0;
        if (brightnessSamples != null && brightnessSamples.size() > 0) {
            for (int i = 0; i < brightnessSamples.size(); i++) {
                // Only samples started at or before the cutoff count; later ones are dropped by
                // the clear below.
                if (brightnessSamples.get(i).startTime <= startTime) {
                    if (maxBrightness < brightnessSamples.get(i).brightness) {
                        maxBrightness = brightnessSamples.get(i).brightness;
                    }

                    avgBrightness += brightnessSamples.get(i).brightness;
                    avgFps += brightnessSamples.get(i).fps;
                    // Samples above 60 Hz add their closed duration or, for the still-open last
                    // sample, the time up to the cutoff; a sample started at 5000 ms with cutoff
                    // 8000 ms adds 3000 ms.
                    if (brightnessSamples.get(i).vrrRate > 60) {
                        highRefreshTime += (brightnessSamples.get(i).duration > 0 ?
                                brightnessSamples.get(i).duration : startTime - brightnessSamples.get(i).startTime);
                        highRefreshRate = true;
                    }
                    sampleNum++;
                }
            }

            brightnessSamples.clear();
        }

        if (sampleNum > 0) {
            // Integer division truncates brightness: samples 100 and 151 average to 125.
            avgBrightness /= sampleNum;
            avgFps /= sampleNum;
        }

        if (screenSamples != null && screenSamples.size() > 0) {
            for (StateTimer timer : screenSamples) {
                // Only timers created in the on state count, and an unfinished one adds time up to
                // the cutoff.
                if (timer.startTime <= startTime && timer.active) {
                    lcdOnTime += timer.duration > 0 ? timer.duration : (startTime - timer.startTime);
                    lcdOnCount++;
                }
            }

            screenSamples.clear();
        }
    }


    @Override
    public String getInfo() {
        // With brightness 128, fps 60 and no VRR support this gives "(BL:128,FPS: 60.0,   NA)".
        return new StringBuffer()
                .append("(")
                .append("BL:" + String.format("%3d", brightness) + ",")
                .append("FPS:" + String.format("%5.1f", fps) + ",")
                .append(String.format("%5s", vrrInfo))
                .append(")").toString();
    }

    @Override
    public String getCode() {
        // Four flags: screen on, sub display on, auto brightness (O/X), then main or sub display
        // (M/S), for example "OXOM".
        return new StringBuffer()
                .append(lcdOn ? "O" : "X")
                .append(subDisplayOn ? "O" : "X")
                .append(autoBrightness ? "O" : "X")
                .append(mainDisplay ? "M" : "S")
                .toString();
    }

    @Override
    public String getExtra() {
        return maxBrightness + "";
    }

    @Override
    public void start(Context context, Handler handler) {
        // refresh reads settings through this context, so start must run before it.
        this.context = context;
        this.handler = handler;

        displayListener = new DeviceEventListener(this);
        sensorListener = new AodStateListener(this);

        MonitorManager monitorManager = MonitorManager.getInstance(context);
        // processEvent's return value is the current screen state, which seeds lcdOn right away.
        ScreenStateEvent event = (ScreenStateEvent) monitorManager.processEvent(displayListener);
        if (event != null) updateLcd(event);

        monitorManager.processEvent(sensorListener);

        if (FeatureFlags.supportsGarsaNor) {
            lidListener = new FoldStateListener(this);
            monitorManager.processEvent(lidListener);
            InputManager inputManager = this.context.getSystemService(InputManager.class);
            if(inputManager != null){
                // A value of 1 marks the lid closed, which makes refresh read the second panel's
                // VRR file when that flag is set.
                lidClosed = FrameworkExtras.semGetGarsaNor(inputManager) == 1;
            }
        }

        if (FeatureFlags.supportsDualDisplay) {
            dspListener = new PowerStateListener(this);
            StateMessage dsp = (StateMessage) monitorManager.processEvent(dspListener);
            updateDsp(dsp);

            // True when the configured display device type is 0.
            boolean isFirst = FrameworkExtras.semDisplayDeviceType(context.getResources().getConfiguration()) == 0;
            CarrierFeatures.registerListener(isFirst);
        }
    }

    @Override
    public void flush() {
        // Seeds both lists with the current values so update has a sample even without a refresh,
        // and zeroes the window's time totals.
        TimingSample value = new TimingSample(brightness, fps, vrrRate);
        brightnessSamples.add(value);

        StateTimer timer = new StateTimer(lcdOn);
        screenSamples.add(timer);

        highRefreshTime = 0;
        lcdOnTime = 0;
        running = true;
    }

    @Override
    public String toJson() {
        // Emits a comma-terminated key/value fragment; times go from ms to whole seconds, so
        // 125500 ms prints as 125s.
        return new StringBuilder("\"BRI\":")
                .append("\""+ "MAX:" + maxBrightness + ","
                        + "AVG:" + avgBrightness + ","
                        + "FPS:" + String.format("%.1f", avgFps) + ","
                        + "HRR:" + (highRefreshRate ? "O" : "X") + " (" + (highRefreshTime / 1000) + "s), "
                        + "LCD:" + (lcdOnTime / 1000) + "s ("
                        + lcdOnCount + "t)"
                        + "\",").toString();
    }

    @Override
    public void refresh(long time) {
        // A local copy lets a change be detected and logged before the field is updated; a missing
        // setting counts as manual.
        boolean autoBrightness = false;
        try {
            autoBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (this.autoBrightness != autoBrightness) {
            ThermalManager.logSetting(">>> AutoBrightness : " + autoBrightness);
            this.autoBrightness = autoBrightness;
        }

        brightness = CarrierFeatures.getBrightness();
        fps = calcFps();
        if (vrrSupported) {
            String vrrFpath = "/sys/class/lcd/panel/vrr";
            if (FeatureFlags.hasSecondPanelVrr && lidClosed) {
                vrrFpath = "/sys/class/lcd/panel1/vrr";
            }

            vrrInfo = SysfsUtil.readSysfs(logTag, vrrFpath);
            if (vrrInfo != null) {
                // The first space-separated token becomes vrrRate only when there are at least two
                // tokens; otherwise vrrRate keeps its previous value.
                String[] vrrData = vrrInfo.split(" ");
                if (vrrData != null && vrrData.length > 1) {
                    vrrRate = Integer.parseInt(vrrData[0]);
                }
            }
        } else {
            vrrInfo = "NA";
        }

        // Each sample spans the time between two refreshes, because the open one is stopped before
        // the next is added.
        if (running && brightnessSamples != null) {
            if (brightnessSamples.size() > 0) {
                TimingSample timingSample = brightnessSamples.get(brightnessSamples.size() - 1);
                timingSample.stop();
            }

            TimingSample sample = new TimingSample(brightness, fps, vrrRate);
            brightnessSamples.add(sample);
        }
    }

    @Override
    public boolean hasPendingData() {
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("    Screen : ")
                .append("BL MAX ").append(maxBrightness).append(", AVG ").append(avgBrightness).append(", ")
                .append("FPS ").append(String.format("%.1f", avgFps)).append(", ")
                .append("HRR " + (highRefreshRate ? "O" : "X")).append(" (").append((highRefreshTime / 1000)).append("s), ")
                .append("Screen on time ").append(lcdOnTime / 1000).append("s (").append(lcdOnCount).append(")").toString();
    }

    /**
     * Package-level entry points that forward listener events to the private update methods.
     */
    static void handleLcdEvent(ScreenStatsTracker zis, ScreenStateEvent event) {
        zis.updateLcd(event);
    }

    static void handleDspEvent(ScreenStatsTracker zis, StateMessage event) {
        zis.updateDsp(event);
    }

    private float calcFps() {
        long curTime = SystemClock.elapsedRealtime();
        long timeDiff = curTime - lastFlipTime;

        // Fps is recomputed only after at least 10 s, and the cached value is returned in between;
        // 1000 to 1600 flips over 10000 ms gives 600 / 10 = 60.0.
        if (timeDiff >= 10000) {
            int newFlipCount = readFlipCount();
            float newFps = (float) (newFlipCount - lastFlipCount) / ((float) timeDiff / 1000);
            // A negative rate keeps the previous value
            if (newFps >= 0) lastFps = newFps;
            lastFlipCount = newFlipCount;
            lastFlipTime = curTime;
        }

        return lastFps;
    }

    private int readFlipCount() {
        // Stays -1 when there is no service, or when the transaction fails or is refused.
        int ret = -1;
        boolean res = false;
        // transact needs system privilege, otherwise it throws SecurityException
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        if (data != null && reply != null) {
            try {
                if (surfaceFlinger != null) {
                    data.writeInterfaceToken("android.ui.ISurfaceComposer");
                    try {
                        res = surfaceFlinger.transact(TRANSACTION_getFlipCount, data, reply, 0);
                    } catch (RemoteException ex) {
                        RensarixLog.logDebugTagged(logTag, "getFlipCount FAILED!");
                    } catch (SecurityException ex) {
                        RensarixLog.logDebugTagged(logTag, "SecurityException: Need system privilege");
                    }

                    // The reply's first int is read as the count only when transact reports
                    // success.
                    if (res) {
                        ret = reply.readInt();
                    }
                }
            } catch (Throwable t) {
                // On an exception the parcels are recycled before rethrowing; on the normal path
                // they are recycled below.
                data.recycle();
                reply.recycle();
                throw t;
            }
        }

        if (data != null) data.recycle();
        if (reply != null) reply.recycle();

        return ret;
    }

    /**
     * Returns seconds slept since the previous call, or -1 if the counter went backwards; readings
     * of 300 then 420 return 120.
     */
    long readSleepTime() {
        long newSleepTime = 0;
        try {
            String sleepTime = SysfsUtil.readSysfs(logTag, "/sys/class/sec/pm/sleep_time_sec").trim();
            if (sleepTime != null) {
                newSleepTime = Long.parseLong(sleepTime);
            }

            long newValue = newSleepTime - lastSleepTime;
            lastSleepTime = newSleepTime;
            return newValue >= 0 ?  newValue : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newSleepTime;
    }

    /**
     * Returns sleeps since the previous call, or -1 if the counter dropped; on failure it returns
     * 0 without moving the baseline.
     */
    int readSleepCount() {
        int newSleepCount = 0;
        try {
            String sleepCount = SysfsUtil.readSysfs(logTag, "/sys/class/sec/pm/sleep_count").trim();
            if (sleepCount != null) {
                newSleepCount = Integer.parseInt(sleepCount);
            }

            int newValue = newSleepCount - lastSleepCount;
            lastSleepCount = newSleepCount;
            return newValue >= 0 ? newValue : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newSleepCount;
    }
}
