/*
 * Content observer that, on any change, rereads the stabilizer_mode and stabilizer_mode_consent
 * settings, stores the combined result in DexStabilizerSettings and calls its applyState.
 */
package app.thermal3;

import android.database.ContentObserver;
import android.os.Handler;

class StabilizerModeObserver extends ContentObserver { final DexStabilizerSettings settings;
	StabilizerModeObserver(DexStabilizerSettings settings, Handler handler)
	{
		super(handler);
		this.settings = settings;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);

		String stabilizerModeStr = settings.getSetting(settings.context.getContentResolver(),
				"stabilizer_mode", "false");

		String stabilizerModeConsentStr = settings.getSetting(settings.context.getContentResolver(),
				"stabilizer_mode_consent", "false");

		// Both values must equal lowercase true; any other value, such as TRUE or 1, turns the
		// mode off.
		if(stabilizerModeStr.equals("true") && stabilizerModeConsentStr.equals("true"))
			settings.stabilizerMode = true;
		else
			settings.stabilizerMode = false;

		settings.applyState();
	}
}
