/*
 * Abstract callback through which a single integer level is handed to an implementation.
 */
package overheat;

public abstract class LevelSetter {
    public abstract void setLevel(int param);
}
