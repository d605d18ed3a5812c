/*
 * Per-generator timing record kept by EventGenerator. addSample folds in each notification round,
 * the receiver count tracks listener changes, and toString renders one aligned row under getHeader
 * for the stats dump. Its natural order puts the slowest average first.
 */
package polling;

import java.util.ArrayList;
import java.util.Iterator;

class GeneratorStats implements java.lang.Comparable {
    int generateCount;
    ArrayList lastTimes;
    long lastTime;
    double averageTime;
    String name;
    int receiverCount;

    GeneratorStats(String str) {
        // Keeps only the text after the last dot, so "a.b.Foo" becomes "Foo". With no dot,
        // lastIndexOf is -1 and the whole string is kept.
        this.name = str.substring(str.lastIndexOf(".") + 1, str.length());
        this.generateCount = 0;
        this.receiverCount = 0;
        this.averageTime = 0.0d;
        this.lastTime = 0;
        this.lastTimes = new ArrayList();
    }

    public static String getHeader() {
        return String.format("%45s   %8s   %8s   %10s          %10s%n          -------------------------------------------------------------------------------------------%n", new Object[]{"Name", "generate", "receiver", "time_avg", "time_last"});
    }

    /**
     * Sorts by average time descending, then generation count descending, then receiver count
     * ascending. It returns 0 only when all three match.
     */
    public int compareStats(GeneratorStats generatorStats) {
        if (this.averageTime > generatorStats.averageTime) {
            return -1;
        }
        if (this.averageTime < generatorStats.averageTime) {
            return 1;
        }
        if (this.generateCount > generatorStats.generateCount) {
            return -1;
        }
        if (this.generateCount < generatorStats.generateCount) {
            return 1;
        }
        if (this.receiverCount < generatorStats.receiverCount) {
            return -1;
        }
        if (this.receiverCount > generatorStats.receiverCount) {
            return 1;
        }
        return 0;
    }

    // Running average over at most the last 60 samples
    void addSample(ArrayList sampleTimes, long totalTime) {
        this.lastTimes = sampleTimes;
        this.lastTime = totalTime;
        // The old average is weighted by the sample count, capped at 59. The first sample sets it
        // outright and later ones blend in at 1/60. For example, an average of 10 after 100
        // samples and a new total of 70 gives (59*10+70)/60 = 11.
        int weight = this.generateCount < 59 ? this.generateCount : 59;
        this.averageTime = (weight * this.averageTime + totalTime) / (weight + 1);
        this.generateCount++;
    }

    @Override
    public int compareTo(Object obj) {
        return compareStats((GeneratorStats) obj);
    }

    void decrementReceivers() {
        this.receiverCount--;
    }

    void incrementReceivers() {
        this.receiverCount++;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%45s", new Object[]{this.name}));
        sb.append(String.format("   %8d", new Object[]{Integer.valueOf(this.generateCount)}));
        sb.append(String.format("   %8d", new Object[]{Integer.valueOf(this.receiverCount)}));
        int i = this.generateCount;
        if (i >= 60) {
            i = 60;
        }
        sb.append(String.format("   %10.4f (w:%2d)", new Object[]{Double.valueOf(this.averageTime), Integer.valueOf(i)}));
        // Per-receiver share of the last round, so 30 ms over 4 receivers prints 7.5. It is
        // omitted when there are no receivers.
        if (this.receiverCount != 0) {
            sb.append(String.format("   %10.4f", new Object[]{Double.valueOf(((double) this.lastTime) / ((double) this.receiverCount))}));
        }
        if (this.lastTimes.size() > 0) {
            sb.append("   [ ");
            Iterator it = this.lastTimes.iterator();
            while (it.hasNext()) {
                sb.append(((Long) it.next()) + " ");
            }
            sb.append("]");
        }
        sb.append("\n");
        return sb.toString();
    }
}
