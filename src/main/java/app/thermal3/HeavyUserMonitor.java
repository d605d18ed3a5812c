/*
 * Collects the inputs for the heavy-user decision: the constructor registers seven listeners with
 * MonitorManager, and each one writes package-visible fields of this monitor when its events
 * arrive. GameStateListener combines those fields when a heavy user event arrives and publishes
 * the result. HeavyUserStateListener turns the status off when a system app comes to the front,
 * and setInCall lets callers set the flag directly. The recording field is seeded from the
 * provisioning state returned at registration, so it holds the current value before the first
 * event.
 */
package app.thermal3;

import android.content.Context;
import android.os.SystemProperties;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;
import app.setup.ProvisionState;
import app.thermal2.SsrmSettingsEngine;

public class HeavyUserMonitor {

    // Logging tag
    final String tag = HeavyUserMonitor.class.getSimpleName();

    // Scenario variables.
    private boolean screenOnHeavy;
    /**
     * GameStateListener writes this flag, making it true only when that settings component is
     * inactive, and setInCall writes it as well.
     */
    private boolean heavyUserFlag;
    /**
     * Last value sent as Heavyuser and to dev.rensarix.thermal.hv, so listeners can skip repeats.
     */
    boolean heavyUser;
    /**
     * Each flag below is written by one listener: inCallState from the foreground app mode,
     * secondScreen from VR state, vtCall from dock state, recording from provisioning, gameActive
     * from cluster events and screenLocked from desktop mode.
     */
    boolean inCallState;
    boolean secondScreen;
    boolean vtCall;
    boolean recording;
    boolean gameActive;
    boolean screenLocked;

    HeavyUserStateListener thermalListener;
    GameStateListener gameListener;
    ScreenStateListener screenOffListener;
    AppUsageListener appUsageListener;
    HeavyUserEventListener screenListener;
    RecordingStateListener recordingListener;
    ThermalListener displayListener;

    Context context;
    String foregroundApp;
    AppPolicyManager deviceState;
    SsrmSettingsEngine settings;

    /**
     * Creates a default instance.
     * @param context the {@code Context}
     */
    public HeavyUserMonitor(Context context) {
        this.screenOnHeavy = false;
        this.heavyUserFlag = false;
        this.heavyUser = false;
        this.inCallState = false;
        this.secondScreen = false;
        this.vtCall = false;
        this.recording = false;
        this.gameActive = false;
        this.screenLocked = false;
        this.context = context;
        MonitorManager manager = MonitorManager.getInstance(this.context);
        gameListener = new GameStateListener(this);
        manager.processEvent(gameListener);
        thermalListener = new HeavyUserStateListener(this);
        manager.processEvent(thermalListener);
        appUsageListener = new AppUsageListener(this);
        manager.processEvent(appUsageListener);
        displayListener = new ThermalListener(this);
        manager.processEvent(displayListener);
        screenListener = new HeavyUserEventListener(this);
        manager.processEvent(screenListener);
        recordingListener = new RecordingStateListener(this);
        // The value processEvent returns for this listener is taken as the current ProvisionState,
        // so recording starts with the actual value instead of false.
        ProvisionState event = (ProvisionState) manager.processEvent(recordingListener);
        recording = event.isProvisioned();
        screenOffListener = new ScreenStateListener(this);
        manager.processEvent(screenOffListener);
        // deviceState and settings are assigned only after every listener is registered.
        deviceState = AppPolicyManager.getInstance(this.context);
        settings = SsrmSettingsEngine.getInstance();
    }

    /**
     * GameStateListener uses these static accessors to read and write the private scenario flags.
     */
    static boolean isHeavyUserFlag(HeavyUserMonitor monitor) {
        return monitor.heavyUserFlag;
    }

    static boolean isScreenOnHeavy(HeavyUserMonitor monitor) {
        return monitor.screenOnHeavy;
    }

    static void setHeavyUserFlag(HeavyUserMonitor monitor, boolean heavyUserFlag) {
        monitor.heavyUserFlag = heavyUserFlag;
    }

    static void setScreenOnHeavy(HeavyUserMonitor monitor, boolean screenOnHeavy) {
        monitor.screenOnHeavy = screenOnHeavy;
    }

    /**
     * Updates the heavy user flag and reports the Heavyuser status.
     * @param inCall the new flag value
     */
    public void setInCall(boolean inCall) {
        // Sets heavyUserFlag and forwards Heavyuser, keeping heavyUser and the system property in
        // step with what was sent.
        this.heavyUserFlag = inCall;
        // Unlike GameStateListener, this method always writes the property and forwards the
        // status, even when heavyUser does not change; for example, screenOnHeavy true with inCall
        // false forwards false.
        this.heavyUser = screenOnHeavy && inCall;
        SystemProperties.set("dev.rensarix.thermal.hv", this.heavyUser ? "1" : "0");
        ServiceHolder.forwardStatus("Heavyuser", this.heavyUser);
    }

}
