/*
 * Limiter that passes a changed level to SiopBroadcaster as the camera AR level and requests a
 * broadcast. A repeat of the level last applied does nothing, and the level starts at -1.
 */
package app.thermal2;

class CameraAppLevelHandler extends Limiter {
  @Override public int getLevel() {
    return this.level;
  }
  @Override public void applyLevel(int newLevel) {
    if (this.level != newLevel) {
      SiopBroadcaster.setCameraArLevel(newLevel);
      SiopBroadcaster.requestBroadcast();
      this.level = newLevel;
    }
  }
  @Override public String toString() {
    return "CA:" + String.format("%2d", this.level);
  }
  public CameraAppLevelHandler(ThermalRestrictionManager outer) {
    super(outer, false, false);
    this.outer = outer;
  }

  final ThermalRestrictionManager outer;
  private int level = -1;
}
