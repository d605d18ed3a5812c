package com.sec.android.rensarix.power.poweranomaly;

/**
 * Power use and battery drain of one UID.
 */
public final class UidPowerInfo {

    public final int uid;

    private double power;

    private double batteryDrain;

    UidPowerInfo(int uid) {
        this.uid = uid;

        power = 0;
        batteryDrain = 0;
    }

    /**
     * Update battery drop percentage for given power usage.
     *
     * @param total total power usage
     * @param batteryDrop battery drop for given period of time
     */
    void updateBatteryDrain(double total, int batteryDrop) {
        // Calculate percent usage for the app
        if (total == 0) {
            // A zero total gives no share to split, and dividing by it would give NaN or Infinity.
            batteryDrain = 0;
        } else {
            // Example: power 25 of a total of 100 with a drop of 40 gives 10.
            double usagePercent = (power / total) * batteryDrop;

            // Cap the share at the total battery drop
            if (usagePercent > batteryDrop) {
                // Keeps one UID from claiming more than the whole drop when power exceeds total.
                usagePercent = batteryDrop;
            }

            // Stores a tenth of the share: 10 becomes 1.0.
            batteryDrain = usagePercent / 10;
        }
    }

    /**
     * @param duration duration of test period in seconds
     * @return battery usage scaled to one hour
     */
    double getScaledBatteryDrain(long duration) {
        double percent = batteryDrain;

        // Scale down to 1 hour if the period is longer
        if (duration > 3600) {
            // Example: 7200 seconds halves the value. Periods of an hour or less are never scaled
            // up.
            percent *= (3600.0 / duration);
        }

        return percent;
    }

    double getBatteryDrain() {
        return batteryDrain;
    }

    double getPower() {
        return power;
    }

    void setPower(double p) {
        power = p;
    }
 
    @Override
    public String toString(){
        return String.format("UID "+uid+": mPower "+AnomalyUtils.formatDouble(power)
                +", mBatteryDrain "+AnomalyUtils.formatDouble(batteryDrain));
    }
}
