// Stands in for the device framework: the build's feature switches. Each switch starts from the
// system property of the same name (false when unset), and a run may also set the field.
package com.samsung.android.rune;

import android.os.SystemProperties;

public class CoreRune {
    public static boolean SYSPERF_BOOST_DISABLE_WHEN_FOLDED =
            SystemProperties.getBoolean("SYSPERF_BOOST_DISABLE_WHEN_FOLDED", false);
}
