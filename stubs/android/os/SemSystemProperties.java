// Stands in for the device framework: the sales region codes, answered from system properties,
// so a run sets them with SystemProperties.set. Unset ones answer "".
package android.os;

public class SemSystemProperties {
    public static String getCountryCode() {
        return SystemProperties.get("ro.csc.country_code", "");
    }

    public static String getSalesCode() {
        return SystemProperties.get("ro.csc.sales_code", "");
    }
}
