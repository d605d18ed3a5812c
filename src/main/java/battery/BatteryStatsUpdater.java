/*
 * Turns cumulative battery statistics into per-interval deltas and publishes each delta as a
 * BatteryStatsSnapshot event. start2 registers PowerStatsListener for polling, plus four listeners
 * for charging, reset, shutdown and date changes; those listeners call the static bridge methods
 * under the owner's lock to request an immediate poll with a reason. Each poll reaches
 * processStatsUpdate, which subtracts the stored baseline from the new totals in computeDelta,
 * replaces the baseline, publishes the snapshot and re-arms the regular poll. The baseline lives
 * in static fields, so every instance of the class shares it, while hasBaseline and the scheduling
 * state belong to each instance.
 */
package battery;

import app.power.RensarixLog;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.CellSignalStrength;

import app.monitor3.MonitorManager;

import batterystats3.BatteryStatsData;

import com.android.internal.os.SemDevicePowerInfo;
import com.android.internal.os.SemUidPowerInfo;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import polling.EventGenerator;

public class BatteryStatsUpdater extends EventGenerator {
   /**
    * Interval re-armed after every accepted poll, always together with reason POLLING.
    */
   private static final IPollingEReceiver.IntervalType DEFAULT_INTERVAL = IPollingEReceiver.IntervalType.INTERVAL_10_MIN;
   /**
    * False until the first accepted poll stores a baseline, so that first poll produces no
    * snapshot, only a log line.
    */
   private boolean hasBaseline = false;
   /**
    * Last charging state recorded by ChargingStateListener; it starts at 0, so a first event that
    * reports 0 counts as no change.
    */
   private int chargingState = 0;
   /**
    * Window of 10,000 ms, read only by ChargingStateListener to decide whether a charge change is
    * far enough from the last poll to force an immediate one.
    */
   private long intervalMs = 10000L;
   /**
    * elapsedRealtime of the last accepted poll, not wall-clock time; 0 until the first poll.
    */
   private long lastUpdateTime = 0L;
   /**
    * Baseline device totals; storeBaseline passes the new totals to update on this object instead
    * of reassigning the field.
    */
   private static SemDevicePowerInfo previousDevicePower = new SemDevicePowerInfo(0.0D);
   /**
    * Baseline per-uid records keyed by the boxed uid; cleared and refilled on every poll, so a uid
    * missing from the latest poll drops out of the baseline.
    */
   private static Hashtable uidPowerMap = new Hashtable();
   /**
    * One listener of each kind, each holding this updater as owner; start2 hands them to
    * pollingManager.
    */
   private PowerStatsListener powerStatsListener = new PowerStatsListener(this);
   private ChargingStateListener chargingListener = new ChargingStateListener(this);
   private ResetListener resetListener = new ResetListener(this);
   private ShutdownListener shutdownListener = new ShutdownListener(this);
   private DateChangedListener dateChangedListener = new DateChangedListener(this);
   /**
    * Assigned only in start2, so start2 must run before any reschedule or accepted poll, because
    * schedulePolling calls through this field.
    */
   private MonitorManager pollingManager;
   /**
    * Interval last requested; start2 registers polling with it, so before any poll it holds the
    * immediate interval set in the constructor.
    */
   private IPollingEReceiver.IntervalType currentInterval;
   /**
    * Reason of the latest schedule request; computeDelta stamps it onto the snapshot before
    * processStatsUpdate resets it to POLLING.
    */
   private BatteryStatsUpdateE.UpdateReason lastReason;
   /**
    * These static bridges let the listener classes in this package read and change private state;
    * none of them locks, so each caller holds the owner's monitor, as every listener here does.
    */
   static long getLastUpdateTime(BatteryStatsUpdater updater) {
      return updater.lastUpdateTime;
   }
   /**
    * The immediate interval makes the first poll after start2 run at once; that poll only stores
    * the baseline, and the RESET reason is replaced by POLLING before any snapshot exists.
    */
   public BatteryStatsUpdater() {
      this.currentInterval = IPollingEReceiver.IntervalType.INTERVAL_0_IMM;
      this.lastReason = BatteryStatsUpdateE.UpdateReason.RESET;
   }
   static long getIntervalMs(BatteryStatsUpdater updater) {
      return updater.intervalMs;
   }

   static int getChargingState(BatteryStatsUpdater updater) {
      return updater.chargingState;
   }

   static void setChargingState(BatteryStatsUpdater updater, int state) {
      updater.chargingState = state;
   }

   /**
    * Entry point for PowerStatsListener, which holds the updater's lock while this runs.
    */
   static void dispatchStatsUpdate(BatteryStatsUpdater updater, BatteryStatsData data) {
      updater.processStatsUpdate(data);
   }

   /**
    * Used by the event listeners to force a poll; the interval and reason stay in place until the
    * next accepted poll re-arms DEFAULT_INTERVAL with POLLING.
    */
   static void reschedule(BatteryStatsUpdater updater, IPollingEReceiver.IntervalType interval, BatteryStatsUpdateE.UpdateReason reason) {
      updater.schedulePolling(interval, reason);
   }

   // Computes the difference between the current stats and the stored baseline
   private BatteryStatsSnapshot computeDelta(ArrayList uidPowerList, SemDevicePowerInfo devicePower) {
      // Starts zeroed. Each counter becomes current minus baseline, clamped at zero, so a counter
      // that went down contributes 0 instead of a negative value: screenOnTime of 1,000 now
      // against 1,500 in the baseline gives 0, not -500.
      SemDevicePowerInfo delta = new SemDevicePowerInfo(0.0D);
      if (previousDevicePower != null) {
         delta.totalPower = Math.max(0.0D, devicePower.totalPower - previousDevicePower.totalPower);
         delta.screenPower = Math.max(0.0D, devicePower.screenPower - previousDevicePower.screenPower);
         delta.batteryPerc = Math.max(0, devicePower.batteryPerc - previousDevicePower.batteryPerc);
         delta.screenOnCount = Math.max(0, devicePower.screenOnCount - previousDevicePower.screenOnCount);
         delta.screenOnTime = Math.max(0L, devicePower.screenOnTime - previousDevicePower.screenOnTime);
         delta.subScreenOnTime = Math.max(0L, devicePower.subScreenOnTime - previousDevicePower.subScreenOnTime);
         delta.screenOffTime = Math.max(0L, devicePower.screenOffTime - previousDevicePower.screenOffTime);
         delta.uptime = Math.max(0L, devicePower.uptime - previousDevicePower.uptime);
         delta.screenOffUptime = Math.max(0L, devicePower.screenOffUptime - previousDevicePower.screenOffUptime);
         delta.aodTime = Math.max(0L, devicePower.aodTime - previousDevicePower.aodTime);
         delta.subAodTime = Math.max(0L, devicePower.subAodTime - previousDevicePower.subAodTime);
         delta.aodPower = Math.max(0.0D, devicePower.aodPower - previousDevicePower.aodPower);
         delta.phoneOnTime = Math.max(0L, devicePower.phoneOnTime - previousDevicePower.phoneOnTime);
         delta.phonePower = Math.max(0.0D, devicePower.phonePower - previousDevicePower.phonePower);
         delta.psmTime = Math.max(0L, devicePower.psmTime - previousDevicePower.psmTime);
         delta.pwlTime = Math.max(0L, devicePower.pwlTime - previousDevicePower.pwlTime);
         delta.mobileTotalBytes = Math.max(0L, devicePower.mobileTotalBytes - previousDevicePower.mobileTotalBytes);
         delta.mobileTotalPackets = Math.max(0L, devicePower.mobileTotalPackets - previousDevicePower.mobileTotalPackets);
         delta.mobileActiveTime = Math.max(0L, devicePower.mobileActiveTime - previousDevicePower.mobileActiveTime);
         delta.mobileActiveTime5G = Math.max(0L, devicePower.mobileActiveTime5G - previousDevicePower.mobileActiveTime5G);
         delta.mobileActiveCount = Math.max(0, devicePower.mobileActiveCount - previousDevicePower.mobileActiveCount);
         delta.wifiTotalBytes = Math.max(0L, devicePower.wifiTotalBytes - previousDevicePower.wifiTotalBytes);
         delta.wifiTotalPackets = Math.max(0L, devicePower.wifiTotalPackets - previousDevicePower.wifiTotalPackets);
         delta.wifiOnTime = Math.max(0L, devicePower.wifiOnTime - previousDevicePower.wifiOnTime);
         delta.wifiPower = Math.max(0.0D, devicePower.wifiPower - previousDevicePower.wifiPower);
         delta.wifiScanTime = Math.max(0L, devicePower.wifiScanTime - previousDevicePower.wifiScanTime);
         delta.wifiScanCount = Math.max(0, devicePower.wifiScanCount - previousDevicePower.wifiScanCount);
         delta.btTotalBytes = Math.max(0L, devicePower.btTotalBytes - previousDevicePower.btTotalBytes);
         delta.btOnTime = Math.max(0L, devicePower.btOnTime - previousDevicePower.btOnTime);
         delta.btScanTime = Math.max(0L, devicePower.btScanTime - previousDevicePower.btScanTime);
         delta.btScanCount = Math.max(0, devicePower.btScanCount - previousDevicePower.btScanCount);
         delta.gpsTime = Math.max(0L, devicePower.gpsTime - previousDevicePower.gpsTime);
         delta.actualGpsTime = Math.max(0L, devicePower.actualGpsTime - previousDevicePower.actualGpsTime);
         delta.screenOnGpsTime = Math.max(0L, devicePower.screenOnGpsTime - previousDevicePower.screenOnGpsTime);
         delta.screenOffDischarge = Math.max(0, devicePower.screenOffDischarge - previousDevicePower.screenOffDischarge);
         delta.screenOnDischarge = Math.max(0, devicePower.screenOnDischarge - previousDevicePower.screenOnDischarge);
         delta.subScreenOnDischarge = Math.max(0, devicePower.subScreenOnDischarge - previousDevicePower.subScreenOnDischarge);
         delta.screenOnCoulombCounter = Math.max(0, devicePower.screenOnCoulombCounter - previousDevicePower.screenOnCoulombCounter);
         delta.screenOffCoulombCounter = Math.max(0, devicePower.screenOffCoulombCounter - previousDevicePower.screenOffCoulombCounter);
         delta.powershareTime = Math.max(0L, devicePower.powershareTime - previousDevicePower.powershareTime);
         delta.powersharePower = Math.max(0L, devicePower.powersharePower - previousDevicePower.powersharePower);
         delta.spkCallTime = Math.max(0L, devicePower.spkCallTime - previousDevicePower.spkCallTime);
         delta.spkCallLevel = Math.max(0L, devicePower.spkCallLevel - previousDevicePower.spkCallLevel);
         delta.spkMediaTime = Math.max(0L, devicePower.spkMediaTime - previousDevicePower.spkMediaTime);
         delta.spkMediaLevel = Math.max(0L, devicePower.spkMediaLevel - previousDevicePower.spkMediaLevel);
         delta.hrrAlwaysTime = Math.max(0L, devicePower.hrrAlwaysTime - previousDevicePower.hrrAlwaysTime);
         delta.subHrrAlwaysTime = Math.max(0L, devicePower.subHrrAlwaysTime - previousDevicePower.subHrrAlwaysTime);
         delta.idlePower = Math.max(0.0D, devicePower.idlePower - previousDevicePower.idlePower);
         delta.idleTime = Math.max(0L, devicePower.idleTime - previousDevicePower.idleTime);
         delta.cpSleepTime = Math.max(0L, devicePower.cpSleepTime - previousDevicePower.cpSleepTime);
         delta.cpIdleTime = Math.max(0L, devicePower.cpIdleTime - previousDevicePower.cpIdleTime);
         delta.nrTxTime = Math.max(0L, devicePower.nrTxTime - previousDevicePower.nrTxTime);
         delta.nrTxLevel = Math.max(0.0D, devicePower.nrTxLevel);
         delta.nrRxTime = Math.max(0L, devicePower.nrRxTime - previousDevicePower.nrRxTime);
         delta.nrTxByte = Math.max(0L, devicePower.nrTxByte - previousDevicePower.nrTxByte);
         delta.nrRxByte = Math.max(0L, devicePower.nrRxByte - previousDevicePower.nrRxByte);
         delta.lcTxTime = Math.max(0L, devicePower.lcTxTime - previousDevicePower.lcTxTime);
         delta.lcTxLevel = Math.max(0.0D, devicePower.lcTxLevel);
         delta.lcRxTime = Math.max(0L, devicePower.lcRxTime - previousDevicePower.lcRxTime);
         delta.lcTxByte = Math.max(0L, devicePower.lcTxByte - previousDevicePower.lcTxByte);
         delta.lcRxByte = Math.max(0L, devicePower.lcRxByte - previousDevicePower.lcRxByte);
         // All four brightness-time arrays in both records must hold at least five entries, or the
         // indexing below throws.
         int brightnessLevels = 5;

         for(int level = 0; level < brightnessLevels; ++level) {
            delta.screenBrightnessTime[level] = Math.max(0L, devicePower.screenBrightnessTime[level] - previousDevicePower.screenBrightnessTime[level]);
            delta.screenAutoBrightnessTime[level] = Math.max(0L, devicePower.screenAutoBrightnessTime[level] - previousDevicePower.screenAutoBrightnessTime[level]);
            delta.subScreenBrightnessTime[level] = Math.max(0L, devicePower.subScreenBrightnessTime[level] - previousDevicePower.subScreenBrightnessTime[level]);
            delta.subScreenAutoBrightnessTime[level] = Math.max(0L, devicePower.subScreenAutoBrightnessTime[level] - previousDevicePower.subScreenAutoBrightnessTime[level]);
         }

         delta.screenHighBrightnessTime = Math.max(0L, devicePower.screenHighBrightnessTime - previousDevicePower.screenHighBrightnessTime);
         delta.subScreenHighBrightnessTime = Math.max(0L, devicePower.subScreenHighBrightnessTime - previousDevicePower.subScreenHighBrightnessTime);
         // The signalStrengthTime arrays must have at least as many entries as the platform level
         // count returned here.
         int signalLevels = CellSignalStrength.getNumSignalStrengthLevels();

         for(int level = 0; level < signalLevels; ++level) {
            delta.signalStrengthTime[level] = Math.max(0L, devicePower.signalStrengthTime[level] - previousDevicePower.signalStrengthTime[level]);
         }
      }

      // Per-uid pass. A uid that is in the baseline but absent from the current list is not
      // reported at all.
      ArrayList uidList = new ArrayList();
      Iterator uidIt = uidPowerList.iterator();

      while(uidIt.hasNext()) {
         SemUidPowerInfo curUid = (SemUidPowerInfo)uidIt.next();
         // Null means the uid was not in the last baseline, such as an app first seen in this
         // interval.
         SemUidPowerInfo prevUid = getPreviousUidPower(curUid.uid);
         SemUidPowerInfo deltaUid = new SemUidPowerInfo(curUid.uid);
         if (prevUid != null) {
            // Worked cases: current 5.0 against baseline 3.0 gives 2.0, and the uid is reported.
            // Equal values give 0.0, fill the fields, then fail the second check and are dropped.
            // 2.0 against 3.0 fails the first check. A NaN difference also fails the first check.
            double powerDiff = curUid.power - prevUid.power;
            // Skip uids whose power went backwards
            if (!(powerDiff >= 0.0D)) {
               continue;
            }

            // Power is left unclamped, unlike the other fields, because the check above already
            // rules out a negative value.
            deltaUid.power = powerDiff;
            deltaUid.smearedPower = Math.max(0.0D, curUid.smearedPower - prevUid.smearedPower);
            deltaUid.screenPower = Math.max(0.0D, curUid.screenPower - prevUid.screenPower);
            deltaUid.cpuTime = Math.max(0L, curUid.cpuTime - prevUid.cpuTime);
            deltaUid.wakelockTime = Math.max(0L, curUid.wakelockTime - prevUid.wakelockTime);
            deltaUid.mobileActive = Math.max(0L, curUid.mobileActive - prevUid.mobileActive);
            deltaUid.mobileData = Math.max(0L, curUid.mobileData - prevUid.mobileData);
            deltaUid.mobilePackets = Math.max(0L, curUid.mobilePackets - prevUid.mobilePackets);
            deltaUid.wifiPackets = Math.max(0L, curUid.wifiPackets - prevUid.wifiPackets);
            deltaUid.wifiData = Math.max(0L, curUid.wifiData - prevUid.wifiData);
            deltaUid.wakeupAlarm = Math.max(0, curUid.wakeupAlarm - prevUid.wakeupAlarm);
            deltaUid.btScan = Math.max(0, curUid.btScan - prevUid.btScan);
            deltaUid.btData = Math.max(0L, curUid.btData - prevUid.btData);
            deltaUid.gpsTime = Math.max(0L, curUid.gpsTime - prevUid.gpsTime);
            deltaUid.actualGpsTime = Math.max(0L, curUid.actualGpsTime - prevUid.actualGpsTime);
            deltaUid.cameraRunTime = Math.max(0L, curUid.cameraRunTime - prevUid.cameraRunTime);
            deltaUid.screenTime = Math.max(0L, curUid.screenTime - prevUid.screenTime);
            deltaUid.fgTime = Math.max(0L, curUid.fgTime - prevUid.fgTime);
            deltaUid.bgTime = Math.max(0L, curUid.bgTime - prevUid.bgTime);
            deltaUid.killCount = Math.max(0L, curUid.killCount - prevUid.killCount);
            deltaUid.spkTime = Math.max(0L, curUid.spkTime - prevUid.spkTime);
            deltaUid.spkLevel = Math.max(0L, curUid.spkLevel - prevUid.spkLevel);
            deltaUid.audioTime = Math.max(0L, curUid.audioTime - prevUid.audioTime);
            deltaUid.networkWakeup = Math.max(0L, curUid.networkWakeup - prevUid.networkWakeup);
            deltaUid.syncTime = Math.max(0L, curUid.syncTime - prevUid.syncTime);
            // Only report uids that consumed power since the baseline
            if (!(powerDiff > 0.0D)) {
               continue;
            }
         } else {
            // With no baseline entry, the current record goes to update with no subtraction, and
            // the uid is reported whatever its power.
            deltaUid.update(curUid);
         }

         uidList.add(deltaUid);
      }

      // The reason is lastReason as it stands now, that is, the reason set by the request that led
      // to this poll, because schedulePolling has not yet run for it.
      return new BatteryStatsSnapshot(uidList, delta, lastReason);
   }

   private static SemUidPowerInfo getPreviousUidPower(int uid) {
      // containsKey and get both box the int uid, which matches the Integer keys that
      // storeBaseline puts.
      return !uidPowerMap.containsKey(uid) ? null : (SemUidPowerInfo)uidPowerMap.get(uid);
   }

   /**
    * Order matters here. The delta must be computed before storeBaseline overwrites the baseline;
    * otherwise every delta would be zero. Null data, or data without a sipper after a remote
    * failure, returns before rescheduling, so no further regular poll is requested from here.
    */
   private void processStatsUpdate(BatteryStatsData data) {
      // A skipped update leaves hasBaseline, lastUpdateTime and the baseline unchanged, so the
      // next accepted poll still diffs against the older totals.
      if (data == null || data.getSipper() == null) {
         return;
      }
      SemDevicePowerInfo devicePower = data.getDevicePowerInfo();
      ArrayList uidPowerList = data.getUidPowerList();
      BatteryStatsSnapshot snapshot = null;
      if (hasBaseline) {
         snapshot = this.computeDelta(uidPowerList, devicePower);
      }

      this.storeBaseline(uidPowerList, devicePower);
      hasBaseline = true;
      // Recorded after the baseline is replaced; ChargingStateListener measures its window from
      // this time.
      this.lastUpdateTime = SystemClock.elapsedRealtime();
      // Only a poll with a prior baseline publishes; the first accepted poll after construction
      // takes the else branch.
      if (snapshot != null) {
         this.setLastEvent(snapshot);
         this.hasStateChanged();
      } else {
         RensarixLog.logInfoTagged("BatteryStatsUpdateEG", "bStatsE is null");
      }

      // Runs on both branches, so after any accepted poll the next one uses the regular interval
      // with reason POLLING, which replaces any immediate request a listener made.
      this.schedulePolling(DEFAULT_INTERVAL, BatteryStatsUpdateE.UpdateReason.POLLING);
   }

   private void schedulePolling(IPollingEReceiver.IntervalType interval, BatteryStatsUpdateE.UpdateReason reason) {
      // The manager is called first, and currentInterval and lastReason change only after it
      // returns; if the call throws, neither field changes.
      this.pollingManager.handleSecondaryPollingEvent(this.powerStatsListener, interval);
      this.currentInterval = interval;
      this.lastReason = reason;
   }

   private void storeBaseline(ArrayList uidPowerList, SemDevicePowerInfo devicePower) {
      // Clearing first removes uids that disappeared; the map then holds the very objects from the
      // current list, not copies.
      uidPowerMap.clear();
      Iterator iterator = uidPowerList.iterator();

      while(iterator.hasNext()) {
         SemUidPowerInfo uidPower = (SemUidPowerInfo)iterator.next();
         uidPowerMap.put(uidPower.uid, uidPower);
      }

      previousDevicePower.update(devicePower);
   }

   @Override
   public String resetForceLog() {
      // Returns the fully qualified class name, the same string that StatsGeneratorBase returns as
      // its generator identifier.
      return BatteryStatsUpdater.class.getName();
   }

   @Override
   public void start2(Context context) {
      // The manager is fetched once and reused on later calls.
      if (this.pollingManager == null) {
         this.pollingManager = MonitorManager.getInstance(context);
      }
      RensarixLog.logInfoTagged("BatteryStatsUpdateEG", "register");
      // Polling is registered with currentInterval, which is immediate on a first start; the other
      // four listeners are registered through processEvent.
      this.pollingManager.handleSecondaryPollingEvent(this.powerStatsListener, this.currentInterval);
      this.pollingManager.processEvent(this.chargingListener);
      this.pollingManager.processEvent(this.resetListener);
      this.pollingManager.processEvent(this.shutdownListener);
      this.pollingManager.processEvent(this.dateChangedListener);
   }
}
