package app.fas;

import android.os.SemSystemProperties;

public class ChinaPolicyUtils {
    public static boolean isPropertyEnabled(String key) {
        // This reads a JVM system property. An unset key counts as "0", and only exactly "1"
        // enables it.
        return "1".equals(System.getProperty(key, "0"));
    }

    public static boolean isChinaRegion() {
        return "CHINA".equalsIgnoreCase(SemSystemProperties.getCountryCode());
    }
}
