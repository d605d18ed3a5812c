/*
 * Watches package-data-cleared broadcasts and reacts only when the cleared package is this app's
 * own. The receiver itself implements the DataClearedEvent marker and returns itself as the event.
 * resetForceLog gives the class name that PackageDataClearedReceiverBase uses as its identifier.
 */
package app.packagereceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import polling.BroadcastEventGenerator;

/**
 * intent receiver that monitors the current app's data cleared events.
 */
public class PackageDataClearedReceiver extends BroadcastEventGenerator
                                        implements DataClearedEvent {
    @Override
    public String resetForceLog() {
        return PackageDataClearedReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    @Override
    public DataClearedEvent createEvent(Context context, Intent intent) {
        // With a context package of a.b, data package:a.b yields this receiver, while package:c.d
        // yields null. A missing URI or a missing scheme-specific part also yields null.
        boolean isOwnPackage = false;
        Uri data = intent.getData();
        if (data != null) {
            String schemeSpecificPart = data.getSchemeSpecificPart();
            if (schemeSpecificPart != null) {
                isOwnPackage = schemeSpecificPart.equals(context.getPackageName());
            }
        }
        if (isOwnPackage) {
            return this;
        }
        return null;
    }
}
