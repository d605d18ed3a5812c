/*
 * Base for listeners that subscribe to VrMonitor events, using the class-name string its
 * resetForceLog returns.
 */
package vr;

import polling.SimpleEventListener;

public abstract class VrManagerProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return VrMonitor.class.getName();
    }
}
