/*
 * Emits itself as an InstallStartedEvent marker for every matching install-started broadcast,
 * ignoring the intent's contents. resetForceLog gives the class name.
 */
package app.packagereceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * intent receiver that monitors package install started events.
 */
public class PackageInstallStartedReceiver extends BroadcastEventGenerator
                                           implements InstallStartedEvent {
    @Override
    public String resetForceLog() {
        return PackageInstallStartedReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        // No data scheme is added, so the filter matches the action only when the intent carries
        // no data URI.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.intent.action.PACKAGE_INSTALL_STARTED");
        return intentFilter;
    }

    @Override
    public InstallStartedEvent createEvent(Context context, Intent intent) {
        return this;
    }
}
