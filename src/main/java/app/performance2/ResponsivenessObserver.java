/*
 * Watches one global system setting and turns its integer value into ResponsivenessState events.
 * getUris names the setting's URI, attach stores the context and, when it is non-null, seeds the
 * last event with a fresh read, and createEvent rereads the setting on every call.
 */
package app.performance2;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

/**
 * Content event generator for responsiveness
 */
public class ResponsivenessObserver extends ContentEventGenerator {
    private int responsiveness = 0;

    @Override
    public String resetForceLog() {
        return ResponsivenessObserver.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;

        if (context != null) {
            // Passing null is harmless because createEvent ignores its uri argument.
            setLastEvent(createEvent(null));
        }
    }

    @Override
    protected Uri[] getUris() {
        return new Uri[] {
            Settings.Global.getUriFor("sem_enhanced_cpu_responsiveness")
        };
    }

    @Override
    protected ResponsivenessState createEvent(Uri uri) {
        // An unset setting reads as 0, which ResponsivenessState treats as disabled.
        responsiveness = Settings.Global.getInt(context.getContentResolver(), "sem_enhanced_cpu_responsiveness", 0);
        return new ResponsivenessState(responsiveness);
    }
}
