/*
 * Turns task-stack callbacks into update requests on AppResumeMonitor: pinning and unpinning set
 * the picture-in-picture state and schedule a one-second delayed update, while any stack change
 * requests an immediate one.
 */
package app.monitor;

import android.app.TaskStackListener;

import app.thermal.ThermalManager;

class TaskStackChangeListener extends TaskStackListener {
    final AppResumeMonitor owner;

    TaskStackChangeListener(AppResumeMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityPinned(String packageName, int userId, int taskId, int stackId) {
        owner.setPipEnabled(owner, true);
        owner.setPipPackage(owner, packageName);
        ThermalManager.logSetting(">>> Pip is enabled : " + owner.getPipPackage(owner));
        // Requests replace pending ones, so a stack change arriving within that second cancels
        // this delayed update in favour of an immediate pass.
        owner.requestDelayedUpdate(owner, 1000);
    }

    @Override
    public void onActivityUnpinned() {
        owner.setPipEnabled(owner, false);
        ThermalManager.logSetting(">>> Pip is disabed");
        owner.requestDelayedUpdate(owner, 1000);
    }

    @Override
    public void onTaskStackChanged() {
        owner.requestUpdate(owner);
    }
}
