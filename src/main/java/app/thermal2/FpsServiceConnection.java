/*
 * Binding callbacks for the frame-rate service driven by IdfsLevelHandler. On connect they store
 * the service interface, and if the handler already holds a level of 1 or more, they start the
 * camera policy and send that level. On disconnect or binding death they clear the service,
 * unbind, mark the handler unbound and reset its level to -1. Because of that reset, a later
 * applyLevel with any other level is not skipped as unchanged.
 */
package app.thermal2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.power.RensarixLog;
import com.sec.android.smartfpsadjuster.IIntelligentDynamicFpsService;

class FpsServiceConnection implements ServiceConnection {
  @Override public void onServiceConnected(ComponentName name, IBinder binder) {
    RensarixLog.logEngError(this.outer.tag, "idfs service connected");
    IdfsLevelHandler.setService(this.outer, IIntelligentDynamicFpsService.Stub.asInterface(binder));
    try {
      // applyLevel stores the level before the bind completes, so it is pushed here; a level below
      // 1 leaves the service idle.
      if ((IdfsLevelHandler.getLevelStatic(this.outer) >= 1) && (IdfsLevelHandler.getService(this.outer) != null)) {
        IdfsLevelHandler.getService(this.outer).cameraPolicyStart();
        try {
          IdfsLevelHandler.getService(this.outer).cameraPolicyChange(IdfsLevelHandler.getLevelStatic(this.outer));
        } catch (RemoteException ex) {
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  @Override public void onServiceDisconnected(ComponentName name) {
    RensarixLog.logEngError(this.outer.tag, "idfs service disconnected");
    IdfsLevelHandler.setService(this.outer, null);
    ThermalRestrictionManager.getContext(this.outer.outer).unbindService(this);
    IdfsLevelHandler.setBound(this.outer, false);
    IdfsLevelHandler.setLevelStatic(this.outer, -1);
  }
  @Override public void onBindingDied(ComponentName name) {
    RensarixLog.logEngError(this.outer.tag, "idfs service died");
    IdfsLevelHandler.setService(this.outer, null);
    ThermalRestrictionManager.getContext(this.outer.outer).unbindService(this);
    IdfsLevelHandler.setBound(this.outer, false);
    IdfsLevelHandler.setLevelStatic(this.outer, -1);
  }
  FpsServiceConnection(IdfsLevelHandler outer) {
    this.outer = outer;
  }

  final IdfsLevelHandler outer;
}
