/*
 * Base for polling listeners of AudioStateCollector, identified by its class name.
 */
package audiostate;

import polling.PollingListener;

public abstract class AudioStateBase implements PollingListener {
	@Override
	public String getGeneratorIdentifier() {
		return AudioStateCollector.class.getName();
	}

}
