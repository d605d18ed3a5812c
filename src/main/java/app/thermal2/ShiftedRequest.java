/*
 * Maps a level onto one bit in a CpLowModeController's pending mask. A positive level sets the
 * bit; zero or a negative level becomes -1 and clears the bit. The change is sent at the
 * controller's next send.
 */
package app.thermal2;

public class ShiftedRequest extends Limiter {
    final ThermalRestrictionManager owner;
    private final String key;
    private final String label;
    private int level;
    private final short shift;
    private final CpLowModeController target;

    ShiftedRequest(ThermalRestrictionManager limiter, String name, String displayName, short bit, CpLowModeController controller) {
        super(limiter, false, false);
        level = -1;
        owner = limiter;
        key = name;
        label = displayName;
        shift = bit;
        target = controller;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void applyLevel(int value) {
        if (target == null)
            return;
        // Example: applyLevel(0) becomes -1, which is a no-op if the level is already -1.
        if (value <= 0)
            value = -1;
        if (level == value)
            return;
        if (value > 0) {
            target.setBits(shift);
        } else {
            target.clearBits(shift);
        }
        level = value;
    }

    @Override
    public String toString() {
        // Pads the level to 2 characters, so an idle request shows its label followed by ":-1".
        return label + ":" + String.format("%2d", level);
    }
}
