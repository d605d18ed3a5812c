/*
 * Collects sensor temperatures from the vendor thermal HAL on a dedicated handler thread and
 * publishes them as a shared snapshot. start2 creates the thread and posts connectHal. connectHal
 * fetches the sensor list to create one SensorThermalTracker per sensor, then registers the change
 * callback and a death recipient, retrying with a growing delay on failure. Each batch clears the
 * readings map, filters every sensor through its tracker, derives merged entries and aliases,
 * adjusts the poll interval and stores the chosen side in the snapshot, which wraps the same map.
 * Lid state from ThrottleEventListener switches the sensors used for the merged entries.
 */
package rensarix.thermal.monitor;

import app.monitor3.MonitorManager;
import app.power.DeviceProps;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import garsanor.GarsaNorEvent;
import polling.EventGenerator;

import android.content.Context;
import android.hardware.thermal.V1_0.ThermalStatus;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IHwBinder;
import android.os.RemoteException;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.ISehThermalChangedCallback;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

public class ThermalMonitorService extends EventGenerator {
	  private static final String TAG = "o";
	  
	  /**
	   * Base names whose "_F" and "_R" readings compete for LRP2; the reported side name replaces
	   * the last character of the base name with F or R.
	   */
	  private static final String[] SECONDARY_SENSOR_NAMES = new String[] { Temperature.AP2.name(), Temperature.CHG2.name(), Temperature.MEM2.name(), Temperature.WIFI2.name() };
	  	 
	  /**
	   * Sentinel compared by identity throughout, so getReadingOrEmpty and pickBetterReading must
	   * return this exact instance for the checks against it to work.
	   */
	  private static final TemperatureReading EMPTY_READING = new TemperatureReading();
	  
	  private Handler handler = null;
	  
	  private ISehThermal thermalHal;
	  
	  /**
	   * Multiplier for the reconnect delay, reset to 0 after a successful connect.
	   */
	  private long retryCount = 0L;
	  
	  /**
	   * Number of HAL batches per hasStateChanged call, set to 1 or 3 by updatePollInterval and
	   * read by ThermalChangedCallback.
	   */
	  private int pollInterval = 1;
	  
	  private int pollCounter = 0;
	  
	  /**
	   * Lid-closed state used when merging readings; it changes only through applyModeRunnable,
	   * about 30 seconds after pendingMode.
	   */
	  private boolean currentMode = false;
	  
	  private IHwBinder.DeathRecipient deathRecipient = cookie -> onHalDied(cookie);
	  
	  private boolean pendingMode = false;
	  
	  private ISehThermalChangedCallback.Stub thermalCallback = new ThermalChangedCallback(this);
	  
	  private HandlerThread handlerThread;
	  
	  private ThrottleEventListener eventListener;
	  
	  /**
	   * A single instance is kept so the handler can find and cancel a pending switch by identity.
	   */
	  private Runnable applyModeRunnable = () -> applyPendingMode();
	  
	  /**
	   * Shared with temperatureMap and cleared at the start of each batch, so it holds only the
	   * latest batch.
	   */
	  private ConcurrentHashMap readings = new ConcurrentHashMap<>();
	  
	  private HashMap sensorTrackers = new HashMap<>();
	  
	  /**
	   * Prefixes cut just after the "2" of names containing "2_": a sensor named "XYZ2_F" gives
	   * "XYZ2", whose front and rear readings selectActiveSide merges under that name.
	   */
	  private HashSet secondarySensorPrefixes = new HashSet<>();
	  
	  private ThermalTemperatureSnapshot temperatureMap = new ThermalTemperatureSnapshot(this.readings);
	  
	  public ThermalMonitorService() {
		    // Registering the snapshot at once lets listeners read it before the first batch
		    // arrives.
		    setLastEvent(this.temperatureMap);
	  }
	  
	  /**
	   * Fills the target only when it is absent or exactly -999; other invalid values below -300
	   * are left in place. The same reading object is stored under both keys.
	   */
	  private void copyReadingIfMissing(String targetKey, String sourceKey) {
		    TemperatureReading targetReading = (TemperatureReading)this.readings.get(targetKey);
		    if (targetReading == null || targetReading.getValue() == -999) {
		      TemperatureReading sourceReading = (TemperatureReading)this.readings.get(sourceKey);
		      if (sourceReading != null)
		        this.readings.put(targetKey, sourceReading); 
		    } 
	  }
	  
	  private void updatePollInterval() {
		    // The better of LRP and LRP2 within 100 to 350, that is 10.0 to 35.0 degrees, slows
		    // notifications to every third batch; a value of 300 gives 3, while 400 or no valid
		    // reading gives 1.
		    TemperatureReading lrpReading = pickBestOfPair("LRP", "LRP2");
		    if (lrpReading != null) {
		      if (lrpReading.getValue() <= 350 && lrpReading.getValue() >= 100) {
		        this.pollInterval = 3;
		        return;
		      } 
		    } else {
		      TemperatureReading batReading = pickBestOfPair("BAT", "SUBBAT");
		      if (batReading == null)
		        return; 
		      if (batReading.getValue() <= 330 && batReading.getValue() >= 50) {
		        this.pollInterval = 3;
		        return;
		      } 
		    } 
		    this.pollInterval = 1;
	  }
	  
	  // Merges front ("_F") and rear ("_R") sensors and returns the name of the hottest one used for LRP2
	  private String selectActiveSide() {
		    // On cover-sensor devices LRP comes from CAPR when the lid is closed, and otherwise
		    // from the hotter of APR and APT.
		    if (FeatureFlags.isCoverSensorDevice || FeatureFlags.isCoverSensorDeviceVariant) {
		      TemperatureReading earReading;
		      if (this.currentMode) {
		        earReading = getReadingOrEmpty("CAPR");
		      } else {
		        earReading = pickBestOfPair("APR", "APT");
		      } 
		      if (earReading != EMPTY_READING)
		        this.readings.put("LRP", buildReading("LRP", earReading)); 
		    } 
		    Iterator<String> iter = this.secondarySensorPrefixes.iterator();
		    String sensorName;
		    while (iter.hasNext()) {
		      sensorName = iter.next();
		      // With the lid closed only the rear sensor is used; otherwise the hotter of front
		      // and rear is stored under the prefix.
		      TemperatureReading sensorReading = this.currentMode ? getReadingOrEmpty(sensorName + "_R") : 
		        pickBestOfPair(sensorName + "_F", sensorName + "_R");
		      if (sensorReading != EMPTY_READING)
		        this.readings.put(sensorName, buildReading(sensorName, sensorReading)); 
		    } 
		    TemperatureReading bestFront = EMPTY_READING;
		    TemperatureReading bestRear = EMPTY_READING;
		    String frontSensor = "-";
		    String rearSensor = "-";
		    // Front sensors are skipped while the lid is closed. pickBetterReading returns its
		    // first argument on a tie, so a later sensor with an equal value takes over the side
		    // name.
		    for (String baseName : SECONDARY_SENSOR_NAMES) {
		      if (!this.currentMode) {
		        TemperatureReading front = this.readings.containsKey(baseName + "_F") ? 
		          (TemperatureReading)this.readings.get(baseName + "_F") : 
		          EMPTY_READING;
		        bestFront = pickBetterReading(front, bestFront);
		        if (front != EMPTY_READING && bestFront == front)
		          frontSensor = baseName.substring(0, baseName.length() - 1) + "F"; 
		      } 
		      TemperatureReading rear = this.readings.containsKey(baseName + "_R") ? 
		        (TemperatureReading)this.readings.get(baseName + "_R") : 
		        EMPTY_READING;
		      bestRear = pickBetterReading(rear, bestRear);
		      if (rear != EMPTY_READING && bestRear == rear)
		        rearSensor = baseName.substring(0, baseName.length() - 1) + "R"; 
		    } 
		    String selectedSide = "-";
		    // Ties between the best front and best rear favour the front.
		    TemperatureReading finalReading = pickBetterReading(bestFront, bestRear);
		    if (finalReading != EMPTY_READING) {
		      this.readings.put("LRP2", buildReading("LRP2", finalReading));
		      selectedSide = (finalReading == bestFront) ? frontSensor : rearSensor;
		    } 
		    // LRP falls back to the LRP2 candidate when nothing set it earlier.
		    if (getReadingOrEmpty("LRP") == EMPTY_READING)
		      this.readings.put("LRP", buildReading("LRP", finalReading)); 
		    return selectedSide;
	  }
	  
	  private void applyAliases() {
		    if (FeatureFlags.usesThmAliases) {
		      copyReadingIfMissing("PA", "PATHM");
		      copyReadingIfMissing("CP", "CPTHM");
		    } 
		    if (FeatureFlags.usesMlteAlias) {
		      copyReadingIfMissing("PA", "PAMLTE");
		    }
		    if (FeatureFlags.isCoverSensorDevice || FeatureFlags.isCoverSensorDeviceVariant) {
		      copyReadingIfMissing("RCV2", this.currentMode ? "CRCV" : "RCV");
		      copyReadingIfMissing("SPK2", this.currentMode ? "CSPK" : "SPK");
		    } 
	  }
	  
	  private TemperatureReading getReadingOrEmpty(String key) {
	    return this.readings.containsKey(key) ? (TemperatureReading)this.readings.get(key) : EMPTY_READING;
	  }
	  
	  /**
	   * A DeviceProps override other than -999 replaces every value, with gap 0 but the fallback's
	   * state kept; otherwise the fallback is returned unchanged.
	   */
	  private TemperatureReading buildReading(String sensorName, TemperatureReading fallback) {
	    int override = DeviceProps.getTemperature(sensorName);
	    return (override != -999) ? new TemperatureReading(override, override, override, override, 0, fallback.getState()) : fallback;
	  }
	  
	  private int getOverrideOrDefault(String key, int defaultValue) {
	    int override = DeviceProps.getTemperature(key);
	    return (override != -999) ? override : defaultValue;
	  }
	  
	  /**
	   * Returns null on failure, which makes fetchTemperatures skip the query and registerCallback
	   * report failure, so connectHal retries.
	   */
	  private ISehThermal getHal() {
		    try {
		        return ISehThermal.getService();
		    } catch (RemoteException | NoSuchElementException ex) {
		      RensarixLog.logError(TAG, "fail to get seh thermal HAL");
		      ex.printStackTrace();
		      return null;
		    } 
	  }
	  
	  private void fetchTemperatures() {
		    // Trackers and prefixes are rebuilt from the HAL's sensor list on every connect, which
		    // discards filter history.
		    this.sensorTrackers.clear();
		    this.secondarySensorPrefixes.clear();
		    try {
		      this.thermalHal = getHal();
		      if (this.thermalHal != null) {
		        ISehThermal moduleHal = this.thermalHal;
		        moduleHal.sehGetTemperatures((ThermalStatus thermalStatus, ArrayList<SehTemperature> temps) ->
		        	onTemperaturesReceived(thermalStatus, temps));
		      } 
		    } catch (RemoteException ex) {
		      RensarixLog.logError(TAG, "fail to get seh temperatures");
		      ex.printStackTrace();
		    } 
	  }
	  
	  private void onTemperaturesReceived(ThermalStatus status, ArrayList<SehTemperature> temps) {
		    // Status code 0 means success; any other code leaves the trackers empty until
		    // applyTemperature creates them.
		    if (status.code == 0) {
		      for (SehTemperature sensor : temps) {
		        // HAL values are in degrees and are stored as tenths: 36.74 becomes 367.4 and
		        // rounds to 367.
		        int initialValue = Math.round(sensor.value * 10.0F);
		        if (initialValue != -999) {
		          this.sensorTrackers.put(sensor.name, new SensorThermalTracker(sensor.name, initialValue));
		          if (sensor.name.contains("2_"))
		            this.secondarySensorPrefixes.add(sensor.name.substring(0, sensor.name.indexOf("2_") + 1)); 
		        } 
		      } 
		      processTemperatures(temps);
		    } 
	  }
	  
	  private void onHalDied(long cookie) {
	    RensarixLog.logError(TAG, "ISehThermal HAL service died! " + cookie);
	    // Reconnects through the same growing-delay schedule.
	    scheduleConnect();
	  }
	  
	  private void applyPendingMode() {
	    this.currentMode = this.pendingMode;
	  }
	  
	  private void connectHal() {
	    fetchTemperatures();
	    ThermalStatus status = registerCallback(this.thermalHal, true);
	    // Code 1 is the failure status that registerCallback also builds itself when the HAL is
	    // null.
	    if (status.code == 1) {
	      RensarixLog.logError(TAG, "debug msg: " + status.debugMessage);
	      scheduleConnect();
	    } else {
	      RensarixLog.logError(TAG, "connect to seh thermal successfully");
	      this.retryCount = 0L;
	    } 
	  }
	  
	  private void applyTemperature(SehTemperature sensor) {
	    RensarixLog.logDebugTagged(TAG, "[" + sensor.type + "] " + sensor.name + " : " + sensor.value);
	    // A DeviceProps override replaces the HAL value before filtering.
	    int rawValue = getOverrideOrDefault(sensor.name, Math.round(sensor.value * 10.0F));
	    SensorThermalTracker tracker = (SensorThermalTracker)this.sensorTrackers.get(sensor.name);
	    if (tracker != null) {
	      this.readings.put(sensor.name, tracker.evaluate(rawValue));
	    } else if (rawValue != -999) {
	      this.sensorTrackers.put(sensor.name, new SensorThermalTracker(sensor.name, rawValue));
	      if (sensor.name.contains("2_"))
	        this.secondarySensorPrefixes.add(sensor.name.substring(0, sensor.name.indexOf("2_") + 1)); 
	    } 
	  }
	  
	  /**
	   * A reading is valid at -300 or above. A valid reading beats an invalid one, the higher of
	   * two valid readings wins with ties going to first, and two invalid readings give
	   * EMPTY_READING. For example, (-999, 320) gives 320 and (410, 380) gives 410.
	   */
	  private TemperatureReading pickBetterReading(TemperatureReading first, TemperatureReading second) {
	    if (first.getValue() >= -300 && second.getValue() < -300)
	      return first; 
	    if (first.getValue() < -300 && second.getValue() >= -300)
	      return second; 
	    if (first.getValue() >= -300 && second.getValue() >= -300)
	      return (first.getValue() < second.getValue()) ? second : first; 
	    return EMPTY_READING;
	  }
	  
	  private TemperatureReading pickBestOfPair(String frontKey, String rearKey) {
	    TemperatureReading front = this.readings.containsKey(frontKey) ? 
	      (TemperatureReading)this.readings.get(frontKey) : 
	      EMPTY_READING;
	    TemperatureReading rear = this.readings.containsKey(rearKey) ? 
	      (TemperatureReading)this.readings.get(rearKey) : 
	      EMPTY_READING;
	    return pickBetterReading(front, rear);
	  }
	  
	  private ThermalStatus registerCallback(ISehThermal moduleHal, boolean register) {
	    // The default failure status is returned when moduleHal is null or the call throws first.
	    ThermalStatus status = new ThermalStatus();
	    status.code = 1;
	    status.debugMessage = "fail to register thermal changed callback";
	    if (moduleHal != null)
	      try {
	        if (register) {
	          status = moduleHal.sehRegisterThermalChangedCallback(this.thermalCallback);
	        } else {
	          status = moduleHal.sehUnregisterThermalChangedCallback(this.thermalCallback);
	        } 
	        if (status.code == 0) {
	          if (register) {
	            RensarixLog.logError(TAG, "register death recipient to " + moduleHal);
	            // The death recipient is linked only after the HAL reports success; onHalDied
	            // receives this cookie.
	            moduleHal.linkToDeath(this.deathRecipient, 7307L);
	          } else {
	            RensarixLog.logError(TAG, "unregister death recipient from " + moduleHal);
	            moduleHal.unlinkToDeath(this.deathRecipient);
	          } 
	        }
	      } catch (RemoteException ex) {
	        RensarixLog.logError(TAG, "fail to register thermal changed callback");
	        ex.printStackTrace();
	      }  
	    return status;
	  }
	  
	  // Retries with a delay that grows by one second per attempt
	  private void scheduleConnect() {
	    // Post-increment makes the delays 0, 1000, 2000 ms and so on, so the first attempt runs at
	    // once; handler must already exist from start2.
	    Runnable connectTask = () -> connectHal();
	    this.handler.postDelayed(connectTask, this.retryCount++ * 1000L);
	  }
	  
	  private void processTemperatures(ArrayList<SehTemperature> temps) {
	    // Order matters: the trackers fill readings, selectActiveSide derives LRP and LRP2 from
	    // them, and updatePollInterval reads those derived entries.
	    this.readings.clear();
	    temps.forEach(sensor -> applyTemperature(sensor));
	    String activeSide = selectActiveSide();
	    applyAliases();
	    updatePollInterval();
	    this.temperatureMap.setPolicy(activeSide);
	  }
	  
	  /**
	   * Static accessors that ThermalChangedCallback and ThrottleEventListener use to reach the
	   * private state.
	   */
	  static Runnable getApplyModeRunnable(ThermalMonitorService service) {
	    return service.applyModeRunnable;
	  }
	  
	  static int getPollInterval(ThermalMonitorService service) {
	    return service.pollInterval;
	  }
	  
	  static boolean getCurrentMode(ThermalMonitorService service) {
	    return service.currentMode;
	  }
	  
	  static Handler getHandler(ThermalMonitorService service) {
	    return service.handler;
	  }
	  
	  static boolean getPendingMode(ThermalMonitorService service) {
	    return service.pendingMode;
	  }
	  
	  static int getPollCounter(ThermalMonitorService service) {
	    return service.pollCounter;
	  }
	  
	  static void setPendingMode(ThermalMonitorService service, boolean pendingMode) {
	    service.pendingMode = pendingMode;
	  }
	  
	  static void setPollCounter(ThermalMonitorService service, int pollCounter) {
	    service.pollCounter = pollCounter;
	  }
	  
	  static void forwardTemperatures(ThermalMonitorService service, ArrayList temperatures) {
	    service.processTemperatures(temperatures);
	  }
	  
	  @Override
	  public String resetForceLog() {
	    return ThermalMonitorService.class.getName();
	  }
	  
	  @Override
	  public void start2(Context context) {
		// All HAL work and every mode switch run on this one handler thread.
		this.handlerThread = new HandlerThread("RENSARIX:" + resetForceLog(), 10);
	    this.handlerThread.start();
	    this.handler = new Handler(this.handlerThread.getLooper());
	    scheduleConnect();
	    if (FeatureFlags.isCoverSensorDevice || FeatureFlags.isCoverSensorDeviceVariant || FeatureFlags.isGarsaNorDevice) {
	      this.eventListener = new ThrottleEventListener(this);
	      // The initial lid state is applied directly, without the 30-second delay that later
	      // events go through.
	      GarsaNorEvent initialEvent = (GarsaNorEvent)MonitorManager.getInstance(context).processEvent(this.eventListener);
	      if (initialEvent != null)
	        this.currentMode = initialEvent.isLidClosed(); 
	    } 
	  }
}
