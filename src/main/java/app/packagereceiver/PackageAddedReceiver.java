/*
 * Turns package-added broadcasts into PackageAddedEvent objects carrying the replacing flag, UID
 * and package name. resetForceLog returns the class name, which is the identifier
 * PackageAddedReceiverBase reports.
 */
package app.packagereceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import polling.BroadcastEventGenerator;

/**
 * a package added receiver.
 */
public class PackageAddedReceiver extends BroadcastEventGenerator {
    private boolean replacing = false;
    private int uid = -1;
    private String packageName = null;

    @Override
    public String resetForceLog() {
        return PackageAddedReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package broadcasts carry a package: data URI, and a filter without a data scheme matches
        // only intents that have no data.
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    @Override
    public PackageAddedEvent createEvent(Context context, Intent intent) {
        // Missing extras fall back to false and -1, and the package name is null when there is no
        // URI. Each call overwrites the fields, so they hold only the latest broadcast.
        this.replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        this.uid = intent.getIntExtra("android.intent.extra.UID", -1);
        Uri data = intent.getData();
        this.packageName = data != null ? data.getSchemeSpecificPart() : null;
        return new PackageAddedEvent(this.replacing, this.uid, this.packageName);
    }
}
