/*
 * Carries two flags and a package name that are set only in the constructor. Several getter names
 * return each value so that different listeners can read it.
 */
package app.camera;

import polling.Event;

/**
 * Event of MultiCameraMonitor: whether any camera is tracked (running), whether any is active,
 * and the package that caused the change. Listeners read the two flags under several names.
 */
public class ClusterEvent implements Event {
    /**
     * Returned by isRunning, isActive, isCameraOn and isCameraActive.
     */
    private boolean running;
    /**
     * Returned by getState and isGameActive.
     */
    private boolean stateChanged;
    /**
     * Returned by getPackageName, getName and getCameraName, and may be null if the caller passed
     * null.
     */
    private String packageName;

    public ClusterEvent(boolean running, boolean stateChanged, String packageName) {
        this.running = running;
        this.stateChanged = stateChanged;
        this.packageName = packageName;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Same value as isRunning; this getter does not read the second flag.
     */
    public boolean isActive() {
        return running;
    }

    public boolean isCameraOn() {
        return running;
    }

    public boolean isCameraActive() {
        return running;
    }

    public boolean getState() {
        return stateChanged;
    }

    /**
     * Same value as getState.
     */
    public boolean isGameActive() {
        return stateChanged;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Same value as getPackageName.
     */
    public String getName() {
        return packageName;
    }

    public String getCameraName() {
        return packageName;
    }
}
