/*
 * Event generator driven by content changes. start2 registers one UriObserver on the main-thread
 * handler for every URI from getUris, and each change becomes an event through createEvent(Uri).
 */
package polling;

import android.content.Context;
import android.net.Uri;

public abstract class ContentEventGenerator extends EventGenerator {
    private UriObserver observer;
    protected Context context;

    protected abstract Uri[] getUris();

    protected abstract Event createEvent(Uri uri);

    protected boolean notifyForDescendants() {
        return false;
    }

    @Override
    public void start2(Context context) {
        this.context = context;
        this.observer = new UriObserver(this, this.context.getMainThreadHandler());
        for (Uri uri : getUris()) {
            // A failing URI is only logged, so the remaining URIs are still observed.
            try {
                this.context.getContentResolver().registerContentObserver(uri, notifyForDescendants(), this.observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
