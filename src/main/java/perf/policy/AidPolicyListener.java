/*
 * Forwards policy messages of the PERFORMANCE_FEATURE type to its AidFeatureControl, which parses
 * the payload as JSON; other message types are ignored.
 */
package perf.policy;

import app.policy.PolicyComponentBase;
import app.policy.PolicyMessage;
import polling.Event;

import com.sec.android.rensarix.common.intent.scpm.ScpmUtil;

class AidPolicyListener extends PolicyComponentBase {
    final AidFeatureControl owner;

    AidPolicyListener(AidFeatureControl feature) {
        this.owner = feature;
    }

    public void onAidEvent(PolicyMessage event) {
        if(event.getMessageType() == ScpmUtil.MessageType.PERFORMANCE_FEATURE) {
            AidFeatureControl.updatePolicy(this.owner, event.getPayload());
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onAidEvent((PolicyMessage)event);
    }
}
