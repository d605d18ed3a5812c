/*
 * Turns broadcasts matched by action and by the android_secret_code data scheme into a
 * SecretCodeResult holding the host part of the intent's data URI.
 */
package secretcode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class SecretCodeReceiver extends BroadcastEventGenerator {
	
	private String host = "";

	@Override
	public String resetForceLog() {
		return SecretCodeReceiver.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.android.action.SECRET_CODE");
		filter.addDataScheme("android_secret_code");
		return filter;
	}

	@Override
	public SecretCodeResult createEvent(Context context, Intent intent) {

		if (intent.getData() != null)
			this.host = intent.getData().getHost();
		else
			this.host = "";

		// Uri.getHost can return null; it is turned into an empty string so the result value is
		// never null.
		if (this.host == null)
			this.host = "";

		return new SecretCodeResult(this.host);
	}

}
