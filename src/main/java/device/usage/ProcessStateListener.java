/*
 * Keeps the owning monitor's topSummary set to the package name of the latest foreground-app
 * event; the generic Event overload casts to ForegroundAppEvent and delegates.
 */
package device.usage;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class ProcessStateListener extends AppResumeProviderBase
{
    final ProcessUsageMonitor owner;

    ProcessStateListener(ProcessUsageMonitor parent)
    {
        owner = parent;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent fae)
    {
        owner.topSummary = fae.getPackageName();
    }

    @Override
    public void onEventOccurred(Event e)
    {
        onEventOccurred((ForegroundAppEvent)e);
    }
}
