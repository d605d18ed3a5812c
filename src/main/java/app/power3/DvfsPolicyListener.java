/*
 * Passes each DisplayConfig event to DvfsController.applyPolicy through the static forwardPolicy
 * bridge, because applyPolicy is private.
 */
package app.power3;

import displayconfig.ConfigGeneratorBase;
import displayconfig.DisplayConfig;
import polling.Event;

class DvfsPolicyListener extends ConfigGeneratorBase {
    final DvfsController owner;

    DvfsPolicyListener(DvfsController owner) {
        this.owner = owner;
    }

    public void onPolicyChanged(DisplayConfig config) {
        DvfsController.forwardPolicy(owner, config);
    }

    @Override
    public void onEventOccurred(Event event) {
        onPolicyChanged((DisplayConfig) event);
    }
}
