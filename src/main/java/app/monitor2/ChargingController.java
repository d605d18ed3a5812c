/*
 * Sets up charging-related limits and event listeners. The constructor fetches the "Charging" and
 * "ChargingEvent" limiters from ThermalRestrictionManager and hands four listeners, each holding
 * this controller, to MonitorManager. Those listeners then update connected/lastConnected,
 * re-apply the limiter levels, forward charge events or rebroadcast the cover state.
 */
package app.monitor2;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.DeviceProps;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

import batterystats.ChargeEvent;

public class ChargingController {
    final String tag = ChargingController.class.getSimpleName();
    Context context;
    Handler handler;
    private Limiter chargingTracker;
    private Limiter chargingEventTracker;
    int level = 0;
    /**
     * connected and lastConnected start equal, so ChargerStateListener applies a level only after
     * the first call-state event that changes connected.
     */
    boolean lastConnected = false;
    boolean connected = false;
    ChargerStateListener chargerListener;
    DeviceEventListener deviceListener;
    ChargerConnectionListener connectionListener;
    CoverOpenBroadcaster coverBroadcaster;

    public ChargingController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        ThermalRestrictionManager manager = ThermalRestrictionManager.getInstance(context, handler);
        // Either lookup may return null; ChargerConnectionListener checks for this, but
        // ChargerStateListener uses the event tracker directly.
        chargingTracker = manager.getRestriction("Charging");
        chargingEventTracker = manager.getRestriction("ChargingEvent");
        // Each listener is stored in a field as it is passed, which keeps a reference to it on the
        // controller.
        MonitorManager.getInstance(this.context).processEvent(chargerListener = new ChargerStateListener(this));
        MonitorManager.getInstance(this.context).processEvent(deviceListener = new DeviceEventListener(this));
        MonitorManager.getInstance(this.context).processEvent(connectionListener = new ChargerConnectionListener(this));
        MonitorManager.getInstance(this.context).processEvent(coverBroadcaster = new CoverOpenBroadcaster(this));
    }

    static Limiter getChargingTracker(ChargingController owner) {
        return owner.chargingTracker;
    }

    static Limiter getChargingEventTracker(ChargingController owner) {
        return owner.chargingEventTracker;
    }

    void handleDeviceEvent(ChargeEvent event) {
        // both results are queried but not used
        event.isCharging();
        DeviceProps.getBatteryLevel();
    }
}
