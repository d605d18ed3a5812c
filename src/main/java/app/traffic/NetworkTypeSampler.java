/*
 * Polls the telephony network type and reports it as a NetworkType. Its label joins a generation
 * name with the zero-padded type code.
 */
package app.traffic;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.monitor3.MonitorManager;
import polling.ThreadedPoller;

public class NetworkTypeSampler extends ThreadedPoller {
    private TelephonyManager telephonyManager;

    public NetworkTypeSampler() {
        super();
        Context context = MonitorManager.getContext();
        if (context != null) {
            // Without a context no manager is fetched, and every sample reports type 0.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }


    @Override
    public NetworkType createEvent() {
        final StringBuilder sb = new StringBuilder("");
        int networkType = 0;
        if (telephonyManager != null) {
            networkType = telephonyManager.getNetworkType();
        }
        String label;
        // Codes are grouped by generation; any code not listed here, including 0, gets "--".
        switch (networkType) {
            case 3: // UMTS
            case 5: // EVDO_0
            case 6: // EVDO_A
            case 8: // HSDPA
            case 9: // HSUPA
            case 10: // HSPA
            case 12: // EVDO_B
            case 14: // EHRPD
            case 15: // HSPAP
                label = "3G";
                break;
            case 13: // LTE
                label = "4G";
                break;
            case 1: // GPRS
            case 2: // EDGE
            case 4: // CDMA
            case 7: // 1xRTT
            case 11: // IDEN
                label = "2G";
                break;
            case 20: // NR
                label = "5G";
                break;
            default:
                label = "--";
        }

        sb.append(label);
        // The code is padded to two digits, so LTE (13) gives "4G13" and 0 gives "--00".
        sb.append(String.format("%02d", networkType));

        return new NetworkType(networkType, sb.toString());
    }

    @Override
    public String getName() {
        // NetworkInfoBase returns this same name to bind its listeners to this sampler.
        return NetworkTypeSampler.class.getName();
    }
}
