/*
 * Turns package-removed broadcasts into PackageRemovedEvent objects carrying the replacing and
 * data-removed flags, UID and package name. resetForceLog returns the class name, which is the
 * identifier PackageRemovedReceiverBase reports.
 */
package app.packagereceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import polling.BroadcastEventGenerator;

/**
 * a package removed receiver.
 */
public class PackageRemovedReceiver extends BroadcastEventGenerator {
    private boolean replacing = false;
    private boolean dataRemoved = false;
    private int uid = -1;
    private String packageName = null;

    @Override
    public String resetForceLog() {
        return PackageRemovedReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    @Override
    public PackageRemovedEvent createEvent(Context context, Intent intent) {
        // Absent extras default to false, false and -1, and the package name is null when the
        // intent has no data URI. Each call overwrites the fields, so they hold only the latest
        // broadcast.
        this.replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        this.dataRemoved = intent.getBooleanExtra("android.intent.extra.DATA_REMOVED", false);
        this.uid = intent.getIntExtra("android.intent.extra.UID", -1);
        Uri data = intent.getData();
        this.packageName = data != null ? data.getSchemeSpecificPart() : null;
        return new PackageRemovedEvent(this.replacing, this.dataRemoved, this.uid, this.packageName);
    }
}
