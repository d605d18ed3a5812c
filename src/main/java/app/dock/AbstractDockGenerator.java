/*
 * Base for dock listeners that report DockStateReceiver's fully qualified class name as their
 * generator identifier.
 */
package app.dock;

import polling.SimpleEventListener;

public abstract class AbstractDockGenerator implements SimpleEventListener {
	
        @Override
        public String getGeneratorIdentifier() {
            return DockStateReceiver.class.getName();
        }
}
