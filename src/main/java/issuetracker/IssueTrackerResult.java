package issuetracker;

import polling.Event;

/**
 * Immutable event holding the on/off state read from the broadcast.
 */
public class IssueTrackerResult implements Event {

	private boolean enabled;
	public IssueTrackerResult(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean getEnabled() {
		return this.enabled;
	}

}
