package mitavik;

import polling.EmptyEvent;
import polling.Event;
import polling.SimpleEventListener;

public abstract class MitaVikListenerBase implements SimpleEventListener {
    /**
     * Called from MitaVikCallback with the new state; the polling event path carries no
     * state.
     */
    public abstract void onMitaVikChanged(boolean on);

    /**
     * Left empty by default; the state comes through onMitaVikChanged.
     */
    public void onRemoteAppEvent(EmptyEvent event) {}

    @Override
    public String getGeneratorIdentifier() {
        return MitaVikMonitor.class.getName();
    }

    @Override
    public void onEventOccurred(Event event) {
        onRemoteAppEvent((EmptyEvent) event);
    }
}
