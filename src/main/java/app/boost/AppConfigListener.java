/*
 * Reacts to media resource events by recording in DvfsBooster, through setGpuBusy, whether the
 * state reports any pids, then recomputing its base boost with refreshBaseBoost.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class AppConfigListener extends MediaProviderBase {

    final DvfsBooster owner;

    AppConfigListener(DvfsBooster dvfsBooster) {
        this.owner = dvfsBooster;
    }

    public void onAppConfig(MediaResourceState config) {
        DvfsBooster.setGpuBusy(this.owner,config.hasPids());
        DvfsBooster.refreshBaseBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onAppConfig((MediaResourceState) event);
    }
}
