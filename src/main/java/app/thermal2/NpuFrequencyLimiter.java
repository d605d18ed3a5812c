/*
 * Caps a frequency through a sysfs max-lock file, with each level being a frequency from a fixed
 * table. applyLevel writes only if the file was writable at construction and the level changed; -1
 * lifts the cap by writing the table's first, highest entry.
 */
package app.thermal2;

import app.power.SysfsUtil;

class NpuFrequencyLimiter extends Limiter
{
    final ThermalRestrictionManager owner6;

    private int level;
    private final String sysfsPath = "/sys/devices/platform/npu_exynos/qos_freq/npu_freq_maxlock";
    private boolean supported = false;
    private int[] frequencyLevels = new int[]
    { 933000, 800000, 666000, 533000, 333000, 200000, 100000 };

    public NpuFrequencyLimiter(ThermalRestrictionManager limitManager)
    {
        super(limitManager, false, false);

        owner6 = limitManager;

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
            SysfsUtil.writeSysfsInt(tag, sysfsPath, frequencyLevels[0]);
            this.level = -1;
        }
        else
        {
            // A value not in the table, such as 500000, is recorded as the level but not written,
            // so the file keeps its previous cap.
            if (isSupportedFrequency(level))
            {
                SysfsUtil.writeSysfsInt(tag, sysfsPath, level);
            }

            this.level = level;
        }
    }

    boolean isSupportedFrequency(int frequency)
    {
        int index = 0;

        for (; index < frequencyLevels.length; index++)
        {
            if (frequency == frequencyLevels[index])
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString()
    {
        return "NF:" + getLevel();
    }
}
