/*
 * Listener base whose generator identifier is AverageLoadsReceiver's class name, the same string
 * that receiver's resetForceLog returns.
 */
package belsanex;

import polling.SimpleEventListener;

public abstract class AverageLoadsGeneratorBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier(){
        return AverageLoadsReceiver.class.getName();
    }
}
