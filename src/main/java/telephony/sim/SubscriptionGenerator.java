package telephony.sim;

import polling.SimpleEventListener;

/**
 * Matches SubscriptionTracker.resetForceLog, because both come from the class name.
 */
public abstract class SubscriptionGenerator implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return SubscriptionTracker.class.getName();
    }
}
