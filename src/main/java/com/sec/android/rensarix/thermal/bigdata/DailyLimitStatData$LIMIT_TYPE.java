package com.sec.android.rensarix.thermal.bigdata;

/**
 * Declaration order fixes ordinal(); reordering changes any stored ordinals.
 */
enum DailyLimitStatData$LIMIT_TYPE {
    USERSPACE, TOUCH, FINGER, ARGOS
  }
