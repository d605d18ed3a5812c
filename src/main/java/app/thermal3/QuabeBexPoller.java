/*
 * Hourly check that asks a content provider, through getType on two status URIs, whether a
 * transfer or an app install is still running; if neither answers TRUE it clears all four statuses
 * and flags, otherwise it reposts itself for another hour.
 */
package app.thermal3;

import android.net.Uri;

import app.power.ServiceHolder;

class QuabeBexPoller implements Runnable { final QuabeBexMonitor monitor;
	QuabeBexPoller(QuabeBexMonitor monitor)
	{
		this.monitor = monitor;
	}

	@Override
	public void run()
	{
		boolean isRunning = false;

		Uri uri = Uri.parse("content://com.sec.android.easyMover.statusProvider/isRunning");
		String str = monitor.context.getContentResolver().getType(uri);

		Uri installUri = Uri.parse("content://com.sec.android.easyMover.statusProvider/isAppInstallRunning");
		String str2 = monitor.context.getContentResolver().getType(installUri);

		// Any answer other than exactly uppercase TRUE, including null, counts as not running.
		if(!"TRUE".equals(str) && !"TRUE".equals(str2))
		{
			ServiceHolder.forwardStatus("QuabeBexAppInstall", false);
			monitor.appInstalling = false;
			ServiceHolder.forwardStatus("QuabeBexBackingup", false);
			monitor.backingUp = false;
			ServiceHolder.forwardStatus("QuabeBexRestoring", false);
			monitor.restoring = false;
			ServiceHolder.forwardStatus("QuabeBexTransfer", false);
			monitor.transferring = false;

			isRunning = false;
		}
		else
		{
			isRunning = true;
		}

		if(isRunning)
		{
			monitor.handler.postDelayed(this, 3600000);
		}
	}
}
