/*
 * Decides whether to forward "SpkHeatControl" as on or off from three inputs: heatRequested,
 * engaged and temperature. The three listeners registered in the constructor feed these inputs;
 * SpkHeatListener, for example, writes engaged and calls refresh. update() forwards a status only
 * when the heatActive state changes.
 */
package app.thermal3;

import android.content.Context;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class SpkHeatControl {
    public SpkHeatControl(Context context) {
        this.context = context;
        this.stateListener = new PeakLevelListener(this);
        this.tempListener = new ValueChangeListener(this);
        this.powerListener = new SpkHeatListener(this);
        MonitorManager monitor = MonitorManager.getInstance(context);
        monitor.processEvent(this.stateListener);
        monitor.processEvent(this.tempListener);
        monitor.processEvent(this.powerListener);
    }

    static boolean isHeatRequested(SpkHeatControl control) {
        return control.heatRequested;
    }

    static boolean isEngaged(SpkHeatControl control) {
        return control.engaged;
    }

    static double getTemperature(SpkHeatControl control) {
        return control.temperature;
    }

    static void setHeatRequested(SpkHeatControl control, boolean heatRequested) {
        control.heatRequested = heatRequested;
    }

    static void setEngaged(SpkHeatControl control, boolean engaged) {
        control.engaged = engaged;
    }

    static void setTemperature(SpkHeatControl control, double temperature) {
        control.temperature = temperature;
    }

    static void refresh(SpkHeatControl control) {
        control.update();
    }

    // Turns on above 65 degrees and off again at 12 degrees or below (hysteresis).
    private void update() {
        boolean active;
        if (!this.heatActive) {
            // Turning on needs all three inputs: engaged, requested, and a temperature above 65. A
            // temperature of exactly 65 stays off.
            if (this.engaged && this.heatRequested && this.temperature > 65.0) {
                active = true;
            } else {
                return;
            }
        } else if (!this.heatRequested || this.temperature <= 12.0) {
            active = false;
        } else {
            return;
        }
        ServiceHolder.forwardStatus("SpkHeatControl", active);
        this.heatActive = active;
    }

    private boolean heatActive = false;
    private boolean heatRequested = false;
    private boolean engaged = false;
    private double temperature = 0.0;

    PeakLevelListener stateListener;
    ValueChangeListener tempListener;
    SpkHeatListener powerListener;
    Context context;
}
