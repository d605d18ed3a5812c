/*
 * Base for polling listeners of CameraStateCollector, identified by its class name.
 */
package camerastate;

import polling.PollingListener;

public abstract class CameraStateBase implements PollingListener {

	@Override
	public String getGeneratorIdentifier() {
		return CameraStateCollector.class.getName();
	}
}
