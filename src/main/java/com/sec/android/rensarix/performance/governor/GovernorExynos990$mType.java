/*
 * Eight constants with ordinals in declaration order, from NORMAL at 0 to GAME at 7.
 */
package com.sec.android.rensarix.performance.governor;

public enum GovernorExynos990$mType {
    NORMAL,
    POWER,
    PERFORMANCE,
    MANAGED,
    LIGHTVIDEO,
    BALANCE,
    PINNED,
    GAME
}
