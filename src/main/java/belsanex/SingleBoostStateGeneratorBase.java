/*
 * Listener base whose identifier is SingleBoostStateReceiver's class name, the same string that
 * receiver's resetForceLog returns.
 */
package belsanex;

import polling.SimpleEventListener;

public abstract class SingleBoostStateGeneratorBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier(){
        return SingleBoostStateReceiver.class.getName();
    }
}
