/*
 * Publishes "BrowserScenario" as true only while a browser is in the foreground and the screen is
 * on. It combines two flags that its foreground and screen listeners update.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import device.events.ScreenStateEvent;

public class BrowserScenarioMonitor {

    Context context;

    boolean browserApp = false;
    boolean browserActive = false;

    public BrowserScenarioMonitor(Context context) {
        this.context = context;

        MonitorManager.getInstance(this.context).processEvent(
                new BrowserAppListener(this));

        ScreenStateEvent screenEvent = (ScreenStateEvent) MonitorManager.getInstance(
                this.context).processEvent(new BrowserScenarioListener(this));
        // Seeds the screen flag from the event that processEvent returns. browserApp stays false
        // until the first foreground event, and the constructor forwards nothing.
        if (screenEvent != null) {
            browserActive = screenEvent.isScreenOn();
        }
    }

    /**
     * Called after either flag changes. Example: a browser in the foreground with the screen off
     * forwards false; turning the screen on then forwards true.
     */
    void reportBrowserScenario() {
        boolean state = browserApp && browserActive;
        ServiceHolder.forwardStatus("BrowserScenario", state);
    }
}
