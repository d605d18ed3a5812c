/*
 * Base for listeners that subscribe to GearVrMonitor events, using the class-name string its
 * resetForceLog returns.
 */
package vr;

import polling.SimpleEventListener;

public abstract class GearVrStateProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return GearVrMonitor.class.getName();
    }
}
