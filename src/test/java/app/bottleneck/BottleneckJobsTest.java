/*
 * Checks the statistics the bottleneck collector keeps from bottleneck hint broadcasts: count,
 * running mean, standard deviation, histogram and maximum score.
 */
package app.bottleneck;

import static app.performance.PerfStart.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.performance.PerfStart;
import app.performance.PerformanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottleneckJobsTest {
    @Test
    public void hintsGiveRunningMeanDeviationAndHistogram() throws Exception {
        PerfStart.start();
        // Four scores are sent, but the expected count is 3 and the maximum 30, so 120 is left
        // out. The other three give mean 20 and variance 200/3, from deviations of -10, 0 and 10
        // squared, summed and divided by 3. They also put one hit in each of the first three
        // histogram buckets.
        for (int score : new int[] {10, 20, 30, 120}) {
            send(new Intent("android.util.PerfLog.ACTION_BOTTLENECK_HINT").putExtra("avg", score));
        }
        BottleneckCollector collector = PerformanceManager.fileHelper;
        assertEquals(3, BottleneckCollector.getCount(collector));
        assertEquals(20.0, BottleneckCollector.getMean(collector), 1e-9);
        assertEquals(Math.sqrt(200.0 / 3), BottleneckCollector.getStdDev(collector), 1e-9);
        assertArrayEquals(new int[] {1, 1, 1, 0, 0, 0, 0, 0, 0, 0}, BottleneckCollector.getHistogram(collector));
        assertEquals(30, BottleneckCollector.getMaxScore(collector));
    }
}
