/*
 * Keeps a battery-temperature reading and a static base temperature that BaseTemperatureListener
 * updates on each 10-second polling tick. The constructor registers that listener for the
 * MonitorManager tick and hands BatteryTempListener2 to processEvent.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

public class AmbientTemperatureMonitor {
    
    /**
     * Overwritten by BaseTemperatureListener on every tick, and made non-negative there while not
     * paused.
     */
    int batteryTemperature = 0;
    
    boolean paused; // suspended
    
    /**
     * -1 means no stable window is running; otherwise it holds the elapsedRealtime millisecond
     * value at which the current window began.
     */
    long baseTimestamp = -1L;
    /**
     * Static, so every instance shares it; it stays -999 until a full stable window completes.
     */
    static int baseTemperature = -999;
    
    BaseTemperatureListener temperatureListener;
    BatteryTempListener2 pollingListener;
    
    public AmbientTemperatureMonitor(Context context) {
        paused = false;
        
        temperatureListener = new BaseTemperatureListener(this);
        pollingListener     = new BatteryTempListener2(this);
        
        MonitorManager monitor = MonitorManager.getInstance(context);
        
        monitor.onPollingTick(
                temperatureListener, 
                IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        
        monitor.processEvent(pollingListener);
    }
    
    public static int getBaseTemperature() {
        return baseTemperature;
    }
    
}
