/*
 * Keeps the last ten recorded times in a fixed array used as a ring. On each record, the new time
 * is compared with the time it overwrites, and the result updates
 * UsageTracker.silentLogEnabledStatic.
 */
package device.usage;

class TimestampRing {
    int index = 0;
    long[] timestamps = new long[10];

    public TimestampRing() {
    }

    public void record(long time) {
        try {
            long[] timestamps = this.timestamps;
            int index = this.index;
            // The slot being overwritten holds the record from ten calls back; for example, the
            // 11th call compares with the 1st. Slots stay 0 until first filled, so the first ten
            // calls leave the flag unchanged.
            long oldest = timestamps[index % timestamps.length];
            if (oldest != 0L) {
                // set when the last ring-full of records happened within 5 minutes
                UsageTracker.silentLogEnabledStatic = time - oldest <= 300000L;
            }
            timestamps[index % timestamps.length] = time;
            this.index = index + 1;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
