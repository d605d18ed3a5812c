/*
 * Mutable row object: the constructor sets the public fields, and any caller may change them
 * afterwards.
 */
package app.netstat;

/**
 * One OVERHEAT row: the episode's start and end, a reason type code and its value.
 */
public class OverheatRow {
    public long startTime;
    public long endTime;
    public int type;
    public String reason;

    public OverheatRow(long startTime, long endTime, int type, String reason) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.reason = reason;
    }
}
