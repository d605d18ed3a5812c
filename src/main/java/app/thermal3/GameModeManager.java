/*
 * Applies per-game thermal settings when the foreground app changes. GameModeListener feeds
 * applyGameMode, which first undoes the previous game's CPU/GPU control statuses and restores the
 * TempShift restriction level. For a game-profiled package, it then forwards new control statuses,
 * may override the AP temperature shift, and stores the levels so the next call can undo them; the
 * active flag links the two calls. The GameAutoBrightness status combines brightnessMode, read
 * from system settings at construction, with isGame.
 */
package app.thermal3;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.widget.Toast;

import com.sec.android.rensarix.thermal.siop.Temperature;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;
import app.power.CarrierFeatures;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

import java.io.File;
import java.util.HashSet;
import platform.FrameworkExtras;

public class GameModeManager {
    public static boolean enabled = false;
    /**
     * A fixed set filled once in the static block from int arrays; only isGamePackage reads it,
     * while applyGameMode uses AppPolicyManager.isGameProfiled.
     */
    static HashSet gamePackages = new HashSet<>();
    GameModeListener gameListener = null;
    AutoBrightnessListener modeListener2 = null;
    Context context = null;
    Handler handler = null;
    boolean isGame = false;
    /**
     * Keep the last game's levels so the next applyGameMode call clears the same status names that
     * were set; both are -1 before the first game.
     */
    int cpuLevel = -1;
    int gpuLevel = -1;
    /**
     * True from a game's apply until the next foreground change, which triggers the undo step.
     */
    boolean active = false;
    /**
     * Path built from an int array; when this file exists, each game apply shows a toast with the
     * scaling factor and levels.
     */
    private final File flagFile;
    private Limiter tempShift = null;
    boolean brightnessMode = false;

    public GameModeManager(Context ctx, Handler h) {
        flagFile = new File(intsToString(new int[]{85, 9, 30, 25, 27, 8, 30, 85, 61, 27, 23, 31, 51, 20, 28, 21, 46, 21, 27, 9, 14, 85, 31, 20, 27, 24, 22, 31}));

        context = ctx;
        handler = h;
        gameListener = new GameModeListener(this);

        MonitorManager mgr = MonitorManager.getInstance(context);
        mgr.processEvent(gameListener);

        // May be null, so every use below is guarded.
        tempShift = ThermalRestrictionManager.getInstance(context, handler).getRestriction("TempShift");

        try {
            // Value 1 is the automatic brightness mode; if the setting is missing, brightnessMode
            // stays false.
            int mode = Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode");
            brightnessMode = mode == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        modeListener2 = new AutoBrightnessListener(this);
        mgr.processEvent(modeListener2);
    }

    static {
        gamePackages.add(intsToString(new int[]{25, 21, 23, 84, 8, 21, 12, 19, 21, 84, 27, 20, 29, 8, 3, 24, 19, 8, 30, 9}));
        gamePackages.add(intsToString(new int[]{25, 21, 23, 84, 8, 21, 12, 19, 21, 84, 27, 20, 29, 8, 3, 24, 19, 8, 30, 9, 8, 19, 21}));
        gamePackages.add(intsToString(new int[]{25, 21, 23, 84, 19, 23, 27, 20, 29, 19, 84, 14, 31, 23, 10, 22, 31, 8, 15, 20}));
        gamePackages.add(intsToString(new int[]{25, 21, 23, 84, 27, 22, 10, 18, 27, 25, 22, 21, 15, 30, 84, 25, 27, 9, 14, 22, 31, 23, 27, 9, 14, 31, 8}));
        gamePackages.add(intsToString(new int[]{16, 10, 84, 25, 21, 22, 21, 10, 22}));
        gamePackages.add(intsToString(new int[]{25, 21, 23, 84, 17, 19, 20, 29, 84, 25, 27, 20, 30, 3, 25, 8, 15, 9, 18, 9, 27, 29, 27}));
        gamePackages.add(intsToString(new int[]{25, 21, 23, 84, 19, 23, 27, 20, 29, 19, 84, 14, 31, 23, 10, 22, 31, 8, 15, 20, 72}));
        gamePackages.add(intsToString(new int[]{25, 21, 23, 84, 9, 15, 10, 31, 8, 25, 31, 22, 22, 84, 25, 22, 27, 9, 18, 21, 28, 25, 22, 27, 20, 9}));
    }

    public static boolean isGamePackage(String pkg) {
        return gamePackages.contains(pkg);
    }

    public static String intsToString(int[] ints) {
        return CarrierFeatures.fromXorArray(ints);
    }

    /**
     * The three int parameters come from AppPolicyManager for pkg; offset is the temperature shift
     * before clamping.
     */
    void applyGameMode(String pkg, int cpuMode, int gpuMode, int offset) {
        isGame = AppPolicyManager.isGameProfiled(pkg);
        // Runs on every call while a game was active, including a switch from one game to another,
        // so the old flags are cleared before any new ones are set.
        if (active) {
            setThermalControls(false, cpuLevel, gpuLevel);
            if (tempShift != null) {
                tempShift.enable();
                // -1 is treated as 0; for example, 905 gives 905/100 = 9 and becomes -5, while 250
                // stays 250.
                int level = tempShift.getLevel();
                if (level == -1)
                    level = 0;
                // levels 900-999 encode a negative shift
                if (level / 100 == 9)
                    level = -(level % 100);
                Temperature.AP.setShift(level);
            }
        }

        if (!isGame) {
            active = false;
        } else {
            cpuLevel = cpuMode;
            gpuLevel = gpuMode;
            // The offset is clamped to -10..10 and scaled by 10; for example, 15 becomes a shift
            // of 100 and -20 becomes -100. A zero offset leaves TempShift enabled and sets no
            // shift.
            offset = Math.min(10, Math.max(-10, offset));
            if (tempShift != null && offset != 0) {
                tempShift.disable();
                Temperature.AP.setShift(offset * 10);
            }
            // The levels are stored before the call, so a later undo uses these exact values.
            setThermalControls(true, cpuMode, gpuMode);
            active = true;
            if (flagFile.exists()) {
                float info = 0.0f;
                IActivityManager am = ActivityManager.getService();
                if (am != null) {
                    try {
                        // Stays 0.0 if the remote call fails; no toast is shown when there is no
                        // activity manager service.
                        info = FrameworkExtras.getScalingFactor(am, pkg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, "Game mode (" + pkg + ") : DSS " + info + ", GTC " + cpuMode + ", " + gpuMode, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Recomputed on every foreground change, so leaving a game forwards false.
        ServiceHolder.forwardStatus("GameAutoBrightness", brightnessMode && isGame);
    }

    /**
     * The status names carry the level; for example, cpu 2 and gpu 3 give "GameThermalCpuControl2"
     * and "GameThermalGpuControl3".
     */
    void setThermalControls(boolean enabled, int cpu, int gpu) {
        ServiceHolder.forwardStatus("GameThermalCpuControl" + cpu, enabled);
        ServiceHolder.forwardStatus("GameThermalGpuControl" + gpu, enabled);
    }
}
