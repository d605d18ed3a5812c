/*
 * Immutable battery snapshot whose getters either return a stored field or derive a flag from it.
 * getChargingState returns plugged, getBatteryLevel returns level and getTemperatureLevel returns
 * temperature. isConnected, isEnabled, isExclusiveMode, isSensingEnabled and isPaused all return
 * isCharging. The status and plug checks compare against BatteryManager constants.
 */
package batterystats;

import android.os.BatteryManager;

import polling.Event;

/**
 * Battery status from one ACTION_BATTERY_CHANGED broadcast, as BatteryStatusReceiver read it.
 * Listeners read it under several names: "charging" and "connected" mean a power source is
 * plugged; the AFC getters read the charger_type extra.
 */
public class ChargeEvent implements Event {
    private int status;
    private int plugged;
    private int level;
    private int temperature;
    private int chargerType;
    private boolean selfDischarging;
    private boolean wirelessCharging;
    private boolean present;
    private int health;

    public ChargeEvent(int status, int plugged, int level, int temperature, int chargerType, boolean selfDischarging, boolean wirelessCharging, boolean present, int health) {
        this.status = status;
        this.plugged = plugged;
        this.level = level;
        this.temperature = temperature;
        this.chargerType = chargerType;
        this.selfDischarging = selfDischarging;
        this.wirelessCharging = wirelessCharging;
        this.present = present;
        this.health = health;
    }

    public int getStatus() {
        return status;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getChargingState() {
        return plugged;
    }

    public int getLevel() {
        return level;
    }

    public int getBatteryLevel() {
        return level;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTemperatureLevel() {
        return temperature;
    }

    public int getHealth() {
        return health;
    }

    public int getAfcStatus() {
        // Returns the raw charger type value; isAfc reduces it to a flag.
        return chargerType;
    }

    public boolean isAfc() {
        // Any positive charger type counts as AFC; 0 or a negative value gives false.
        return chargerType > 0;
    }

    public boolean isFastCharging() {
        return isAfc();
    }

    public boolean isCharging() {
        // True for any positive plugged value, so AC, USB and wireless all count; 0 means running
        // on battery.
        return plugged > 0;
    }

    public boolean isConnected() {
        return isCharging();
    }

    public boolean isEnabled() {
        return isCharging();
    }

    public boolean isExclusiveMode() {
        return isCharging();
    }

    public boolean isSensingEnabled() {
        return isCharging();
    }

    public boolean isPaused() {
        return isCharging();
    }

    public boolean isFull() {
        // Only the FULL status counts: a CHARGING status at level 100 still gives false.
        return status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public boolean isAc() {
        // Exact comparison: only the AC plug value gives true.
        return plugged == BatteryManager.BATTERY_PLUGGED_AC;
    }

    public boolean isUsb() {
        // Exact comparison with the USB plug value; isUsbConnected returns the same result.
        return plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }

    public boolean isUsbConnected() {
        return isUsb();
    }

    public boolean isWireless() {
        // Also true when the wireless flag is set whatever plugged holds: plugged 0 with the flag
        // set still gives true.
        return plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS || wirelessCharging;
    }
}
