/*
 * Turns each battery-changed broadcast into a ChargeEvent. createEvent copies status, plug, level,
 * temperature, charger type and three flags from the intent into fields, using -1 or false when an
 * extra is missing. When the level falls outside 1 to 100, it calls readCapacityFromSysfs to try
 * the capacity file instead. The fields keep the last reading between broadcasts, while health
 * goes straight into the event.
 */
package batterystats;

import app.power.SysfsUtil;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import polling.BroadcastEventGenerator;

public class BatteryStatusReceiver extends BroadcastEventGenerator {

    /**
     * Last values taken from a broadcast; -1 marks an extra the intent did not carry.
     */
    private int status = -1;
    private int plugged = -1;
    private int level = -1;
    private int temperature = -1;
    private int chargerType = -1;
    private boolean selfDischarging = false;
    private boolean wirelessCharging = false;
    private boolean present = false;


    /**
     * Replaces level only when the capacity file was read and its text parses as an integer. For
     * null text, or on a NumberFormatException after the trace is printed, level keeps the value
     * from the intent, such as -1.
     */
    private void readCapacityFromSysfs() {
        int batteryLevel = -1;
        String capacityString = SysfsUtil.readFile("/sys/class/power_supply/battery/capacity");
        try {
            if (capacityString != null) {
                batteryLevel = Integer.parseInt(capacityString);
                this.level = batteryLevel;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    /** {@inheritDoc} */
    @Override
    public String resetForceLog() {
        return BatteryStatusReceiver.class.getName();
    }

    /** {@inheritDoc} */
    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return filter;
    }

    /** {@inheritDoc} */
    @Override
    public ChargeEvent createEvent(Context context, Intent intent) {
        this.status  = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        this.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        this.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        this.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        this.chargerType = intent.getIntExtra("charger_type", -1);
        this.selfDischarging = intent.getBooleanExtra("self_discharging", false);
        int miscEvent  = intent.getIntExtra("misc_event", 0);
        // Only bit 0x4000 of misc_event matters here: for example 0x4001 gives true and 0x0001
        // gives false.
        this.wirelessCharging = (miscEvent & 0x4000) != 0;
        this.present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);

        // Fall back to the sysfs capacity when the reported level is out of range
        if (this.level > 100 || this.level <= 0) {
            readCapacityFromSysfs();
        }
        // Arguments follow the ChargeEvent constructor order. Health is read from the intent here,
        // with -1 when absent, and is not kept in a field.
        return new ChargeEvent(this.status, this.plugged, this.level, this.temperature, this.chargerType, this.selfDischarging, this.wirelessCharging, this.present,
                intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1));
    }
}
