/*
 * One sysfs file tracked by GovernorBase: its path, its base, applied and pending values, and
 * whether it was writable at registration.
 */
package governor;

public class SysfsEntry {
    String path;
    String baseValue;
    String appliedValue;
    String pendingValue;
    boolean writable;
}
