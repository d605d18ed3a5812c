/*
 * Turns camera cluster events into changes of the monitor's cameraRunning flag. On each change it
 * logs the new state and the client package. It passes the monitor's poller to
 * MonitorManager.onPollingTick when the camera starts and to handlePollingEvent when it stops,
 * both at the 10-second interval.
 */
package device.usage;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor3.MonitorManager;
import app.power.SysfsUtil;
import app.thermal.ThermalManager;
import polling.Event;

class CameraStateListener2 extends app.camera.MultiCameraGeneratorBase {
    final CameraMonitor monitor;

    CameraStateListener2(CameraMonitor cm) {
      super();
      this.monitor = cm;
    }

    public void onCameraStateChanged(app.camera.ClusterEvent e) {
      // Events that repeat the current state are ignored, so nothing is logged or passed on twice.
      if (monitor.cameraRunning != e.isRunning())
      {
        monitor.cameraRunning = e.isRunning();
        StringBuffer log = new StringBuffer();
        log.append("camera running :: " + monitor.cameraRunning + "  client : " + e.getPackageName());

        if (monitor.cameraRunning) {
          MonitorManager.getInstance(monitor.context).onPollingTick(monitor.cameraPoller, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        } else {
          String info = SysfsUtil.readFile("/sys/class/camera/rear/ssrm_camera_info");
          // A null read becomes an empty string, and newlines become spaces so the info stays on
          // one log line.
          info = (info == null) ? "" : info.replace("\n"," ");
          if (!monitor.lastInfo.equals(info))
            log.append(" info : " + info);

          MonitorManager.getInstance(monitor.context).handlePollingEvent(monitor.cameraPoller, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
          monitor.lastInfo = "";
        }

        ThermalManager.logSetting(log.toString());
      }
    }

    @Override
    public void onEventOccurred(Event e) {
        // The cast means any event that is not a ClusterEvent throws ClassCastException.
        onCameraStateChanged((app.camera.ClusterEvent) e);
    }
}
