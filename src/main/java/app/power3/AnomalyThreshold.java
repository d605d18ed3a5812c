/*
 * Holds one anomaly rule as three or five integers: limit, period in seconds and count, plus an
 * optional extra limit and extra period. The constructor that is called fixes arity, and toString
 * reads arity to choose a three- or five-item bracketed list. The static package-private setters
 * let PowerConfigManager overwrite values in place on shared instances.
 */
package app.power3;

public class AnomalyThreshold {
    /**
     * Set to 3 or 5 only by the constructors. The setters never change it, so a three-value rule
     * that receives five values still prints only three of them.
     */
    private int arity;
    private int count;
    private int extraLimit;
    private int extraPeriod;
    private int limit;
    private int periodSeconds;

    public AnomalyThreshold(int limit, int periodSeconds, int count) {
        this.limit = limit;
        this.periodSeconds = periodSeconds;
        this.count = count;
        this.arity = 3;
    }

    public AnomalyThreshold(int limit, int periodSeconds, int count, int extraLimit, int extraPeriod) {
        this.limit = limit;
        this.periodSeconds = periodSeconds;
        this.count = count;
        this.extraLimit = extraLimit;
        this.extraPeriod = extraPeriod;
        this.arity = 5;
    }

    /**
     * Takes the target rule as a parameter and mutates it directly, so every record holding the
     * same instance sees the new value.
     */
    static void setCount(AnomalyThreshold anomalyRule, int i) {
        anomalyRule.count = i;
    }

    static void setPeriodSeconds(AnomalyThreshold anomalyRule, int i) {
        anomalyRule.periodSeconds = i;
    }

    static void setExtraLimit(AnomalyThreshold anomalyRule, int i) {
        anomalyRule.extraLimit = i;
    }

    static void setExtraPeriod(AnomalyThreshold anomalyRule, int i) {
        anomalyRule.extraPeriod = i;
    }

    static void setLimit(AnomalyThreshold anomalyRule, int i) {
        anomalyRule.limit = i;
    }

    public int getCount() {
        return this.count;
    }

    public int getPeriodSeconds() {
        return this.periodSeconds;
    }

    public long getExtraLimit() {
        return this.extraLimit;
    }

    public long getExtraPeriod() {
        return this.extraPeriod;
    }


    public int getLimit() {
        return this.limit;
    }

    /**
     * Reads the same field as getPeriodSeconds, just as getLimitValue and getCountValue return the
     * same fields as getLimit and getCount.
     */
    public int getPeriod() {
        return this.periodSeconds;
    }

    public int getLimitValue() {
        return this.limit;
    }

    public int getCountValue() {
        return this.count;
    }

    @Override
    public String toString() {
        String str;
        // Example: new AnomalyThreshold(20, 60, 2, 5, 20) prints [20, 60, 2, 5, 20], while the
        // three-argument form prints [limit, periodSeconds, count].
        if (arity == 3) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(limit);
            sb.append(", ");
            sb.append(periodSeconds);
            sb.append(", ");
            sb.append(count);
            sb.append("]");
            str = sb.toString();
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            sb2.append(limit);
            sb2.append(", ");
            sb2.append(periodSeconds);
            sb2.append(", ");
            sb2.append(count);
            sb2.append(", ");
            sb2.append(extraLimit);
            sb2.append(", ");
            sb2.append(extraPeriod);
            sb2.append("]");
            str = sb2.toString();
        }

        return str;
    }
}
