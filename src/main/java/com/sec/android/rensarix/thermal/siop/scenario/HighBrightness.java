/*
 * Holds the state of a thermal high-brightness scenario, which its listener classes reach through
 * static accessors. The constructor picks a sensor and thresholds by feature flag, registers app,
 * temperature and screen listeners with MonitorManager, and loads a brightness table from
 * resources. Hot readings start one-shot lux sampling on the handler. Every six samples the
 * average sets or clears the scenario, and the status is forwarded through ServiceHolder, forced
 * false while a game is in front.
 */
package com.sec.android.rensarix.thermal.siop.scenario;

import app.power.FeatureFlags;
import app.power.ServiceHolder;
import app.power.SynchronizedList;

import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

import app.monitor.AppResumeProviderBase;

import app.monitor3.MonitorManager;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;

import rensarix.thermal.monitor.ThermalSnapshotListener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.ArrayList;
import java.util.Arrays;

public class HighBrightness {
    static final boolean DEBUG = false;
    private static final String TAG = "HighBrightness";
    /**
     * Each snapshot checks these against the thresholds, and any one reading at or above the
     * trigger is enough to start sampling.
     */
    private static final Temperature[] REF_TEMP_TYPES = new Temperature[]{Temperature.APT, Temperature.APR, Temperature.ANT1, Temperature.LRP};
    /**
     * The thresholds are static and the constructor overwrites them by feature flag, so every
     * instance sees the last values set; release stays below trigger to form a band.
     */
    private static int TEMP_TRIGGER = 410;
    private static int TEMP_RELEASE = 380;
    private static int MAX_INDEX = 4;
    private static int MAX_NUM = 6;
    /**
     * Samples per decision; with the first sample taken at once and the rest 10000 ms apart, one
     * decision takes about 50 s plus sensor latency.
     */
    private static int LUX_AVG_WINDOW = 6;
    /**
     * An average of 3000 or more activates, an average below 1500 deactivates, and values in
     * between keep the previous state.
     */
    private static int HIGH_BRIGHTNESS_TRIGGER = 3000;
    private static int HIGH_BRIGHTNESS_RELEASE = 1500;
    private static int PERIOD_SENSOR_CHECK = 10000;
    /**
     * Guards the temperature buffer and screen flag, which ScreenStateListener and the
     * brightness-limit step in TemperatureListener both touch.
     */
    private static final Object mLock = new Object();
    private SynchronizedList TemperatureBuffer = new SynchronizedList(new ArrayList(3));
    private int countOfLx;
    Context mContext;
    private ThermalSnapshotListener mTempListener = new TemperatureListener(this);
    private boolean mScenarioActive;
    private boolean mIsGame;
    /**
     * Appended to the status name forwarded on screen-off; no code here changes it from -1.
     */
    private int mActiveCaseNumber = -1;
    private boolean mIsScreenOn = false;
    private ScreenStateProviderBase screenOnOffListener = new ScreenStateListener(this);
    private AppResumeProviderBase mGameListener = new AppResumeListener(this);
    private int sumOfLx;
    /**
     * True from the start of sampling until clear(); the sensor listeners check it before
     * re-posting, so clearing ends the chain.
     */
    private boolean mSensorActive;
    private Handler mHandler;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private SensorEventListener mLightSensorListener = new LightSensorListener(this);
    private SensorEventListener mCameraLightListener = new CameraLightListener(this);
    private Runnable mSensorRegisterRunnable = new SensorRegisterRunnable(this);
    private PowerManager mPowerManager;
    private int mMaxBrightness;
    private boolean mHbmPlusOn;
    /**
     * Last raw table value used; starting at -1 means a first lookup of -1 pushes nothing.
     */
    int mLastBrightness = -1;
    int[][] mBrightnessTable = new int[MAX_INDEX][MAX_NUM];

    Limiter mLimiterBrightness;

    public HighBrightness(Context c, Handler h) {
        mContext = c;
        mHandler = h;
        mSensorManager = (SensorManager)mContext.getSystemService("sensor");
        // Without a sensor service or a matching sensor the constructor returns early, so no
        // listeners are registered and the table stays all zeros.
        if (mSensorManager == null) {
            return;
        }

        // Z1 uses thresholds 360/350 and, like R2, T2 and O1, sensor type 65604; other devices use
        // Sensor.TYPE_LIGHT (5), with M1 at 380/370.
        if (FeatureFlags.flagZ1) {
            TEMP_TRIGGER = 360;
            TEMP_RELEASE = 350;
            mSensor = mSensorManager.getDefaultSensor(65604);
        } else if (FeatureFlags.flagR2 || FeatureFlags.flagT2 || FeatureFlags.flagO1) {
            mSensor = mSensorManager.getDefaultSensor(65604);
        } else {
            if (FeatureFlags.flagM1) {
                TEMP_TRIGGER = 380;
                TEMP_RELEASE = 370;
            }
            mSensor = mSensorManager.getDefaultSensor(5);
        }
        if (mSensor == null) {
            return;
        }

        // Never below 255, whatever the resource holds.
        mMaxBrightness =
                Math.max(mContext.getResources().getInteger(17694985), 255);
        mPowerManager = (PowerManager)mContext.getSystemService("power");

        MonitorManager.getInstance(mContext).processEvent(mGameListener);
        MonitorManager.getInstance(mContext).processEvent(mTempListener);

        // Registering the screen listener may return the current state, which seeds mIsScreenOn;
        // if it returns null, the flag stays false.
        ScreenStateEvent event = (ScreenStateEvent)MonitorManager.getInstance(mContext).processEvent(screenOnOffListener);
        if (event != null)
            mIsScreenOn = event.isScreenOn();
        // TemperatureListener applies the brightness table only while this limiter's level is -1.
        mLimiterBrightness = ThermalRestrictionManager.getInstance(mContext, mHandler).getRestriction("Brightness");

        setBrightnessTable();
    }

    // Accessors used by the listener classes of this scenario
    static SynchronizedList getTemperatureBuffer(HighBrightness highBrightness) {
        return highBrightness.TemperatureBuffer;
    }

    static int getActiveCaseNumber(HighBrightness highBrightness) {
        return highBrightness.mActiveCaseNumber;
    }

    static Handler getHandler(HighBrightness highBrightness) {
        return highBrightness.mHandler;
    }

    static boolean isHbmPlusOn(HighBrightness highBrightness) {
        return highBrightness.mHbmPlusOn;
    }

    static boolean isGame(HighBrightness highBrightness) {
        return highBrightness.mIsGame;
    }

    static boolean isScreenOn(HighBrightness highBrightness) {
        return highBrightness.mIsScreenOn;
    }

    static int getMaxBrightness(HighBrightness highBrightness) {
        return highBrightness.mMaxBrightness;
    }

    static PowerManager getPowerManager(HighBrightness highBrightness) {
        return highBrightness.mPowerManager;
    }

    static boolean isSensorActive(HighBrightness highBrightness) {
        return highBrightness.mSensorActive;
    }

    static Runnable getSensorRegisterRunnable(HighBrightness highBrightness) {
        return highBrightness.mSensorRegisterRunnable;
    }

    static void setIsGame(HighBrightness highBrightness, boolean isGame) {
        highBrightness.mIsGame = isGame;
    }

    static void setIsScreenOn(HighBrightness highBrightness, boolean isScreenOn) {
        highBrightness.mIsScreenOn = isScreenOn;
    }

    static void setSensorActive(HighBrightness highBrightness, boolean sensorActive) {
        highBrightness.mSensorActive = sensorActive;
    }

    static void addLuxSample(HighBrightness highBrightness, int lux) {
        highBrightness.checkLux(lux);
    }

    static void clearScenario(HighBrightness highBrightness) {
        highBrightness.clear();
    }

    static void startSensor(HighBrightness highBrightness) {
        highBrightness.registerSensor();
    }

    static void stopSensor(HighBrightness highBrightness) {
        highBrightness.unregisterSensor();
    }

    static int getPeriodSensorCheck() {
        return PERIOD_SENSOR_CHECK;
    }

    static Temperature[] getRefTempTypes() {
        return REF_TEMP_TYPES;
    }

    static int getTempRelease() {
        return TEMP_RELEASE;
    }

    static int getTempTrigger() {
        return TEMP_TRIGGER;
    }

    static Object getLock() {
        return mLock;
    }

    /**
     * Averages each full window with integer division: six readings summing 19000 give 3166, which
     * activates. The status is true only if active and not a game, and the sums reset after every
     * window.
     */
    private void checkLux(int lux) {
        sumOfLx += lux;
        ++countOfLx;

        if (countOfLx >= LUX_AVG_WINDOW) {
            lux = sumOfLx / countOfLx;
            if (lux >= HIGH_BRIGHTNESS_TRIGGER) {
                mScenarioActive = true;
            } else if (lux < HIGH_BRIGHTNESS_RELEASE) {
                mScenarioActive = false;
            }

            ServiceHolder.forwardStatus("HighBrightness", mScenarioActive && !mIsGame);

            sumOfLx = 0;
            countOfLx = 0;
        }
    }

    /**
     * The cleared flag stops listeners from re-posting and the pending re-register is removed; a
     * sensor still registered unregisters itself on its next reading. mScenarioActive is kept, so
     * the next window starts from the previous state.
     */
    private void clear() {
        mSensorActive = false;
        sumOfLx = 0;
        countOfLx = 0;
        mHandler.removeCallbacks(mSensorRegisterRunnable);
        ServiceHolder.forwardStatus("HighBrightness", false);
    }

    /**
     * Uses the same flag test as the constructor, so the listener matches the chosen sensor;
     * readings arrive on mHandler.
     */
    private void registerSensor() {
        if (FeatureFlags.flagZ1 || FeatureFlags.flagR2 || FeatureFlags.flagT2 || FeatureFlags.flagO1) {
            mSensorManager.registerListener(mCameraLightListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL, mHandler);
        } else {
            mSensorManager.registerListener(mLightSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL, mHandler);
        }
    }

    private void unregisterSensor() {
        if (FeatureFlags.flagZ1 || FeatureFlags.flagR2 || FeatureFlags.flagT2 || FeatureFlags.flagO1) {
            mSensorManager.unregisterListener(mCameraLightListener);
        } else {
            mSensorManager.unregisterListener(mLightSensorListener);
        }
    }

    private void setBrightnessTable() {

        // Rows 0 to 3 and their first six comma-separated values fill the table; the row is the
        // gradient index and the column the temperature step.
        String[] brightnessCurve = mContext.getResources().getStringArray(17236051);

        // HBM plus is on when any row holds a value other than -1
        mHbmPlusOn = false;
        for (int i = 0; i < brightnessCurve.length; i++) {
            mHbmPlusOn = !Arrays.stream(brightnessCurve[i].split(",")).allMatch("-1"::equals);
            if (mHbmPlusOn)
                break;
        }

        for (int j = 0; j < MAX_INDEX; j++) {
            String[] str = brightnessCurve[j].split(",");
            for (int i = 0; i < MAX_NUM; i++) {
                try {
                    // Values that fail to parse become -1, which TemperatureListener maps to the
                    // maximum brightness.
                    mBrightnessTable[j][i] = Integer.parseInt(str[i].trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mBrightnessTable[j][i] = -1;
                }
            }
        }
    }
}
