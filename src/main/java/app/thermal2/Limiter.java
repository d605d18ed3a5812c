/*
 * Base type for limiters that each keep one integer level and push it out through applyLevel,
 * which setLevel calls directly, ignoring d2dMode. Subclasses may override getLevelDown and
 * getLevelUp to compute stepped levels; the defaults return -1.
 */
package app.thermal2;

public abstract class Limiter
{
    final ThermalRestrictionManager owner;

    protected final String tag;

    private boolean stepUpEnabled;
    private boolean stepDownEnabled;

    Limiter(ThermalRestrictionManager limitManager, boolean isStepUpEnabled, boolean isStepDownEnabled)
    {
        owner = limitManager;

        // Every subclass logs under the base class name.
        tag = Limiter.class.getSimpleName();

        stepUpEnabled = isStepUpEnabled;
        stepDownEnabled = isStepDownEnabled;
    }

    public boolean disable()
    {
        return false;
    }

    public boolean enable()
    {
        return false;
    }

    public int getLevelDown(int offsetLevel)
    {
        return -1;
    }

    public int getLevelUp(int offsetLevel)
    {
        return -1;
    }

    /**
     * -1 ranks by the step-down flag; otherwise the larger level ranks lower. E.g.
     * compareLevels(8, 5) is -1, and compareLevels(-1, 5) is 1 without step-down and -1 with it.
     */
    public int compareLevels(int level1, int level2)
    {
        if (level1 == level2)
        {
            return 0;
        }

        if (level1 == -1)
        {
            return stepDownEnabled ? -1 : 1;
        }
        else if (level2 == -1)
        {
            return !stepDownEnabled ? -1 : 1;
        }

        if (level1 >= level2)
        {
            return -1;
        }
        else
        {
            return 1;
        }
    }

    public abstract int getLevel();

    public boolean isStepDown()
    {
        return stepDownEnabled;
    }

    public boolean isStepUp()
    {
        return stepUpEnabled;
    }

    public boolean isBusy()
    {
        return false;
    }

    public abstract void applyLevel(int level);

    public void setLevel(int level, boolean d2dMode)
    {
        applyLevel(level);
    }
}
