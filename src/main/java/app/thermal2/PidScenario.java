/*
 * Moves one limit level with a PID controller fed by a compensated temperature, over a level table
 * chosen by policy name. Each setEnabled call is one step: the controller output times gain shifts
 * an internal level, which the temperature thresholds, min and max settings and table bounds then
 * limit before it is snapped to a table entry for setLevel. The table is treated as descending, so
 * landing on its first entry sends -1.
 */
package app.thermal2;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;

import app.power.PidController;
import app.power.RensarixLog;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.Arrays;
import platform.FrameworkExtras;

public class PidScenario extends ThermalPolicy
{
    private boolean debugEnabled = FrameworkExtras.semIsProductDev();
    /**
     * Treated as highest first; levels[0] stands for no limit.
     */
    private int[] levels;
    private Temperature temperature = Temperature.LRP2;
    private int currentLevel = -1;
    private int minLevel = -1;
    /**
     * Integer.MAX_VALUE leaves capToMax nothing to cap until setMaxLevel lowers it.
     */
    private int maxLevel = Integer.MAX_VALUE;
    private double gain = 1000.0;
    /**
     * With both thresholds at their default 350, every sample counts as either cool or hot.
     */
    private double lowThreshold = 350.0;
    private double highThreshold = 350.0;
    private int initialLevel = -1;

    private PidController pidController = new PidController(50.0, 1.0, 30.0);

    public PidScenario(String name, Context context, Handler handler)
    {
        super(name, context, handler);

        levels = createLevels();

        Arrays.stream(levels).forEach(level -> logLevel(level));

        if (levels != null && levels.length > 0)
        {
            initialLevel = levels[0];
        }
    }

    /**
     * Picks the entry closest to level, ties going to the higher one; with 600, 590, ..., 10,
     * level 205 gives 210 and 203 gives 200. Levels of 0 or below, and a result equal to
     * levels[0], give -1.
     */
    private int findNearestLevel(int[] levels, int level)
    {
        int nearestLevel = -1;

        if (levels != null && levels.length > 0)
        {
            if (level <= 0)
            {
                return -1;
            }

            nearestLevel = levels[0];
            int arrSize = levels.length;

            for (int index = 1; index < arrSize; ++index)
            {
                int currentLevel = levels[index];

                if (level <= currentLevel)
                {
                    nearestLevel = currentLevel;
                }
                else
                {
                    if (nearestLevel - level <= level - currentLevel)
                    {
                        break;
                    }

                    nearestLevel = currentLevel;
                    break;
                }
            }

            if (nearestLevel < levels[0])
            {
                return nearestLevel;
            }

            // the highest level means no limit
            return -1;
        }

        return nearestLevel;
    }

    /**
     * Raises newLevel to minLevel, then bounds it to the table; with 600 ... 10 and minLevel -1,
     * 650 gives 600 and 5 gives 10. A null or empty table gives -1.
     */
    private int clampToLevels(int[] levels, int newLevel)
    {
        int level = -1;

        if (levels != null && levels.length > 0)
        {
            if (newLevel < minLevel)
            {
                newLevel = minLevel;
            }

            if (newLevel > levels[0])
            {
                level = levels[0];
            }
            else if (newLevel < levels[levels.length - 1])
            {
                level = levels[levels.length - 1];
            }
            else
            {
                level = newLevel;
            }
        }

        return level;
    }

    private int capToMax(int currentLevel)
    {
        if (isHot() && currentLevel > maxLevel)
        {
            currentLevel = maxLevel;
        }

        return currentLevel;
    }

    /**
     * CPUFreqMax and GPUFreqMax ask SemDvfsManager for their tables; the three Tput names get 600
     * down to 10 in steps of 10; any other name gets null.
     */
    private int[] createLevels()
    {
        int[] pidLevels = null;

        switch (name)
        {
        case "CPUFreqMax":
            SemDvfsManager dvfsManager = SemDvfsManager.createInstance(context, "SIOP_PID");

            pidLevels = dvfsManager.getSupportedFrequencyForSsrm(301993986);
            break;

        case "GPUFreqMax":
            SemDvfsManager manager = SemDvfsManager.createInstance(context, "SIOP_PID");

            pidLevels = manager.getSupportedFrequencyForSsrm(536875010);
            break;

        case "HotspotTput":
        case "WifiP2pTput":
        case "WifiTput":
            pidLevels = buildLevelRange(10, 600, 10);
            break;
        }

        return pidLevels;
    }

    private boolean isHot()
    {
        return temperature.getCompensatedTemp() >= highThreshold;
    }

    private boolean isCool()
    {
        return temperature.getCompensatedTemp() < lowThreshold;
    }

    private static void logLevel(int level)
    {
        RensarixLog.logDebugTagged("SM", "" + level);
    }

    private int floorToMin(int currentLevel)
    {
        if (isCool() && currentLevel < initialLevel)
        {
            currentLevel = initialLevel;
        }

        return currentLevel;
    }

    /**
     * Fills downward from end, so (10, 600, 10) gives 60 entries 600 ... 10; integer division sets
     * the size, so (10, 605, 10) gives 605 ... 15.
     */
    private int[] buildLevelRange(int start, int end, int delta)
    {
        int size = (end - start) / delta + 1;
        int[] arr = new int[size];
        int index = 0;

        while (index < size)
        {
            arr[index] = end;
            end -= delta;

            ++index;
        }

        return arr;
    }

    public void setTemperature(String name)
    {
        temperature = Temperature.valueOf(name);
    }

    public void setLowThreshold(double lowThreshold)
    {
        this.lowThreshold = lowThreshold;
    }

    public void setGain(double gain)
    {
        this.gain = gain;
    }

    public void setPidSetpoint(double setPoint)
    {
        pidController.setTarget(setPoint);
    }

    public void setPidTuning(double kp, double ki, double kd)
    {
        pidController.setGains(kp, ki, kd);
    }

    @Override
    public void start()
    {
    }

    @Override
    public boolean isActive()
    {
        return true;
    }

    @Override
    public void release()
    {
        // ScenarioManager.updateHeavyuserParams calls this before retuning.
        setLevel(-1);
        pidController.reset();
    }

    /**
     * Ignores isEnabled. On the controller's first sample currentLevel is seeded from the applied
     * level, or from levels[0] when none is applied.
     */
    @Override
    public void setEnabled(boolean isEnabled)
    {
        // This local holds the controller output, not a reading.
        double temperature = pidController.update(this.temperature.getCompensatedTemp());

        if (pidController.isFirstSample())
        {
            int level = getLevel();

            currentLevel = (level == -1) ? this.levels[0] : level;
        }

        if (debugEnabled)
        {
            String message = "temp: " + this.temperature.getCompensatedTemp()
                    + ", control value: " + temperature;

            RensarixLog.logInfoTagged("PID", message);
        }

        int diff = (int) Math.round(temperature * gain);
        String name = getName();

        // E.g. output -0.02 with gain 1000 gives diff -20, and a policy whose name contains Tput,
        // above level 100, takes five times that, -100.
        if (name.contains("Tput") && currentLevel > 100)
        {
            diff *= 5;
        }

        int oldLevel = currentLevel;

        // The cool floor runs first, then the hot cap, then minLevel and the table bounds, which
        // win over both. E.g. 300 - 100 while hot with no max stays 200 and maps to 200; while
        // cool, floorToMin returns levels[0], 600, which findNearestLevel turns into -1.
        currentLevel = clampToLevels(levels, capToMax(floorToMin(oldLevel + diff)));

        if (debugEnabled)
        {
            RensarixLog.logInfoTagged("PID", this.name + ": " + oldLevel + " + " + diff + " -> "
                    + findNearestLevel(levels, currentLevel));
        }

        int nearestLevel = findNearestLevel(levels, currentLevel);

        setLevel(nearestLevel);
    }

    public void setMaxLevel(int newMaxLevel)
    {
        maxLevel = newMaxLevel;
    }

    public void setMinLevel(int minLevel)
    {
        this.minLevel = minLevel;
    }

    public void setHighThreshold(double highThreshold)
    {
        this.highThreshold = highThreshold;
    }
}
