/*
 * Base listener whose generator identifier is ResolutionGenerator's class name, matching that
 * generator's resetForceLog.
 */
package app.display;

import polling.SimpleEventListener;

public abstract class AbstractResolutionGenerator implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return ResolutionGenerator.class.getName();
    }
}
