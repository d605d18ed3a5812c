/*
 * Runs a manual charging test driven by ChargingCommandListener. "start" disables the "Charging"
 * limiter and opens writes to the battery siop_level sysfs file. "end" writes 100, re-enables the
 * limiter and closes writes again. If the limiter is missing, the listener is never created and
 * the object stays idle.
 */
package app.monitor2;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

public class ChargingTester {
    private static final String tag = "b";
    private Limiter tracker;
    private boolean active;

    public ChargingTester(Context context, Handler handler) {
        ThermalRestrictionManager manager = ThermalRestrictionManager.getInstance(context, handler);
        tracker = manager.getRestriction("Charging");
        if (tracker != null) {
            // The command listener exists only when the limiter was found, so every later path
            // through startActTest/stopActTest sees a non-null tracker.
            MonitorManager.getInstance(context).processEvent(new ChargingCommandListener(this));
            active = false;
            RensarixLog.logDebugTagged(tag, "Successfully initailized");
        }
    }

    static void applyLevel(ChargingTester tester, int level) {
        tester.writeSiopLevel(level);
    }

    static void startCharging(ChargingTester tester) {
        tester.startActTest();
    }

    static void stopCharging(ChargingTester tester) {
        tester.stopActTest();
    }

    static String getTag() {
        return tag;
    }

    private void writeSiopLevel(int level) {
        // Writes are dropped outside a started test, so "afc" or "normal" before "start" changes
        // nothing.
        if (!active) {
            return;
        }

        SysfsUtil.writeSysfs(tag, "/sys/class/power_supply/battery/siop_level", String.valueOf(level));
        RensarixLog.logInfoTagged(tag, "... set charging level " + level);
    }

    private void startActTest() {
        if (tracker != null) {
            tracker.disable();
            active = true;
            RensarixLog.logInfoTagged(tag, "*** start ACT charging test ***");
        }
    }

    private void stopActTest() {
        if (tracker != null) {
            // The write to 100 must come before active is cleared. Otherwise writeSiopLevel would
            // return early and the last test level would stay in the file.
            writeSiopLevel(100);
            tracker.enable();
            active = false;
            RensarixLog.logInfoTagged(tag, "*** stop ACT charging test ***");
        }
    }
}
