/*
 * Six constants with ordinals in declaration order, from NORMAL at 0 to CAMERA at 5.
 */
package com.sec.android.rensarix.performance.governor;

public enum GovernorS5e9935$mType {
    NORMAL,
    POWER,
    PERFORMANCE,
    GAME,
    BALANCE,
    CAMERA
}
