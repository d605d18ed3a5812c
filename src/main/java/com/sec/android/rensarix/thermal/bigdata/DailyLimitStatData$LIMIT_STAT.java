package com.sec.android.rensarix.thermal.bigdata;

/**
 * Declaration order fixes ordinal(); reordering changes any stored ordinals.
 */
enum DailyLimitStatData$LIMIT_STAT {
    MIN_LIMIT, MAX_LIMIT, OVER_LIMIT
  }
