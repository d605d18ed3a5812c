/*
 * Event holding one poll's traffic figures: bytes and kbps rates received and sent for each of
 * three sources, plus running totals. Each addSource method overwrites that source's four fields
 * and adds the same values into the totals. A source added once therefore contributes once.
 * Calling the same method twice keeps only the second per-source values but counts both in the
 * totals. Sources never added stay at zero.
 */
package traffic;

import polling.Event;

public class TrafficTotals implements Event {
    private long totalRxBytes;
    private double totalRxRate;

    private long totalTxBytes;
    private double totalTxRate;

    private long sourceThreeRxBytes;
    private double sourceThreeRxRate;

    private long sourceThreeTxBytes;
    private double sourceThreeTxRate;

    private long sourceTwoRxBytes;
    private double sourceTwoRxRate;

    private long sourceTwoTxBytes;
    private double sourceTwoTxRate;

    private long sourceOneRxBytes;
    private double sourceOneRxRate;

    private long sourceOneTxBytes;
    private double sourceOneTxRate;

    /**
     * Higher of the receive and send rates, for example rx 2.5 and tx 7.0 give 7.0; 0 if the
     * source was never added.
     */
    public double getPeakSourceTwoRate() {
        return Math.max(this.sourceTwoRxRate, this.sourceTwoTxRate);
    }

    public double getPeakSourceThreeRate() {
        return Math.max(this.sourceThreeRxRate, this.sourceThreeTxRate);
    }

    public long getTotalRxBytes() {
        return totalRxBytes;
    }

    public double getTotalRxRate() {
        return totalRxRate;
    }

    public long getTotalTxBytes() {
        return totalTxBytes;
    }

    public double getTotalTxRate() {
        return totalTxRate;
    }

    public double getSourceThreeTxRate() {
        return sourceThreeTxRate;
    }

    public void addSourceOne(long rx, long tx, double rxRate, double txRate) {

        this.sourceOneRxBytes = rx;
        this.sourceOneTxBytes = tx;
        this.sourceOneRxRate = rxRate;
        this.sourceOneTxRate = txRate;

        // Example: addSourceTwo(100, 50, 1.5, 0.5) then addSourceThree(200, 0, 2.0, 0.0) leave
        // totalRxBytes 300, totalTxBytes 50 and totalRxRate 3.5.
        this.totalRxBytes += rx;
        this.totalTxBytes += tx;
        this.totalRxRate += rxRate;
        this.totalTxRate += txRate;
    }

    public void addSourceTwo(long rx, long tx, double rxRate, double txRate) {
        this.sourceTwoRxBytes = rx;
        this.sourceTwoTxBytes = tx;
        this.sourceTwoRxRate = rxRate;
        this.sourceTwoTxRate = txRate;

        this.totalRxBytes += rx;
        this.totalTxBytes += tx;
        this.totalRxRate += rxRate;
        this.totalTxRate += txRate;
    }

    public void addSourceThree(long rx, long tx, double rxRate, double txRate) {
        this.sourceThreeRxBytes = rx;
        this.sourceThreeTxBytes = tx;
        this.sourceThreeRxRate = rxRate;
        this.sourceThreeTxRate = txRate;

        this.totalRxBytes += rx;
        this.totalTxBytes += tx;
        this.totalRxRate += rxRate;
        this.totalTxRate += txRate;
    }
}
