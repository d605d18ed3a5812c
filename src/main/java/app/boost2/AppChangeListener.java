package app.boost2;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import polling.Event;

class AppChangeListener extends AppResumeProviderBase
{
    final BoostManager boost;

    AppChangeListener(BoostManager target)
    {
        boost = target;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event)
    {
        if (event == null) return;

        String name = event.getPackageName();
        // In BoostManager a profiled game releases base boost and switches touch to
        // eldaLixLevel, applied immediately.
        boost.setAppBoost(name);
        boost.update();
    }

    @Override
    public void onEventOccurred(Event event)
    {
        onEventOccurred((ForegroundAppEvent)event);
    }
}
