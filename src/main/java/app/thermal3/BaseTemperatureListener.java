/*
 * Derives a base temperature from periodic readings. When the AP reading stays within 20 of both
 * the battery and charger readings for more than five minutes, it stores the USB reading in
 * AmbientTemperatureMonitor's static baseTemperature, or the battery reading if the USB value is
 * at or below -777. It writes the owner's batteryTemperature, window timestamp and base value
 * directly.
 */
package app.thermal3;

import app.power2.PowerMonitorBase;
import app.power2.StatsEvent;
import app.thermal.ThermalManager;
import polling.Event;

import android.os.SystemClock;

import com.sec.android.rensarix.thermal.siop.Temperature;

class BaseTemperatureListener extends PowerMonitorBase {

    final AmbientTemperatureMonitor monitor;
    
    BaseTemperatureListener(AmbientTemperatureMonitor monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void onEventOccurred(Event event) {
        onBatteryTemperature((StatsEvent) event);
    }
    
    public void onBatteryTemperature(StatsEvent bt) {
        // Stored even while paused; the sign flip below runs only when not paused.
        monitor.batteryTemperature = bt.b();
        
        if ( !monitor.paused ) {
            if (monitor.batteryTemperature < 0) {
                // ignore negative sign
                monitor.batteryTemperature *= -1;
            }
            
            // Any failing check, including a value of 150 or more after the sign flip, clears the
            // window, so the five minutes must be unbroken.
            if (monitor.batteryTemperature < 150 && 
                    Math.abs(Temperature.AP.getRaw() - Temperature.BAT.getRaw()) <= 20 && 
                    Math.abs(Temperature.AP.getRaw() - Temperature.CHG.getRaw()) <= 20) {
                // AP temperature is close to the battery and charger temperatures
                
                long elapsedNanos = SystemClock.elapsedRealtime(); //  since boot including sleep
                
                // elapsedRealtime returns milliseconds, so 300000 is five minutes. Example: a
                // window opened at 1,000,000 is not yet complete at 1,300,000, because the test is
                // strictly greater; with 10-second ticks the base is set at 1,310,000.
                if (monitor.baseTimestamp == -1) {
                    monitor.baseTimestamp = elapsedNanos;
                } else {
                    if ((elapsedNanos - monitor.baseTimestamp) > 300000L) {
                        // 5 minutes
                        AmbientTemperatureMonitor.baseTemperature = Temperature.USB.getRaw() > -777 ? 
                                Temperature.USB.getRaw() : // using USB temperature
                                Temperature.BAT.getRaw();  // using Battery temperature
                        
                        // Resetting starts a new window, so the base refreshes at most once per
                        // further five stable minutes.
                        monitor.baseTimestamp = -1;

                        ThermalManager.logWithTag("AMB", ">>> Base Temperature = "+AmbientTemperatureMonitor.baseTemperature);
                    }
                }
            } else {
                monitor.baseTimestamp = -1;
            }
        } else {
        	// Pausing also discards any window in progress.
        	monitor.baseTimestamp = -1;
        }
    }

}
