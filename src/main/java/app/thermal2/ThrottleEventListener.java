/*
 * Receives cluster events from a multi-camera generator and stores the running flag in the shared
 * ThermalComponentTracker. It then triggers the tracker's camera refresh.
 */
package app.thermal2;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import polling.Event;

class ThrottleEventListener extends MultiCameraGeneratorBase {
   final ThermalComponentTracker tracker;

   ThrottleEventListener(ThermalComponentTracker tracker) {
      super();
      this.tracker = tracker;
   }

   public void applyEvent(ClusterEvent clusterEvent) {
      ThermalComponentTracker.setCameraRunning(this.tracker, clusterEvent.isRunning());
      // The refresh follows the setter so that it sees the new flag.
      ThermalComponentTracker.refreshCamera(this.tracker);
   }

   @Override
   public void onEventOccurred(Event event) {
      this.applyEvent(((ClusterEvent)event));
   }
}
