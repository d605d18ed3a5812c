// Stands in for the device framework: one context-aware sensor event (its context and the
// device position or activity status it reports). Holds what it is built with.
package com.samsung.android.hardware.context;

public class SemContextEvent {
    public SemContext semContext;
    private final DevicePosition devicePosition;
    private final ActivityTracker activityTracker;

    public SemContextEvent(SemContext semContext, int position, int status) {
        this.semContext = semContext;
        this.devicePosition = new DevicePosition(position);
        this.activityTracker = new ActivityTracker(status);
    }

    public DevicePosition getDevicePositionContext() {
        return devicePosition;
    }

    public ActivityTracker getActivityTrackerContext() {
        return activityTracker;
    }

    public static class DevicePosition {
        private final int position;

        DevicePosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class ActivityTracker {
        private final int status;

        ActivityTracker(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
