/*
 * Base for listeners of TimeSetReceiver, which it identifies by that class's name.
 */
package R;

import polling.SimpleEventListener;

public abstract class TimeReceiverBase implements SimpleEventListener {

	@Override
	public String getGeneratorIdentifier() {
		return TimeSetReceiver.class.getName();
	}
}
