/*
 * Listener base whose identifier is HoveringReceiver's class name, matching that receiver's
 * resetForceLog.
 */
package hovering;

import polling.SimpleEventListener;

public abstract class HoveringGeneratorBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier(){
        return HoveringReceiver.class.getName();
    }
}
