/*
 * Records the foreground package on the shared CameraControlMonitor and clears the CameraRecording
 * and CameraShooting statuses whenever that package is not the stock camera app.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.ServiceHolder;
import polling.Event;

class CameraAppListener extends AppResumeProviderBase { final CameraControlMonitor controller;

	CameraAppListener(CameraControlMonitor controller)
	{
		this.controller = controller;
	}

	@Override
	public void onEventOccurred(ForegroundAppEvent data)
	{
		// update uses this value as the video package when a call event arrives with an empty
		// name.
		controller.foregroundPackage = data.getPackageName();
		// Calling equals on the literal means a null package name also counts as not the camera
		// app.
		if(!"com.sec.android.app.camera".equals(controller.foregroundPackage))
		{
			ServiceHolder.forwardStatus("CameraRecording", false);
			ServiceHolder.forwardStatus("CameraShooting", false);
		}
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onEventOccurred((ForegroundAppEvent)event);
	}
}
