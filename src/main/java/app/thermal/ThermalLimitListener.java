/*
 * Registered by ThermalLimitManager's constructor, it checks each SecretCodeResult event against
 * one fixed code. On a match, it opens ThermalLimitStatusActivity.
 */
package app.thermal;

import secretcode.SecretCodeBase;
import secretcode.SecretCodeResult;

import android.content.Context;
import android.content.Intent;

import com.sec.android.rensarix.debugger.ui.ThermalLimitStatusActivity;

import polling.Event;

class ThermalLimitListener extends SecretCodeBase {
	final ThermalLimitManager manager;
	final Context context;

	ThermalLimitListener(ThermalLimitManager parent, Context contxt) {
		manager = parent;
		context = contxt;
	}

	public void launchStatusIfMatched(SecretCodeResult sl) {
		if ("7346733284".equals(sl.getValue())) {
			Intent intent = new Intent(context, ThermalLimitStatusActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// NEW_TASK lets the start work from a Context that is not an Activity. CLEAR_TASK,
			// which Android applies only together with NEW_TASK, clears any existing task first.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	public void onEventOccurred(Event ev) {
		launchStatusIfMatched((SecretCodeResult)ev);
	}
}
