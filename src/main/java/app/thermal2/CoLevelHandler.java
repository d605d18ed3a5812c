/*
 * Limiter that passes a changed level to SiopBroadcaster as the camera overheat level and requests
 * a broadcast. Applying the same level again does nothing, and the level starts at -1.
 */
package app.thermal2;

class CoLevelHandler extends Limiter {
  @Override public int getLevel() {
    return this.level;
  }
  @Override public void applyLevel(int newLevel) {
    if (this.level != newLevel) {
      SiopBroadcaster.setCameraOverheatLevel(newLevel);
      SiopBroadcaster.requestBroadcast();
      this.level = newLevel;
    }
  }
  @Override public String toString() {
    return "CO:" + String.format("%2d", this.level);
  }
  public CoLevelHandler(ThermalRestrictionManager outer) {
    super(outer, false, false);
    this.outer = outer;
  }

  final ThermalRestrictionManager outer;
  private int level = -1;
}
