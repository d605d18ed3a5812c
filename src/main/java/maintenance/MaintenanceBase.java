/*
 * Base for listeners of MaintenanceReceiver, identified by that receiver's class name.
 */
package maintenance;

import polling.SimpleEventListener;

public abstract class MaintenanceBase implements SimpleEventListener {

	@Override
	public String getGeneratorIdentifier() {
		return MaintenanceReceiver.class.getName();
	}
}
