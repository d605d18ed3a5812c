/*
 * Mirrors desktop mode into ThermalComponentTracker: the DEX component gets level 1 and active
 * when the mode turns on, and level 0 and inactive when it turns off.
 */
package app.thermal2;

import app.desktopmode.DesktopModeEventListener;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;

class DexStateListener extends DesktopModeEventListener {
  @Override public void onDesktopModeChanged(boolean activated) {
    ThermalComponentTracker.getComponentLevels(this.outer)[ComponentInfo.DEX.getId()] = activated ? 1 : 0;
    ThermalComponentTracker.getActiveComponents(this.outer)[ComponentInfo.DEX.getId()] = activated;
  }
  DexStateListener(ThermalComponentTracker outer) {
    this.outer = outer;
  }

  final ThermalComponentTracker outer;
}
