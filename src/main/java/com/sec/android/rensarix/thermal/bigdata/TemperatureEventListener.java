/*
 * Samples each thermal snapshot into the shared collector. A selected temperature is compared
 * against three thresholds to start or stop the duration43, duration45 and duration48 timers.
 * Twelve readings then update the collector's running maxima through its getters and setters.
 * Every timer change uses one SystemClock.elapsedRealtime() stamp taken per snapshot.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.os.SystemClock;
import app.manager.ThermalFeatureFlags;
import polling.Event;
import rensarix.thermal.monitor.ThermalSnapshotListener;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

class TemperatureEventListener extends ThermalSnapshotListener {
  final ThermalBigDataCollector collector;
  
  TemperatureEventListener(ThermalBigDataCollector collector) {
    this.collector = collector;
  }
  
  @Override
  public void onEventOccurred(ThermalTemperatureSnapshot snapshot) {
    // legacyOverride takes precedence over debugOverride. With neither flag set, cp_temp stays -1,
    // which stops all three timers and can still raise a maxLrpTemp that is at -999 to -1.
    int cp_temp = -1;
    if (ThermalFeatureFlags.legacyOverride) {
      cp_temp = snapshot.getLrp2Temp();
    } else if (ThermalFeatureFlags.debugOverride) {
      cp_temp = snapshot.getLrpTemp();
    }

    long ts = SystemClock.elapsedRealtime();
    // The thresholds nest: a reading of 460 starts duration43 and duration45 and stops duration48,
    // while a reading of 500 runs all three.
    if (cp_temp >= 430) {
      collector.duration43.start(ts);
    } else {
      collector.duration43.stop(ts);
    }
    
    if (cp_temp >= 450) {
      collector.duration45.start(ts);
    } else {
      collector.duration45.stop(ts);
    }
    
    if (cp_temp >= 480) {
      collector.duration48.start(ts);
    } else {
      collector.duration48.stop(ts);
    }
    
    if (collector.getMaxLrpTemp() < cp_temp) collector.setMaxLrpTemp(cp_temp);
    if (collector.getMaxApTemp() < snapshot.getApTemp()) collector.setMaxApTemp(snapshot.getApTemp());
    if (collector.getMaxBatTemp() < snapshot.getBatTemp()) collector.setMaxBatTemp(snapshot.getBatTemp());
    if (collector.getMaxUsbTemp() < snapshot.getUsbTemp()) collector.setMaxUsbTemp(snapshot.getUsbTemp());
    if (collector.getMaxChgTemp() < snapshot.getChgTemp()) collector.setMaxChgTemp(snapshot.getChgTemp());
    if (collector.getMaxPaTemp() < snapshot.getPaTemp()) collector.setMaxPaTemp(snapshot.getPaTemp());
    if (collector.getMaxCpTemp() < snapshot.getCpTemp()) collector.setMaxCpTemp(snapshot.getCpTemp());
    if (collector.getMaxMmwTemp() < snapshot.getMmwTemp()) collector.setMaxMmwTemp(snapshot.getMmwTemp());
    if (collector.getMaxWifiTemp() < snapshot.getWifiTemp()) collector.setMaxWifiTemp(snapshot.getWifiTemp());
    if (collector.getMaxCfTemp() < snapshot.getCfTemp()) collector.setMaxCfTemp(snapshot.getCfTemp());
    if (collector.getMaxBlkTemp() < snapshot.getBlkTemp()) collector.setMaxBlkTemp(snapshot.getBlkTemp());
    if (collector.getMaxSubbatTemp() < snapshot.getSubbatTemp()) collector.setMaxSubbatTemp(snapshot.getSubbatTemp());
  }

  @Override
  public void onEventOccurred(Event event) {
    onEventOccurred((ThermalTemperatureSnapshot)event);    
  }
}
