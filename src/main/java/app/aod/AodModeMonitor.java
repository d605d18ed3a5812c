/*
 * Reports whether the aod_mode system setting is on. getUris names that one setting to watch,
 * attach seeds the last event from its current value, and createEvent turns each read into an
 * AodModeState.
 */
package app.aod;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class AodModeMonitor extends ContentEventGenerator {
	private boolean aodEnabled = false;

	@Override
	public String resetForceLog() {
		return AodModeMonitor.class.getName();
	}

	@Override
	protected void attach(Context context) {
		this.context = context;
		if (context != null) {
			AodModeState event = this.createEvent(null);
			this.setLastEvent(event);
		}

	}

	@Override
	protected Uri[] getUris() {
		return new Uri[]{Settings.System.getUriFor("aod_mode")};
	}

	@Override
	protected AodModeState createEvent(Uri uri) {
		ContentResolver cr = this.context.getContentResolver();
		// A missing setting reads as 0, and any nonzero mode, such as 2, counts as enabled.
		int mode = Settings.System.getInt(cr, "aod_mode", 0);
		this.aodEnabled = mode != 0;
		return new AodModeState(this.aodEnabled);
	}
}
