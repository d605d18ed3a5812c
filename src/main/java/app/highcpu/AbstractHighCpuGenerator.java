/*
 * Base listener whose generator identifier is HighCpuListReceiver's class name, matching that
 * receiver's resetForceLog.
 */
package app.highcpu;

import polling.SimpleEventListener;

public abstract class AbstractHighCpuGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return HighCpuListReceiver.class.getName();
    }
}
