/*
 * Seven constants with ordinals in declaration order; HIGH comes first, so NORMAL has ordinal 6.
 */
package com.sec.android.rensarix.performance.governor;

public enum GovernorS5e9925$mType {
    HIGH,
    POWER,
    PERFORMANCE,
    GAME,
    BALANCE,
    CAMERA,
    NORMAL
}
