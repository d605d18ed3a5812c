/*
 * Sparse table of the anomaly rules sendStopEvent checks, keyed by type ids 1 and 13.
 */
package anomaly;

import android.util.SparseArray;

class AnomalyTypeTable extends SparseArray<AnomalyRule> {
    AnomalyTypeTable() {
        append(1, new AnomalyRule("wake_time", 10800000L, 1800000L, 10, 0, 1));
        append(13, new AnomalyRule("sync_time", 10800000L, 1800000L, 7, 0, -1));
    }
}
