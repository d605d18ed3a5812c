/*
 * Value holder filled once by its constructor and read directly through package-private final
 * fields by code in the same package; nothing can change a field after construction.
 */
package app.fas;

/**
 * One row of the ForcedAppStandby table as the verify and rebuild passes handle it.
 */
class StandbyEntry {
    final String packageName;
    final int uid;
    final int mode;
    final String reason;
    final int dozeWhiteListed;
    final int dozeMode;

    StandbyEntry(String packageName, int uid, int mode, String reason, int dozeWhiteListed) {
        this.packageName = packageName;
        this.uid = uid;
        this.mode = mode;
        this.reason = reason;
        this.dozeWhiteListed = dozeWhiteListed;
        this.dozeMode = dozeWhiteListed;
    }
}
