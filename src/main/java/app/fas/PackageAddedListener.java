/*
 * Turns a package-installed event into an insert into the FAS provider's entry URI. Only the
 * package name and uid are sent.
 */
package app.fas;

import android.content.ContentValues;
import android.util.Log;

import app.packagereceiver.PackageAddedEvent;
import app.packagereceiver.PackageAddedReceiverBase;

import polling.Event;

class PackageAddedListener extends PackageAddedReceiverBase {
    final FasManager manager;

    PackageAddedListener(FasManager manager) {
        this.manager = manager;
    }

    public void onPackageAdded(PackageAddedEvent event) {
        // Updates of an existing app also raise this event; they are skipped so the app's existing
        // row is kept rather than duplicated.
        if (event.isReplacing()) {
            Log.d(FasManager.getTag(), "Package " + event.getPackageName() + "[" + event.getUid() + "] is replacing, skip to add it!");
            return;
        }
        Log.d(FasManager.getTag(), "Package " + event.getPackageName() + "[" + event.getUid() + "] is added.");
        ContentValues values = new ContentValues();
        values.put("package_name", event.getPackageName());
        values.put("uid", Integer.valueOf(event.getUid()));
        try {
            FasManager.contextOf(this.manager).getContentResolver().insert(FasEntryUri.ENTRY_URI, values);
        } catch (Exception e) {
            Log.e(FasManager.getTag(), "Exception with contentResolver : " + e.getMessage());
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onPackageAdded((PackageAddedEvent) event);
    }
}
