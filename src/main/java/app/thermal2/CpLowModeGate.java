/*
 * Reads the cpLowModeBlocked switch from FeatureFlags on each call, so a later assignment takes
 * effect at once.
 */
package app.thermal2;

import app.power.FeatureFlags;

/**
 * Keeps CP low mode off on devices whose switch blocks it; the requested bits are still sent.
 */
class CpLowModeGate {
    static boolean isBlocked() {
        return FeatureFlags.cpLowModeBlocked;
    }
}
