/*
 * Polls camera state from a rear-camera sysfs info file and two system properties, producing a
 * CameraStateInfo with the client name and camera info text. cameraInfo persists across polls. A
 * missing file or a null read keeps the previous text, which starts out empty.
 */
package camerastate;

import app.power.SysfsUtil;

import android.os.SystemProperties;

import java.io.File;

import polling.ThreadedPoller;

public class CameraStateCollector extends ThreadedPoller {
	private final String ssrmInfoPath = "/sys/class/camera/rear/ssrm_camera_info";

	private final String clientProperty = "service.camera.client";

	private final String runningProperty = "service.camera.running";

	public CameraStateCollector() {
		this.cameraInfo = "";
		this.clientName = "";
	}

	private void refreshCameraInfo() {
		String currentInfo;
		// If the file is absent, the stored info is left unchanged for this poll.
		if (!new File(ssrmInfoPath).exists())
			return;
		currentInfo = SysfsUtil.readFile(ssrmInfoPath);
		if (currentInfo != null) {
			if (!currentInfo.equals(cameraInfo)) {
				cameraInfo = currentInfo;
			}
		}
	}

	private String cameraInfo;

	private String clientName;

	@Override
	public CameraStateInfo createEvent() {

		refreshCameraInfo();

		// The client property is read only when the running property equals "1" exactly; any other
		// value gives an empty client name.
		if ("1".equals(SystemProperties.get(runningProperty))) {
			clientName = SystemProperties.get(clientProperty);
		} else {
			clientName = "";
		}
		CameraStateInfo info = new CameraStateInfo(clientName, cameraInfo);
		return info;
	}

	@Override
	public String getName() {
		return CameraStateCollector.class.getName();
	}

}
