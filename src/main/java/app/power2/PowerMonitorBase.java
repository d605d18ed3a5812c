/*
 * Base for polling listeners; binds them to PowerMonitor samples by returning PowerMonitor's class
 * name.
 */
package app.power2;

import polling.PollingListener;

public abstract class PowerMonitorBase implements PollingListener {
    @Override
    public String getGeneratorIdentifier() {
        return PowerMonitor.class.getName();
    }
}
