/*
 * Copies the level of each Wi-Fi component event into the tracker's active component array at the
 * WIFI slot, replacing the previous value with no other processing.
 */
package app.thermal2;

import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import net.zennora.AbstractWifiGenerator;
import net.zennora.ComponentEvent;
import polling.Event;

class WifiLevelListener extends AbstractWifiGenerator {
   final ThermalComponentTracker tracker;

   WifiLevelListener(ThermalComponentTracker tracker) {
      super();
      this.tracker = tracker;
   }

   @Override
   public void onEventOccurred(Event event) {
      this.updateWifi(((ComponentEvent)event));
   }

   public void updateWifi(ComponentEvent componentEvent) {
      ThermalComponentTracker.getActiveComponents(this.tracker)[ComponentInfo.WIFI.getId()] = componentEvent.getLevel();
   }
}
