/*
 * Receives camera request events and copies five of the request's flags into the shared
 * ThermalComponentTracker through its static setters. It then asks the tracker to refresh its
 * camera state.
 */
package app.thermal2;

import camera.CameraRequest;
import camera.SsrmGeneratorBase;
import polling.Event;

class BatteryEventListener extends SsrmGeneratorBase {
   final ThermalComponentTracker tracker;

   BatteryEventListener(ThermalComponentTracker tracker) {
      super();
      this.tracker = tracker;
   }

   @Override
   public void onEventOccurred(Event event) {
      this.updateBattery(((CameraRequest)event));
   }

   public void updateBattery(CameraRequest cameraRequest) {
      ThermalComponentTracker.setCameraRecording(this.tracker, cameraRequest.isFrontFacing());
      ThermalComponentTracker.setCameraPreview(this.tracker, cameraRequest.isQhd());
      ThermalComponentTracker.setCameraHighRes(this.tracker, cameraRequest.isFhd());
      ThermalComponentTracker.setDexActive(this.tracker, cameraRequest.isUhd());
      ThermalComponentTracker.setHmtActive(this.tracker, cameraRequest.isRecording());
      // This runs after all five setters, so the refresh sees one consistent set of flags from
      // this request.
      ThermalComponentTracker.refreshCamera(this.tracker);
   }
}
