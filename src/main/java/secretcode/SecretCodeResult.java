package secretcode;

import polling.Event;

/**
 * Event carrying the secret-code host string, which is empty when the intent had none.
 */
public class SecretCodeResult implements Event {

	private String value;
	public SecretCodeResult(String value) {
		this.value = value;
	}
	public String getValue() {
		return this.value;
	}

}
