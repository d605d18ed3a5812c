/*
 * One row of temperature thresholds, indexed by Temperature ordinal, paired with a mask of the
 * sensors it applies to. offsetBy copies and shifts a row. isBelowAll and isAboveAny test the row
 * against current compensated temperatures, and each requires every mask in the given vector to
 * have a matching sensor.
 */
package app.thermal2;

import app.power.BitFlags;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.Vector;

public class ThresholdLevel {
    private BitFlags sensors;
    private int[] thresholds;
    
    public ThresholdLevel(BitFlags sensors, int[] thresholds) {
        this.setFields(sensors, thresholds);
    }

    public static ThresholdLevel copyOf(ThresholdLevel other) {
        // Copies the threshold array but shares the sensor mask with the original.
        ThresholdLevel result = new ThresholdLevel(other.sensors, new int[other.thresholds.length]);
        System.arraycopy(other.thresholds, 0, result.thresholds, 0, other.thresholds.length);
        return result;
    }
    
    public ThresholdLevel offsetBy(int offset) {
        ThresholdLevel result = copyOf(this);
        
        // Only indexes set in the mask are shifted; e.g. offset -2 on thresholds 40, 45 with only
        // bit 1 set gives 40, 43.
        for (int idx = 0; idx < Temperature.COUNT; ++idx) {
            if (this.sensors.hasBit(idx)) {
                int[] thresholds = result.thresholds;
                thresholds[idx] += offset;
            }
        }
        
        return result;
    }
    
    /**
     * True only if every mask has some sensor whose compensated temperature has reached its
     * threshold (threshold <= temperature). An empty vector returns true, and a mask with no set
     * bits makes the result false.
     */
    public boolean isBelowAll(Vector<BitFlags> activeSensors) {
        boolean below = true;
        
        for (BitFlags sensorMask : activeSensors) {
            boolean found = false;
            
            for (int idx = 0; idx < Temperature.COUNT; ++idx) {
                if (sensorMask.hasBit(idx) && this.thresholds[idx] <= Temperature.fromOrdinal(idx).getCompensatedTemp()) {
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                return false;
            }
        }
        
        return below;
    }
    
    /**
     * True only if every mask has some sensor still under its threshold (threshold > temperature).
     * An empty vector returns true, and a mask with no set bits makes the result false.
     */
    public boolean isAboveAny(Vector<BitFlags> activeSensors) {
        boolean above = true;
        
        for (BitFlags sensorMask : activeSensors) {
            boolean found = false;
            
            for (int idx = 0; idx < Temperature.COUNT; ++idx) {
                if (sensorMask.hasBit(idx) && this.thresholds[idx] > Temperature.fromOrdinal(idx).getCompensatedTemp()) {
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                return false;
            }
        }
        
        return above;
    }
    
    public int[] getThresholds() {
        return this.thresholds;
    }
    
    public BitFlags getSensors() {
        return this.sensors;
    }
    
    public void setFields(BitFlags sensorMask, int[] thresholdArray) {
        this.sensors = sensorMask;
        this.thresholds = thresholdArray;
    }
    
    @Override
    public String toString() {
        // Reads entries 0 through Temperature.COUNT - 1, so the array needs at least that many
        // entries.
        StringBuilder builder = new StringBuilder("" + this.thresholds[0]);
        
        for (int idx = 1; idx < Temperature.COUNT; ++idx) {
            builder.append(", " + this.thresholds[idx]);
        }
        
        return builder.toString();
    }
}
