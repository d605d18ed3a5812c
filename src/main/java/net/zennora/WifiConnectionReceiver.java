/*
 * Emits a ComponentEvent only when Wi-Fi connectivity flips between connected and not connected.
 * createEvent lazily obtains the WifiManager, then buildWifiStatus compares the intent's network
 * state with the stored wifiConnected flag and returns null when nothing changed. On a change it
 * converts the current connection's integer IP into an InetAddress via intToBytes, looks up the
 * network interface that owns that address, records the new state and packs the connected flag,
 * host address and interface name into the event.
 */
package net.zennora;

import app.power.RensarixLog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

import polling.BroadcastEventGenerator;

public class WifiConnectionReceiver extends BroadcastEventGenerator {
    private static final String TAG = "i";
    private WifiManager wifiManager;
    /**
     * Starts false, so a not-connected broadcast before any connection yields null rather than an
     * event.
     */
    private boolean wifiConnected = false;

    @Override
    public String resetForceLog() {
        return WifiConnectionReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        return filter;
    }

    // Splits an int IPv4 address into four bytes following the native byte order
    private static byte[] intToBytes(int value) {
        byte[] ipAddress = new byte[4];
        ByteOrder byteOrder = ByteOrder.nativeOrder();

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            for (int i = ipAddress.length - 1; i >= 0; i--) {
                ipAddress[i] = (byte) (value & 0xFF);
                value >>= Byte.SIZE;
            }
        } else if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            for (int i = 0; i < ipAddress.length; i++) {
                ipAddress[i] = (byte) (value & 0xFF);
                value >>= Byte.SIZE;
            }
        } else {
            RensarixLog.logDebugTagged(TAG, "undefined endian");
        }

        return ipAddress;
    }

    private ComponentEvent buildWifiStatus(Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A missing NetworkInfo extra counts as disconnected; only the CONNECTED state counts as
        // connected.
        boolean connected = (networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED);

        // Repeated broadcasts for the same state are dropped here, before any address lookup, and
        // the flag stays unchanged.
        if (wifiConnected == connected) {
            return null;
        }

        NetworkInterface netInterface = null;
        InetAddress inetAddress = null;

        // wifiManager is set by createEvent before this method runs, so this call depends on that
        // order.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            byte[] ipBytes = intToBytes(wifiInfo.getIpAddress());

            try {
                inetAddress = InetAddress.getByAddress(ipBytes);
            } catch (UnknownHostException | NullPointerException e) {
                inetAddress = null;
                e.printStackTrace();
            }

            try {
                // If the address could not be built, inetAddress is null, and the exception that
                // follows is caught, leaving netInterface null.
                netInterface = NetworkInterface.getByInetAddress(inetAddress);
            } catch (SocketException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Update WiFi Status
        this.wifiConnected = connected;
        // A missing address or interface is reported as an empty string, never null.
        String hostAddress = (inetAddress != null)? inetAddress.getHostAddress() : "";
        String ifaceName = (netInterface != null) ? netInterface.getName() : "";


        RensarixLog.logDebugTagged(TAG, "updateWifiStatus: " + connected + ", InetAddress = " + inetAddress + ", NetIface = " + netInterface);

        return new ComponentEvent(connected, hostAddress, ifaceName);
    }

    @Override
    public ComponentEvent createEvent(Context context, Intent intent) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
        }

        return buildWifiStatus(intent);
    }
}
