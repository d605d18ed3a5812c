/*
 * Holds one long value stamped with its creation time in milliseconds.
 */
package device.usage;

class TimestampSample {
    long startTime = System.currentTimeMillis();
    long value;

    TimestampSample(long value) {
        this.value = value;
    }
}
