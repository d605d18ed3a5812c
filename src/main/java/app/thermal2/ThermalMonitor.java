/*
 * Tracks device temperatures. The constructor loads the default threshold table into a
 * SiopLevelController, registers polling, event and broadcast listeners tied to this object, and
 * binds battery stats. updateSiopLevel raises siopLevel on a sudden rise in any primary
 * temperature, or after a run of high readings. reportTemperatures forwards readings divided by
 * ten to battery stats. The static helpers read or write the package-private fields of the monitor
 * they are given.
 */
package app.thermal2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Pair;

import com.android.internal.app.IBatteryStats;
import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.settings.PolicyState;
import com.sec.android.rensarix.settings.PolicyXmlParser;
import com.sec.android.rensarix.thermal.siop.Temperature;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;
import platform.FrameworkExtras;

/**
 * Monitors temperatures, drives the SIOP level and reports temperatures to battery stats.
 *
 */
public class ThermalMonitor {

  static final String TAG = "D";

  Context context;
  Handler handler;
  SiopLevelController siopLevelController;
  /**
   * True when the screen is off, via setScreenOn. It raises the jump threshold in updateSiopLevel
   * and suspends the overheat count.
   */
  boolean lowTempFlag;
  private IBatteryStats batteryStats;
  private int siopLevel = 0;
  /**
   * Counts consecutive updateSiopLevel calls with a reading above 300 while the screen is on and
   * not charging. Once it exceeds 3, siopLevel becomes 3.
   */
  private int overheatCount = 0;
  boolean chargingFlag;
  int cameraLevel;
  int overheatLevel;

  /**
   * Written from the "logging" extra by LoggingReceiver.
   */
  boolean jobRestricted = false;

  /**
   * isTempPropsEnabled returns jobRestricted. getSiopState and setInstantPower share cameraLevel,
   * and getSiopParam and setAvailablePower share overheatLevel.
   */
  static boolean isTempPropsEnabled(ThermalMonitor monitor) { return monitor.jobRestricted; }
  static void setCharging(ThermalMonitor monitor, boolean charging) { monitor.chargingFlag = charging; }
  /**
   * Stores the inverse of screenOn, so setScreenOn(false) makes lowTempFlag true.
   */
  static void setScreenOn(ThermalMonitor monitor, boolean screenOn) { monitor.lowTempFlag = !screenOn; }
  static int getSiopState(ThermalMonitor monitor) { return monitor.cameraLevel; }
  static int getSiopParam(ThermalMonitor monitor) { return monitor.overheatLevel; }
  static void setInstantPower(ThermalMonitor monitor, int power) { monitor.cameraLevel = power; }
  static void setAvailablePower(ThermalMonitor monitor, int power) { monitor.overheatLevel = power; }

  /**
   * Constructor
   * 
   * @param context
   * @param handler
   */
  public ThermalMonitor(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
    siopLevelController = new SiopLevelController(this);

    PolicyState policyState = PolicyXmlParser.getInstance().getPolicyState();
    Pair<ThresholdLevel[], int[]> pair = policyState.getDefaultPair();
    Temperature skinData = policyState.getTemperature();

    // Without both arrays, init is skipped and states stays null, so updateLevel on the controller
    // does nothing.
    if (pair.first != null && pair.second != null) {
        siopLevelController.init(pair.first, pair.second, skinData);
    }

    registerListeners();

    // asInterface returns null if the service is not found, and reportTemperatures checks for
    // that.
    batteryStats = IBatteryStats.Stub.asInterface(ServiceManager.getService("batterystats"));
  }

  /**
   * Register listeners
   */
  private void registerListeners() {
    MonitorManager manager = MonitorManager.getInstance(context);
    // StatsListener is polled every 10 seconds.
    manager.onPollingTick(new StatsListener(this), IPollingEReceiver.IntervalType.INTERVAL_10_SEC);

    manager.processEvent(new ThermalEventListener(this));
    manager.processEvent(new ChargingStateListener2(this));

    // Registering SiopTemperatureListener returns the latest snapshot, which seeds each
    // Temperature entry by its name.
    ThermalTemperatureSnapshot snapshot = (ThermalTemperatureSnapshot) manager
        .processEvent(new SiopTemperatureListener(this));
    if (snapshot != null) {
      for (Temperature temp : Temperature.values()) {
        temp.updateFrom(snapshot.getReading(temp.name()));
        RensarixLog.logDebugTagged(TAG, "init: " + temp + ":" + temp.getSkin() + ", " + temp.getRaw());
      }
    }
    context.registerReceiver(new LoggingReceiver(this),
        new IntentFilter(CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30,
            84, 9, 30, 18, 23, 9, 84, 62, 63, 44, 37, 42, 40, 53, 42, 37, 54, 53, 61, 61, 51, 52, 61})));
  }

  /**
   * Updates the SIOP level from sudden temperature jumps and the given readings.
   * 
   * @param ambient first reading, used when negative
   * @param powerPlug reading used when ambient is not negative
   * 
   */
  void updateSiopLevel(int ambient, int powerPlug) {
    // With the screen off, a rise of more than 50 in any primary raw reading since the previous
    // one sets siopLevel to 1 and skips the overheat count. With the screen on, the limit is 30.
    // For example, 420 after 385 is a rise of 35: it triggers with the screen on but not off.
    if (lowTempFlag) {
      for (Temperature t : Temperature.getPrimaryTemps()) {
        if ((t.getRaw() - t.getPrevRaw()) > 50) {
            siopLevel = 1;
            return;
        }
      }
    }
    else {
      for (Temperature t : Temperature.getPrimaryTemps()) {
        if ((t.getRaw() - t.getPrevRaw()) > 30) {
            siopLevel = 1;
            return;
        }
      }
    }
    if (!lowTempFlag && !chargingFlag) {
      // A negative ambient is used as its absolute value, and otherwise powerPlug is the reading.
      // For example, ambient -320 gives 320, while ambient 250 uses powerPlug instead.
      if (ambient < 0) {
        if (ambient < 0)
          ambient *=-1;
      } else
        ambient = powerPlug;
      if (ambient > 300)
        overheatCount++;
      else
        overheatCount = 0;
      // Four readings in a row above 300 set siopLevel to 3. A reading of 300 or less restarts the
      // count.
      if (overheatCount > 3)
        siopLevel = 3;
    } else
      overheatCount = 0;
  }

  /**
   * report temperatures to system; -999 and -888 are reported as 128
   * 
   * @param ap
   * @param bat
   * @param cp
   * @param skin
   * @param amb
   * @param charger
   * 
   */
  void reportTemperatures(int ap, int bat, int cp, int skin, int amb, int charger) {
    try {
        if ( batteryStats != null ) {
            // Each reading is divided by ten, and the markers -999 and -888 are sent as 128; ap
            // 415 reports 41. Ambient is passed second, and charger goes through unchanged.
            FrameworkExtras.setTemperatureNCurrent(batteryStats,
                    ( ap != -999 && ap != -888) ? ap / 10 : 128,
                    ( amb != -999 && amb != -888) ? amb / 10 : 128,
                    ( bat != -999 && bat != -888) ? bat / 10 : 128,
                    ( cp != -999 && cp != -888) ? cp / 10 : 128,
                    charger);
        }
    } catch (RemoteException e) {
        // A remote failure is only logged, and that report is dropped.
        RensarixLog.logInfoTagged(TAG, "Exception: " + e);
    }
  }
}
