/*
 * Holds one long value stamped with its creation time in milliseconds.
 */
package device.usage;

class ElapsedSample {
    long startTime = System.currentTimeMillis();
    long value;

    ElapsedSample(long value) {
        this.value = value;
    }
}
