/*
 * Base for crash listeners, identified by CrashReceiver's fully qualified class name.
 */
package app.crash;

import polling.SimpleEventListener;

public abstract class AbstractCrashGenerator implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return CrashReceiver.class.getName();
    }
}
