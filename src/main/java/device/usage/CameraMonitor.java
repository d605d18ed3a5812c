/*
 * Reports whether a camera is running as the one-letter code "O" or "X". start builds two
 * listeners that share this monitor. The event listener is registered with MonitorManager; it
 * flips cameraRunning and passes the poller to MonitorManager on each change. flush sets running,
 * and stop and update clear it.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;

public class CameraMonitor extends MonitorBase
{
    CameraStateListener cameraPoller;
    CameraStateListener2 cameraListener;
    private final String infoPath = "/sys/class/camera/rear/ssrm_camera_info";
    boolean cameraRunning = false;
    String lastInfo = "";

    public CameraMonitor() {}

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void update(long l) { running = false; }

    @Override
    public String getInfo() { return null; }

    @Override
    public String getCode() { return (cameraRunning) ? "O" : "X"; }

    @Override
    public String getExtra() { return null; }

    @Override
    public void refresh(long l) { }

    @Override
    public void start(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
        // Both listeners exist before registration because the event listener reaches the poller
        // through this monitor when the state changes.
        cameraListener = new CameraStateListener2(this);
        cameraPoller = new CameraStateListener(this);
        MonitorManager.getInstance(context).processEvent(cameraListener);
    }

    @Override
    public void flush() { this.running =true; }

    @Override
    public String toJson() { return null; }

    @Override
    public boolean hasPendingData() { return false; }
}
