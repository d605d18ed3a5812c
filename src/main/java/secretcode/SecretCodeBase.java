/*
 * Base for listeners of SecretCodeReceiver, identified by that receiver's class name.
 */
package secretcode;

import polling.SimpleEventListener;

public abstract class SecretCodeBase implements SimpleEventListener {

	@Override
	public String getGeneratorIdentifier() {
		return SecretCodeReceiver.class.getName();
	}
}
