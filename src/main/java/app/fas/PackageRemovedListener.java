/*
 * Turns a package-removed event into a delete on the FAS provider's entry URI. The match is on
 * package name and uid, so only that user's copy of the app loses its row.
 */
package app.fas;

import android.util.Log;

import app.packagereceiver.PackageRemovedEvent;
import app.packagereceiver.PackageRemovedReceiverBase;

import polling.Event;

class PackageRemovedListener extends PackageRemovedReceiverBase {
    final FasManager manager;

    PackageRemovedListener(FasManager manager) {
        this.manager = manager;
    }

    public void onPackageRemoved(PackageRemovedEvent event) {
        // During an update the package is removed and re-added; skipping here keeps the row
        // through the replace.
        if (event.isReplacing()) {
            Log.d(FasManager.getTag(), "Package " + event.getPackageName() + "[" + event.getUid() + "] is replacing, skip to remove it!");
            return;
        }
        Log.d(FasManager.getTag(), "Package " + event.getPackageName() + "[" + event.getUid() + "] is removed.");

        // Stays 0 when the provider throws, so the failure message below appears only for a
        // negative result returned by the provider.
        int rowsDeleted = 0;
        try {
            rowsDeleted = FasManager.contextOf(this.manager).getContentResolver().delete(FasEntryUri.ENTRY_URI, "package_name=? AND uid=?",
                    new String[]{event.getPackageName(), Integer.toString(event.getUid())});
        } catch (Exception e) {
            Log.e(FasManager.getTag(), "Exception with contentResolver : " + e.getMessage());
        }
        if (rowsDeleted < 0) {
            Log.e(FasManager.getTag(), "Failed to delete pkg");
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onPackageRemoved((PackageRemovedEvent) event);
    }
}
