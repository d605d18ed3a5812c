package governor;

import app.monitor.ForegroundProcessProviderBase;
import app.monitor.ProcessStateEvent;
import polling.Event;

class S5e8835ActionListener extends ForegroundProcessProviderBase {
    final GovernorS5e8835 owner;

    S5e8835ActionListener(GovernorS5e8835 owner) {
        super();
        this.owner = owner;
    }

    /**
     * The foreground process event carries nothing this governor uses; its state is never
     * touched.
     */
    public void handleEvent(ProcessStateEvent spec) {
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ProcessStateEvent) event);
    }
}
