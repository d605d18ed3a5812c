package governor;

import app.monitor.ForegroundProcessProviderBase;
import app.monitor.ScenarioSpec;
import polling.Event;

class S5e8825ActionListener extends ForegroundProcessProviderBase {
    final GovernorS5e8825 owner;

    S5e8825ActionListener(GovernorS5e8825 owner) {
        super();
        this.owner = owner;
    }

    /**
     * Clears and then resets the scenario spec in place. A null spec is ignored, and the
     * governor's state is never touched.
     */
    public void handleEvent(ScenarioSpec spec) {
        if (spec != null) {
            spec.clear();
            spec.reset();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ScenarioSpec) event);
    }
}
