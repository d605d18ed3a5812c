/*
 * Copies the active flag and name from each cluster event into the monitor's video-call fields,
 * then lets CameraControlMonitor.update decide whether camera control stays armed.
 */
package app.thermal3;

import app.camera.ClusterEvent;
import app.camera.MultiCameraGeneratorBase;
import polling.Event;

class BatteryStateListener extends MultiCameraGeneratorBase { final CameraControlMonitor controller;
	BatteryStateListener(CameraControlMonitor controller)
	{
		this.controller = controller;
	}

	public void onClusterEvent(ClusterEvent data)
	{
		controller.videoCall = data.isActive();
		controller.videoPackage = data.getName();

		controller.update();
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onClusterEvent((ClusterEvent)event);
	}
}
