/*
 * On each foreground app change, holds a minimum core count request while the resumed app is a
 * video call app and releases it otherwise.
 */
package perf.policy;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import polling.Event;

import com.samsung.android.os.SemDvfsManager;

class VtCallDvfsListener extends AppResumeProviderBase {
    final VtCallDvfsController owner;

    VtCallDvfsListener(VtCallDvfsController controller) {
        this.owner = controller;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        this.owner.vtCallActive = AppPolicyManager.isVtCall(event.getPackageName());
        // Created on the first event and reused; if creation returns null, it is retried on the
        // next event and no request is made.
        if (VtCallDvfsController.getDvfs(this.owner) == null) {
            VtCallDvfsController.setDvfs(this.owner, SemDvfsManager.createInstance(VtCallDvfsController.getContext(this.owner), "VTCALL_CORE_NUM_MIN", 14));
        }
        if (VtCallDvfsController.getDvfs(this.owner) != null) {
            // The value 6 is set before each acquire; any other foreground app releases the
            // request, even if it was never acquired.
            if (this.owner.vtCallActive) {
                VtCallDvfsController.getDvfs(this.owner).setDvfsValue(6);
                VtCallDvfsController.getDvfs(this.owner).acquire();
                return;
            }
            VtCallDvfsController.getDvfs(this.owner).release();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onEventOccurred((ForegroundAppEvent)event);
    }
}
