/*
 * For policy messages of type POWER_ANOMALY_CONFIG, posts to the owner's handler a call that logs
 * the initial anomaly state. The payload is not used, and other types are ignored.
 */
package anomaly;

import com.sec.android.rensarix.common.intent.scpm.ScpmUtil;

import app.policy.PolicyComponentBase;
import app.policy.PolicyMessage;
import polling.Event;

class ScpmPowerRefreshListener extends PolicyComponentBase {
    final AnomalyConfigManager owner;

    ScpmPowerRefreshListener(AnomalyConfigManager owner) {
        this.owner = owner;
    }

    private void restoreScpmConfig() {
        AnomalyUtils.logInitialState(this.owner.context);
    }

    public void onScpmPowerMessage(PolicyMessage scpm) {
        if (scpm.getMessageType() == ScpmUtil.MessageType.POWER_ANOMALY_CONFIG)
            this.owner.handler.post(() -> ScpmPowerRefreshListener.this.restoreScpmConfig());
    }

    @Override
    public void onEventOccurred(Event event) {
        onScpmPowerMessage((PolicyMessage)event);
    }
}
