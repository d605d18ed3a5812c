/*
 * Base for listeners that subscribe to events produced by EntryIntentReceiver, matched through its
 * class name.
 */
package rensarix.entry;

import polling.SimpleEventListener;

public abstract class EntryGeneratorBase implements SimpleEventListener {
	@Override
	public String getGeneratorIdentifier() {
		return EntryIntentReceiver.class.getName();
	}
}
