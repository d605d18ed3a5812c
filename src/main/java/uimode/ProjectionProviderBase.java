/*
 * Base for listeners that subscribe to UiModeProjectionMonitor events, using the class-name string
 * its resetForceLog returns.
 */
package uimode;

import polling.SimpleEventListener;

public abstract class ProjectionProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return UiModeProjectionMonitor.class.getName();
    }
}
