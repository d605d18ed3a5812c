/*
 * Polling listener that also accepts a list of buffered events at once.
 */
package polling;

import java.util.ArrayList;

public interface BatchListener<T> extends PollingListener {
    void onBatch(ArrayList<T> events);
}
