/*
 * Static wrappers over Slog that prefix every tag with "RENSARIX:"; the untagged info and debug
 * calls use the tag "Log". Debug output and logEngError are emitted only when Build.TYPE is
 * exactly "eng", so userdebug and user builds drop them.
 */
package app.power;

import android.os.Build;
import android.util.Slog;

public class RensarixLog {

	/**
	 * Read once at class load.
	 */
	private static final boolean engBuild = "eng".equals(Build.TYPE);

	public static void logError(final String tag, final String message) {

		// Errors and info are logged on every build type, with the tag prefixed "RENSARIX:".
		Slog.e("RENSARIX:" + tag, message);

	}

	public static void logEngError(final String tag, final String message) {

		if (engBuild)
			Slog.e("RENSARIX:" + tag, message);

	}

	public static void logInfo(final String message) {

		logInfoTagged("Log", message);

	}

	public static void logInfoTagged(final String tag, final String message) {

		Slog.i("RENSARIX:" + tag, message);

	}

	public static void logDebug(final String message) {

		logDebugTagged("Log", message);

	}

	public static void logDebugTagged(final String tag, final String message) {

		if (engBuild)
			Slog.d("RENSARIX:" + tag, message);

	}

}
