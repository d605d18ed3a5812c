/*
 * Base for user-added listeners; its generator identifier is UserAddedReceiver's fully qualified
 * class name.
 */
package app.user;

import polling.SimpleEventListener;

public abstract class AbstractUserAddedGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return UserAddedReceiver.class.getName();
    }
}
