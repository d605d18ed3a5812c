/*
 * Receives resume, pause and stop notes per task and keeps AppResumeMonitor's task-to-package map
 * current. A resume records the package and makes it the latest resumed one; pause and stop drop
 * the task. Updates are scheduled, one second later, only in some cases.
 */
package app.monitor;

import android.content.ComponentName;
import android.content.Intent;

import com.samsung.android.app.usage.IUsageStatsWatcher;

class UsageStatsWatcher extends IUsageStatsWatcher.Stub {
    final AppResumeMonitor owner;

    UsageStatsWatcher(AppResumeMonitor appResumeMonitor) {
        this.owner = appResumeMonitor;
    }

    public void notePauseComponent(ComponentName componentName, Intent intent, int taskId, int userId) {
        // Removing a task schedules an update only when the last published mode is nonzero; in
        // single-window mode a removal alone publishes nothing.
        if (this.owner.getResumedApps(owner).containsKey(taskId)) {
            this.owner.getResumedApps(owner).remove(Integer.valueOf(taskId));
            if (this.owner.getLastMode(owner) != 0) {
                owner.requestDelayedUpdate(owner, 1000);
            }
        }
    }

    public void noteResumeComponent(ComponentName componentName, Intent intent, int taskId, int userId) {
        if (componentName == null) {
            return;
        }

        String packageName = componentName.getPackageName();
        // A missing package name leaves the map and resumedPackage untouched.
        if (packageName == null) {
            return;
        }

        this.owner.getResumedApps(owner).put(taskId, packageName);
        // These checks run before resumedPackage is overwritten: an update is scheduled when none
        // is recorded yet or when two or more tasks are resumed; switching a single task from "a"
        // to "b" schedules nothing here.
        if (this.owner.getResumedPackage(owner).isEmpty() || owner.getResumedApps(owner).size() >= 2) {
            owner.requestDelayedUpdate(owner, 1000);
        }
        this.owner.setResumedPackage(owner, packageName);
    }

    public void noteStopComponent(ComponentName componentName, Intent intent, int taskId, int userId) {
        if (this.owner.getResumedApps(owner).containsKey(taskId)) {
            this.owner.getResumedApps(owner).remove(Integer.valueOf(taskId));
            if (this.owner.getLastMode(owner) != 0) {
                owner.requestDelayedUpdate(owner, 1000);
            }
        }
    }
}
