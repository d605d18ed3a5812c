/*
 * Marks the camera as open on the shared CameraControlMonitor only when a camera package event
 * reports open for a package that is not game-profiled, then lets update re-evaluate whether
 * control is armed.
 */
package app.thermal3;

import camera.CameraPackageEvent;
import camera.CameraPackageGeneratorBase;
import app.power.AppPolicyManager;
import polling.Event;

class ScreenStateListener2 extends CameraPackageGeneratorBase { final CameraControlMonitor controller;
	ScreenStateListener2(CameraControlMonitor controller)
	{
		this.controller = controller;
	}

	public void onCameraPackageEvent(CameraPackageEvent data)
	{
		String pkg = data.getPackageName();

		controller.cameraOpen = (data.isOpen() && !AppPolicyManager.isGameProfiled(pkg));

		controller.update();
	}

	@Override
	public void onEventOccurred(Event event)
	{
		onCameraPackageEvent((CameraPackageEvent)event);
	}
}
