/*
 * Listener base whose identifier is HeavyuserReceiver's class name, matching that receiver's
 * resetForceLog.
 */
package belsanex;

import polling.SimpleEventListener;

public abstract class HeavyuserGeneratorBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier(){
        return HeavyuserReceiver.class.getName();
    }
}
