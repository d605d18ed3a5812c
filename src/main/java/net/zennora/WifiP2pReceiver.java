/*
 * Converts Wi-Fi Direct connection-change broadcasts into P2pStatus events. It holds no state and
 * no manager: buildP2pStatus reads the network info and group extras from the intent, derives the
 * connected flag and the group's network name and interface, logs them and builds the event.
 */
package net.zennora;

import app.power.RensarixLog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import polling.BroadcastEventGenerator;

public class WifiP2pReceiver extends BroadcastEventGenerator {
    private static final String TAG = "g";

    @Override
    public String resetForceLog() {
        return WifiP2pReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        return filter;
    }

    private P2pStatus buildP2pStatus(Intent intent) {
        // P2P connection state
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
        WifiP2pGroup p2pGroupInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);

        // A missing network info extra means not connected; only the CONNECTED state counts, so
        // connecting or disconnected states are reported as false.
        boolean connected = (networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED);

        // P2P network name and interface
        String p2pNetworkName = (p2pGroupInfo != null) ? p2pGroupInfo.getNetworkName() : "";
        String p2pNetIfaceName = (p2pGroupInfo != null) ? p2pGroupInfo.getInterface() : "";

        RensarixLog.logDebugTagged(TAG, "updateWifiP2pStatus: P2pNetworkName = " +
                                           p2pNetworkName + ", P2pNetIfaceName = " +
                                           p2pNetIfaceName);

        return new P2pStatus(connected, p2pNetworkName, p2pNetIfaceName);
    }

    @Override
    public P2pStatus createEvent(Context context, Intent intent) {
        return buildP2pStatus(intent);
    }
}
