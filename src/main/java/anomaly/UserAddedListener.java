/*
 * When a user is added, sets the owner's last upload time to the current elapsed realtime. It then
 * drives the owner's upload listener through MonitorManager's polling calls at the owner's upload
 * interval. Failures are logged and dropped.
 */
package anomaly;

import android.os.SystemClock;
import android.util.Log;

import app.monitor3.MonitorManager;
import app.user.AbstractUserAddedGenerator;
import app.user.UserAddedEvent;
import polling.Event;

class UserAddedListener extends AbstractUserAddedGenerator {
    final AnomalyConfigManager owner;

    UserAddedListener(AnomalyConfigManager owner) {
        this.owner = owner;
    }

    public void onUserAdded(UserAddedEvent event) {
        AnomalyConfigManager.setLastUploadTime(this.owner, SystemClock.elapsedRealtime());
        try {
            // handlePollingEvent runs only when tryHandlePollingEvent returns true, while
            // onPollingTick runs in either case; elapsedRealtime counts from boot, including
            // sleep.
            if (MonitorManager.getInstance(this.owner.context)
                    .tryHandlePollingEvent(AnomalyConfigManager.getUploadListener(this.owner), AnomalyConfigManager.getUploadInterval()))
                MonitorManager.getInstance(this.owner.context)
                        .handlePollingEvent(AnomalyConfigManager.getUploadListener(this.owner), AnomalyConfigManager.getUploadInterval());
            MonitorManager.getInstance(this.owner.context)
                    .onPollingTick(AnomalyConfigManager.getUploadListener(this.owner), AnomalyConfigManager.getUploadInterval());
        } catch (Exception e) {
            Log.w(AnomalyConfigManager.getLogTag(this.owner), "Failed to inform an user added.", e);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onUserAdded((UserAddedEvent)event);
    }
}
