/*
 * Collects how long and how often Wi-Fi, P2P and hotspot throughput stayed in each of four
 * buckets, and sends the totals as a key-value report on flush. ThroughputEventListener writes the
 * tables and the per-channel fields, ThermalFlushListener triggers report, and dump prints the
 * same tables. The tables are static, so every instance shares the same counts, and each
 * constructor call clears them.
 */
package app.overheat;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.thermal.ThermalManager;
import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;
import com.sec.android.rensarix.thermal.bigdata.OverheatBigDataGenerator.OverheatData;

import java.io.PrintWriter;

public class ThroughputStats {

    /**
     * Per-channel tracking state; a time of -1 means no value has been accepted yet. reset leaves
     * these fields alone, so timing carries on across reports.
     */
    String lastWifiTput = "";
    long lastWifiTime = -1;
    int wifiBucket = 0;
    String lastP2pTput = "";
    long lastP2pTime = -1;
    int p2pBucket = 0;

    String lastHotspotTput = "";
    long lastHotspotTime = -1;
    int hotspotBucket = 0;

    boolean dirty = false;

    SsrmSettingsEngine settings;

    /**
     * Row order of both tables is 0 WIFI, 1 P2P, 2 HOTSPOT, and the columns are buckets 0 to 3.
     */
    private static final String[] typeNames = {"WIFI", "P2P", "HOTSPOT"};
    static int[][] timeSeconds = new int[3][4];
    static int[][] bucketCounts = new int[3][4];
    ThroughputEventListener listener = new ThroughputEventListener(this);
    ThermalFlushListener flushListener;

    public ThroughputStats(Context context) {
        MonitorManager.getInstance(context).processEvent(listener);
        flushListener = new ThermalFlushListener(this);
        MonitorManager.getInstance(context).processEvent(flushListener);
        settings = SsrmSettingsEngine.getInstance();
        reset();
    }

    public static void dump(PrintWriter writer) {
        StringBuilder builder = new StringBuilder();

        for(int type = 0; type < 3; ++type) {
            for(int index = 0; index < 4; ++index) {
                builder.append(typeNames[type] + "_INDEX_" + index + "_TIME : " + timeSeconds[type][index] + "\n");
                builder.append(typeNames[type] + "_INDEX_" + index + "_COUNT : " + bucketCounts[type][index] + "\n");
            }

            // Puts a blank line between channels but not after the last one.
            if (type < 2) {
                builder.append("\n");
            }
        }

        writer.println(builder.toString());
    }

    void reset() {
        for(int type = 0; type < 3; ++type) {
            for(int index = 0; index < 4; ++index) {
                timeSeconds[type][index] = 0;
                bucketCounts[type][index] = 0;
            }
        }

        dirty = false;
    }

    void report() {
        // Nothing is sent while no change has been recorded since the last reset, and the tables
        // are kept as they are.
        if (this.dirty) {
            StringBuilder builder = new StringBuilder();

            for(int type = 0; type < 3; ++type) {
                for(int index = 0; index < 4; ++index) {
                    builder.append("\"" + typeNames[type] + "_INDEX_" + index + "_TIME\":\"" + timeSeconds[type][index] + "\",");
                    builder.append("\"" + typeNames[type] + "_INDEX_" + index + "_COUNT\":\"" + bucketCounts[type][index]);
                    // Only the final pair, the HOTSPOT bucket 3 count, ends in a bare quote; every
                    // other pair ends in a comma.
                    if (index >= 3) {
                        if (type >= 2) {
                            builder.append("\"");
                        } else {
                            builder.append("\",");
                        }
                    } else {
                        builder.append("\",");
                    }
                }
            }

            // The sent body has no braces; they are added only for the log line. reset then zeroes
            // the tables and clears dirty.
            OverheatMonitor.sendSecReport(OverheatData.WFTP, "1.0", builder.toString());
            ThermalManager.logWithTag("BIG", "WFTP {" + builder.toString() + "}");
            this.reset();
        }
    }
}
