package com.sec.android.rensarix.thermal.bigdata;

/**
 * Declaration order fixes ordinal(); reordering changes any stored ordinals.
 */
enum OverheatBigDataGenerator$HeatType {
    OV40, OV43, OV45, OV48
  }
