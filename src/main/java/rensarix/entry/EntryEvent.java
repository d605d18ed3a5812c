/*
 * Holds one app launch as an Event for listeners: the package and activity launched, the launch
 * time, the transition type and a reason. The constructor sets every value and no method of the
 * class changes them afterwards.
 */
package rensarix.entry;

import polling.Event;

/**
 * One app launch reported by EntryIntentReceiver.
 */
public class EntryEvent implements Event {
    private String packageName;
    private String activityName;
    private long launchTime;
    private int transitionType;
    private String reason;

    public EntryEvent(String packageName, String activityName, long launchTime, int transitionType, String reason) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.launchTime = launchTime;
        this.transitionType = transitionType;
        this.reason = reason;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
