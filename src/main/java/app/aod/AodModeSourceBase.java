/*
 * Base for listeners that subscribe to AodModeMonitor, naming it by the same class name the
 * monitor returns.
 */
package app.aod;

import polling.SimpleEventListener;

public abstract class AodModeSourceBase implements SimpleEventListener {
	@Override
	public String getGeneratorIdentifier() {
		return AodModeMonitor.class.getName();
	}
}
