/*
 * Decides from each CPU statistics result whether the current app is a heavy load. It sums the
 * usage it attributes to audio and the usage of all processes. It forwards "HeavyLoadApp" as true
 * only when both sums exceed their thresholds and the package from AudioServerMonitor.getLastState
 * is flagged heavy by AppPolicyManager or listed by ThermalThrottleController.
 */
package app.thermal3;

import app.cpustats.CpuStatsGeneratorBase;
import app.cpustats.CpuStatsResult;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;
import cpuusage.ProcessCpuUsage;
import polling.Event;

class HeavyLoadListener extends CpuStatsGeneratorBase {

    final AudioServerMonitor owner;

    HeavyLoadListener(AudioServerMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onLoadUpdate((CpuStatsResult) event);
    }

    public void onLoadUpdate(CpuStatsResult load) {
        double loadAudio = 0, loadTotal = 0;
        for(ProcessCpuUsage core : (java.util.ArrayList<ProcessCpuUsage>) load.getCoreStats()) {
            // Skipped entries count toward neither sum. If getLastState is null, every entry is
            // skipped, both sums stay 0 and the result is false.
            if(core == null || AudioServerMonitor.getLastState(owner) == null)
                continue;
            
            String processName = core.name;
            
            // An audioState of 0 is treated as unset and never matches a uid.
            if( ( owner.audioState != 0 && core.uid == owner.audioState ) ||
                AudioServerMonitor.getLastState(owner).equals(processName)
                )
            {
                loadAudio += core.usage;
            }
            else
            if ((owner.inCall || owner.muted) && 
                    ("audioserver".equals(processName) || "android.hardware.audio.service".equals(processName))) 
            {
                loadAudio += core.usage;
            }
            
            loadTotal += core.usage;
        }
        
        // Example: if getRetryCount returns 10, a loadAudio of 12 with a loadTotal of 25 passes
        // this step, while a loadTotal of 18 fails however high loadAudio is.
        boolean heavyLoad = 
                loadAudio > AudioServerMonitor.getRetryCount(owner) && loadTotal > 20.0d;
        
        heavyLoad = heavyLoad &&
                (AppPolicyManager.isHeavyLoad(AudioServerMonitor.getLastState(owner)) || 
                 
                 ThermalThrottleController.getInstance(
                         AudioServerMonitor.getContext(owner), 
                         AudioServerMonitor.getHandler(owner)).
                         containsPackage(AudioServerMonitor.getLastState(owner)));
        
        ServiceHolder.forwardStatus("HeavyLoadApp", heavyLoad);
    }

}
