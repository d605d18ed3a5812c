/*
 * Holds the latest readings for each temperature channel as mutable state on the enum constants,
 * plus fixed groupings of channels. update or updateFrom stores a new raw value, moving the old
 * one into prev, along with a processed value and a skin value. getCompensatedTemp adds a
 * separately set shift to the processed value. The primary, secondary and thermal arrays, together
 * with primaryCount, let callers walk a chosen subset of channels. nullLabel is a shared text
 * setting held for callers.
 */
package com.sec.android.rensarix.thermal.siop;

import app.power.BitFlags;

import rensarix.thermal.monitor.TemperatureReading;

import java.util.Arrays;

public enum Temperature {
    AP, BAT, CHG, USB, WIFI,
    PA, CP, MMW, CF, BLK, SUBBAT, SKIN, SKINF, SKINB, FCAM,
    UPSPK, DNSPK, VAP, VAP02, VPATHM, CPTHM, MMWTHM,

    LRP, LRP2, LRF, LRB, BLRF, BLRB,
    APT, APR, ANT0, ANT1, ANT2, RCV, SPK, LWF, APH, CHGF, CHGB, CAPR, CRCV, CSPK,
    LRF2, LRB2, AP2, CHG2, MEM2, WIFI2, UANT2, DANT2, RCV2, SPK2, AMB, AMB2;

    private static Temperature[] primaryTemps = new Temperature[] {AP, BAT, USB, CHG, PA, CP, MMW, WIFI, CF, BLK, SUBBAT, SKIN, SKINF, SKINB};
    private static Temperature[] secondaryTemps = new Temperature[] {LRP, LRP2, LRF, LRB, BLRF, BLRB,
            LRF2, LRB2, APT, APR, RCV, SPK, LWF, APH, CHGF, CHGB, CAPR, CRCV, CSPK,
                    ANT0, ANT1, ANT2, AP2, CHG2, MEM2, WIFI2, UANT2, DANT2, RCV2, SPK2,
                    FCAM, UPSPK, DNSPK, VAP, VAP02, VPATHM, AMB, AMB2};

    private static Temperature[] thermalTemps = new Temperature[] {CPTHM, MMWTHM};
    /**
     * Fourteen, the length of primaryTemps.
     */
    public static final int primaryCount = primaryTemps.length;

    public static final String TAG = Temperature.class.getSimpleName();
    public static final int COUNT = Temperature.values().length;
    private static String nullLabel = "-";

    private int shift;
    /**
     * -999 marks a channel that has never been updated; prev starts at 0 and becomes -999 after
     * the first update.
     */
    private int raw = -999;
    private int prev;
    private int processedTemp = -999;
    private int skin;

    public static Temperature[] getPrimaryTemps() {
        return primaryTemps;
    }

    public static Temperature fromOrdinal(int ord) {
        // Linear search over values(); an ordinal outside 0 to COUNT-1 makes get() throw
        // NoSuchElementException.
        return Arrays.stream(Temperature.values())
                .filter(temp -> temp.ordinal() == ord).findFirst().get();
    }

    public static Temperature[] getSecondaryTemps() {
        return secondaryTemps;
    }

    public static String getNullLabel() {
        return nullLabel;
    }

    public static String nameOf(int ord) {
        return fromOrdinal(ord).name();
    }

    public static Temperature[] getThermalTemps() {
        return thermalTemps;
    }

    public static void setNullLabel(String nullLabel) {
        Temperature.nullLabel = nullLabel;
    }


    public BitFlags getCategory() {
        return BitFlags.fromBit(ordinal());
    }

    public int getShift() {
        return shift;
    }

    public int getPrevRaw() {
        return prev;
    }

    public int getProcessedTemp() {
        return processedTemp;
    }

    public int getRaw() {
        return raw;
    }

    public void update(int rawValue, int processed, int skin, boolean isActive) {
        // prev must be copied before raw is overwritten, so that getPrevRaw returns the reading
        // before this one.
        prev = raw;
        raw = rawValue;
        processedTemp = processed;
        this.skin = skin;
    }

    public void updateFrom(TemperatureReading scenarioGroupDataBase) {
        update(scenarioGroupDataBase.getRaw(), scenarioGroupDataBase.getProcessed(),
                scenarioGroupDataBase.getSkin(), scenarioGroupDataBase.getActiveCount() > 0);
    }

    public void setShift(int shift) {
        this.shift = shift;
    }

    public int getCompensatedTemp() {
        // For example, processed 400 with shift -20 gives 380; before any update the result is
        // -999 plus the shift.
        return processedTemp + shift;
    }

    public int getSkin() {
        return skin;
    }
}
