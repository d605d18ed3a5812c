/*
 * Base for listeners of IssueTrackerReceiver, identified by that receiver's class name.
 */
package issuetracker;

import polling.SimpleEventListener;

public abstract class IssueTrackerBase implements SimpleEventListener {

	@Override
	public String getGeneratorIdentifier() {
		return IssueTrackerReceiver.class.getName();
	}
}
