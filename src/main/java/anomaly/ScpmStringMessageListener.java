/*
 * For messages of type POWER_ANOMALY_CONFIG, reads the policy text from the message's file
 * descriptor. It then hands that text to the owner's string installer on the handler, followed by
 * report-fetch registration.
 */
package anomaly;

import com.sec.android.rensarix.common.intent.scpmV2.ScpmApiContract;

import polling.Event;
import welnovio.ScpmBaseFeature;
import welnovio.WelnoVioDescriptor;

class ScpmStringMessageListener extends ScpmBaseFeature {
    final ComponentTable owner;

    ScpmStringMessageListener(ComponentTable owner) {
        this.owner = owner;
    }

    private void applyConfigString(String config) {
        this.owner.installScpmStringConfig(config);
        this.owner.registerFetchReports();
    }

    public void onScpmStringMessage(WelnoVioDescriptor scpm) {
        if (scpm.getMessageType() == ScpmApiContract.MessageType.POWER_ANOMALY_CONFIG) {
            // The descriptor is read on the calling thread, before posting, and a null result
            // drops the message.
            String config = AnomalyUtils.readFromDescriptor(scpm.getFileDescriptor());
            if (config != null)
                this.owner.handler.post(() -> ScpmStringMessageListener.this.applyConfigString(config));
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onScpmStringMessage((WelnoVioDescriptor)event);
    }
}
