/*
 * Groups two enums, one naming limit statistics and one naming limit sources. The outer class has
 * no members of its own.
 */
package com.sec.android.rensarix.thermal.bigdata;

class DailyLimitStatData {

/**
 * Declaration order fixes ordinal(); reordering changes any stored ordinals.
 */
enum LIMIT_STAT {
    MIN_LIMIT, MAX_LIMIT, OVER_LIMIT
  }

/**
 * Declaration order fixes ordinal(); reordering changes any stored ordinals.
 */
enum LIMIT_TYPE {
    USERSPACE, TOUCH, FINGER, ARGOS
  }
}
