/*
 * Limiter whose level turns SiopBroadcaster's camera start-disable flag on for any level other
 * than -1 and off for -1. It requests a broadcast only when the level changes, and the level
 * starts at -1.
 */
package app.thermal2;

class CsLevelHandler extends Limiter {
  @Override public int getLevel() {
    return this.level;
  }
  @Override public void applyLevel(int newLevel) {
    if (this.level != newLevel) {
      SiopBroadcaster.setCameraStartDisable(newLevel != -1);
      SiopBroadcaster.requestBroadcast();
      this.level = newLevel;
    }
  }
  @Override public String toString() {
    return "CS:" + String.format("%2d", this.level);
  }
  public CsLevelHandler(ThermalRestrictionManager outer) {
    super(outer, false, false);
    this.outer = outer;
  }

  final ThermalRestrictionManager outer;
  private int level = -1;
}
