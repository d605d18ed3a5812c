/*
 * Event holding the maintenance flag; it has no getter.
 */
package maintenance;

import polling.Event;

public class MaintenanceResult implements Event {

	private boolean enabled;

	public MaintenanceResult(boolean enabled) {
		this.enabled = enabled;
	}

}
