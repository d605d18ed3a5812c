/*
 * On a package-removed event, removes the package name from three of AppPolicyManager's filter
 * tables, at list indices 0, 2 and 1, in that order.
 */
package app.power;

import app.packagereceiver.PackageRemovedEvent;
import app.packagereceiver.PackageRemovedReceiverBase;

import java.util.Hashtable;

import polling.Event;

class PackageRemovedListener extends PackageRemovedReceiverBase {
    PackageRemovedListener() {
    }

    /**
     * Each table is fetched afresh from getFilterLists(), and the name is removed only when that
     * table's contains check succeeds. The list must hold Hashtables at indices 0 to 2, or the
     * cast throws.
     */
    public void removePackageFromTables(PackageRemovedEvent packageRemovedEvent) {
        String packageName = packageRemovedEvent.getPackageName();
        Hashtable hashtable = (Hashtable) AppPolicyManager.getFilterLists().get(0);
        if (hashtable.contains(packageName)) {
            hashtable.remove(packageName);
        }
        Hashtable hashtable2 = (Hashtable) AppPolicyManager.getFilterLists().get(2);
        if (hashtable2.contains(packageName)) {
            hashtable2.remove(packageName);
        }
        Hashtable hashtable3 = (Hashtable) AppPolicyManager.getFilterLists().get(1);
        if (hashtable3.contains(packageName)) {
            hashtable3.remove(packageName);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        removePackageFromTables((PackageRemovedEvent) event);
    }
}
