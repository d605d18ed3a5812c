package telephony.sim;

import polling.SimpleEventListener;

/**
 * Matches AllowedNetworkTypesTracker.resetForceLog, because both come from the class name.
 */
public abstract class AllowedNetworkTypesGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return AllowedNetworkTypesTracker.class.getName();
    }
}
