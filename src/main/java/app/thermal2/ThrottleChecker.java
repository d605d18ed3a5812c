/*
 * Checks a vector of BitFlags against per-sensor booleans. matchesAll is true only when every
 * BitFlags has at least one bit i below Sensors.COUNT whose array[i] is true.
 */
package app.thermal2;

import app.power.BitFlags;

import com.sec.android.rensarix.thermal.siop.Sensors;

import java.util.Iterator;
import java.util.Vector;

public class ThrottleChecker
{
    private Vector items;
    
    public ThrottleChecker(final Vector items) {
        this.setItems(items);
    }
    
    public boolean matchesAll(final boolean[] array) {
        final Vector items = this.items;
        boolean b = false;
        // A null vector gives false, while an empty vector gives true.
        if (items == null) {
            return false;
        }
        final Iterator<Object> iterator = items.iterator();
        while (true) {
            b = true;
            if (!iterator.hasNext()) {
                break;
            }
            final BitFlags bitFlags = (BitFlags) iterator.next();
            int i = 0;
            while (true) {
                if (i >= Sensors.COUNT) {
                    // Reaching Sensors.COUNT means this item had no active sensor, which ends the
                    // scan with false.
                    b = false;
                    break;
                }
                // For example, with items {0,2} and {1} and array false, true, true, the first
                // matches at 2 and the second at 1, so the result is true. array[i] is read only
                // where the bit is set.
                if (bitFlags.hasBit(i) && array[i]) {
                    break;
                }
                ++i;
            }
            if (!b) {
                break;
            }
        }
        return b;
    }
    
    public void setItems(final Vector items) {
        this.items = items;
    }
}
