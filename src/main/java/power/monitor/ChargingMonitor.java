/*
 * Tracks charging sessions and sends a short summary of each qualifying session through
 * PowerAnomalyReporter2. Building a monitor registers a ChargeStateListener. That listener feeds
 * level, charge type and plug transitions back through the static helpers. handleChargeSession
 * records the start on plug-in and builds the report on unplug.
 */
package power.monitor;

import android.content.Context;
import android.text.format.DateFormat;

import app.monitor3.MonitorManager;
import app.power.SysfsUtil;

import com.sec.android.rensarix.power.PowerAnomalyReporter2;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargingMonitor {
    private Context context;
    private String chargeType = "NONE";
    private int level;
    /**
     * startLevel 100 and chargeStartTime 0 stay in effect until the first plug-in is seen.
     */
    private int startLevel = 100;
    private long chargeStartTime;
    /**
     * Static, so every ChargingMonitor instance shares the plug state, while level and session
     * fields are per instance.
     */
    private static boolean plugged = false;
    public ChargingMonitor(Context context) {
        this.context = context;
        registerListener();
    }
    static int getLevel(ChargingMonitor monitor){
        return monitor.level;
    }

    static void setLevel(ChargingMonitor monitor, int level){
        monitor.level = level;
    }

    static void setChargeType(ChargingMonitor charging, String s) {
        charging.chargeType = s;
    }

    static String fetchChargeType(ChargingMonitor monitor) {
        return monitor.readChargeType();
    }

    static void notifyPlugged(ChargingMonitor charging, boolean plugged) {
        charging.handleChargeSession(plugged);
    }

    static boolean isPlugged() {
        return plugged;
    }

    static void setPlugged(boolean p) {
        plugged = p;
    }

    private String formatTime(long time) {
        return (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", time);
    }

    /**
     * Returns an empty string when the sysfs read yields null.
     */
    private String readChargeType() {
        String type;
        type = SysfsUtil.readFile("/sys/class/power_supply/battery/chg_type");
        if (type != null) {
            return type;
        } else {
            return "";
        }
    }


    private void registerListener() {
        MonitorManager manager = MonitorManager.getInstance(context);
        manager.processEvent(new ChargeStateListener(this));
    }


    /**
     * Example: plugged in at 40 percent and unplugged 30 seconds later at 42 percent sends
     * nothing. Unplugged at 43 percent, or after a full minute at any level, a report is sent.
     */
    private void handleChargeSession(boolean plugged) {
        if (plugged) {
            startLevel = level;
            chargeStartTime = System.currentTimeMillis();
        } else {
            JSONObject description = new JSONObject();
            int endLevel = level;
            long chargeEndTime = System.currentTimeMillis();
            // Report only sessions that lasted at least a minute or gained at least 3 percent
            if (chargeEndTime - chargeStartTime >= 60000 || endLevel - startLevel >= 3) {
                try {
                    description.put("CHST", startLevel + "=" + formatTime(chargeStartTime));
                    description.put("CHED", endLevel + "=" + formatTime(chargeEndTime));
                    description.put("CHTP", chargeType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonDescription = description.toString();
                // Strip the enclosing braces of the JSON object
                if (jsonDescription.length() >= 2) {
                    jsonDescription = jsonDescription.substring(1, jsonDescription.length() - 1);
                }
                PowerAnomalyReporter2.getInstance(context).sendChargingMessage(jsonDescription);
            }
        }
    }
}
