package app.power;

import app.packagereceiver.FasEntry;
import app.packagereceiver.PackageAddedReceiverBase;

import polling.Event;

class PackageEventListener extends PackageAddedReceiverBase {
    final AppPolicyManager manager;

    PackageEventListener(AppPolicyManager appPolicyManager) {
        this.manager = appPolicyManager;
    }

    /**
     * A newly added package is rechecked for both the browser and torrent lists. Events must be
     * FasEntry instances.
     */
    public void handlePackageEvent(FasEntry fasEntry) {
        String packageName = fasEntry.getPackageName();
        AppPolicyManager.refreshBrowsers(this.manager, packageName);
        AppPolicyManager.refreshTorrents(this.manager, packageName);
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePackageEvent((FasEntry) event);
    }
}
