/*
 * Holds two int readings stamped with their creation time in milliseconds.
 */
package device.usage;

class PairSample {
    long startTime = System.currentTimeMillis();
    int first;
    int second;

    PairSample(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
