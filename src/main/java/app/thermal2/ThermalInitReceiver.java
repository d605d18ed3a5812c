/*
 * When its broadcast arrives, creates the listeners for the owner CpuPidPolicy, stores each in an
 * owner field, and registers them with MonitorManager. All of these listeners read and write the
 * same owner fields. Registering the thermal event listener returns a ProvisionState, and its
 * isProvisioned value seeds thermalState, which BoostStateListener requires to be true.
 */
package app.thermal2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.setup.ProvisionState;

class ThermalInitReceiver extends BroadcastReceiver {
    final CpuPidPolicy owner;

    ThermalInitReceiver(CpuPidPolicy cpuPidPolicy) {
        super();
        this.owner = cpuPidPolicy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.tempListener = new GpuLoadListener(this.owner);
        this.owner.loadListener = new BoostStateListener(this.owner);
        // SingleBoostListener is created only when fasFlag is on, the policy id matches, and the
        // first target temperature is at least 380 (380 qualifies, 379 does not). Otherwise the
        // field keeps whatever it already held.
        if ((FeatureFlags.fasFlag) && CpuPidPolicy.policyIdOf(this.owner) == 301993986) {
            int[] targetTemp = CpuPidPolicy.getTargetTemps(this.owner);
            if (targetTemp[0] >= 380) {
                this.owner.singleBoostListener = new SingleBoostListener(this.owner);
            }
        }
        this.owner.screenListener = new EventFrameListener(this.owner);
        this.owner.pidTuneListener = new ThermalStatusListener(this.owner);
        this.owner.thermalEventListener = new ThermalStateListener(this.owner);
        this.owner.clusterListener = new ClusterStateListener(this.owner);
        this.owner.stateListener = new FieldListener(this.owner);
        this.owner.bootListener = new FlagListener(this.owner);
        MonitorManager manager = MonitorManager.getInstance(context);
        manager.processEvent(this.owner.tempListener);
        manager.processEvent(this.owner.loadListener);
        SingleBoostListener listener = this.owner.singleBoostListener;
        // Registered only when the field is non-null.
        if (listener != null) {
            manager.processEvent(listener);
        }
        manager.processEvent(this.owner.screenListener);
        manager.processEvent(this.owner.pidTuneListener);
        // A null result leaves thermalState at its previous value.
        ProvisionState state = (ProvisionState)manager.processEvent(this.owner.thermalEventListener);
        if (state != null) {
            this.owner.thermalState = state.isProvisioned();
        }
        manager.processEvent(this.owner.clusterListener);
        manager.processEvent(this.owner.stateListener);
        manager.processEvent(this.owner.bootListener);
    }
}
