/*
 * Orders WakelockEntry objects by value, largest first. For values 5 and 9 it returns 9 - 5 = 4,
 * so the first entry goes after the second.
 */
package device.usage;

import java.util.Comparator;

class DescendingComparator implements Comparator {
	final WakelockStats owner;
	
	DescendingComparator(WakelockStats owner) {
		this.owner = owner;
	}
	
	public int compareDescending(WakelockEntry first, WakelockEntry second) {
		return (int) (second.value - first.value);
	}
	
	@Override
	public int compare(Object first, Object second) {
		return compareDescending((WakelockEntry) first, (WakelockEntry) second);
	}
}
