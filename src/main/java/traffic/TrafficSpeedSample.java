/*
 * Holds one interval's byte differences and converts them to kilobits per second.
 */
package traffic;

class TrafficSpeedSample {
    long txBytes;
    long rxBytes;
    long durationSeconds;

    TrafficSpeedSample(long rxBytes, long txBytes, long durationMillis) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
        // Rounded to whole seconds: 2,500 ms becomes 3, and anything under 500 ms becomes 0.
        this.durationSeconds = Math.round(durationMillis / 1000.0);
    }

    private double calculateRate(long bytes, long seconds) {
        double result = 0;
        // Zero seconds yields 0 instead of an infinite or NaN rate.
        if (seconds == 0) {
            return result;
        }
        // Example: 51,200 bytes over 4 s is 409,600 bits / 4 / 1024 = 100.0, then rounded to one
        // decimal.
        result = (bytes * 8.0 / seconds / 1024.0);
        result = Math.round(result * 10d) / 10d;
        return result;
    }


    double getRxKbps() {
        return calculateRate(this.rxBytes, this.durationSeconds);
    }


    double getTxKbps() {
        return calculateRate(this.txBytes, this.durationSeconds);
    }
}
