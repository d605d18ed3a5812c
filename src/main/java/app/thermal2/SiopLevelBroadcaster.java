/*
 * Limiter that publishes each new level system-wide. It updates the LV component state, writes the
 * level to the sys.siop.level property, restarts the sensor checker with two logging callbacks,
 * and sends a sticky broadcast to all users carrying the level. Applying an unchanged level does
 * nothing. Only those callbacks change the sensing flag.
 */
package app.thermal2;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Slog;

import com.sec.android.rensarix.thermal.overheatcontrol.OverheatSensorChecker;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;

class SiopLevelBroadcaster extends Limiter {
  private Context context;
  private OverheatSensorChecker checker;
  /**
   * One intent is reused for every broadcast; putExtra replaces the level extra each time.
   */
  private final Intent intent = new Intent("com.samsung.intent.action.CHECK_SIOP_LEVEL");
  /**
   * Has no initialiser, so it starts at 0 and an initial applyLevel(0) sends nothing.
   */
  private int level;
  private boolean sensing;
  private Runnable onHotRunnable = new SensorLogOnRunnable(this);
  private Runnable onNormalRunnable = new SensorLogOffRunnable(this);

  private void setSensing(boolean enable) {
    if (this.sensing != enable) {
      this.sensing = enable;
    }
  }
  @Override public int getLevel() {
    return this.level;
  }
  @Override public void applyLevel(int newLevel) {
    if (this.level != newLevel) {
      Slog.d(tag, "broadcastCheckSiopLvIntent:: curLevel = " + newLevel);
      ComponentInfo.LV.updateState(true, newLevel);

      try {
        // A failure to set the property is printed and does not stop the broadcast.
        SystemProperties.set("sys.siop.level", "" + newLevel);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      if (this.checker != null) {
        this.checker.startWithCallback(this.onHotRunnable, this.onNormalRunnable);
      }

      this.intent.putExtra("siop_level_broadcast", newLevel);
      // Sticky, so receivers that register later still get the last level sent.
      this.context.sendStickyBroadcastAsUser(this.intent, UserHandle.ALL);
      this.level = newLevel;
    }
  }
  @Override public String toString() {
    return "LV:" + String.format("%2d", this.level);
  }
  static void updateSensing(SiopLevelBroadcaster broadcaster, boolean flag) {
    broadcaster.setSensing(flag);
  }

  static OverheatSensorChecker getChecker(SiopLevelBroadcaster broadcaster) {
    return broadcaster.checker;
  }

  public SiopLevelBroadcaster(ThermalRestrictionManager outer, Context context) {
    super(outer, false, true);
    this.outer = outer;
    this.context = context;

    // Falls back to an LTB_SENSOR checker when no LOGGING_SENSOR checker can be made. If both are
    // null, applyLevel skips the sensor check.
    if ((this.checker = OverheatSensorChecker.makeSensorChecker(context, ThermalRestrictionManager.getHandler(outer), "LOGGING_SENSOR")) == null) {
      this.checker = OverheatSensorChecker.makeSensorChecker(this.context, ThermalRestrictionManager.getHandler(outer), "LTB_SENSOR");
    }
  }

  final ThermalRestrictionManager outer;
}
