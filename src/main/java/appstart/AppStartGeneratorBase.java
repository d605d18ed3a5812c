/*
 * Listener base whose generator identifier is AppStartReceiver's class name, the same string that
 * receiver's resetForceLog returns.
 */
package appstart;

import polling.SimpleEventListener;

public abstract class AppStartGeneratorBase implements SimpleEventListener {

    @Override
    public String getGeneratorIdentifier() {
        return AppStartReceiver.class.getName();
    }
}
