/*
 * Per-SIM 5G counters kept by TelephonyListener. Each tracked condition has a since time, an
 * accumulated duration and an entry count, all from elapsedRealtime in milliseconds. The last NR
 * state and band seen are kept as well.
 */
package device.usage;

class Sim5gStats {
    boolean available;
    long availableSince;
    long connectedDuration;
    int connectedCount;
    long connectedSince;
    long enabledDuration;
    int enabledCount;
    long enabledSince;

    //frequency range
    long mmwDuration;
    long mmwSince;
    int mmwCount;
    long sub6Duration;
    long sub6Since;
    int sub6Count;
    int lastBand;
    int lastState;

    Sim5gStats() {
    }
}
