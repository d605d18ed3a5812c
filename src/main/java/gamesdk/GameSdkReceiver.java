/*
 * Turns broadcasts of one game-SDK action into GameSdkState events that carry the last enabled
 * flag the receiver saw.
 */
package gamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class GameSdkReceiver extends RegisteredEventGenerator {
	private Boolean enabled = false;

	@Override
	public String resetForceLog() {
		return GameSdkReceiver.class.getName();
	}

	@Override
	public IntentFilter createFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sec.android.app.rensarix.GAMESDK");
		return filter;
	}

	@Override
	public GameSdkState createEvent(Context context, Intent intent) {
		// An intent with no action keeps the previous flag, and a missing extra reads as false.
		if (intent.getAction() != null) {
			this.enabled = intent.getBooleanExtra("isGamesdkEnabled", false);
		}
		return new GameSdkState(this.enabled);
	}
}
