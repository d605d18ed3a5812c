/*
 * Event generator that hands its CpuStatsCollector and a polling interval to the shared
 * MonitorManager; the collector's onBatch sets this monitor's events. The interval starts at
 * INTERVAL_1_MIN, and the collector reads it through getInterval to stamp each result.
 */
package app.cpustats;

import android.content.Context;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import app.monitor3.MonitorManager;
import polling.EventGenerator;

public class CpuStatsMonitor extends EventGenerator
{
    private CpuStatsCollector collector = new CpuStatsCollector(this);
    private MonitorManager pollingManager;
    private IPollingEReceiver.IntervalType interval=IPollingEReceiver.IntervalType.INTERVAL_1_MIN;
    
    public CpuStatsMonitor()
    {
        
    }
    
    static IPollingEReceiver.IntervalType getInterval(CpuStatsMonitor monitor)
    {
        return monitor.interval;
    }
    
    @Override
    public String resetForceLog(){
        
        return CpuStatsMonitor.class.getName();
    }
    
    @Override
    public void start2(Context context)
    {
        // The MonitorManager is looked up once and cached, so later start2 calls reuse it.
        if(pollingManager == null)
            pollingManager = MonitorManager.getInstance(context);
        pollingManager.onPollingTick(collector, interval);
    }
}
