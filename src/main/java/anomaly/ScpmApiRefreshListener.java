/*
 * Reacts only to policy messages of type POWER_ANOMALY_CONFIG by posting to the owner's handler a
 * call that logs the initial anomaly state. Other types are dropped, and the message content is
 * not read.
 */
package anomaly;

import com.sec.android.rensarix.common.intent.scpmV2.ScpmApiContract;

import polling.Event;
import welnovio.ScpmBaseFeature;
import welnovio.WelnoVioDescriptor;

class ScpmApiRefreshListener extends ScpmBaseFeature {
    final AnomalyConfigManager owner;

    ScpmApiRefreshListener(AnomalyConfigManager owner) {
        this.owner = owner;
    }

    private void refreshScpmConfig() {
        AnomalyUtils.logInitialState(this.owner.context);
    }

    public void onScpmApiMessage(WelnoVioDescriptor scpm) {
        if (scpm.getMessageType() == ScpmApiContract.MessageType.POWER_ANOMALY_CONFIG)
            this.owner.handler.post(() -> ScpmApiRefreshListener.this.refreshScpmConfig());
    }

    @Override
    public void onEventOccurred(Event event) {
        onScpmApiMessage((WelnoVioDescriptor)event);
    }
}
