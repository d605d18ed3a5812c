/*
 * On each screen-state event, stores whether the screen is on in browserActive on its
 * BrowserScenarioMonitor. It then has the monitor forward the recomputed browser scenario.
 */
package app.thermal3;

import device.events.ScreenStateEvent;
import device.events.ScreenStateProviderBase;
import polling.Event;

class BrowserScenarioListener extends ScreenStateProviderBase {

    final BrowserScenarioMonitor owner;

    BrowserScenarioListener(BrowserScenarioMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ScreenStateEvent) event);
    }

    @Override
    public void onEventOccurred(ScreenStateEvent screenState) {
        owner.browserActive = screenState.isScreenOn();

        owner.reportBrowserScenario();
    }

}
