/*
 * Holds one usage entry's values as plain fields with no behavior; state starts at 0 and the other
 * fields at Java defaults.
 */
package com.sec.android.rensarix.power.poweranomaly;

public class UsageRecord
{
    protected String name;
    protected long time;
    public int count;
    public double power;
    protected int state = 0;
    protected int lastShutdownCount;
    protected int lastSuspendCount;
    protected int lastScreenOnCount;
}
