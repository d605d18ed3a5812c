/*
 * Listener base identified by the CpuStatsMonitor class name, the same string that monitor's
 * resetForceLog returns.
 */
package app.cpustats;

import polling.SimpleEventListener;

public abstract class CpuStatsGeneratorBase implements SimpleEventListener{
    @Override
    public String getGeneratorIdentifier(){
        return CpuStatsMonitor.class.getName();
    }
}
