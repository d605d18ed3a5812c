/*
 * Holds two nested enums: OverheatData, the public set of report type codes, and HeatType, a
 * package-private set of heat levels.
 */
package com.sec.android.rensarix.thermal.bigdata;

public class OverheatBigDataGenerator {

/**
 * HEAT and OVHT are the types sent by the two report() methods here.
 */
public enum OverheatData {
    COOL, CMHT, HEAT, ABFG, EXBR, EMBR, SSRM, WETH, NRHT, OVHT, FOLD, WFTP, HVUS
  }

/**
 * Declaration order fixes ordinal(); reordering changes any stored ordinals.
 */
enum HeatType {
    OV40, OV43, OV45, OV48
  }
}
