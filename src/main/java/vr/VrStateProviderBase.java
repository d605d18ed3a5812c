/*
 * Base for listeners whose generator identifier is ArMonitor's class name, the string
 * ArMonitor.resetForceLog returns.
 */
package vr;

import polling.SimpleEventListener;

public abstract class VrStateProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return ArMonitor.class.getName();
    }
}
