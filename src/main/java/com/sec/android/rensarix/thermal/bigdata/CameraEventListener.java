/*
 * Turns camera cluster events into camera-active time on the shared collector's cameraUsingTime
 * timer, stamped with SystemClock.elapsedRealtime(). Each event also reads
 * ThermalStatus2.getFrequencyValue() and sets the collector's perf-down state from it.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.os.SystemClock;
import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import app.thermal2.ThermalStatus2;
import polling.Event;

class CameraEventListener extends MultiCameraGeneratorBase {
  final ThermalBigDataCollector collector;
  
  CameraEventListener(ThermalBigDataCollector collector) {
    this.collector = collector;
  }
  
  public void handleCameraEvent(ClusterEvent event) {
    long ts = SystemClock.elapsedRealtime();
    if(event.isCameraActive()) {
      collector.cameraUsingTime.start(ts);
    } else {
      collector.cameraUsingTime.stop(ts);
    }
    
    // Any value other than -1, including 0, starts perfDownTime through setPerfDown(true); only -1
    // stops it.
    int frequency = ThermalStatus2.getFrequencyValue();
    
    if(frequency != -1) {
      collector.setPerfDown(true);
    } else {
      collector.setPerfDown(false);
    }
  }

	@Override
	public void onEventOccurred(Event event) {
    handleCameraEvent((ClusterEvent)event);
	}
}
