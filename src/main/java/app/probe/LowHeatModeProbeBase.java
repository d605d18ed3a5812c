/*
 * Base for listeners of LowHeatModeProbe events, matched by the probe's class name.
 */
package app.probe;

import polling.SimpleEventListener;

public abstract class LowHeatModeProbeBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return LowHeatModeProbe.class.getName();
    }
}
