/*
 * Holds one overheat target's per-sensor thresholds and readings, and answers whether it has
 * tripped. addThresholds stores a release array (threshold minus offset) and then the trip array;
 * buildFilters turns each stored array into a ThresholdLevel. checkCondition uses filter 1, from
 * the trip array, while inactive and negates filter 0, from the release array, while active.
 * setOffset must precede addThresholds, and buildFilters must follow it, for the filters to match.
 */
package overheat;

import app.power.BitFlags;
import app.thermal2.ThresholdLevel;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.ArrayList;
import java.util.Vector;

public class ThresholdTarget {
    
    BitFlags sensorInfo;
    String name = "";
    /**
     * Amount subtracted from each trip threshold to form its release threshold; the default is 20.
     */
    public int offset = 20;
    Vector values = null;
    Vector filters = new Vector();
    ArrayList tempArrays = new ArrayList();

    public ThresholdTarget(String name) {
        this.name = name;
    }

    /**
     * With no readings yet the result is false. With trip 450 and offset 20, the active test uses
     * release 430.
     */
    public boolean checkCondition(boolean active) {
        if (values == null) {
            return false;
        }
        if (!active) {
            return ((ThresholdLevel) filters.get(1)).isBelowAll(values);
        }
        return !((ThresholdLevel) filters.get(0)).isAboveAny(values);
    }

    /**
     * Lists enabled sensor indices with their trip thresholds as "i,t:" entries. addThresholds
     * must have run, or get(1) throws IndexOutOfBoundsException.
     */
    public String describeActiveSensors() {
        StringBuffer stringBuffer = new StringBuffer();
        int[] thresholds = (int[]) tempArrays.get(1);
        for (int i = 0; i < thresholds.length; i++) {
            if (sensorInfo.hasBit(i)) {
                stringBuffer.append(i + "," + thresholds[i] + ":");
            }
        }
        return stringBuffer.toString();
    }

    public void buildFilters() {
        for (int i = 0; i < tempArrays.size(); i++) {
            filters.add(new ThresholdLevel(sensorInfo, (int[]) tempArrays.get(i)));
        }
    }

    public void setValues(Vector vector) {
        values = vector;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSensorInfo(BitFlags bitFlags) {
        sensorInfo = bitFlags;
    }

    public void addThresholds(int[] thresholds) {
        if (thresholds != null && thresholds.length > 0) {
            // The release array has Temperature.COUNT slots, and slots beyond the input stay 0.
            // For example, {450} with offset 20 stores {430,0,…} and then {450}. Input longer than
            // COUNT throws ArrayIndexOutOfBoundsException, and null or empty input adds nothing.
            int[] releaseThresholds = new int[Temperature.COUNT];
            for (int i = 0; i < thresholds.length; i++) {
                releaseThresholds[i] = thresholds[i] - offset;
            }
            tempArrays.add(releaseThresholds);
            tempArrays.add(thresholds);
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Shows each enabled sensor's name, processed temperature and trip threshold.
        int[] thresholds = (int[]) tempArrays.get(1);
        for (int i = 0; i < thresholds.length; i++) {
            if (sensorInfo.hasBit(i)) {
                stringBuffer.append("(" + Temperature.nameOf(i) + ":" + Temperature.fromOrdinal(i).getProcessedTemp() + "," + thresholds[i] + ")");
            }
        }
        return stringBuffer.toString();
    }
}
