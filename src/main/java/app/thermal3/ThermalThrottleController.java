/*
 * Keeps one shared throttling state: a level whose bits switch four controls, a temperature shift
 * applied to one Temperature sensor, and three package lists. getInstance creates the single
 * instance on first use, so the context and handler passed then are the ones kept. The constructor
 * registers TgAppListener, which delays LrrEnableTask for deny-listed apps, and ResetListener,
 * which resets state when one of two named packages is removed.
 */
package app.thermal3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import app.manager.ThermalFeatureFlags;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import app.power.CarrierFeatures;
import app.thermal.ThermalManager;
import com.sec.android.rensarix.thermal.siop.Temperature;
import java.util.ArrayList;
import java.util.List;

public class ThermalThrottleController {
    private Context context = null;
    private Handler handler = null;
    private boolean speedEnabled = false;
    private boolean brightnessEnabled = false;
    private boolean hrrEnabled = false;
    private boolean tgEnabled = false;
    /**
     * Starts at -1, so the first setLevel call with any level of 0 or above applies and forwards
     * the flags.
     */
    private int level = -1;
    private ArrayList packageHistory = null;
    private List allowList = null;
    private List denyList = null;
    /**
     * The last package TgAppListener acted on. Because it starts empty, the first non-empty name
     * counts as a change.
     */
    String currentPackage = "";
    Runnable resetTask = new LrrEnableTask(this);
    TgAppListener packageListener;
    ResetListener resetListener;
    private static ThermalThrottleController instance;
    /**
     * Package names that ResetListener compares against; both are built when the class loads, by
     * CarrierFeatures.fromXorArray.
     */
    static final String resetAction = CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 27, 23, 9, 15, 20, 29, 84, 27, 20, 30, 8, 21, 19, 30,
            84, 14, 18, 31, 8, 23, 27, 22, 29, 15, 27, 8, 30, 19, 27, 20});
    static final String clearAction = CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 9, 27, 23, 9, 15, 20, 29, 84, 27, 20, 30, 8, 21, 19, 30,
            84, 9, 14, 27, 14, 9, 30});

    ThermalThrottleController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.packageListener = new TgAppListener(this);
        this.resetListener = new ResetListener(this);
        MonitorManager monitor = MonitorManager.getInstance(context);
        // With a null MonitorManager no listener is registered, but the history list is still
        // created.
        if (monitor != null) {
            monitor.processEvent(this.packageListener);
            monitor.processEvent(this.resetListener);
        }
        this.packageHistory = new ArrayList();
    }

    static Handler getHandler(ThermalThrottleController controller) {
        return controller.handler;
    }

    static List getAllowList(ThermalThrottleController controller) {
        return controller.allowList;
    }

    static List getDenyList(ThermalThrottleController controller) {
        return controller.denyList;
    }

    static ArrayList getHistory(ThermalThrottleController controller) {
        return controller.packageHistory;
    }

    /**
     * Later calls ignore their arguments and return the first instance.
     */
    public static ThermalThrottleController getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new ThermalThrottleController(context, handler);
        }
        return instance;
    }

    /**
     * Picks the sensor in flag order (legacyOverride, then debugOverride, otherwise AP) and stores
     * -10 times delta as its shift; delta 2 stores -20.
     */
    private void setTemperatureOffset(int delta) {
        Temperature ap2;
        if (ThermalFeatureFlags.legacyOverride) {
            ap2 = Temperature.LRP2;
        } else if (ThermalFeatureFlags.debugOverride) {
            ap2 = Temperature.LRP;
        } else {
            ap2 = Temperature.AP;
        }
        ap2.setShift(delta * -10);
    }

    /**
     * Replaces the history contents with the list's items, which must be Strings or the cast
     * throws. A null or empty list just empties the history.
     */
    public void setHistory(List list) {
        if (this.packageHistory != null) {
            this.packageHistory.clear();
            if (!(list == null || list.size() <= 0)) {
                for (Object obj : list) {
                    this.packageHistory.add((String) obj);
                }
            }
        }
    }

    public void setAllowList(List list) {
        this.allowList = list;
    }

    public void setDenyList(List list) {
        this.denyList = list;
    }

    /**
     * Returns null, not an empty list, when no history is stored.
     */
    public List getPackages() {
        if (this.packageHistory == null || this.packageHistory.size() <= 0) {
            return null;
        }
        return this.packageHistory;
    }

    public List allowedPackages() {
        return this.allowList;
    }

    public List deniedPackages() {
        return this.denyList;
    }

    public int getTemperature() {
        Temperature ap2;
        if (ThermalFeatureFlags.legacyOverride) {
            ap2 = Temperature.LRP2;
        } else if (ThermalFeatureFlags.debugOverride) {
            ap2 = Temperature.LRP;
        } else {
            ap2 = Temperature.AP;
        }
        // Reverses setTemperatureOffset: a stored shift of -20 reads back as 2.
        return ap2.getShift() / 10 * -1;
    }

    public int getLevel() {
        return this.level;
    }

    boolean containsPackage(String packageName) {
        return packageName != null && this.packageHistory != null && this.packageHistory.contains(packageName);
    }

    public boolean isAllowed(String packageName) {
        return this.allowList != null && packageName != null && this.allowList.contains(packageName);
    }

    // Bit 0: speed, bit 1: brightness, bit 2: HRR, bit 3: forced low power.
    public boolean setLevel(int level) {
        // An unchanged level returns false and forwards nothing; otherwise all four flags are
        // forwarded, even if only one bit changed. For example, level 5 enables speed and HRR and
        // disables brightness and forced low power.
        if (this.level == level) {
            return false;
        }
        this.speedEnabled = (level & 1) != 0;
        this.brightnessEnabled = (level & 2) != 0;
        this.hrrEnabled = (level & 4) != 0;
        this.tgEnabled = (level & 8) != 0;
        applyFlags();
        this.level = level;
        return true;
    }

    public boolean shiftThermalThreshold(int delta) {
        // Accepts only -2 to 2; any other value returns false with no change and no broadcast.
        if (Math.abs(delta) > 2) {
            return false;
        }
        int loweredTempDelta = getTemperature();
        long currentTimeMillis = System.currentTimeMillis();

        // Undo the current shift before applying the new one.
        setTemperatureOffset(loweredTempDelta * -1);
        setTemperatureOffset(delta);

        Intent intent = new Intent("com.sec.android.rensarix.action.THERMAL_THROTTLING_DELTA_CHANGED");
        intent.addFlags(16777216);
        // The broadcast carries the time read before the shift and the new delta.
        intent.putExtra("time", currentTimeMillis);
        intent.putExtra("delta", delta);
        this.context.sendBroadcast(intent);
        if (ThermalManager.getInstance() != null) {
            ThermalManager.logWithTag("TTS", "Thermal threshold shifted to " + delta);
        }
        return true;
    }

    void applyFlags() {
        // Forwards all three TG statuses and passes the forced-low bit to LowPerformanceController
        // on every call.
        ServiceHolder.forwardStatus("SpeedControlForTG", this.speedEnabled);
        ServiceHolder.forwardStatus("BrightnessControlForTG", this.brightnessEnabled);
        ServiceHolder.forwardStatus("HrrControlForTG", this.hrrEnabled);
        LowPerformanceController.setForcedLowPower(tgEnabled);
    }
}
