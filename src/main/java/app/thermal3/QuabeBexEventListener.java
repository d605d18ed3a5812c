/*
 * Copies the backup, transfer, restore and app-install flags from each QuabeBex event onto the
 * monitor, then calls update, which forwards the statuses and restarts the hourly re-check.
 */
package app.thermal3;

import app.quabebex.QuabeBexEvent;
import app.quabebex.StateProbeBase;
import polling.Event;

class QuabeBexEventListener extends StateProbeBase { final QuabeBexMonitor monitor;
	QuabeBexEventListener(QuabeBexMonitor monitor)
	{
		this.monitor = monitor;
	}

	public void onQuabeBexState(QuabeBexEvent data)
	{
		monitor.backingUp = data.isBackingUp();
		monitor.transferring = data.isTransferring();
		monitor.restoring = data.isRestoring();
		monitor.appInstalling = data.isAppInstalling();
		monitor.update();
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onQuabeBexState((QuabeBexEvent)event);
	}
}
