package app.fas;

import android.os.SemSystemProperties;
import android.os.SystemProperties;

public class ChinaPolicyUtils {
    public static boolean isPropertyEnabled(String key) {
        // This reads a platform system property. An unset key counts as "0", and only exactly "1"
        // enables it.
        return "1".equals(SystemProperties.get(key, "0"));
    }

    public static boolean isChinaRegion() {
        return "CHINA".equalsIgnoreCase(SemSystemProperties.getCountryCode());
    }
}
