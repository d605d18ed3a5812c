/*
 * Content observer that turns each change into a new event via createEvent(uri) and notifies
 * listeners. The constructor already stores an event built from a null URI, so the generator has
 * one before any change and createEvent must accept null. The URI-less onChange also passes null.
 */
package polling;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

class UriObserver extends ContentObserver {
    final ContentEventGenerator generator;

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, (Uri) null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        ContentEventGenerator contentEventGenerator = this.generator;
        contentEventGenerator.setLastEvent(contentEventGenerator.createEvent(uri));
        this.generator.hasStateChanged();
    }

    public UriObserver(ContentEventGenerator contentEventGenerator, Handler handler) {
        super(handler);
        this.generator = contentEventGenerator;
        contentEventGenerator.setLastEvent(contentEventGenerator.createEvent((Uri) null));
    }
}
