/*
 * Turns bottleneck hint broadcasts into updates of the collector's running statistics. A hint with
 * avg 0 is forwarded straight to HQM as a feature report. A score from 1 to 100 updates max,
 * count, sum, sum of squares, mean, standard deviation and histogram, then logs the totals. Any
 * other value is logged as an error and ignored.
 */
package app.bottleneck;

import app.power.RensarixLog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

final class BottleneckReceiver extends BroadcastReceiver {
    final BottleneckCollector collector;

    BottleneckReceiver(BottleneckCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if ("android.util.PerfLog.ACTION_BOTTLENECK_HINT".equals(intent.getAction())) {
            StringBuilder builder = new StringBuilder();

            // A missing extra reads as -1, which the range check below rejects.
            int dat = intent.getIntExtra("avg", -1);

            // A zero score carries a feature report instead of a score.
            if (dat == 0) {
                String desc = intent.getStringExtra("reason");
                String info = intent.getStringExtra("description");
                RensarixLog.logDebugTagged(BottleneckCollector.TAG,
                        "[BIGDATA][BOTTLENECK_HINT]  feature:" + desc + " data:" + info);
                if (BottleneckCollector.getHqmManager() != null) {
                    BottleneckCollector.getHqmManager().sendHWParamToHQM(0, "Sluggish", desc, "sm", "1.0", "sec", "",
                            info, "");
                }
                return;
            }

            // Since the zero case has already returned, this check only rejects negatives,
            // including the -1 default, and scores above 100.
            if ((dat <= 0) || (dat > 100)) {
                RensarixLog.logDebugTagged(BottleneckCollector.TAG,
                        "[BIGDATA][BOTTLENECK_HINT] The score average has error : " + dat);
                return;
            }

            if (dat > this.collector.getMaxScore(this.collector)) {
                this.collector.setMaxScore(this.collector, dat);
            }

            this.collector.setCount(this.collector,
                    this.collector.getCount(this.collector) + 1);
            this.collector.setSum(this.collector,
                    this.collector.getSum(this.collector) + dat);
            this.collector.setSumSquares(this.collector,
                    this.collector.getSumSquares(this.collector) + dat * dat);

            double sum = this.collector.getSum(this.collector);
            double count = this.collector.getCount(this.collector);
            double squares = this.collector.getSumSquares(this.collector);

            // The mean is recomputed from the totals on each hint; for example, scores 20 and 40
            // give sum 60, count 2 and mean 30. The next step gives the population deviation,
            // because (squares - 2·sum·mean)/count + mean² reduces to squares/count - mean²; for
            // 20 and 40 that is 2000/2 - 900 = 100, so 10.
            this.collector.setMean(this.collector, sum / count);
            // Standard deviation from the running sum and sum of squares.
            this.collector.setStdDev(this.collector, Math.sqrt((squares - 2.0 * sum *
                    this.collector.getMean(this.collector)) / count + (this.collector.getMean(this.collector) *
                    this.collector.getMean(this.collector))));

            // The bucket index (dat - 1) / 10 stays within 0..9 because dat is already limited to
            // 1..100.
            this.collector.getHistogram(this.collector)[(dat - 1) / 10] =
                    this.collector.getHistogram(this.collector)[(dat - 1) / 10] + 1;

            builder.append("[BIGDATA][BOTTLENECK_HINT] DAT=").append(dat).append(" CNT=")
                    .append(this.collector.getCount(this.collector)).append(" AVG=")
                    .append(String.format("%.3f", this.collector.getMean(this.collector))).append(" STD=")
                    .append(String.format("%.3f", this.collector.getStdDev(this.collector))).append(" HIST=")
                    .append(Arrays.toString(this.collector.getHistogram(this.collector))).append(" SUM=")
                    .append(this.collector.getSum(this.collector)).append(" SQ_SUM=")
                    .append(this.collector.getSumSquares(this.collector));

            RensarixLog.logDebugTagged(BottleneckCollector.TAG, builder.toString());
        }
    }
}
