package app.power;

import app.packagereceiver.PackageAddedEvent;
import app.packagereceiver.PackageAddedReceiverBase;

import polling.Event;

class PackageEventListener extends PackageAddedReceiverBase {
    final AppPolicyManager manager;

    PackageEventListener(AppPolicyManager appPolicyManager) {
        this.manager = appPolicyManager;
    }

    /**
     * A newly added package is rechecked for both the browser and torrent lists. Events must be
     * PackageAddedEvent instances.
     */
    public void handlePackageEvent(PackageAddedEvent fasEntry) {
        String packageName = fasEntry.getPackageName();
        AppPolicyManager.refreshBrowsers(this.manager, packageName);
        AppPolicyManager.refreshTorrents(this.manager, packageName);
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePackageEvent((PackageAddedEvent) event);
    }
}
