/*
 * Follows desktop mode: on entering, it registers the shared settings observer for the two
 * stabilizer settings and reads their current values; on leaving, it unregisters the observer; in
 * both cases it then calls applyState.
 */
package app.thermal3;

import android.net.Uri;

import app.desktopmode.DesktopModeEventListener;

class StabilizerRegistrar extends DesktopModeEventListener { final DexStabilizerSettings settings;
	StabilizerRegistrar(DexStabilizerSettings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onDesktopModeChanged(boolean active)
	{
		// Repeated reports of the same mode are ignored, so the observer is never registered twice
		// for one entry.
		if(active == settings.dexEnabled)
			return;

		settings.dexEnabled = active;

		if(settings.dexEnabled)
		{
			settings.context.getContentResolver().registerContentObserver(Uri.withAppendedPath(settings.settingsUri,
					"stabilizer_mode"), true, settings.settingsObserver);

			settings.context.getContentResolver().registerContentObserver(Uri.withAppendedPath(settings.settingsUri,
					"stabilizer_mode_consent"), true, settings.settingsObserver);

			// The read is needed because a registered content observer fires only on later
			// changes, not on the values already stored.
			String stabilizerModeStr = settings.getSetting(settings.context.getContentResolver(),
					"stabilizer_mode", "false");

			String stabilizerModeConsentStr = settings.getSetting(settings.context.getContentResolver(),
					"stabilizer_mode_consent", "false");

			if(stabilizerModeStr.equals("true") && stabilizerModeConsentStr.equals("true"))
				settings.stabilizerMode = true;
			else
				settings.stabilizerMode = false;
		}
		else
		{
			// Leaving desktop mode keeps the last stabilizerMode value, and applyState receives it
			// unchanged.
			settings.context.getContentResolver().unregisterContentObserver(settings.settingsObserver);
		}

		settings.applyState();
	}
}
