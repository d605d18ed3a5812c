/*
 * Base for listeners of EnhancedProcessingProbe events, which they identify by that probe's class
 * name.
 */
package app.probe;

import polling.SimpleEventListener;

public abstract class EnhancedProcessingProbeBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return EnhancedProcessingProbe.class.getName();
    }
}
