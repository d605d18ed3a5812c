/*
 * Base for listeners of UserPresentReceiver, naming that generator as their event source.
 */
package device.events;

import polling.SimpleEventListener;

public abstract class UserPresentProviderBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return UserPresentReceiver.class.getName();
    }
}
