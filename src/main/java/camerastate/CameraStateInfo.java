/*
 * A value event pairing a camera client string with a camera info string. Both are stored as given
 * and read back through getters, with nothing parsed or checked.
 */
package camerastate;

import polling.Event;

/**
 * Camera state of one CameraStateCollector poll: the camera client (empty when not running) and
 * the sysfs camera info.
 */
public class CameraStateInfo implements Event {
    private String client;
    private String info;

    public CameraStateInfo(String client, String info) {
        this.client = client;
        this.info = info;
    }

    public String getClient() {
        return client;
    }

    public String getInfo() {
        return info;
    }
}
