/*
 * For policy messages of type POWER_ANOMALY_CONFIG, installs the config from the message on the
 * owner's handler and then re-registers report fetching; other types are ignored.
 */
package anomaly;

import com.sec.android.rensarix.common.intent.scpm.ScpmUtil;

import app.policy.PolicyComponentBase;
import app.policy.PolicyMessage;
import polling.Event;

class ScpmPowerMessageListener extends PolicyComponentBase {
    final ComponentTable owner;

    ScpmPowerMessageListener(ComponentTable owner) {
        this.owner = owner;
    }

    private void applyScpmMessage(PolicyMessage scpm) {
        // installScpmConfig applies the message only when its version is at least the stored one.
        this.owner.installScpmConfig(scpm);
        this.owner.registerFetchReports();
    }

    public void onScpmMessage(PolicyMessage scpm) {
        if (scpm.getMessageType() == ScpmUtil.MessageType.POWER_ANOMALY_CONFIG)
            this.owner.handler.post(() -> ScpmPowerMessageListener.this.applyScpmMessage(scpm));
    }

    @Override
    public void onEventOccurred(Event event) {
        onScpmMessage((PolicyMessage)event);
    }
}
