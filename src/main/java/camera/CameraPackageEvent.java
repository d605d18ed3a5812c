/*
 * Carries the result of one camera broadcast from CameraPackageReceiver: whether a camera is open
 * and the package name reported with it.
 */
package camera;

import polling.Event;

public class CameraPackageEvent implements Event {

    private boolean open;
    private String packageName;

    public CameraPackageEvent(boolean open, String packageName) {
        this.open = open;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isOpen() {
        return open;
    }
}
