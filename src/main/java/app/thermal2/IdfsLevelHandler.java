/*
 * Limiter that drives a camera frame-rate policy in an external bound service. A level of 1 or
 * more binds the service, or sends the level if the service is already connected. Any lower level
 * stops the policy and unbinds. FpsServiceConnection finishes the bind by pushing the stored
 * level, and it resets this handler on disconnect through the static accessors here.
 */
package app.thermal2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.sec.android.smartfpsadjuster.IIntelligentDynamicFpsService;

class IdfsLevelHandler extends Limiter {
  @Override public int getLevel() {
    return this.level;
  }
  @Override public void applyLevel(int newLevel) {
    // Level 1 is stored and sent as 15, so applying 1 twice counts as unchanged after the first
    // call.
    if (newLevel == 1) {
      newLevel = 15;
    }
    if (this.level != newLevel) {
      this.level = newLevel;
      // The level is stored before binding so FpsServiceConnection can read it when the connection
      // arrives.
      if (newLevel >= 1) {
        if (this.service == null) {
          Intent intent = new Intent();
          intent.setAction("com.sec.android.smartfpsadjuster.IntelligentDynamicFpsService");
          intent.setClassName("com.sec.android.smartfpsadjuster", "com.sec.android.smartfpsadjuster.IntelligentDynamicFpsService");
          // Flag 1 is Context.BIND_AUTO_CREATE. bound records whether the bind request was
          // accepted, not whether the service has connected yet.
          this.bound = ThermalRestrictionManager.getContext(this.outer).bindService(intent, this.connection, 1);
        } else {
          try {
            this.service.cameraPolicyChange(newLevel);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      } else {
        try {
          if (this.service != null) {
            this.service.cameraPolicyStop();
          }
          if (this.bound) {
            ThermalRestrictionManager.getContext(this.outer).unbindService(this.connection);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        } finally {
          this.bound = false;
          this.service = null;
        }
      }
    }
  }
  @Override public String toString() {
    return "ID:" + String.format("%2d", this.level);
  }
  public IdfsLevelHandler(ThermalRestrictionManager outer, Context context) {
    super(outer, false, false);
    this.outer = outer;
    // The context is stored on the shared ThermalRestrictionManager, not on this handler.
    ThermalRestrictionManager.setContext(outer, context);
    this.level = 0;
    this.bound = false;
  }
  static int getLevelStatic(IdfsLevelHandler handler) {
    return handler.level;
  }

  static IIntelligentDynamicFpsService getService(IdfsLevelHandler handler) {
    return handler.service;
  }

  static void setBound(IdfsLevelHandler handler, boolean flag) {
    handler.bound = flag;
  }

  static void setLevelStatic(IdfsLevelHandler handler, int value) {
    handler.level = value;
  }

  static void setService(IdfsLevelHandler handler, IIntelligentDynamicFpsService service) {
    handler.service = service;
  }

  final ThermalRestrictionManager outer;
  private int level;
  private boolean bound;
  private IIntelligentDynamicFpsService service = null;
  ServiceConnection connection = new FpsServiceConnection(this);
}
