package com.sec.android.rensarix.thermal.bigdata;

/**
 * HEAT and OVHT are the types sent by the two report() methods here.
 */
public enum OverheatBigDataGenerator$OverheatData {
    COOL, CMHT, HEAT, ABFG, EXBR, EMBR, SSRM, WETH, NRHT, OVHT, FOLD, WFTP, HVUS
  }
