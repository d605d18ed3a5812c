package app.policy;

import polling.SimpleEventListener;

/**
 * EventGenerator use same Class object as Identifier.
 */
public abstract class PolicyComponentBase implements SimpleEventListener {
    /**
     * Same string that PolicyUpdater.resetForceLog returns.
     */
    @Override
    public String getGeneratorIdentifier() {
        return PolicyUpdater.class.getName();
    }
}
