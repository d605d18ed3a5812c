/*
 * Watches the global setting enhanced_processing and turns each change into an
 * EnhancedProcessingState holding its integer value, which reads as 0 when the setting is absent.
 * attach stores the context and, when it is non-null, seeds the last event with the current value
 * before any change arrives.
 */
package app.probe;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import polling.ContentEventGenerator;

public class EnhancedProcessingProbe extends ContentEventGenerator {
    private int lastValue = -1;

    @Override
    public String resetForceLog() {
        return EnhancedProcessingProbe.class.getName();
    }

    @Override
    protected void attach(Context context) {
        this.context = context;

        if (context != null) {
            setLastEvent(createEvent(null));
        }
   }
    @Override
    public Uri[] getUris() {
        return new Uri[] { Settings.Global.getUriFor("enhanced_processing") };
    }

    @Override
    public EnhancedProcessingState createEvent(Uri uri) {
        int value =  Settings.Global.getInt(context.getContentResolver(), "enhanced_processing", 0);
        lastValue = value;
        return new EnhancedProcessingState(value);
    }
}
