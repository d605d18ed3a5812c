/*
 * Drives a sysfs cooling-device state file from limiter levels: the constructor probes once
 * whether the path is writable, and applyLevel writes only when that probe passed and the level
 * differs from the one last applied.
 */
package app.thermal2;

import app.power.SysfsUtil;

class CoolingDeviceLimiter extends Limiter
{
    final ThermalRestrictionManager owner5;

    private int level;
    private final String sysfsPath;
    private boolean supported = false;

    public CoolingDeviceLimiter(ThermalRestrictionManager limitManager)
    {
        super(limitManager, false, false);

        owner5 = limitManager;

        sysfsPath = "sys/devices/virtual/thermal/cooling_device4/cur_state";
        supported = SysfsUtil.isWritable(sysfsPath);
        level = -1;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public void applyLevel(int level)
    {
        if (!supported || level == this.level)
        {
            return;
        }

        if (level == -1)
        {
            // No limit (-1) is written as state 0 while the cached level stays -1, so repeating -1
            // writes nothing.
            SysfsUtil.writeSysfs(tag, sysfsPath, "0");
            this.level = -1;
        }
        else
        {
            SysfsUtil.writeSysfsInt(tag, sysfsPath, level);
            this.level = level;
        }
    }

    @Override
    public String toString()
    {
        return "NL:" + getLevel();
    }
}
