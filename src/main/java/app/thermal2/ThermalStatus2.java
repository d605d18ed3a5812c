/*
 * Process-wide static store of thermal status. Setters record limits, values, named entries and
 * integer flags, and getters return them. isThrottled combines an override switch with the
 * download-throttle flags. The read*Sysfs methods read integers through a shared SemDvfsManager
 * that exists only after initDvfsManager. No synchronization is applied, so every caller reads and
 * writes the same plain static fields.
 */
package app.thermal2;

import android.content.Context;

import app.power.FeatureFlags;

import com.samsung.android.os.SemDvfsManager;

import java.util.HashMap;

public class ThermalStatus2
{
    private static int dlThrottleValue;
    private static int frequencyValue;
    private static int gradeValue;
    private static int levelValue;
    private static int nrLimit;
    private static int nrSubLimit;
    private static boolean overrideEnabled;
    private static String primaryName;
    private static int primaryValue;
    private static int secondaryLimit;
    private static String secondaryName;
    private static int secondaryValue;
    private static String tertiaryName;
    private static int tertiaryValue;
    /**
     * Raw map from flag name to Integer, filled by putFlag. The readers unbox it with a cast and
     * treat a missing key as unset.
     */
    private static HashMap flags;
    private static int primaryLimit;
    private static SemDvfsManager dvfsManager;
    
    static {
        // Frequency, download throttle and the four limits start at -1. Grade, level and the entry
        // values start at 0, the names at null and the override at false.
        ThermalStatus2.frequencyValue = -1;
        ThermalStatus2.dlThrottleValue = -1;
        ThermalStatus2.secondaryLimit = -1;
        ThermalStatus2.nrLimit = -1;
        ThermalStatus2.primaryLimit = -1;
        ThermalStatus2.nrSubLimit = -1;
        ThermalStatus2.flags = new HashMap();
        ThermalStatus2.dvfsManager = null;
    }
    
    public static int getDlThrottleValue() {
        return ThermalStatus2.dlThrottleValue;
    }
    
    public static int getFrequencyValue() {
        return ThermalStatus2.frequencyValue;
    }
    
    public static int getGradeValue() {
        return ThermalStatus2.gradeValue;
    }
    
    public static int getLevelValue() {
        return ThermalStatus2.levelValue;
    }
    
    public static int getNrLimit() {
        return ThermalStatus2.nrLimit;
    }
    
    public static int getNrSubLimit() {
        return ThermalStatus2.nrSubLimit;
    }
    
    public static int getPrimaryLimit() {
        return ThermalStatus2.primaryLimit;
    }
    
    public static int getPrimaryValue() {
        return ThermalStatus2.primaryValue;
    }
    
    public static int getSecondaryLimit() {
        return ThermalStatus2.secondaryLimit;
    }
    
    /**
     * Until this runs, every read*Sysfs method returns 0.
     */
    public static void initDvfsManager(final Context context) {
        ThermalStatus2.dvfsManager = SemDvfsManager.createInstance(context, "TAG_NAME_FOR_CLIENT", -999);
    }
    
    public static boolean isDlThrottleOne() {
        // True only when DLThrot is present and equals 1.
        return ThermalStatus2.flags.get("DLThrot") != null && (int)ThermalStatus2.flags.get("DLThrot") == 1;
    }
    
    public static boolean isDlThrottled() {
        final boolean throttled = true;
        boolean b = true;
        // When DLThrot is present, it alone decides the result. Under altDlThrottleLevel without
        // altDlThrottleDisabled only 3 counts, and otherwise only 2 counts. For example, DLThrot 2
        // is true in the default case and false in the alternative one.
        if (ThermalStatus2.flags.get("DLThrot") != null) {
            final int intValue = (int) ThermalStatus2.flags.get("DLThrot");
            if (FeatureFlags.altDlThrottleLevel && !FeatureFlags.altDlThrottleDisabled) {
                if (intValue != 3) {
                    b = false;
                }
                return b;
            }
            return intValue == 2 && throttled;
        }
        else {
            // Without DLThrot, any positive NRscg, NR, NRscgSub or NRSub flag counts as throttled.
            // Missing flags count as 0, so an empty map gives false.
            final int nrScg = (ThermalStatus2.flags.get("NRscg") != null) ? (int) ThermalStatus2.flags.get("NRscg") : 0;
            final int nr = (ThermalStatus2.flags.get("NR") != null) ? (int) ThermalStatus2.flags.get("NR") : 0;
            final int nrScgSub = (ThermalStatus2.flags.get("NRscgSub") != null) ? (int) ThermalStatus2.flags.get("NRscgSub") : 0;
            final int nrSub = (ThermalStatus2.flags.get("NRSub") != null) ? (int) ThermalStatus2.flags.get("NRSub") : 0;
            return nrScg > 0 || nr > 0 || nrScgSub > 0 || nrSub > 0;
        }
    }
    
    public static boolean isThrottled() {
        // For example, with the override off and DLThrot 1, isDlThrottled is false but
        // isDlThrottleOne makes the result true.
        return ThermalStatus2.overrideEnabled || isDlThrottled() || isDlThrottleOne();
    }
    
    public static void putFlag(final String s, final int i) {
        // A later put for the same name replaces the earlier value.
        ThermalStatus2.flags.put(s, i);
    }
    
    public static int readPrimarySysfs() {
        // Returns 0 when the manager is missing, the read is null or empty, or the text is not an
        // integer. A parse failure is printed, not thrown.
        int value = 0;
        try {
            if (ThermalStatus2.dvfsManager != null) {
                final String sysfsRead = ThermalStatus2.dvfsManager.sysfsRead(301993986);
                if (sysfsRead != null) {
                    if (sysfsRead.length() > 0) {
                        value = Integer.parseInt(sysfsRead);
                    }
                }
            }
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return value;
    }
    
    public static int readQuaternarySysfs() {
        // Same fallback to 0 as readPrimarySysfs, reading a different sysfs id.
        int value = 0;
        try {
            if (ThermalStatus2.dvfsManager != null) {
                final String sysfsRead = ThermalStatus2.dvfsManager.sysfsRead(536875009);
                if (sysfsRead != null) {
                    if (sysfsRead.length() > 0) {
                        value = Integer.parseInt(sysfsRead);
                    }
                }
            }
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return value;
    }
    
    public static int readSecondarySysfs() {
        // Same fallback to 0 as readPrimarySysfs, reading a different sysfs id.
        int value = 0;
        try {
            if (ThermalStatus2.dvfsManager != null) {
                final String sysfsRead = ThermalStatus2.dvfsManager.sysfsRead(301993985);
                if (sysfsRead != null) {
                    if (sysfsRead.length() > 0) {
                        value = Integer.parseInt(sysfsRead);
                    }
                }
            }
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return value;
    }
    
    public static int readTertiarySysfs() {
        // Same fallback to 0 as readPrimarySysfs, reading a different sysfs id.
        int value = 0;
        try {
            if (ThermalStatus2.dvfsManager != null) {
                final String sysfsRead = ThermalStatus2.dvfsManager.sysfsRead(536875010);
                if (sysfsRead != null) {
                    if (sysfsRead.length() > 0) {
                        value = Integer.parseInt(sysfsRead);
                    }
                }
            }
        }
        catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return value;
    }
    
    public static void setCpuLoad(final int cpuLoad) {
        // Writes the same field as the value in setPrimaryEntry, so getPrimaryValue returns
        // whichever ran last.
        ThermalStatus2.primaryValue = cpuLoad;
    }
    
    public static void setDlThrottleValue(final int dlThrottleValue) {
        ThermalStatus2.dlThrottleValue = dlThrottleValue;
    }
    
    public static void setFrequencyValue(final int frequencyValue) {
        ThermalStatus2.frequencyValue = frequencyValue;
    }
    
    public static void setGradeValue(final int gradeValue) {
        ThermalStatus2.gradeValue = gradeValue;
    }
    
    public static void setLevelValue(final int levelValue) {
        ThermalStatus2.levelValue = levelValue;
    }
    
    public static void setNrLimit(final int nrLimit) {
        ThermalStatus2.nrLimit = nrLimit;
    }
    
    public static void setNrSubLimit(final int nrSubLimit) {
        ThermalStatus2.nrSubLimit = nrSubLimit;
    }
    
    public static void setOverrideEnabled(final boolean overrideEnabled) {
        ThermalStatus2.overrideEnabled = overrideEnabled;
    }
    
    public static void setPrimaryEntry(final String primaryName, final int primaryValue) {
        // Name and value are stored together, but only the value has a getter here.
        ThermalStatus2.primaryName = primaryName;
        ThermalStatus2.primaryValue = primaryValue;
    }
    
    public static void setPrimaryLimit(final int primaryLimit) {
        ThermalStatus2.primaryLimit = primaryLimit;
    }
    
    public static void setSecondaryEntry(final String secondaryName, final int secondaryValue) {
        ThermalStatus2.secondaryName = secondaryName;
        ThermalStatus2.secondaryValue = secondaryValue;
    }
    
    public static void setSecondaryLimit(final int secondaryLimit) {
        ThermalStatus2.secondaryLimit = secondaryLimit;
    }
    
    public static void setTertiaryEntry(final String tertiaryName, final int tertiaryValue) {
        ThermalStatus2.tertiaryName = tertiaryName;
        ThermalStatus2.tertiaryValue = tertiaryValue;
    }
}
