/*
 * Turns screen, call, charge and second-screen events into screen status reports: four listeners
 * write this monitor's fields and call updateScreenState, which forwards the matching statuses on
 * every call. When the Dex2OatLimit scenario is enabled, updateScreenState also drives two timed
 * checks on the handler. ScreenTimeoutChecker raises Dex2OatLimit after the screen has stayed off
 * with displayOn true for more than 70 minutes. Dex2OatTimeoutChecker clears it once 60 more
 * minutes have passed.
 */
package app.thermal3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.os.UserHandle;
import device.events.ScreenStateEvent;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import app.thermal2.SsrmSettingsEngine;

/**
 * Monitors screen state.
 */
public class ScreenStateMonitor {

    ScreenOnListener appStateListener;           // Screen state
    SubscriptionListener callListener;           // Call state
    DisplayStateListener displayListener;        // Charging state
    SsrmSettingsEngine subscriptionManager;     // Settings
    MultiWindowListener multiWindowListener;     // Second screen state

    // Dex2Oat.
    boolean dex2oatEnabled;
    long dex2oatStartTime;
    long dex2oatLastCheck;
    Runnable dex2oatChecker;
    Runnable dex2oatTimeout;

    // Call and screen state variables.
    boolean screenOn;
    boolean inCall;
    boolean inCallState;
    boolean displayOn;
    boolean secondScreen;

    Context context;
    Handler handler;

    /**
     * Creates a default instance.
     * @param context the {@code Context}
     * @param handler handler for callbacks
     */
    public ScreenStateMonitor(Context context, Handler handler) {
        this.appStateListener = null;
        this.callListener = null;
        this.displayListener = null;
        this.subscriptionManager = null;
        this.multiWindowListener = null;
        // Dex2Oat
        this.dex2oatEnabled = false;
        this.dex2oatStartTime = 0;
        this.dex2oatLastCheck = 0;
        this.dex2oatChecker = new ScreenTimeoutChecker(this);
        this.dex2oatTimeout = new Dex2OatTimeoutChecker(this);
        // Call and screen state
        this.screenOn = false;
        this.inCall = false;
        this.inCallState = false;
        this.displayOn = false;
        this.secondScreen = false;
        this.context = context;
        this.handler = handler;
        appStateListener = new ScreenOnListener(this);
        // The returned event is kept and applied only after every listener is registered and
        // subscriptionManager is set, because refreshSubscription calls into subscriptionManager.
        ScreenStateEvent event =
            (ScreenStateEvent)MonitorManager.getInstance(this.context).processEvent(appStateListener);
        callListener = new SubscriptionListener(this);
        MonitorManager.getInstance(this.context).processEvent(callListener);
        displayListener = new DisplayStateListener(this);
        MonitorManager.getInstance(this.context).processEvent(displayListener);
        subscriptionManager = SsrmSettingsEngine.getInstance();
        multiWindowListener = new MultiWindowListener(this);
        MonitorManager.getInstance(this.context).processEvent(multiWindowListener);
        if (event != null) {
            screenOn = event.isScreenOn();
            updateScreenState();
            refreshSubscription();
        }
        // This is read last, so the initial updateScreenState above still sees dex2oatEnabled as
        // false and does not start the timer.
        dex2oatEnabled = subscriptionManager.isScenarioEnabled("Dex2OatLimit");
    }

    void updateDex2Oat() {
        // Either the screen being on or displayOn being false stops the cycle: both times are
        // reset, the limit is cleared and both pending runnables are removed.
        if (screenOn || !displayOn) {
            dex2oatStartTime = 0;
            dex2oatLastCheck = 0;
            ServiceHolder.forwardStatus("Dex2OatLimit", false);
            handler.removeCallbacks(dex2oatChecker);
            handler.removeCallbacks(dex2oatTimeout);
        } else {
            dex2oatStartTime = SystemClock.elapsedRealtime();
            // Removing before posting keeps a single checker chain when updateScreenState runs
            // repeatedly, and each call restarts the 70-minute count from now. For example, with
            // the screen off from minute 0, Dex2OatLimit goes true on the first 10-second check
            // after minute 70, then false about 60 minutes later.
            handler.removeCallbacks(dex2oatChecker);
            handler.postDelayed(dex2oatChecker, 10 * 1000);
        }
    }

    void updateScreenState() {
        // Screen on reports ScreenOnInCall as inCall and clears every screen-off status; the
        // screen-off branch sets only one of ScreenOffInCall or ScreenOff and leaves the other,
        // and ScreenOffInApp, as last sent.
        if (screenOn) {
            ServiceHolder.forwardStatus("ScreenOnInCall", inCall);
            ServiceHolder.forwardStatus("ScreenOffInCall", false);
            ServiceHolder.forwardStatus("ScreenOff", false);
            ServiceHolder.forwardStatus("ScreenOffInApp", false);
            Intent intent = new Intent("com.samsung.ssrm.SCREEN_ON");
            // The broadcast goes to all users on every call made with the screen on, not only when
            // the state changes.
            context.sendBroadcastAsUser(intent, UserHandle.ALL);
        } else {
            ServiceHolder.forwardStatus("ScreenOnInCall", false);
            if (inCall) {
                ServiceHolder.forwardStatus("ScreenOffInCall", true);
            } else {
                ServiceHolder.forwardStatus("ScreenOff", true);
            }
        }
        if (dex2oatEnabled) updateDex2Oat();
        // SecondScreen is forwarded on every update, whatever the screen state.
        ServiceHolder.forwardStatus("SecondScreen", secondScreen);
    }

    void refreshSubscription() {
        subscriptionManager.scheduleCheck();
    }

}
