package telephony.sim;

import polling.SimpleEventListener;

/**
 * Matches ActiveDataSubscriptionTracker.resetForceLog, because both come from the class name.
 */
public abstract class ActiveDataSubscriptionGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return ActiveDataSubscriptionTracker.class.getName();
    }
}
