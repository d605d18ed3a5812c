/*
 * Base for listeners of DateChangedReceiver, which it identifies by that class's name.
 */
package R;

import polling.SimpleEventListener;

public abstract class DateReceiverBase implements SimpleEventListener {

	@Override
	public String getGeneratorIdentifier() {
		return DateChangedReceiver.class.getName();
	}
}
