/*
 * Gives one integer lookup over several thermal readings, chosen by a numeric target id. The
 * constructor hands a ModeEventListener to MonitorManager.processEvent, and that listener writes
 * the state field as 1 or 0. readTemperature reads the other ids live from Temperature,
 * ComponentInfo and ThermalStatus2 on each call.
 */
package app.manager;

import app.monitor3.MonitorManager;
import app.thermal2.ThermalStatus2;

import android.content.Context;

import com.sec.android.rensarix.thermal.siop.ComponentInfo;
import com.sec.android.rensarix.thermal.siop.Temperature;

public class ThermalMonitor {
    ModeEventListener listener;
    Context context;
    /**
     * Starts at -1, so id 3 reads -1 until the listener has handled its first foreground-app
     * event.
     */
    int state = -1;

    public ThermalMonitor(Context context) {
        this.context = context;
        listener = new ModeEventListener(this);
        MonitorManager.getInstance(context).processEvent(listener);
    }

    // Returns the value for the given target id, or -999 for an unknown id
    public int readTemperature(int targetId) {
        switch (targetId) {
            case 0:
                return Temperature.AP.getProcessedTemp();
            case 1:
                return ComponentInfo.LV.getLevel();
            case 2:
                return ThermalStatus2.getGradeValue();
            case 3:
                // Id 3 is not a temperature but the game-profile flag: 1, 0, or -1 before any
                // event.
                return state;
            case 4:
                return Temperature.LRP.getRaw();
            case 5:
                return Temperature.AP.getSkin();
            default:
                return -999;
        }
    }
}
