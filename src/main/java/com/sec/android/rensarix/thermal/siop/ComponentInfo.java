/*
 * Tracks a level for each device component and folds each component's use and heat state into two
 * shared bitmasks. Each constant holds an id and a maximum level. updateState stores the level
 * and, for ids 0 to 13, sets or clears bit 1<<id in usedMask and heatMask. getUsedMask,
 * getHeatMask and getLevelSummary then read that state. The masks are static and shared by all
 * constants, so every update changes what the others report.
 */
package com.sec.android.rensarix.thermal.siop;

public enum ComponentInfo {
    FG(-1, 4),
    LV(-1, 10),
    AP(0, 4),    // 0x0001
    CP(1, 8),    // 0x0002
    WIFI(2, 4),  // 0x0004
    CAM(3, 4),   // 0x0008
    CHG(4, 2),   // 0x0010
    DISPLAY(5, 2),  // 0x0020
    SPK(6, 3),   // 0x0040
    ANT0(7, 1),   // 0x0080
    ANT1(8, 1),   // 0x0100
    ANT2(9, 1),  // 0x0200
    MW(10, 1),   // 0x0400
    DEX(11, 1),  // 0x0800
    HMT(12, 1),  // 0x1000
    SVIEW(13, 1); // 0x2000

    public static final String TAG = ComponentInfo.class.getSimpleName();
    private final int ID;
    private final int MAX;

    /**
     * Bit id is set while the constant with that id last reported a level above half its maximum;
     * FG and LV never touch this mask or usedMask.
     */
    public static int heatMask;
    public static int usedMask;

    private int level;
    private boolean inUse;
    private boolean inHeat;

    ComponentInfo(int idx, int max) {
        ID = idx;
        MAX = max;
        level = 0;
    }

    public static String getLevelSummary() {
        return "AP:" + AP.level
                + ",CP:" + CP.level
                + ",WF:" + WIFI.level
                + ",CAM:" + CAM.level
                + ",CG:" + CHG.level
                + ",DP:" + DISPLAY.level
                + ",SPK:" + SPK.level
                + ",ANT0:" + ANT0.level
                + ",ANT1:" + ANT1.level
                + ",ANT2:" + ANT2.level
                + ",MW:" + MW.level
                + ",DX:" + DEX.level
                + ",HMT:" + HMT.level
                + ",SV:" + SVIEW.level;
    }

    /**
     * Ids without a case, including the -1 of FG and LV, give null, so nameOf throws
     * NullPointerException for them.
     */
    public static ComponentInfo fromId(int id) {
        switch (id) {
            case 0:
                return AP;
            case 1:
                return CP;
            case 2:
                return WIFI;
            case 3:
                return CAM;
            case 4:
                return CHG;
            case 5:
                return DISPLAY;
            case 6:
                return SPK;
            case 7:
                return ANT0;
            case 8:
                return ANT1;
            case 9:
                return ANT2;
            case 10:
                return MW;
            case 11:
                return DEX;
            case 12:
                return HMT;
            case 13:
                return SVIEW;
            default:
                return null;
        }
    }

    public static int getHeatMask() {
        return heatMask;
    }

    public static int getUsedMask() {
        return usedMask;
    }

    public static String nameOf(int id) {
        return fromId(id).name();
    }

    public int getIdBit() {
        return 1<< ID;
    }

    public int getId() {
        return ID;
    }

    public int getLevel() {
        return level;
    }
    public void updateState(boolean used, int lvl) {
        inUse = used;
        // Levels above MAX are stored as -1; for example CP (MAX 8) given 9 keeps -1, which then
        // never counts as heat.
        level = lvl > MAX ? -1 : lvl;

        // FG and LV stop here, since getIdBit would shift by -1, which Java treats as a shift by
        // 31.
        if (ID == -1) return;
        usedMask = used ? (usedMask | getIdBit()) : (usedMask & ~getIdBit());
        // Heat means strictly above half the maximum, using integer division: CP (MAX 8) at level
        // 5 sets bit 0x0002 and at 4 clears it, while CHG (MAX 2) needs level 2.
        inHeat = level > MAX/2;
        heatMask = inHeat ? (heatMask | getIdBit()) : (heatMask & ~getIdBit());
    }
}
