/*
 * Stores battery usage in one SQLite file. BATTERYSTATS holds one device row per day and ANOMALY
 * logs detected anomalies. Each daily row owns a per-uid day table named by its start time in
 * milliseconds. addStats is the write path: in one transaction it folds each uid's interval into
 * one of eight state column groups, prunes old data and upserts the daily row. The load and dump
 * methods read back the last two days, summing day tables with SQL built by sumAllStateColumns and
 * sumBgColumns. adjustForClockChange shifts or wipes stored times so table names stay equal to
 * BATTERYSTATS start times.
 */
package com.sec.android.rensarix.power.poweranomaly;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.os.UserHandle;
import android.util.PerfLog;

import com.android.internal.os.SemDevicePowerInfo;
import com.android.internal.os.SemUidPowerInfo;
import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.rensarix.common.callback.battery.BatteryStatsUpdateE;

import app.power.RensarixLog;
import app.power3.DateUtils;
import app.power3.PowerConfigManager;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BatteryStatsDbHelper extends SQLiteOpenHelper {
    /**
     * Set by obtainInstance on its first call and read by getInstance without creating anything.
     * Both accessors are static synchronized and share the class lock, so two instances are never
     * built concurrently.
     */
    private static BatteryStatsDbHelper instance;
    private final String subDisplayPolicy = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_SUBDISPLAY_POLICY", "");
    /**
     * The report prints sub-screen discharge only when the floating feature names one of these
     * lock-screen policies. An empty value counts as no sub display.
     */
    private final boolean hasSubDisplay = subDisplayPolicy.contains("LOCKSCREEN")
            || subDisplayPolicy.contains("COVER") || subDisplayPolicy.contains("WATCHFACE");
    private Context context;
    /**
     * Reference pair for checkClockDrift. Static, set by the constructor and moved forward on
     * every drift check.
     */
    private static long wallClockBase;
    private static long elapsedBase;
    // Column prefixes of the per-uid day tables, one per usage state
    public static String[] statePrefixes = {"fg_on_", "fg_off_", "fg_un_", "bg_on_", "bg_off_", "bg_un_", "fg_sscr_on_",
            "bg_sscr_on_"};
    /**
     * Indexed 0 to 4, matching br0_time to br4_time and ss0_time to ss4_time.
     */
    private static final String[] brightnessLabels = {"dark", "dim", "medium", "light", "bright"};
    /**
     * Labels for signal levels 0 to 4. dumpDailyReport looks them up with the same loop index as
     * signalStrengthTime, so the array must keep at least five entries.
     */
    private static final String[] signalLabels = {"none", "poor", "moderate", "good", "great"};

    /**
     * Private, so every instance comes from obtainInstance. Creating the helper does not open the
     * file. SQLiteOpenHelper opens it, and runs onCreate, onUpgrade or onDowngrade as needed, on
     * the first getReadableDatabase or getWritableDatabase call.
     */
    private BatteryStatsDbHelper(Context context) {
        // Version 35: any other stored version runs onUpgrade or onDowngrade, and both drop all
        // tables.
        super(context, "sec_batterystats_ext", null, 35);
        // Write-ahead logging is set before the first open.
        setWriteAheadLoggingEnabled(true);
        this.context = context;
        // Bases for checkClockDrift. Creating the instance resets them for the whole process.
        wallClockBase = System.currentTimeMillis();
        elapsedBase = SystemClock.elapsedRealtime();
    }

    /**
     * Prints a header and then one line per uid, in the order UidPowerComparatorM gives after
     * sorting. paramBoolean only picks the header text, and the line format is the same for both
     * lists. Every element must be a SemUidPowerInfo, or the cast in the loop throws.
     */
    private void dumpPerAppStats(PrintWriter paramPrintWriter, ArrayList paramArrayList, boolean paramBoolean) {
        StringBuilder localStringBuilder = new StringBuilder(128);
        if (paramArrayList != null) {
            // Sorts the caller's list in place. The header is printed only for a non-empty list,
            // and a null list prints nothing.
            Collections.sort(paramArrayList, new UidPowerComparatorM(this));
            if (paramArrayList.size() > 0) {
                paramPrintWriter.println();
                if (paramBoolean) {
                    paramPrintWriter.println("  Per-app stats in background:");
                } else {
                    paramPrintWriter.println("  Per-app stats:");
                }
            }
            Iterator localIterator = paramArrayList.iterator();
            while (localIterator.hasNext()) {
                SemUidPowerInfo localSemUidPowerInfo = (SemUidPowerInfo) localIterator.next();
                paramPrintWriter.print("  " + localSemUidPowerInfo.uid + ": " + AnomalyUtils.formatDouble(localSemUidPowerInfo.power));
                paramPrintWriter.print(" (");
                // The builder is cleared before each uid so metrics never carry over from the
                // previous line. The uid and power have already gone straight to the writer.
                localStringBuilder.setLength(0);
                // Zero-valued fields are left off the line.
                if (localSemUidPowerInfo.fgTime != 0L) {
                    localStringBuilder.append(" fgTime=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.fgTime);
                }
                if (localSemUidPowerInfo.bgTime != 0L) {
                    localStringBuilder.append(" bgTime=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.bgTime);
                }
                if (localSemUidPowerInfo.cpuTime != 0L) {
                    localStringBuilder.append(" cpu=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.cpuTime);
                }
                if (localSemUidPowerInfo.wakelockTime != 0L) {
                    localStringBuilder.append(" wake=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.wakelockTime);
                }
                if (localSemUidPowerInfo.mobileActive != 0L) {
                    localStringBuilder.append(" mactive=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.mobileActive);
                }
                if (localSemUidPowerInfo.mobileData != 0L) {
                    localStringBuilder.append(" mbytes=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.mobileData);
                }
                if (localSemUidPowerInfo.mobilePackets != 0L) {
                    // Packet counts, wake alarm counts and scan counts are appended as plain
                    // numbers. The other metrics go through appendDurationMs.
                    localStringBuilder.append(" mpkt=" + localSemUidPowerInfo.mobilePackets);
                }
                if (localSemUidPowerInfo.wifiPackets != 0L) {
                    localStringBuilder.append(" wpkt=" + localSemUidPowerInfo.wifiPackets);
                }
                if (localSemUidPowerInfo.wifiData != 0L) {
                    localStringBuilder.append(" wbytes=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.wifiData);
                }
                if (localSemUidPowerInfo.wakeupAlarm != 0) {
                    localStringBuilder.append(" walarm=" + localSemUidPowerInfo.wakeupAlarm);
                }
                if (localSemUidPowerInfo.btScan != 0) {
                    localStringBuilder.append(" btscan=" + localSemUidPowerInfo.btScan);
                }
                if (localSemUidPowerInfo.btData != 0L) {
                    localStringBuilder.append(" btbytes=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.btData);
                }
                if (localSemUidPowerInfo.gpsTime != 0L) {
                    localStringBuilder.append(" gps=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.gpsTime);
                }
                if (localSemUidPowerInfo.spkTime != 0L) {
                    localStringBuilder.append(" spkTime=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.spkTime);
                }
                if (localSemUidPowerInfo.spkLevel != 0L) {
                    localStringBuilder.append(" spkLevel=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.spkLevel);
                }
                if (localSemUidPowerInfo.audioTime != 0L) {
                    localStringBuilder.append(" audio=");
                    AnomalyUtils.appendDurationMs(localStringBuilder, localSemUidPowerInfo.audioTime);
                }
                // Each appended metric starts with its own space. A uid with only cpu time prints
                // "uid: power ( cpu=... )  smeared: ...", and a uid with no non-zero metric prints
                // "( )".
                paramPrintWriter.print(localStringBuilder.toString());
                paramPrintWriter.print(" )");
                paramPrintWriter.println("  smeared: " + AnomalyUtils.formatDouble(localSemUidPowerInfo.smearedPower));
            }
        }
    }

    /**
     * Sums per-uid stats over the day tables named in paramArrayList1. Totals go to
     * paramArrayList2 and background figures to paramArrayList3, each holding only uids whose
     * power is at least paramInt. An error is printed and leaves the lists partly filled.
     */
    private void collectHighPowerApps(ArrayList paramArrayList1, ArrayList paramArrayList2, ArrayList paramArrayList3, int paramInt) {
        // Opened once for all days. The finally block below closes it even when a query throws.
        SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
        // localHashtable1 accumulates all-state totals and localHashtable2 background totals. Both
        // are keyed by uid, and a uid gets an entry in each as soon as it appears on any day.
        Hashtable localHashtable1 = new Hashtable();
        Hashtable localHashtable2 = new Hashtable();
        // One variable serves every day. Each day's cursor is closed before the next query
        // overwrites it, and finally closes the last one if the loop ended early.
        Cursor localCursor = null;
        try {
            Iterator localIterator = paramArrayList1.iterator();
            while (localIterator.hasNext()) {
                // Each element of paramArrayList1 must be a Long start time. Any exception inside
                // this day loop, such as a ClassCastException, leaves both result lists empty,
                // because they are filled only after the loop.
                String str = String.valueOf((Long) localIterator.next());
                // SQLite reads the single-quoted start time in FROM as the table name. Each metric
                // is selected twice: the sum over all eight prefixes under its own name, and the
                // background sum as bg_<name>. The last metric ends with a space before FROM.
                localCursor = localSQLiteDatabase.rawQuery(("SELECT " + aliasColumn("uid", ", ") + buildSelectColumns("power", ", ") + buildSelectColumns("smeared_power", ", ") + buildSelectColumns("fg_time", ", ") + buildSelectColumns("bg_time", ", ") + buildSelectColumns("screen_time", ", ") + buildSelectColumns("cpu_time", ", ") + buildSelectColumns("wake_time", ", ") + buildSelectColumns("mobile_active", ", ") + buildSelectColumns("mobile_data", ", ") + buildSelectColumns("mobile_packets", ", ") +
                        buildSelectColumns("wifi_packets", ", ") + buildSelectColumns("wifi_data", ", ") + buildSelectColumns("walarm", ", ") + buildSelectColumns("bt_scan_count", ", ") + buildSelectColumns("bt_data", ", ") + buildSelectColumns("gps_time", ", ") + buildSelectColumns("spk_time", ", ") + buildSelectColumns("spk_level", ", ") + buildSelectColumns("audio_time", " ") + "FROM '[inputDate]' as tableDate").replace("[inputDate]", str), null);
                if (localCursor != null) {
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "Total # of Apps : " + localCursor.getCount());
                    // An empty day table contributes nothing, but its cursor is still closed
                    // below.
                    if (localCursor.moveToFirst()) {
                        while (!localCursor.isAfterLast()) {
                            // The uid is read as text and parsed. A non-numeric value throws
                            // NumberFormatException, and the catch below then stops the whole
                            // collection.
                            int uid = Integer.parseInt(localCursor.getString(localCursor.getColumnIndex("uid")));
                            double power = localCursor.getDouble(localCursor.getColumnIndex("power"));
                            double smearedPower = localCursor.getDouble(localCursor.getColumnIndex("smeared_power"));
                            long fgTime = localCursor.getLong(localCursor.getColumnIndex("fg_time"));
                            long bgTime = localCursor.getLong(localCursor.getColumnIndex("bg_time"));
                            long screenTime = localCursor.getLong(localCursor.getColumnIndex("screen_time"));
                            long cpuTime = localCursor.getLong(localCursor.getColumnIndex("cpu_time"));
                            long wakeTime = localCursor.getLong(localCursor.getColumnIndex("wake_time"));
                            long mobileActive = localCursor.getLong(localCursor.getColumnIndex("mobile_active"));
                            long mobileData = localCursor.getLong(localCursor.getColumnIndex("mobile_data"));
                            long mobilePackets = localCursor.getLong(localCursor.getColumnIndex("mobile_packets"));
                            long wifiPackets = localCursor.getLong(localCursor.getColumnIndex("wifi_packets"));
                            long wifiData = localCursor.getLong(localCursor.getColumnIndex("wifi_data"));
                            int walarm = localCursor.getInt(localCursor.getColumnIndex("walarm"));
                            int btScanCount = localCursor.getInt(localCursor.getColumnIndex("bt_scan_count"));
                            long btData = localCursor.getLong(localCursor.getColumnIndex("bt_data"));
                            long gpsTime = localCursor.getLong(localCursor.getColumnIndex("gps_time"));
                            long spkTime = localCursor.getLong(localCursor.getColumnIndex("spk_time"));
                            long spkLevel = localCursor.getLong(localCursor.getColumnIndex("spk_level"));
                            long audioTime = localCursor.getLong(localCursor.getColumnIndex("audio_time"));
                            // The bg_ columns come from sumBgColumns, which sums only bg_on_,
                            // bg_off_ and bg_un_ (indexes 3 to 5). Time under bg_sscr_on_
                            // therefore counts in the totals above but not in these background
                            // figures.
                            double bgPower = localCursor.getDouble(localCursor.getColumnIndex("bg_power"));
                            double bgSmearedPower = localCursor.getDouble(localCursor.getColumnIndex("bg_smeared_power"));
                            long bgFgTime = localCursor.getLong(localCursor.getColumnIndex("bg_fg_time"));
                            long bgBgTime = localCursor.getLong(localCursor.getColumnIndex("bg_bg_time"));
                            long bgScreenTime = localCursor.getLong(localCursor.getColumnIndex("bg_screen_time"));
                            long bgCpuTime = localCursor.getLong(localCursor.getColumnIndex("bg_cpu_time"));
                            long bgWakeTime = localCursor.getLong(localCursor.getColumnIndex("bg_wake_time"));
                            long bgMobileActive = localCursor.getLong(localCursor.getColumnIndex("bg_mobile_active"));
                            long bgMobileData = localCursor.getLong(localCursor.getColumnIndex("bg_mobile_data"));
                            long bgMobilePackets = localCursor.getLong(localCursor.getColumnIndex("bg_mobile_packets"));
                            long bgWifiPackets = localCursor.getLong(localCursor.getColumnIndex("bg_wifi_packets"));
                            long bgWifiData = localCursor.getLong(localCursor.getColumnIndex("bg_wifi_data"));
                            int bgWalarm = localCursor.getInt(localCursor.getColumnIndex("bg_walarm"));
                            int bgBtScanCount = localCursor.getInt(localCursor.getColumnIndex("bg_bt_scan_count"));
                            long bgBtData = localCursor.getLong(localCursor.getColumnIndex("bg_bt_data"));
                            long bgGpsTime = localCursor.getLong(localCursor.getColumnIndex("bg_gps_time"));
                            long bgSpkTime = localCursor.getLong(localCursor.getColumnIndex("bg_spk_time"));
                            long bgSpkLevel = localCursor.getLong(localCursor.getColumnIndex("bg_spk_level"));
                            long bgAudioTime = localCursor.getLong(localCursor.getColumnIndex("bg_audio_time"));
                            // Both tables key by the autoboxed uid, so one entry accumulates a
                            // uid's rows across all the days.
                            if (!localHashtable1.containsKey(uid)) {
                                localHashtable1.put(uid, new SemUidPowerInfo(uid));
                            }
                            SemUidPowerInfo totalInfo = (SemUidPowerInfo) localHashtable1.get(uid);
                            if (totalInfo != null) {
                                // All nineteen metrics are added, so a uid seen on two days gets
                                // the sum of both rows. Example: power 3.5 on one day and 2.0 on
                                // the next gives 5.5, which passes a paramInt of 1.
                                totalInfo.power += power;
                                totalInfo.smearedPower += smearedPower;
                                totalInfo.fgTime += fgTime;
                                totalInfo.bgTime += bgTime;
                                totalInfo.screenTime += screenTime;
                                totalInfo.cpuTime += cpuTime;
                                totalInfo.wakelockTime += wakeTime;
                                totalInfo.mobileActive += mobileActive;
                                totalInfo.mobileData += mobileData;
                                totalInfo.mobilePackets += mobilePackets;
                                totalInfo.wifiPackets += wifiPackets;
                                totalInfo.wifiData += wifiData;
                                totalInfo.wakeupAlarm += walarm;
                                totalInfo.btScan += btScanCount;
                                totalInfo.btData += btData;
                                totalInfo.gpsTime += gpsTime;
                                totalInfo.spkTime += spkTime;
                                totalInfo.spkLevel += spkLevel;
                                totalInfo.audioTime += audioTime;
                            }
                            if (!localHashtable2.containsKey(uid)) {
                                localHashtable2.put(uid, new SemUidPowerInfo(uid));
                            }
                            SemUidPowerInfo bgInfo = (SemUidPowerInfo) localHashtable2.get(uid);
                            if (bgInfo != null) {
                                bgInfo.power += bgPower;
                                bgInfo.smearedPower += bgSmearedPower;
                                bgInfo.fgTime += bgFgTime;
                                bgInfo.bgTime += bgBgTime;
                                bgInfo.screenTime += bgScreenTime;
                                bgInfo.cpuTime += bgCpuTime;
                                bgInfo.wakelockTime += bgWakeTime;
                                bgInfo.mobileActive += bgMobileActive;
                                bgInfo.mobileData += bgMobileData;
                                bgInfo.mobilePackets += bgMobilePackets;
                                bgInfo.wifiPackets += bgWifiPackets;
                                bgInfo.wifiData += bgWifiData;
                                bgInfo.wakeupAlarm += bgWalarm;
                                bgInfo.btScan += bgBtScanCount;
                                bgInfo.btData += bgBtData;
                                bgInfo.gpsTime += bgGpsTime;
                                bgInfo.spkTime += bgSpkTime;
                                bgInfo.spkLevel += bgSpkLevel;
                                bgInfo.audioTime += bgAudioTime;
                            }
                            localCursor.moveToNext();
                        }
                    }
                    localCursor.close();
                }
            }
            Iterator localIterator2 = localHashtable1.entrySet().iterator();
            while (localIterator2.hasNext()) {
                SemUidPowerInfo localSemUidPowerInfo1 = (SemUidPowerInfo) ((Map.Entry) localIterator2.next()).getValue();
                // A uid is kept when its summed power reaches paramInt.
                if (localSemUidPowerInfo1.power >= paramInt) {
                    paramArrayList2.add(localSemUidPowerInfo1);
                }
            }
            // Background entries are filtered on their own background power. A uid can therefore
            // appear in paramArrayList2 but not in paramArrayList3. Example: total power 4.0,
            // background power 0.5 and a paramInt of 1 list the uid only in the totals.
            Iterator localIterator3 = localHashtable2.entrySet().iterator();
            while (localIterator3.hasNext()) {
                SemUidPowerInfo localSemUidPowerInfo2 = (SemUidPowerInfo) ((Map.Entry) localIterator3.next()).getValue();
                if (localSemUidPowerInfo2.power >= paramInt) {
                    paramArrayList3.add(localSemUidPowerInfo2);
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            try {
                if (localCursor != null) {
                    localCursor.close();
                }
                // This closes the helper's database; a later getReadableDatabase opens it again.
                localSQLiteDatabase.close();
            } catch (Exception closeException) {
                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "db close Exception : " + closeException.getMessage());
            }
        }
    }

    /**
     * Builds the expression aliased bg_<column>, for example bg_power, that collectHighPowerApps
     * reads back. The alias is closed at index 5.
     */
    public static String sumBgColumns(String paramString) {
        Object localObject = "(";
        // Indexes 3, 4 and 5 of statePrefixes are bg_on_, bg_off_ and bg_un_. Example for power:
        // "(tableDate.bg_on_power + tableDate.bg_off_power + tableDate.bg_un_power) as bg_power".
        for (int i = 3; i < 6; i++) {
            localObject = localObject + "tableDate." + statePrefixes[i] + paramString;
            if (i == 5) {
                localObject = localObject + ") as bg_" + paramString;
            } else {
                localObject = localObject + " + ";
            }
        }
        return (String) localObject;
    }

    /**
     * Example: aliasColumn("uid", ", ") gives "tableDate.uid as uid, ".
     */
    public static String aliasColumn(String paramString1, String paramString2) {
        return "tableDate." + paramString1 + " as " + paramString1 + paramString2;
    }

    /**
     * Reads the BATTERYSTATS row keyed by start time into a daily info. The database it is given
     * stays open.
     */
    private DailyBatteryStatsInfo loadDailyStats(SQLiteDatabase paramSQLiteDatabase, String paramString) {
        // The projection lists every BATTERYSTATS column from onCreate. Each field below is read
        // back by name through getColumnIndex, so every name must appear both here and in the
        // table.
        String[] columns = {"start_time", "end_time", "all_power", "screen_power", "battery_delta", "screen_on_time", "subscreen_on_time", "screen_off_time", "screen_on_discharge", "screen_off_discharge", "subscreen_on_discharge", "screen_on_coulomb_counter", "screen_off_coulomb_counter", "uptime", "screen_off_uptime", "aod_time", "sub_aod_time", "psm_time", "pwl_time", "br0_time", "br1_time", "br2_time", "br3_time", "br4_time", "br0_atuto_time", "br1_atuto_time", "br2_atuto_time", "br3_atuto_time", "br4_atuto_time", "highbr_time", "sub_br0_time", "sub_br1_time", "sub_br2_time", "sub_br3_time", "sub_br4_time", "sub_br0_atuto_time", "sub_br1_atuto_time", "sub_br2_atuto_time", "sub_br3_atuto_time", "sub_br4_atuto_time", "sub_highbr_time", "mobile_bytes", "mobile_packets", "mactive_time", "mactive_time_5g", "mactive_cnt", "ss0_time", "ss1_time", "ss2_time", "ss3_time", "ss4_time", "ss5_time", "wifi_bytes", "wifi_packets", "wifi_on_time", "wifi_scan_time", "wifi_scan_cnt", "bt_bytes", "bt_on_time", "bt_scan_time", "bt_scan_cnt", "gps_time", "screen_on_gps_time", "pwsh_time", "pwsh_power", "spk_call_time", "spk_call_level", "spk_media_time", "spk_media_level", "hrr_alyways_time", "sub_hrr_always_time", "cp_sleep_time", "cp_idle_time", "nr_tx_time", "nr_tx_level", "nr_rx_time", "nr_tx_byte", "nr_rx_byte", "lc_tx_time", "lc_tx_level", "lc_rx_time", "lc_tx_byte", "lc_rx_byte"};
        // The start time is bound as a string, but start_time is declared LONG and so has NUMERIC
        // affinity. SQLite converts the argument and compares the values as numbers.
        String s = "start_time = ?";
        String[] selectionArgs = new String[]{paramString};

        Cursor cursor = null;
        DailyBatteryStatsInfo info = null;

        try {
            cursor = paramSQLiteDatabase.query("BATTERYSTATS", columns, s, selectionArgs, null, null, null);

            // With several rows for one start time, the last in cursor order wins. No row or a
            // failed read returns null.
            if (cursor.moveToLast()) {
                // Fields are copied from the row with no checks or clamping. Integer columns use
                // getInt, the two level columns and the power columns use getDouble, and the rest
                // use getLong.
                SemDevicePowerInfo powerInfo = new SemDevicePowerInfo();
                powerInfo.totalPower = cursor.getDouble(cursor.getColumnIndex("all_power"));
                powerInfo.screenPower = cursor.getDouble(cursor.getColumnIndex("screen_power"));
                powerInfo.batteryPerc = cursor.getInt(cursor.getColumnIndex("battery_delta"));
                powerInfo.screenOnTime = cursor.getLong(cursor.getColumnIndex("screen_on_time"));
                powerInfo.subScreenOnTime = cursor.getLong(cursor.getColumnIndex("subscreen_on_time"));
                powerInfo.screenOffTime = cursor.getLong(cursor.getColumnIndex("screen_off_time"));
                powerInfo.screenOnDischarge = cursor.getInt(cursor.getColumnIndex("screen_on_discharge"));
                powerInfo.screenOffDischarge = cursor.getInt(cursor.getColumnIndex("screen_off_discharge"));
                powerInfo.subScreenOnDischarge = cursor.getInt(cursor.getColumnIndex("subscreen_on_discharge"));
                powerInfo.screenOnCoulombCounter = cursor.getInt(cursor.getColumnIndex("screen_on_coulomb_counter"));
                powerInfo.screenOffCoulombCounter = cursor.getInt(cursor.getColumnIndex("screen_off_coulomb_counter"));
                powerInfo.uptime = cursor.getLong(cursor.getColumnIndex("uptime"));
                powerInfo.screenOffUptime = cursor.getLong(cursor.getColumnIndex("screen_off_uptime"));
                powerInfo.aodTime = cursor.getLong(cursor.getColumnIndex("aod_time"));
                powerInfo.subAodTime = cursor.getLong(cursor.getColumnIndex("sub_aod_time"));
                powerInfo.psmTime = cursor.getLong(cursor.getColumnIndex("psm_time"));
                powerInfo.pwlTime = cursor.getLong(cursor.getColumnIndex("pwl_time"));
                // The brightness arrays are rebuilt with exactly five slots and signalStrengthTime
                // with six. A later saveDailyStats call therefore passes every length check and
                // writes all br and ss columns.
                powerInfo.screenBrightnessTime = new long[]{cursor.getLong(cursor.getColumnIndex("br0_time")), cursor.getLong(cursor.getColumnIndex("br1_time")), cursor.getLong(cursor.getColumnIndex("br2_time")), cursor.getLong(cursor.getColumnIndex("br3_time")), cursor.getLong(cursor.getColumnIndex("br4_time"))};
                powerInfo.screenAutoBrightnessTime = new long[]{cursor.getLong(cursor.getColumnIndex("br0_atuto_time")), cursor.getLong(cursor.getColumnIndex("br1_atuto_time")), cursor.getLong(cursor.getColumnIndex("br2_atuto_time")), cursor.getLong(cursor.getColumnIndex("br3_atuto_time")), cursor.getLong(cursor.getColumnIndex("br4_atuto_time"))};
                powerInfo.screenHighBrightnessTime = cursor.getLong(cursor.getColumnIndex("highbr_time"));
                powerInfo.subScreenBrightnessTime = new long[]{cursor.getLong(cursor.getColumnIndex("sub_br0_time")), cursor.getLong(cursor.getColumnIndex("sub_br1_time")), cursor.getLong(cursor.getColumnIndex("sub_br2_time")), cursor.getLong(cursor.getColumnIndex("sub_br3_time")), cursor.getLong(cursor.getColumnIndex("sub_br4_time"))};
                powerInfo.subScreenAutoBrightnessTime = new long[]{cursor.getLong(cursor.getColumnIndex("sub_br0_atuto_time")), cursor.getLong(cursor.getColumnIndex("sub_br1_atuto_time")), cursor.getLong(cursor.getColumnIndex("sub_br2_atuto_time")), cursor.getLong(cursor.getColumnIndex("sub_br3_atuto_time")), cursor.getLong(cursor.getColumnIndex("sub_br4_atuto_time"))};
                powerInfo.subScreenHighBrightnessTime = cursor.getLong(cursor.getColumnIndex("sub_highbr_time"));
                powerInfo.signalStrengthTime = new long[]{cursor.getLong(cursor.getColumnIndex("ss0_time")), cursor.getLong(cursor.getColumnIndex("ss1_time")), cursor.getLong(cursor.getColumnIndex("ss2_time")), cursor.getLong(cursor.getColumnIndex("ss3_time")), cursor.getLong(cursor.getColumnIndex("ss4_time")), cursor.getLong(cursor.getColumnIndex("ss5_time"))};
                powerInfo.mobileTotalBytes = cursor.getLong(cursor.getColumnIndex("mobile_bytes"));
                powerInfo.mobileTotalPackets = cursor.getLong(cursor.getColumnIndex("mobile_packets"));
                powerInfo.mobileActiveTime = cursor.getLong(cursor.getColumnIndex("mactive_time"));
                powerInfo.mobileActiveTime5G = cursor.getLong(cursor.getColumnIndex("mactive_time_5g"));
                powerInfo.mobileActiveCount = cursor.getInt(cursor.getColumnIndex("mactive_cnt"));
                powerInfo.wifiTotalBytes = cursor.getLong(cursor.getColumnIndex("wifi_bytes"));
                powerInfo.wifiTotalPackets = cursor.getLong(cursor.getColumnIndex("wifi_packets"));
                powerInfo.wifiOnTime = cursor.getLong(cursor.getColumnIndex("wifi_on_time"));
                powerInfo.wifiScanTime = cursor.getLong(cursor.getColumnIndex("wifi_scan_time"));
                powerInfo.wifiScanCount = cursor.getInt(cursor.getColumnIndex("wifi_scan_cnt"));
                powerInfo.btTotalBytes = cursor.getLong(cursor.getColumnIndex("bt_bytes"));
                powerInfo.btOnTime = cursor.getLong(cursor.getColumnIndex("bt_on_time"));
                powerInfo.btScanTime = cursor.getLong(cursor.getColumnIndex("bt_scan_time"));
                powerInfo.btScanCount = cursor.getInt(cursor.getColumnIndex("bt_scan_cnt"));
                powerInfo.gpsTime = cursor.getLong(cursor.getColumnIndex("gps_time"));
                powerInfo.screenOnGpsTime = cursor.getLong(cursor.getColumnIndex("screen_on_gps_time"));
                powerInfo.powershareTime = cursor.getLong(cursor.getColumnIndex("pwsh_time"));
                powerInfo.powersharePower = cursor.getLong(cursor.getColumnIndex("pwsh_power"));
                powerInfo.spkCallTime = cursor.getLong(cursor.getColumnIndex("spk_call_time"));
                powerInfo.spkCallLevel = cursor.getLong(cursor.getColumnIndex("spk_call_level"));
                powerInfo.spkMediaTime = cursor.getLong(cursor.getColumnIndex("spk_media_time"));
                powerInfo.spkMediaLevel = cursor.getLong(cursor.getColumnIndex("spk_media_level"));
                powerInfo.hrrAlwaysTime = cursor.getLong(cursor.getColumnIndex("hrr_alyways_time"));
                powerInfo.subHrrAlwaysTime = cursor.getLong(cursor.getColumnIndex("sub_hrr_always_time"));
                powerInfo.cpSleepTime = cursor.getLong(cursor.getColumnIndex("cp_sleep_time"));
                powerInfo.cpIdleTime = cursor.getLong(cursor.getColumnIndex("cp_idle_time"));
                powerInfo.nrTxTime = cursor.getLong(cursor.getColumnIndex("nr_tx_time"));
                powerInfo.nrTxLevel = cursor.getDouble(cursor.getColumnIndex("nr_tx_level"));
                powerInfo.nrRxTime = cursor.getLong(cursor.getColumnIndex("nr_rx_time"));
                powerInfo.nrTxByte = cursor.getLong(cursor.getColumnIndex("nr_tx_byte"));
                powerInfo.nrRxByte = cursor.getLong(cursor.getColumnIndex("nr_rx_byte"));
                powerInfo.lcTxTime = cursor.getLong(cursor.getColumnIndex("lc_tx_time"));
                powerInfo.lcTxLevel = cursor.getDouble(cursor.getColumnIndex("lc_tx_level"));
                powerInfo.lcRxTime = cursor.getLong(cursor.getColumnIndex("lc_rx_time"));
                powerInfo.lcTxByte = cursor.getLong(cursor.getColumnIndex("lc_tx_byte"));
                powerInfo.lcRxByte = cursor.getLong(cursor.getColumnIndex("lc_rx_byte"));

                // The start and end times come from the row itself. The constructor passes
                // powerInfo to update before it sets them.
                info = new DailyBatteryStatsInfo(
                        cursor.getLong(cursor.getColumnIndex("start_time")),
                        cursor.getLong(cursor.getColumnIndex("end_time")),
                        powerInfo
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return info;
    }

    /**
     * Returns the day table name as decimal milliseconds. On an empty table or a failed query the
     * name is paramLong unchanged. The caller's database is left open.
     */
    private String resolveDayTable(SQLiteDatabase paramSQLiteDatabase, long paramLong) {
        String[] strArr = {"start_time"};
        Cursor localCursor = null;
        try {
            localCursor = paramSQLiteDatabase.query("BATTERYSTATS", strArr, null, null, null, null, null);
            if (localCursor.moveToLast()) {
                long startTime = localCursor.getLong(localCursor.getColumnIndex("start_time"));
                // Reuse the start time of the last BATTERYSTATS row as the table name when
                // paramLong falls on the same calendar day and less than 24 hours (86,400,000 ms)
                // after it. Example: with a row started at 08:00, an update from 15:00 the same
                // day lands in the 08:00 table, while one after midnight starts a new table named
                // by paramLong. The query has no ORDER BY, so "last" means last in cursor order.
                if ((DateUtils.isSameDay(startTime, paramLong)) && (86400000L + startTime > paramLong)) {
                    paramLong = startTime;
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            if (localCursor != null) {
                localCursor.close();
            }
            // Nulled after closing, so the close below is skipped for a cursor that is already
            // closed.
            localCursor = null;
        }
        if (localCursor != null) {
            localCursor.close();
        }
        return String.valueOf(paramLong);
    }

    public static synchronized BatteryStatsDbHelper obtainInstance(Context paramContext) {
        BatteryStatsDbHelper localAnomalyDatabase = null;
        // Created once per process on the first call; later calls return it whatever context they
        // pass. When ActivityManager.getCurrentUser() returns 77, the database lives in
        // device-protected storage.
        if (instance == null) {
            int i = ActivityManager.getCurrentUser();
            if (i == 77) {
                instance = new BatteryStatsDbHelper(paramContext.createDeviceProtectedStorageContext());
            } else {
                instance = new BatteryStatsDbHelper(paramContext);
            }
        }
        // instance cannot be null here, because the branch above created it if needed. The local
        // therefore always holds the shared helper.
        if (instance != null) {
            localAnomalyDatabase = instance;
        }
        return localAnomalyDatabase;
    }


    /**
     * Appends the column list for createDayTable's CREATE TABLE to paramStringBuilder, without the
     * surrounding parentheses, and returns the same builder. paramArrayOfString is the prefix
     * list, and createDayTable always passes statePrefixes.
     */
    private StringBuilder appendColumnDefs(StringBuilder paramStringBuilder, String[] paramArrayOfString) {
        // "String" is not a SQLite type keyword, so uid gets NUMERIC affinity. A uid given as text
        // is stored as an integer, and "uid = ?" with a string argument still matches it.
        paramStringBuilder.append("uid String");
        Iterator localIterator = Arrays.asList(paramArrayOfString).iterator();
        while (localIterator.hasNext()) {
            String str = (String) localIterator.next();
            // Each prefix adds the same 19 columns, so a day table has 1 + 8 * 19 = 153 columns.
            // These names must match the ones read in loadUidStates, collectAppPower and
            // collectHighPowerApps and written in saveUidStats.
            paramStringBuilder.append("," + str + "power DOUBLE," + str + "smeared_power DOUBLE," + str + "fg_time LONG," + str + "bg_time LONG," + str + "screen_time LONG," + str + "cpu_time LONG," + str + "wake_time LONG," + str + "mobile_active LONG," + str + "mobile_data LONG," + str + "mobile_packets LONG," + str + "wifi_packets LONG," + str + "wifi_data LONG," + str + "walarm INTEGER," + str + "bt_scan_count INTEGER," + str + "bt_data LONG," + str + "gps_time LONG," + str + "spk_time LONG," + str + "spk_level LONG," + str + "audio_time LONG");
        }
        return paramStringBuilder;
    }

    /**
     * Sums one state's columns per uid over the given day tables into paramArrayList2, keeping
     * uids with power of at least minPower. Closes the database when done.
     */
    private void collectAppPower(ArrayList paramArrayList1, ArrayList paramArrayList2, int stateType, int minPower) {
        Cursor localCursor = null;
        // Opened before the day loop and closed only at the end of the method, after the results
        // are filtered and sorted.
        SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
        Hashtable localHashtable = new Hashtable();
        try {
            Iterator localIterator = paramArrayList1.iterator();
            while (localIterator.hasNext()) {
                // Day table names are numeric, so they are bracket-quoted.
                String str = "[" + String.valueOf((Long) localIterator.next()) + "]";
                // Fetches every column of the day table, although only uid and the chosen state's
                // nineteen columns are read.
                localCursor = localSQLiteDatabase.query(str, null, null, null, null, null, null);
                if (localCursor != null) {
                    if (localCursor.moveToFirst()) {
                        while (!localCursor.isAfterLast()) {
                            int uid = Integer.parseInt(localCursor.getString(localCursor.getColumnIndex("uid")));
                            // stateType indexes statePrefixes and must be 0 to 7. Only that
                            // state's columns are summed.
                            double power = localCursor.getDouble(localCursor.getColumnIndex(statePrefixes[stateType] + "power"));
                            double smearedPower = localCursor.getDouble(localCursor.getColumnIndex(statePrefixes[stateType] + "smeared_power"));
                            long fgTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "fg_time"));
                            long bgTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "bg_time"));
                            long screenTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "screen_time"));
                            long cpuTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "cpu_time"));
                            long wakeTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "wake_time"));
                            long mobileActive = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "mobile_active"));
                            long mobileData = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "mobile_data"));
                            long mobilePackets = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "mobile_packets"));
                            long wifiPackets = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "wifi_packets"));
                            long wifiData = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "wifi_data"));
                            int walarm = localCursor.getInt(localCursor.getColumnIndex(statePrefixes[stateType] + "walarm"));
                            int btScanCount = localCursor.getInt(localCursor.getColumnIndex(statePrefixes[stateType] + "bt_scan_count"));
                            long btData = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "bt_data"));
                            long gpsTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "gps_time"));
                            long spkTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "spk_time"));
                            long spkLevel = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "spk_level"));
                            long audioTime = localCursor.getLong(localCursor.getColumnIndex(statePrefixes[stateType] + "audio_time"));
                            // Keyed by the autoboxed uid, so one uid's rows from several days add
                            // into the same entry.
                            if (!localHashtable.containsKey(uid)) {
                                localHashtable.put(uid, new SemUidPowerInfo(uid));
                            }
                            SemUidPowerInfo localSemUidPowerInfo = (SemUidPowerInfo) localHashtable.get(uid);
                            if (localSemUidPowerInfo != null) {
                                localSemUidPowerInfo.power += power;
                                localSemUidPowerInfo.smearedPower += smearedPower;
                                localSemUidPowerInfo.screenTime += screenTime;
                                localSemUidPowerInfo.fgTime += fgTime;
                                localSemUidPowerInfo.bgTime += bgTime;
                                localSemUidPowerInfo.cpuTime += cpuTime;
                                localSemUidPowerInfo.wakelockTime += wakeTime;
                                localSemUidPowerInfo.mobileActive += mobileActive;
                                localSemUidPowerInfo.mobileData += mobileData;
                                localSemUidPowerInfo.mobilePackets += mobilePackets;
                                localSemUidPowerInfo.wifiPackets += wifiPackets;
                                localSemUidPowerInfo.wifiData += wifiData;
                                localSemUidPowerInfo.wakeupAlarm += walarm;
                                localSemUidPowerInfo.btScan += btScanCount;
                                localSemUidPowerInfo.btData += btData;
                                localSemUidPowerInfo.gpsTime += gpsTime;
                                localSemUidPowerInfo.spkTime += spkTime;
                                localSemUidPowerInfo.spkLevel += spkLevel;
                                localSemUidPowerInfo.audioTime += audioTime;
                            }
                            localCursor.moveToNext();
                        }
                    }
                    localCursor.close();
                }
            }
            Iterator localIterator2 = localHashtable.entrySet().iterator();
            while (localIterator2.hasNext()) {
                SemUidPowerInfo localSemUidPowerInfo2 = (SemUidPowerInfo) ((Map.Entry) localIterator2.next()).getValue();
                // The threshold is inclusive. With minPower 1, a uid whose summed power is exactly
                // 1.0 is kept and one at 0.99 is dropped.
                if (localSemUidPowerInfo2.power >= minPower) {
                    paramArrayList2.add(localSemUidPowerInfo2);
                }
            }
        } catch (Exception localException2) {
            localException2.printStackTrace();
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
        if (paramArrayList2 != null) {
            // On an earlier error the partial list is still sorted.
            Collections.sort(paramArrayList2, new UidPowerComparatorN(this));
        }
        try {
            localSQLiteDatabase.close();
        } catch (Exception localException1) {
            localException1.printStackTrace();
        }
    }

    public static String buildSelectColumns(String paramString1, String paramString2) {
        // Example for power: the all-state sum aliased power, then ", ", then the sum aliased
        // bg_power, then paramString2 as the separator before the next column.
        return sumAllStateColumns(paramString1) + ", " + sumBgColumns(paramString1) + paramString2;
    }

    public static String sumAllStateColumns(String paramString) {
        String str = "(";
        Iterator localIterator = Arrays.asList(statePrefixes).iterator();
        // The closing test below uses the literal 8, not statePrefixes.length. The two must agree
        // for the expression to close after the last prefix.
        int i = 0;
        while (localIterator.hasNext()) {
            str = str + "tableDate." + (String) localIterator.next() + paramString;
            // The expression closes after 8 terms, the length of statePrefixes. Example:
            // "(tableDate.fg_on_power + ... + tableDate.bg_sscr_on_power) as power".
            if (++i == 8) {
                str = str + ") as " + paramString;
            } else {
                str = str + " + ";
            }
        }
        return str;
    }

    /**
     * Reads the row for uid paramString2 from day table paramString1 and appends eight entries to
     * paramArrayList, one per statePrefixes slot. When the uid has no row, nothing is appended,
     * and addStats relies on that to tell a known uid from a new one. The caller's database stays
     * open.
     */
    private void loadUidStates(SQLiteDatabase paramSQLiteDatabase, String paramString1, String paramString2, ArrayList paramArrayList) {
        Cursor localCursor = null;
        try {
            // A day table holds one row per uid. Should there be several, the last in cursor order
            // is used.
            localCursor = paramSQLiteDatabase.query("[" + paramString1 + "]", null, "uid = ?", new String[]{paramString2}, null, null, null);
            if (localCursor.moveToLast()) {
                String[] arrayOfString = statePrefixes;
                int i = arrayOfString.length;
                int j = 0;
                while (j < i) {
                    String str = arrayOfString[j];
                    // One entry per prefix is added, in statePrefixes order, each with uid 0. The
                    // caller stores them under the uid it queried with.
                    SemUidPowerInfo localSemUidPowerInfo = new SemUidPowerInfo(0);
                    localSemUidPowerInfo.smearedPower = localCursor.getDouble(localCursor.getColumnIndex(str + "smeared_power"));
                    localSemUidPowerInfo.power = localCursor.getDouble(localCursor.getColumnIndex(str + "power"));
                    localSemUidPowerInfo.fgTime = localCursor.getLong(localCursor.getColumnIndex(str + "fg_time"));
                    localSemUidPowerInfo.bgTime = localCursor.getLong(localCursor.getColumnIndex(str + "bg_time"));
                    localSemUidPowerInfo.screenTime = localCursor.getLong(localCursor.getColumnIndex(str + "screen_time"));
                    localSemUidPowerInfo.cpuTime = localCursor.getLong(localCursor.getColumnIndex(str + "cpu_time"));
                    localSemUidPowerInfo.wakelockTime = localCursor.getLong(localCursor.getColumnIndex(str + "wake_time"));
                    localSemUidPowerInfo.mobileActive = localCursor.getLong(localCursor.getColumnIndex(str + "mobile_active"));
                    localSemUidPowerInfo.mobileData = localCursor.getLong(localCursor.getColumnIndex(str + "mobile_data"));
                    localSemUidPowerInfo.mobilePackets = localCursor.getLong(localCursor.getColumnIndex(str + "mobile_packets"));
                    localSemUidPowerInfo.wifiPackets = localCursor.getLong(localCursor.getColumnIndex(str + "wifi_packets"));
                    localSemUidPowerInfo.wifiData = localCursor.getLong(localCursor.getColumnIndex(str + "wifi_data"));
                    localSemUidPowerInfo.wakeupAlarm = localCursor.getInt(localCursor.getColumnIndex(str + "walarm"));
                    localSemUidPowerInfo.btScan = localCursor.getInt(localCursor.getColumnIndex(str + "bt_scan_count"));
                    localSemUidPowerInfo.btData = localCursor.getLong(localCursor.getColumnIndex(str + "bt_data"));
                    localSemUidPowerInfo.gpsTime = localCursor.getLong(localCursor.getColumnIndex(str + "gps_time"));
                    localSemUidPowerInfo.spkTime = localCursor.getLong(localCursor.getColumnIndex(str + "spk_time"));
                    localSemUidPowerInfo.spkLevel =  localCursor.getLong(localCursor.getColumnIndex(str + "spk_level"));
                    localSemUidPowerInfo.audioTime = localCursor.getLong(localCursor.getColumnIndex(str + "audio_time"));
                    paramArrayList.add(localSemUidPowerInfo);
                    j++;
                }
            }
        } catch (Exception localException) {
            // A failure partway leaves fewer than 8 entries in paramArrayList.
            localException.printStackTrace();
            if (localCursor != null) {
                localCursor.close();
            }
            localCursor = null;
        }
        // Reached on both paths. After an exception the cursor has already been closed and nulled,
        // so it is not closed twice.
        if (localCursor != null) {
            localCursor.close();
        }
    }

    /**
     * Called from updateDailyStats with the interval's end time, inside the addStats transaction.
     * Its drops and deletes therefore commit or roll back together with the rest of that update.
     * It uses the caller's database and leaves it open.
     */
    private void pruneOldTables(SQLiteDatabase paramSQLiteDatabase, long paramLong) {
        // Keeps the window (paramLong - 7 days, paramLong + 2 s]. Example: a paramLong of
        // 1,000,000,000,000 keeps names above 999,395,200,000 up to 1,000,000,002,000. minTime is
        // clamped at 0 for timestamps under 7 days.
        long minTime = Math.max(0L, paramLong - 604800000L);
        long maxTime = paramLong + 2000L;
        ArrayList localArrayList = new ArrayList();
        // Every table except the fixed ones is taken to be a day table named by its start time.
        String str = "SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' AND name!='ANOMALY' AND name!='null' AND name!='BATTERYSTATS'";
        Cursor localCursor = null;
        try {
            localCursor = paramSQLiteDatabase.rawQuery(str, null);
            // Names are collected first and dropped in a second loop, so no table is dropped while
            // the sqlite_master cursor is still open.
            if ((localCursor != null) && (localCursor.moveToFirst())) {
                while (!localCursor.isAfterLast()) {
                    String name = localCursor.getString(localCursor.getColumnIndex("name"));
                    if ((name != null) && (name.length() > 0)) {
                        localArrayList.add(name);
                    }
                    localCursor.moveToNext();
                }
            }
            // Closing and nulling here leaves the catch to close only a cursor that a failure left
            // open.
            if (localCursor != null) {
                localCursor.close();
            }
            localCursor = null;
        } catch (Exception localException1) {
            localException1.printStackTrace();
            if (localCursor != null) {
                localCursor.close();
            }
        }
        try {
            Iterator localIterator = localArrayList.iterator();
            while (localIterator.hasNext()) {
                String tableName = (String) localIterator.next();
                try {
                    // A name that is not a number is logged and kept, so only digit-named tables
                    // can be dropped here.
                    long tableTime = Long.parseLong(tableName);
                    // Both bounds apply here. pruneExpiredTables, by contrast, drops only names
                    // above the upper bound.
                    if ((tableTime > maxTime) || (tableTime <= minTime)) {
                        paramSQLiteDatabase.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
                    }
                } catch (NumberFormatException localNumberFormatException) {
                    RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "NumberFormatException " + localNumberFormatException);
                }
            }
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
        // The argument order matches the where clauses: the upper bound binds to "start_time > ?"
        // and the lower bound to "start_time <= ?".
        String[] arrayOfString = {String.valueOf(maxTime), String.valueOf(minTime)};
        try {
            // Rows of BATTERYSTATS and ANOMALY outside the same window are removed. The times are
            // bound as strings, but LONG columns get NUMERIC affinity in SQLite, so the comparison
            // is numeric.
            paramSQLiteDatabase.delete("[BATTERYSTATS]", "start_time > ? OR start_time <= ?", arrayOfString);
            paramSQLiteDatabase.delete("[ANOMALY]", "detect_time > ? OR detect_time <= ?", arrayOfString);
        } catch (Exception localException3) {
            localException3.printStackTrace();
        }
    }

    /**
     * Both names are bracket-quoted because day table names are all digits. ALTER TABLE fails when
     * the new name is already taken, and that exception leaves this method.
     */
    private void renameTable(SQLiteDatabase paramSQLiteDatabase, String oldName, String newName) {
        paramSQLiteDatabase.execSQL("ALTER TABLE [" + oldName + "] RENAME TO [" + newName + "]");
    }

    /**
     * Merges one interval into the BATTERYSTATS row keyed by paramString, the day table name.
     * paramLong1 is the interval start and is used only when a new row is made. paramLong2 is the
     * interval end and becomes the row's end time in both cases.
     */
    private synchronized void updateDailyStats(SQLiteDatabase paramSQLiteDatabase, String paramString, long paramLong1, long paramLong2, SemDevicePowerInfo paramSemDevicePowerInfo) {
        // Pruning runs first with the new end time, inside the caller's transaction. Day tables
        // and daily rows outside the window are therefore gone before the current row is loaded.
        pruneOldTables(paramSQLiteDatabase, paramLong2);
        DailyBatteryStatsInfo localDailyBatteryStatsInfo = loadDailyStats(paramSQLiteDatabase, paramString);
        // An existing row for this day gets the new end time and this interval added. Otherwise a
        // new row starts at paramLong1 with the interval values alone.
        if (localDailyBatteryStatsInfo != null) {
            localDailyBatteryStatsInfo.endTime = paramLong2;
            SemDevicePowerInfo localSemDevicePowerInfo = (SemDevicePowerInfo) localDailyBatteryStatsInfo;
            // The loaded row keeps its own start time. The upsert in saveDailyStats therefore
            // finds and updates that same row instead of inserting another.
            localSemDevicePowerInfo.addDelta(paramSemDevicePowerInfo);
        } else {
            SemDevicePowerInfo localSemDevicePowerInfo = new SemDevicePowerInfo(0.0D);
            localSemDevicePowerInfo.update(paramSemDevicePowerInfo);
            localDailyBatteryStatsInfo = new DailyBatteryStatsInfo(paramLong1, paramLong2, localSemDevicePowerInfo);
        }
        // Both branches end in the same upsert, so every call leaves the day's row written with
        // the latest end time.
        saveDailyStats(paramSQLiteDatabase, localDailyBatteryStatsInfo);
    }

    /**
     * Writes one BATTERYSTATS row. db is left open because the caller's transaction is still
     * running.
     */
    private void saveDailyStats(SQLiteDatabase db, DailyBatteryStatsInfo dbStats) {
        // Declared before the values are built so the finally block can close it whichever path
        // the query takes.
        Cursor cursor = null;

        ContentValues values = new ContentValues();
        values.put("start_time", dbStats.startTime);
        values.put("end_time", dbStats.endTime);
        values.put("all_power", ((SemDevicePowerInfo) dbStats).totalPower);
        values.put("screen_power", ((SemDevicePowerInfo) dbStats).screenPower);
        // Value types follow onCreate: battery_delta and the discharge and coulomb fields are
        // integers, the power fields are doubles, and the times are longs.
        values.put("battery_delta", ((SemDevicePowerInfo) dbStats).batteryPerc);
        values.put("screen_on_time", ((SemDevicePowerInfo) dbStats).screenOnTime);
        values.put("subscreen_on_time", ((SemDevicePowerInfo) dbStats).subScreenOnTime);
        values.put("screen_off_time", ((SemDevicePowerInfo) dbStats).screenOffTime);
        values.put("screen_on_discharge", ((SemDevicePowerInfo) dbStats).screenOnDischarge);
        values.put("screen_off_discharge", ((SemDevicePowerInfo) dbStats).screenOffDischarge);
        values.put("subscreen_on_discharge", ((SemDevicePowerInfo) dbStats).subScreenOnDischarge);
        values.put("screen_on_coulomb_counter", ((SemDevicePowerInfo) dbStats).screenOnCoulombCounter);
        values.put("screen_off_coulomb_counter", ((SemDevicePowerInfo) dbStats).screenOffCoulombCounter);
        values.put("uptime", ((SemDevicePowerInfo) dbStats).uptime);
        values.put("screen_off_uptime", ((SemDevicePowerInfo) dbStats).screenOffUptime);
        values.put("aod_time", ((SemDevicePowerInfo) dbStats).aodTime);
        values.put("sub_aod_time", ((SemDevicePowerInfo) dbStats).subAodTime);
        values.put("psm_time", ((SemDevicePowerInfo) dbStats).psmTime);
        values.put("pwl_time", ((SemDevicePowerInfo) dbStats).pwlTime);
        // Each brightness array needs at least five slots. A shorter one leaves its columns out,
        // so an insert stores NULL and an update keeps the old values.
        if (((SemDevicePowerInfo) dbStats).screenBrightnessTime.length >= 5) {
            values.put("br0_time", ((SemDevicePowerInfo) dbStats).screenBrightnessTime[0]);
            values.put("br1_time", ((SemDevicePowerInfo) dbStats).screenBrightnessTime[1]);
            values.put("br2_time", ((SemDevicePowerInfo) dbStats).screenBrightnessTime[2]);
            values.put("br3_time", ((SemDevicePowerInfo) dbStats).screenBrightnessTime[3]);
            values.put("br4_time", ((SemDevicePowerInfo) dbStats).screenBrightnessTime[4]);
        }
        if (((SemDevicePowerInfo) dbStats).screenAutoBrightnessTime.length >= 5) {
            values.put("br0_atuto_time", ((SemDevicePowerInfo) dbStats).screenAutoBrightnessTime[0]);
            values.put("br1_atuto_time", ((SemDevicePowerInfo) dbStats).screenAutoBrightnessTime[1]);
            values.put("br2_atuto_time", ((SemDevicePowerInfo) dbStats).screenAutoBrightnessTime[2]);
            values.put("br3_atuto_time", ((SemDevicePowerInfo) dbStats).screenAutoBrightnessTime[3]);
            values.put("br4_atuto_time", ((SemDevicePowerInfo) dbStats).screenAutoBrightnessTime[4]);
        }
        if (((SemDevicePowerInfo) dbStats).subScreenBrightnessTime.length >= 5) {
            values.put("sub_br0_time", ((SemDevicePowerInfo) dbStats).subScreenBrightnessTime[0]);
            values.put("sub_br1_time", ((SemDevicePowerInfo) dbStats).subScreenBrightnessTime[1]);
            values.put("sub_br2_time", ((SemDevicePowerInfo) dbStats).subScreenBrightnessTime[2]);
            values.put("sub_br3_time", ((SemDevicePowerInfo) dbStats).subScreenBrightnessTime[3]);
            values.put("sub_br4_time", ((SemDevicePowerInfo) dbStats).subScreenBrightnessTime[4]);
        }
        if (((SemDevicePowerInfo) dbStats).subScreenAutoBrightnessTime.length >= 5) {
            values.put("sub_br0_atuto_time", ((SemDevicePowerInfo) dbStats).subScreenAutoBrightnessTime[0]);
            values.put("sub_br1_atuto_time", ((SemDevicePowerInfo) dbStats).subScreenAutoBrightnessTime[1]);
            values.put("sub_br2_atuto_time", ((SemDevicePowerInfo) dbStats).subScreenAutoBrightnessTime[2]);
            values.put("sub_br3_atuto_time", ((SemDevicePowerInfo) dbStats).subScreenAutoBrightnessTime[3]);
            values.put("sub_br4_atuto_time", ((SemDevicePowerInfo) dbStats).subScreenAutoBrightnessTime[4]);
        }
        // The high-brightness times, like every other scalar field, are always written. Only the
        // array-backed columns can be left out.
        values.put("highbr_time", ((SemDevicePowerInfo) dbStats).screenHighBrightnessTime);
        values.put("sub_highbr_time", ((SemDevicePowerInfo) dbStats).subScreenHighBrightnessTime);
        values.put("mobile_bytes", ((SemDevicePowerInfo) dbStats).mobileTotalBytes);
        values.put("mobile_packets", ((SemDevicePowerInfo) dbStats).mobileTotalPackets);
        values.put("mactive_time", ((SemDevicePowerInfo) dbStats).mobileActiveTime);
        values.put("mactive_time_5g", ((SemDevicePowerInfo) dbStats).mobileActiveTime5G);
        values.put("mactive_cnt", ((SemDevicePowerInfo) dbStats).mobileActiveCount);
        if (((SemDevicePowerInfo) dbStats).signalStrengthTime.length >= 5) {
            values.put("ss0_time", ((SemDevicePowerInfo) dbStats).signalStrengthTime[0]);
            values.put("ss1_time", ((SemDevicePowerInfo) dbStats).signalStrengthTime[1]);
            values.put("ss2_time", ((SemDevicePowerInfo) dbStats).signalStrengthTime[2]);
            values.put("ss3_time", ((SemDevicePowerInfo) dbStats).signalStrengthTime[3]);
            values.put("ss4_time", ((SemDevicePowerInfo) dbStats).signalStrengthTime[4]);
            // ss5 falls back to 0 when the array has exactly five slots. With fewer than five, all
            // six ss columns are left out.
            if (((SemDevicePowerInfo) dbStats).signalStrengthTime.length >= 6) {
                values.put("ss5_time", ((SemDevicePowerInfo) dbStats).signalStrengthTime[5]);
            } else {
                values.put("ss5_time", 0);
            }
        }
        values.put("wifi_bytes", ((SemDevicePowerInfo) dbStats).wifiTotalBytes);
        values.put("wifi_packets", ((SemDevicePowerInfo) dbStats).wifiTotalPackets);
        values.put("wifi_on_time", ((SemDevicePowerInfo) dbStats).wifiOnTime);
        values.put("wifi_scan_time", ((SemDevicePowerInfo) dbStats).wifiScanTime);
        values.put("wifi_scan_cnt", ((SemDevicePowerInfo) dbStats).wifiScanCount);
        values.put("bt_bytes", ((SemDevicePowerInfo) dbStats).btTotalBytes);
        values.put("bt_on_time", ((SemDevicePowerInfo) dbStats).btOnTime);
        values.put("bt_scan_time", ((SemDevicePowerInfo) dbStats).btScanTime);
        values.put("bt_scan_cnt", ((SemDevicePowerInfo) dbStats).btScanCount);
        values.put("gps_time", ((SemDevicePowerInfo) dbStats).gpsTime);
        values.put("screen_on_gps_time", ((SemDevicePowerInfo) dbStats).screenOnGpsTime);
        values.put("pwsh_time", ((SemDevicePowerInfo) dbStats).powershareTime);
        values.put("pwsh_power", ((SemDevicePowerInfo) dbStats).powersharePower);
        values.put("spk_call_time", ((SemDevicePowerInfo) dbStats).spkCallTime);
        values.put("spk_call_level", ((SemDevicePowerInfo) dbStats).spkCallLevel);
        values.put("spk_media_time", ((SemDevicePowerInfo) dbStats).spkMediaTime);
        values.put("spk_media_level", ((SemDevicePowerInfo) dbStats).spkMediaLevel);
        values.put("hrr_alyways_time", ((SemDevicePowerInfo) dbStats).hrrAlwaysTime);
        values.put("sub_hrr_always_time", ((SemDevicePowerInfo) dbStats).subHrrAlwaysTime);
        values.put("cp_sleep_time", ((SemDevicePowerInfo) dbStats).cpSleepTime);
        values.put("cp_idle_time", ((SemDevicePowerInfo) dbStats).cpIdleTime);
        values.put("nr_tx_time", ((SemDevicePowerInfo) dbStats).nrTxTime);
        values.put("nr_tx_level", ((SemDevicePowerInfo) dbStats).nrTxLevel);
        values.put("nr_rx_time", ((SemDevicePowerInfo) dbStats).nrRxTime);
        values.put("nr_tx_byte", ((SemDevicePowerInfo) dbStats).nrTxByte);
        values.put("nr_rx_byte", ((SemDevicePowerInfo) dbStats).nrRxByte);
        values.put("lc_tx_time", ((SemDevicePowerInfo) dbStats).lcTxTime);
        values.put("lc_tx_level", ((SemDevicePowerInfo) dbStats).lcTxLevel);
        values.put("lc_rx_time", ((SemDevicePowerInfo) dbStats).lcRxTime);
        values.put("lc_tx_byte", ((SemDevicePowerInfo) dbStats).lcTxByte);
        values.put("lc_rx_byte", ((SemDevicePowerInfo) dbStats).lcRxByte);

        try {
            cursor = db.query(
                    "BATTERYSTATS",
                    new String[]{"start_time"},
                    "start_time = ?",
                    new String[]{String.valueOf(dbStats.startTime)},
                    null, null, null
            );

            // Upsert keyed by start_time: update when a row with this start exists, insert
            // otherwise.
            if (cursor != null && cursor.getCount() != 0) {
                db.update("BATTERYSTATS", values, "start_time = ?",
                        new String[]{String.valueOf(dbStats.startTime)});
            } else {
                db.insert("BATTERYSTATS", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one row for uid paramString2 from up to eight state entries in stateArray, then
     * upserts it into day table paramString1. A null stateArray returns before anything is read or
     * written. The caller's database stays open.
     */
    private void saveUidStats(SQLiteDatabase paramSQLiteDatabase, String paramString1, String paramString2, Hashtable stateArray) {

        ContentValues localObject1;
        Cursor localCursor = null;
        if (stateArray == null)
            return;
        // The uid column is written from paramString2, never from the entries, so entries loaded
        // with uid 0 are fine.
        localObject1 = new ContentValues();
        ((ContentValues) localObject1).put("uid", paramString2);
        String[] arrayOfString = statePrefixes;
        int arrayLength = arrayOfString.length;
        int stateIndex = 0;
        // j walks statePrefixes and stateIndex is the table key. Both start at 0 and advance
        // together, so prefix k always pairs with key k.
        int j = 0;
        while (j < arrayLength) {
            String str = arrayOfString[j];
            // The int index autoboxes to Integer, so the table must be keyed by Integer 0 to 7 in
            // statePrefixes order. A missing key leaves that prefix's columns out of the row.
            SemUidPowerInfo stateInfo = (SemUidPowerInfo) stateArray.get(stateIndex);
            if (stateInfo != null) {
                ((ContentValues) localObject1).put(str + "power", stateInfo.power);
                ((ContentValues) localObject1).put(str + "smeared_power", stateInfo.smearedPower);
                ((ContentValues) localObject1).put(str + "fg_time", stateInfo.fgTime);
                ((ContentValues) localObject1).put(str + "bg_time", stateInfo.bgTime);
                ((ContentValues) localObject1).put(str + "screen_time", stateInfo.screenTime);
                ((ContentValues) localObject1).put(str + "cpu_time", stateInfo.cpuTime);
                ((ContentValues) localObject1).put(str + "wake_time", stateInfo.wakelockTime);
                ((ContentValues) localObject1).put(str + "mobile_active", stateInfo.mobileActive);
                ((ContentValues) localObject1).put(str + "mobile_data", stateInfo.mobileData);
                ((ContentValues) localObject1).put(str + "mobile_packets", stateInfo.mobilePackets);
                ((ContentValues) localObject1).put(str + "wifi_packets", stateInfo.wifiPackets);
                ((ContentValues) localObject1).put(str + "wifi_data", stateInfo.wifiData);
                ((ContentValues) localObject1).put(str + "walarm", stateInfo.wakeupAlarm);
                ((ContentValues) localObject1).put(str + "bt_scan_count", stateInfo.btScan);
                ((ContentValues) localObject1).put(str + "bt_data", stateInfo.btData);
                ((ContentValues) localObject1).put(str + "gps_time", stateInfo.gpsTime);
                ((ContentValues) localObject1).put(str + "spk_time", stateInfo.spkTime);
                ((ContentValues) localObject1).put(str + "spk_level", stateInfo.spkLevel);
                ((ContentValues) localObject1).put(str + "audio_time", stateInfo.audioTime);
            }
            j++;
            stateIndex++;
        }

        try {
            localCursor = paramSQLiteDatabase.query("[" + paramString1 + "]", new String[]{"uid"},
                    "uid = ?", new String[]{paramString2}, null, null, null);
            // Inserts when the uid has no row in the day table, and updates otherwise.
            if (localCursor == null || localCursor.getCount() == 0) {
                // On insert, a prefix with no entry gets NULL in all nineteen of its columns. On
                // update, those columns keep their stored values, because the row values leave
                // them out.
                paramSQLiteDatabase.insert("[" + paramString1 + "]", null, (ContentValues) localObject1);
            } else {
                paramSQLiteDatabase.update("[" + paramString1 + "]", (ContentValues) localObject1, "uid = ?",
                        new String[]{paramString2});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
        }
    }

    static synchronized BatteryStatsDbHelper getInstance() {
        // Returns null until obtainInstance has run.
        return instance;
    }

    /**
     * Returns how far the wall clock moved against elapsed time since the last check if that exceeds
     * 2 seconds, otherwise 0. The current clock values become the new reference.
     */
    private long checkClockDrift() {
        // Wall time and elapsed time are read back to back so that both describe the same moment.
        long wallClockNow = System.currentTimeMillis();
        long elapsedNow = SystemClock.elapsedRealtime();
        // Example: with bases of wall 1,000,000 and elapsed 500, a reading of elapsed 10,500 and
        // wall 1,012,500 gives an expected 1,010,000 and a delta of +2,500, which is returned. A
        // delta of 1,500 would return 0.
        long expectedWallClock = elapsedNow - elapsedBase + wallClockBase;

        // A positive delta means the wall clock moved ahead of elapsed time since the last check,
        // and a negative one means it moved back.
        long timeDelta = wallClockNow - expectedWallClock;
        long absDelta = Math.abs(timeDelta);

        // Update base values to current
        elapsedBase = elapsedNow;
        // Both bases move on every call, so drift of 2 seconds or less is dropped rather than
        // carried into the next check.
        wallClockBase = wallClockNow;

        return absDelta > 2000L ? timeDelta : 0L;
    }

    /**
     * Create the per-uid day table if it doesn't exist, with columns for every state prefix
     */
    private boolean createDayTable(SQLiteDatabase paramSQLiteDatabase, String tableName) {
        try {
            StringBuilder sql = new StringBuilder();
            // Brackets quote the numeric table name, which SQLite would not accept bare. IF NOT
            // EXISTS makes repeated calls for the same day harmless.
            sql.append("CREATE TABLE IF NOT EXISTS [" + tableName + "](");
            appendColumnDefs(sql, statePrefixes);
            sql.append(")");
            paramSQLiteDatabase.execSQL(sql.toString());
            return true;
        } catch (SQLException exception) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "Table not created for " + tableName + " Exception : " + exception.getMessage());
            return false;
        }
    }

    /**
     * Drop day tables and remove BATTERYSTATS/ANOMALY rows dated more than 2 seconds after the given time
     */
    private synchronized void pruneExpiredTables(long timestamp) {
        SQLiteDatabase readableDb = getReadableDatabase();
        ArrayList<String> tableNames = new ArrayList<>();
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' AND name!='ANOMALY' AND name!='null' AND name!='BATTERYSTATS'";

        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (name != null && name.length() > 0) {
                        tableNames.add(name);
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            // The name list is read with the readable handle, which is closed before the writable
            // one is opened.
            readableDb.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            try {
                readableDb.close();
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }
        }

        // Example: a timestamp of 1,000,000,000,000 gives an upper bound of 1,000,000,002,000. A
        // table named exactly that is kept, and one named 1,000,000,002,001 is dropped.
        long upperBound = timestamp + 2000L;
        SQLiteDatabase writableDb = getWritableDatabase();
        // The drops share one transaction, so a failure before setTransactionSuccessful rolls back
        // every drop already made in this call.
        writableDb.beginTransaction();
        try {
            try {
                // Drop tables with timestamp > upperBound
                for (String tableName : tableNames) {
                    try {
                        long tableTime = Long.parseLong(tableName);
                        // Only tables named after upperBound are dropped; older ones are left to
                        // pruneOldTables.
                        if (tableTime > upperBound) {
                            writableDb.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
                        }
                    } catch (NumberFormatException nfe) {
                        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "NumberFormatException " + nfe);
                    }
                }
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    writableDb.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception outerException) {
            outerException.printStackTrace();
        }

        String[] whereArgs = {String.valueOf(upperBound)};
        try {
            // These row deletes run after endTransaction, so they take effect even if the drops
            // were rolled back.
            writableDb.delete("[BATTERYSTATS]", "start_time > ?", whereArgs);
            writableDb.delete("[ANOMALY]", "detect_time > ?", whereArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            writableDb.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Remove data dated after the current time
     */
    public synchronized void pruneExpired() {
        // Because pruneExpiredTables allows a 2,000 ms margin, data stamped up to 2 seconds ahead
        // of now survives, and anything later is removed.
        long now = System.currentTimeMillis();
        pruneExpiredTables(now);
    }

    /**
     * Deletes one uid's rows from every day table inside one transaction. BATTERYSTATS and ANOMALY
     * are excluded from the name list, so their rows for the uid remain.
     */
    public synchronized void removeUidData(int uid) {
        String uidStr = String.valueOf(uid);
        SQLiteDatabase readableDb = getReadableDatabase();
        ArrayList<String> tableNames = new ArrayList<>();
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' AND name!='ANOMALY' AND name!='null' AND name!='BATTERYSTATS'";

        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (name != null && name.length() > 0) {
                        tableNames.add(name);
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            readableDb.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            try {
                readableDb.close();
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }
        }

        SQLiteDatabase writableDb = getWritableDatabase();
        writableDb.beginTransaction();
        try {
            try {
                // Delete uid rows from each day table
                for (int i = tableNames.size() - 1; i >= 0; i--) {
                    // The order of this walk does not matter, because each delete touches only its
                    // own table.
                    String tableName = tableNames.get(i);
                    writableDb.delete("[" + tableName + "]", "uid = ?", new String[]{uidStr});
                }
                // Reached only if every delete succeeded. Otherwise endTransaction rolls back the
                // deletes already made.
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    writableDb.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            writableDb.close();
        } catch (Exception exception) {
            String errorMsg = "db close Exception : " + exception.getMessage();
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", errorMsg);
        }
    }

    /**
     * Dump diagnostic information to PrintWriter
     */
    public synchronized void dump(PrintWriter paramPrintWriter) {
        // Dump daily table as raw dump
        dumpDailyTable(paramPrintWriter);

        // Dump anomalies
        dumpAnomalies(paramPrintWriter);

        // Load daily stats and dump report
        DailyBatteryStatsInfo[] statsArray = loadRecentStats();
        // statsArray always holds two non-null entries, because loadRecentStats creates both
        // before querying. statsArray[0] can therefore be read even when the table is empty.
        int days = 2;

        // Entry 0 is reported alone when getDuration gives at least 4 hours (14,400,000 ms).
        // Otherwise entries 0 and 1 are combined.
        if (statsArray[0].getDuration() >= 14400000L) {
            // Example: an entry 0 from 08:00 to 10:30 spans 9,000,000 ms, under 14,400,000, so
            // days stays 2. An empty entry 0 has a duration of 0 and also combines both entries.
            days = 1;
        }

        dumpDailyReport(paramPrintWriter, statsArray, days);
        paramPrintWriter.println();
    }

    /**
     * Prints every ANOMALY row as a fixed-width table, in cursor order. detect_time is formatted
     * with SimpleDateFormat, so it appears in the device's default time zone. The helper's
     * database is closed at the end.
     */
    public synchronized void dumpAnomalies(PrintWriter paramPrintWriter) {
        SQLiteDatabase localSQLiteDatabase = getReadableDatabase();
        String[] localStrings = {"detect_time", "uid", "package_name", "anomaly_type", "action_type", "auto_restriction"};

        Cursor localCursor = null;
        try {
            localCursor = localSQLiteDatabase.query("ANOMALY", localStrings, null, null, null, null, null);
            paramPrintWriter.println("Anomaly List For DeviceCare");
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // Each %Ns pads a cell to at least N characters, and a longer value widens its cell
            // instead of being cut.
            String header = String.format("%25s | %10s | %40s | %10s | %10s | %10s", new Object[]{"Detect Time", "Uid", "PackageName", "Type", "Auto Rst", "Action"});
            paramPrintWriter.println(header);
            if (localCursor.moveToFirst()) {
                int detectTimeIndex = localCursor.getColumnIndex("detect_time");
                int uidIndex = localCursor.getColumnIndex("uid");
                int packageNameIndex = localCursor.getColumnIndex("package_name");
                int anomalyTypeIndex = localCursor.getColumnIndex("anomaly_type");
                int actionTypeIndex = localCursor.getColumnIndex("action_type");
                int autoRestrictionIndex = localCursor.getColumnIndex("auto_restriction");
                while (!localCursor.isAfterLast()) {
                    long detectTime = localCursor.getLong(detectTimeIndex);
                    int uid = localCursor.getInt(uidIndex);
                    String packageName = localCursor.getString(packageNameIndex);
                    int anomalyType = localCursor.getInt(anomalyTypeIndex);
                    String actionType = localCursor.getString(actionTypeIndex);
                    int autoRestriction = localCursor.getInt(autoRestrictionIndex);
                    String row = String.format("%25s | %10s | %40s | %10s | %10s | %10s", new Object[]{localSimpleDateFormat.format(Long.valueOf(detectTime)), Integer.valueOf(uid), packageName, Integer.valueOf(anomalyType), actionType, Integer.valueOf(autoRestriction)});
                    paramPrintWriter.println(row);
                    // Each row is also written to PerfLog.
                    PerfLog.d(13, (short) 13, row);
                    localCursor.moveToNext();
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (localCursor != null) {
                localCursor.close();
            }
            try {
                localSQLiteDatabase.close();
            } catch (Exception closeException) {
                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "db close Exception : " + closeException.getMessage());
            }
        }
        paramPrintWriter.println();
    }


    /**
     * Dump the combined stats of the first count entries, followed by per-app stats
     */
    public synchronized void dumpDailyReport(PrintWriter paramPrintWriter, DailyBatteryStatsInfo[] statsArray, int count) {
        DailyBatteryStatsInfo stats = null;
        SemDevicePowerInfo combinedStats = new SemDevicePowerInfo();
        ArrayList<Long> startTimes = new ArrayList<>();
        long startTime = 0L;
        long endTime = 0L;

        // count must not exceed statsArray.length. dump passes 1 or 2 with the two-entry array
        // from loadRecentStats.
        for (int i = 0; i < count; i++) {
            DailyBatteryStatsInfo info = statsArray[i];
            long infoStartTime = info.startTime;
            long infoEndTime = info.endTime;
            // Entries with a zero start or end time are left out of both the totals and the table
            // list.
            if (infoStartTime != 0L && infoEndTime != 0L) {
                combinedStats.addDelta(info);
                // endTime comes from the first kept entry and startTime from the last, so the
                // header range runs from the last entry's start to the first entry's end. With
                // nothing kept, both stay 0.
                if (endTime == 0L) {
                    endTime = infoEndTime;
                }
                startTimes.add(Long.valueOf(infoStartTime));
                startTime = infoStartTime;
            }
        }

        // With no kept entry, both times stay 0, and the header prints time 0 in the local zone
        // for both ends.
        stats = new DailyBatteryStatsInfo(startTime, endTime, combinedStats);

        StringBuilder sb = new StringBuilder(128);
        sb.setLength(0);
        sb.append("Stats from ");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sb.append(dateFormat.format(Long.valueOf(stats.startTime)));
        sb.append(" to ");
        sb.append(dateFormat.format(Long.valueOf(stats.endTime)));
        paramPrintWriter.println(sb.toString());

        // Time on battery is screen on plus screen off. Sub-screen time is not added.
        long uptimeOnBattery = ((SemDevicePowerInfo) stats).screenOffTime + ((SemDevicePowerInfo) stats).screenOnTime;

        sb.setLength(0);
        sb.append("  Total run time: ");
        // getDuration is endTime minus startTime of the combined range, so with two days it
        // includes any gap between them.
        AnomalyUtils.appendDurationMs(sb, stats.getDuration());
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Time on battery: ");
        AnomalyUtils.appendDurationMs(sb, uptimeOnBattery);
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Time on battery screen off: ");
        AnomalyUtils.appendDurationMs(sb, ((SemDevicePowerInfo) stats).screenOffTime);
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Time on battery screen off uptime: ");
        AnomalyUtils.appendDurationMs(sb, ((SemDevicePowerInfo) stats).screenOffUptime);
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        // batteryPerc is printed raw, as a whole number.
        sb.append("  Battery use(%) total: " + ((SemDevicePowerInfo) stats).batteryPerc);
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        // Discharge values are held in tenths of a percent, so they go through formatTenths.
        sb.append("  Battery use(%) while screen on: " + AnomalyUtils.formatTenths(((SemDevicePowerInfo) stats).screenOnDischarge));
        paramPrintWriter.println(sb.toString());

        if (hasSubDisplay) {
            sb.setLength(0);
            sb.append("  Battery use(%) while sub-screen on: " + AnomalyUtils.formatTenths(((SemDevicePowerInfo) stats).subScreenOnDischarge));
            paramPrintWriter.println(sb.toString());
        }

        sb.setLength(0);
        sb.append("  Battery use(%) while screen off: " + AnomalyUtils.formatTenths(((SemDevicePowerInfo) stats).screenOffDischarge));
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Estimated total power: " + AnomalyUtils.formatDouble(((SemDevicePowerInfo) stats).totalPower));
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Estimated screen power: " + AnomalyUtils.formatDouble(((SemDevicePowerInfo) stats).screenPower));
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Screen on: ");
        AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).screenOnTime);
        paramPrintWriter.println(sb.toString());

        // Sub-screen on time prints only when it is non-zero, whereas main-screen on time always
        // prints.
        if (((SemDevicePowerInfo) stats).subScreenOnTime != 0L) {
            sb.setLength(0);
            sb.append("  Sub screen on: ");
            AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).subScreenOnTime);
            paramPrintWriter.println(sb.toString());
        }

        sb.setLength(0);
        sb.append("  Screen brightnesses: ");
        // Brightness shares are taken against main-screen on time. The signal, radio, Wi-Fi and
        // Bluetooth shares below use uptimeOnBattery instead.
        long totalScreenOnTime = ((SemDevicePowerInfo) stats).screenOnTime;
        boolean hasBrightnessData = false;

        // Needs screenBrightnessTime to hold at least five entries, one per brightnessLabels slot.
        for (int i = 0; i < 5; i++) {
            long brightnessTime = ((SemDevicePowerInfo) stats).screenBrightnessTime[i];
            if (brightnessTime != 0L) {
                sb.append("\n    ").append(brightnessLabels[i]).append(" ");
                AnomalyUtils.appendDurationMsSpaced(sb, brightnessTime);
                sb.append("(").append(AnomalyUtils.formatPercent(brightnessTime, totalScreenOnTime)).append(")");
                hasBrightnessData = true;
            }
        }

        if (!hasBrightnessData) {
            sb.append(" (no activity)");
        }

        paramPrintWriter.println(sb.toString());

        if (((SemDevicePowerInfo) stats).psmTime != 0L) {
            sb.setLength(0);
            sb.append("  Power save mode enabled: ");
            AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).psmTime);
            // Power save time is shown as a share of screen-on plus screen-off time, the same base
            // as the radio lines.
            sb.append("(").append(AnomalyUtils.formatPercent(((SemDevicePowerInfo) stats).psmTime, uptimeOnBattery)).append(")");
            paramPrintWriter.println(sb.toString());
        }

        if (((SemDevicePowerInfo) stats).aodTime != 0L) {
            sb.setLength(0);
            sb.append("  AOD enabled: ");
            AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).aodTime);
            // AOD time is measured against screen-off time only.
            sb.append("(").append(AnomalyUtils.formatPercent(((SemDevicePowerInfo) stats).aodTime, ((SemDevicePowerInfo) stats).screenOffTime)).append(")");
            paramPrintWriter.println(sb.toString());
        }

        if (((SemDevicePowerInfo) stats).subAodTime != 0L) {
            sb.setLength(0);
            sb.append("  AOD enabled (sub only): ");
            AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).subAodTime);
            paramPrintWriter.println(sb.toString());
        }

        if (((SemDevicePowerInfo) stats).pwlTime != 0L) {
            sb.setLength(0);
            sb.append("  Total partial wakelock time: ");
            AnomalyUtils.appendDurationMs(sb, ((SemDevicePowerInfo) stats).pwlTime);
            paramPrintWriter.println(sb.toString());
        }

        paramPrintWriter.print("  Mobile traffic: ");
        paramPrintWriter.print(AnomalyUtils.formatBytes(((SemDevicePowerInfo) stats).mobileTotalBytes));
        paramPrintWriter.print(" (packets ");
        paramPrintWriter.print(((SemDevicePowerInfo) stats).mobileTotalPackets);
        paramPrintWriter.println(")");

        sb.setLength(0);
        sb.append("  Phone signal levels: ");
        // The brightness flag is reused here, and it only records whether any signal level had
        // time.
        hasBrightnessData = false;

        // Levels 0 to 4 match signalLabels. A sixth level, stored as ss5_time, is not listed here.
        for (int i = 0; i < 5; i++) {
            long signalTime = ((SemDevicePowerInfo) stats).signalStrengthTime[i];
            if (signalTime != 0L) {
                sb.append("\n    ").append(signalLabels[i]).append(" ");
                AnomalyUtils.appendDurationMsSpaced(sb, signalTime);
                sb.append("(").append(AnomalyUtils.formatPercent(signalTime, uptimeOnBattery)).append(")");
                hasBrightnessData = true;
            }
        }

        if (!hasBrightnessData) {
            sb.append(" (no activity)");
        }

        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Mobile radio active time: ");
        AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).mobileActiveTime);
        sb.append("(").append(AnomalyUtils.formatPercent(((SemDevicePowerInfo) stats).mobileActiveTime, uptimeOnBattery)).append(") ");
        sb.append(((SemDevicePowerInfo) stats).mobileActiveCount).append("x");
        paramPrintWriter.println(sb.toString());

        paramPrintWriter.print("  Wifi traffic: ");
        paramPrintWriter.print(AnomalyUtils.formatBytes(((SemDevicePowerInfo) stats).wifiTotalBytes));
        paramPrintWriter.print(" (packets ");
        paramPrintWriter.print(((SemDevicePowerInfo) stats).wifiTotalPackets);
        paramPrintWriter.println(")");

        sb.setLength(0);
        sb.append("  Wifi on: ");
        AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).wifiOnTime);
        sb.append("(").append(AnomalyUtils.formatPercent(((SemDevicePowerInfo) stats).wifiOnTime, uptimeOnBattery)).append(")");
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Wifi Scan: ");
        AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).wifiScanTime);
        sb.append(((SemDevicePowerInfo) stats).wifiScanCount).append("x");
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Bluetooth on: ");
        AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).btOnTime);
        sb.append("(").append(AnomalyUtils.formatPercent(((SemDevicePowerInfo) stats).btOnTime, uptimeOnBattery)).append(")");
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Bluetooth scan: ");
        AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).btScanTime);
        sb.append(((SemDevicePowerInfo) stats).btScanCount).append("x");
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  GPS: ");
        AnomalyUtils.appendDurationMs(sb, ((SemDevicePowerInfo) stats).gpsTime);
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  Screen On GPS: ");
        AnomalyUtils.appendDurationMsSpaced(sb, ((SemDevicePowerInfo) stats).screenOnGpsTime);
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  PowerShare Time: ");
        // PowerShare time and power are printed as raw numbers, without the duration or power
        // formatting used above.
        sb.append(((SemDevicePowerInfo) stats).powershareTime);
        paramPrintWriter.println(sb.toString());

        sb.setLength(0);
        sb.append("  PowerShare Power: ");
        sb.append(((SemDevicePowerInfo) stats).powersharePower);
        paramPrintWriter.println(sb.toString());

        // foregroundApps receives the all-state totals from collectHighPowerApps, and
        // backgroundApps receives the bg_ sums.
        ArrayList<SemUidPowerInfo> foregroundApps = new ArrayList<>();
        ArrayList<SemUidPowerInfo> backgroundApps = new ArrayList<>();

        // Per-app sections run only when at least one entry was kept. Each kept entry contributes
        // one day table name, its startTime. A summed power of 1 is the minimum listed.
        if (startTimes.size() > 0) {
            collectHighPowerApps(startTimes, foregroundApps, backgroundApps, 1);
            dumpPerAppStats(paramPrintWriter, foregroundApps, false);
            dumpPerAppStats(paramPrintWriter, backgroundApps, true);
        }
    }

    /**
     * Dump daily table to PrintWriter
     */
    public synchronized void dumpDailyTable(PrintWriter paramPrintWriter) {
        // Prints every BATTERYSTATS row in cursor order, each with a computed BBUT cell, then a
        // TOTAL row. Discharge cells show tenths of a percent as a percent, followed by the
        // coulomb counter divided by 1,000 in parentheses.
        SQLiteDatabase db = getReadableDatabase();
        String[] columns = {"start_time", "end_time", "all_power", "battery_delta", "screen_on_time", "subscreen_on_time", "screen_off_time", "screen_on_discharge", "screen_off_discharge", "screen_on_coulomb_counter", "screen_off_coulomb_counter"};
        Cursor cursor = null;

        try {
            cursor = db.query("BATTERYSTATS", columns, null, null, null, null, null);
            paramPrintWriter.println("Daily batterystats");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            // The same format string is used for the header, each row and the TOTAL row, so the
            // columns line up.
            String header = String.format("%25s | %25s | %10s | %8s | %15s | %15s | %15s | %15s | %10s",
                    "Start Time", "End Time", "Power", "Battery", "Screen On", "Screen Off", "On Discharge", "Off Discharge", "BBUT");
            paramPrintWriter.println(header);

            long totalScreenOn = 0L;
            long totalSubScreenOn = 0L;
            long totalScreenOff = 0L;
            double totalPower = 0.0D;
            // Totals run over every row in the table, whatever its age or BBUT result.
            int totalBatteryDelta = 0;

            StringBuilder timeBuilder = new StringBuilder(128);
            double bbutTime = 0.0D;

            // The totals row is printed only when the table has at least one row.
            if (cursor.moveToFirst()) {
                int endTimeIndex = cursor.getColumnIndex("end_time");
                int startTimeIndex = cursor.getColumnIndex("start_time");
                int allPowerIndex = cursor.getColumnIndex("all_power");
                int batteryDeltaIndex = cursor.getColumnIndex("battery_delta");
                int screenOnIndex = cursor.getColumnIndex("screen_on_time");
                int subScreenOnIndex = cursor.getColumnIndex("subscreen_on_time");
                int screenOffIndex = cursor.getColumnIndex("screen_off_time");
                int screenOnDischargeIndex = cursor.getColumnIndex("screen_on_discharge");
                int screenOffDischargeIndex = cursor.getColumnIndex("screen_off_discharge");
                int screenOnCoulombIndex = cursor.getColumnIndex("screen_on_coulomb_counter");
                int screenOffCoulombIndex = cursor.getColumnIndex("screen_off_coulomb_counter");

                while (!cursor.isAfterLast()) {
                    // Row values are added to the totals before formatting, so each row counts in
                    // the TOTAL line whether or not it gets a BBUT.
                    long startTime = cursor.getLong(startTimeIndex);
                    long endTime = cursor.getLong(endTimeIndex);
                    double allPower = cursor.getDouble(allPowerIndex);
                    int batteryDelta = cursor.getInt(batteryDeltaIndex);
                    long screenOnTime = cursor.getLong(screenOnIndex);
                    long subScreenOnTime = cursor.getLong(subScreenOnIndex);
                    long screenOffTime = cursor.getLong(screenOffIndex);
                    int screenOnDischarge = cursor.getInt(screenOnDischargeIndex);
                    int screenOffDischarge = cursor.getInt(screenOffDischargeIndex);
                    int screenOnCoulomb = cursor.getInt(screenOnCoulombIndex);
                    int screenOffCoulomb = cursor.getInt(screenOffCoulombIndex);

                    totalPower += allPower;
                    totalBatteryDelta += batteryDelta;
                    totalScreenOn += screenOnTime;
                    totalSubScreenOn += subScreenOnTime;
                    totalScreenOff += screenOffTime;

                    String startTimeStr = dateFormat.format(Long.valueOf(startTime));
                    String endTimeStr = dateFormat.format(Long.valueOf(endTime));

                    timeBuilder.setLength(0);
                    AnomalyUtils.appendDurationShort(timeBuilder, screenOnTime);
                    String screenOnStr = timeBuilder.toString();

                    timeBuilder.setLength(0);
                    AnomalyUtils.appendDurationShort(timeBuilder, screenOffTime);
                    String screenOffStr = timeBuilder.toString();

                    long totalTimeUptime = screenOnTime + subScreenOnTime + screenOffTime;
                    // BBUT is computed only for a row with battery used, and only if it covers at
                    // least 23 hours (82,800,000 ms) of wall time or 24 hours (86,400,000 ms) of
                    // screen time.
                    if ((endTime - startTime >= 82800000L || totalTimeUptime >= 86400000L) && batteryDelta > 0) {
                        // Gives hours per 100% discharge, with discharge in tenths of a percent.
                        // Example: 86,400,000 ms and discharges of 300 + 200 = 500 (50%) give
                        // 86,400 * 100 / (50 * 3,600) = 48.0.
                        bbutTime = (double) totalTimeUptime / 1000.0D * 100.0D / ((screenOnDischarge + screenOffDischarge) / 10.0D * 3600.0D);
                    } else {
                        // Example: a row from 08:00 to 20:00 (43,200,000 ms) with 40,000,000 ms of
                        // screen time meets neither limit, so its BBUT prints as 0.
                        bbutTime = 0.0D;
                    }

                    // Example: a screen-on discharge of 253 and a coulomb counter of 1,875 print
                    // as 25.3(1.875).
                    String row = String.format("%25s | %25s | %10s | %8s | %15s | %15s | %15s | %15s | %10s",
                            startTimeStr, endTimeStr, AnomalyUtils.formatDouble(allPower), batteryDelta,
                            screenOnStr, screenOffStr,
                            new StringBuilder().append((double) screenOnDischarge / 10.0D).append("(").append((double) screenOnCoulomb / 1000.0D).append(")").toString(),
                            (double) screenOffDischarge / 10.0D + "(" + (double) screenOffCoulomb / 1000.0D + ")",
                            AnomalyUtils.formatDouble(bbutTime));
                    paramPrintWriter.println(row);

                    cursor.moveToNext();
                }

                // The TOTAL row's durations are formatted after the loop in the same short style
                // as the rows.
                timeBuilder.setLength(0);
                AnomalyUtils.appendDurationShort(timeBuilder, totalScreenOn);
                String totalScreenOnStr = timeBuilder.toString();

                timeBuilder.setLength(0);
                AnomalyUtils.appendDurationShort(timeBuilder, totalSubScreenOn);
                String subScreenOnStr = timeBuilder.toString();

                timeBuilder.setLength(0);
                AnomalyUtils.appendDurationShort(timeBuilder, totalScreenOff);
                String totalScreenOffStr = timeBuilder.toString();

                String totalRow = String.format("%25s | %25s | %10s | %8s | %15s | %15s | %15s | %15s | %10s",
                        "", "TOTAL", AnomalyUtils.formatDouble(totalPower), Integer.valueOf(totalBatteryDelta),
                        totalScreenOnStr, subScreenOnStr, totalScreenOffStr,
                        "", "");
                paramPrintWriter.println(totalRow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        paramPrintWriter.println();
    }

    /**
     * Count anomalies per app and manage automatic restriction
     */
    public synchronized int countAnomalies(long timestamp, int uid) {
        // Writable because rows may be marked and deleted. The handle is closed at the end in
        // every case.
        SQLiteDatabase db = getWritableDatabase();

        // Time window in days, converted to milliseconds
        long timeWindow = PowerConfigManager.appErrorThreshold.getPeriod() * 86400000L;
        // The period and limit are read from PowerConfigManager.appErrorThreshold on every call,
        // so a changed threshold applies to the next count.
        int minCount = PowerConfigManager.appErrorThreshold.getLimit();
        int anomalyTypeNum = Enum.valueOf(Controllers.AnomalyType.class, String.valueOf(Controllers.AnomalyType.EXCESSIVE_APP_CRASH_ANR)).anomalyTypeNum;
        String anomalyType = String.valueOf(anomalyTypeNum);

        // Example: a 3-day threshold gives a window of 259,200,000 ms. Rows with a detect_time
        // after timestamp minus that value count.
        String[] selectionArgs = {
                String.valueOf(uid),
                anomalyType,
                String.valueOf(timestamp - timeWindow),
                String.valueOf(0)
        };

        // count stays 0 if the query throws, and then nothing is marked or deleted.
        int count = 0;
        Cursor cursor = null;
        try {
            // Only rows with auto_restriction 0 are counted. Rows already marked, or inserted with
            // a nonzero crashInfoId, never count.
            cursor = db.query("ANOMALY", null, "uid = ? AND anomaly_type = ? AND detect_time > ? AND auto_restriction = ?", selectionArgs, null, null, null);
            // Example: with a limit of 3, the third unmarked crash row inside the window makes
            // count 3, so the marking and deletion run.
            count = cursor.getCount();
            // Reaching minCount marks exactly the counted rows with 1, since the update uses the
            // same selection and arguments.
            if (count >= minCount) {
                // Mark as restricted and delete entries from the last 10 minutes
                ContentValues values = new ContentValues();
                values.put("auto_restriction", Integer.valueOf(1));
                db.update("ANOMALY", values, "uid = ? AND anomaly_type = ? AND detect_time > ? AND auto_restriction = ?", selectionArgs);
                // This uid's rows of this type strictly inside (timestamp - 600,000, timestamp)
                // are then deleted, marked or not. Both bounds are clamped at 0.
                String[] deleteArgs = new String[]{String.valueOf(uid), anomalyType, String.valueOf(Math.max(0L, timestamp - 600000L)), String.valueOf(Math.max(0L, timestamp))};
                // The upper bound is exclusive, so a row stamped exactly at timestamp is kept. A
                // row stamped exactly 600,000 ms earlier is also kept, because the lower bound is
                // exclusive too.
                db.delete("ANOMALY", "uid = ? AND anomaly_type = ? AND detect_time > ? AND detect_time < ?", deleteArgs);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            db.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The count from before the marking is returned.
        return count;
    }

    // Loads the device stats of the recent two days, one entry per day
    public synchronized DailyBatteryStatsInfo[] loadRecentStats() {
        // Opened for reading only and closed in finally.
        SQLiteDatabase db = getReadableDatabase();
        // Both entries are created before the query, so a failed or empty query still returns two
        // entries with zero start and end times.
        DailyBatteryStatsInfo[] statsArray = new DailyBatteryStatsInfo[2];
        long now = System.currentTimeMillis();  // 当前时间

        statsArray[0] = new DailyBatteryStatsInfo();
        statsArray[1] = new DailyBatteryStatsInfo();

        String[] columns = {
                "start_time",
                "end_time",
                "all_power",
                "screen_power",
                "battery_delta",
                "screen_on_time",
                "subscreen_on_time",
                "screen_off_time",
                "screen_on_discharge",
                "screen_off_discharge",
                "subscreen_on_discharge",
                "screen_on_coulomb_counter",
                "screen_off_coulomb_counter",
                "uptime",
                "screen_off_uptime",
                "aod_time",
                "sub_aod_time",
                "psm_time",
                "pwl_time",
                "br0_time",
                "br1_time",
                "br2_time",
                "br3_time",
                "br4_time",
                "br0_atuto_time",
                "br1_atuto_time",
                "br2_atuto_time",
                "br3_atuto_time",
                "br4_atuto_time",
                "highbr_time",
                "sub_br0_time",
                "sub_br1_time",
                "sub_br2_time",
                "sub_br3_time",
                "sub_br4_time",
                "sub_br0_atuto_time",
                "sub_br1_atuto_time",
                "sub_br2_atuto_time",
                "sub_br3_atuto_time",
                "sub_br4_atuto_time",
                "sub_highbr_time",
                "mobile_bytes",
                "mobile_packets",
                "mactive_time",
                "mactive_time_5g",
                "mactive_cnt",
                "ss0_time",
                "ss1_time",
                "ss2_time",
                "ss3_time",
                "ss4_time",
                "ss5_time",
                "wifi_bytes",
                "wifi_packets",
                "wifi_on_time",
                "wifi_scan_time",
                "wifi_scan_cnt",
                "bt_bytes",
                "bt_on_time",
                "bt_scan_time",
                "bt_scan_cnt",
                "gps_time",
                "screen_on_gps_time",
                "pwsh_time",
                "pwsh_power",
                "spk_call_time",
                "spk_call_level",
                "spk_media_time",
                "spk_media_level",
                "hrr_alyways_time",
                "sub_hrr_always_time",
                "cp_sleep_time",
                "cp_idle_time",
                "nr_tx_time",
                "nr_tx_level",
                "nr_rx_time",
                "nr_tx_byte",
                "nr_rx_byte",
                "lc_tx_time",
                "lc_tx_level",
                "lc_rx_time",
                "lc_tx_byte",
                "lc_rx_byte"
        };

        Cursor cursor = null;
        try {
            cursor = db.query("BATTERYSTATS", columns, null, null, null, null, null);
            // An empty table leaves both entries as they were created.
            if (cursor.moveToLast()) {
                int startTimeIndex = cursor.getColumnIndex("start_time");
                int endTimeIndex = cursor.getColumnIndex("end_time");
                int screenOnIndex = cursor.getColumnIndex("screen_on_time");
                int subScreenOnIndex = cursor.getColumnIndex("subscreen_on_time");
                int screenOffIndex = cursor.getColumnIndex("screen_off_time");
                int batteryDeltaIndex = cursor.getColumnIndex("battery_delta");

                // Walks from the last row back to the first. Rows whose daysBetween result is -1
                // are skipped. Any other result indexes statsArray directly, so it must be 0 or 1;
                // anything else throws and is caught below.
                while (!cursor.isBeforeFirst()) {
                    // These columns are read for every row. The rest are read only for rows inside
                    // the two-day range.
                    long startTime = cursor.getLong(startTimeIndex);
                    long endTime = cursor.getLong(endTimeIndex);
                    long screenOnTime = cursor.getLong(screenOnIndex);
                    long subScreenOnTime = cursor.getLong(subScreenOnIndex);
                    long screenOffTime = cursor.getLong(screenOffIndex);
                    int batteryDelta = cursor.getInt(batteryDeltaIndex);

                    int daysDiff = DateUtils.daysBetween(startTime, now, 2);

                    // Rows that map to the same slot are summed through addDelta, so a day stored
                    // as two rows becomes one entry.
                    if (daysDiff != -1) {
                        SemDevicePowerInfo dailyInfo = new SemDevicePowerInfo();
                        dailyInfo.totalPower = cursor.getDouble(cursor.getColumnIndex("all_power"));
                        dailyInfo.screenPower = cursor.getDouble(cursor.getColumnIndex("screen_power"));
                        dailyInfo.batteryPerc = batteryDelta;
                        dailyInfo.screenOnTime = screenOnTime;
                        dailyInfo.subScreenOnTime = subScreenOnTime;
                        dailyInfo.screenOffTime = screenOffTime;
                        dailyInfo.screenOnDischarge = cursor.getInt(cursor.getColumnIndex("screen_on_discharge"));
                        dailyInfo.screenOffDischarge = cursor.getInt(cursor.getColumnIndex("screen_off_discharge"));
                        dailyInfo.subScreenOnDischarge = cursor.getInt(cursor.getColumnIndex("subscreen_on_discharge"));
                        dailyInfo.screenOnCoulombCounter = cursor.getInt(cursor.getColumnIndex("screen_on_coulomb_counter"));
                        dailyInfo.screenOffCoulombCounter = cursor.getInt(cursor.getColumnIndex("screen_off_coulomb_counter"));
                        dailyInfo.uptime = cursor.getLong(cursor.getColumnIndex("uptime"));
                        dailyInfo.screenOffUptime = cursor.getLong(cursor.getColumnIndex("screen_off_uptime"));
                        dailyInfo.aodTime = cursor.getLong(cursor.getColumnIndex("aod_time"));
                        dailyInfo.subAodTime = cursor.getLong(cursor.getColumnIndex("sub_aod_time"));
                        dailyInfo.psmTime = cursor.getLong(cursor.getColumnIndex("psm_time"));
                        dailyInfo.pwlTime = cursor.getLong(cursor.getColumnIndex("pwl_time"));

                        dailyInfo.screenBrightnessTime = new long[]{
                                cursor.getLong(cursor.getColumnIndex("br0_time")),
                                cursor.getLong(cursor.getColumnIndex("br1_time")),
                                cursor.getLong(cursor.getColumnIndex("br2_time")),
                                cursor.getLong(cursor.getColumnIndex("br3_time")),
                                cursor.getLong(cursor.getColumnIndex("br4_time"))
                        };

                        dailyInfo.screenAutoBrightnessTime = new long[]{
                                cursor.getLong(cursor.getColumnIndex("br0_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("br1_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("br2_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("br3_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("br4_atuto_time"))
                        };

                        dailyInfo.subScreenBrightnessTime = new long[]{
                                cursor.getLong(cursor.getColumnIndex("sub_br0_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br1_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br2_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br3_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br4_time"))
                        };

                        dailyInfo.subScreenAutoBrightnessTime = new long[]{
                                cursor.getLong(cursor.getColumnIndex("sub_br0_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br1_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br2_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br3_atuto_time")),
                                cursor.getLong(cursor.getColumnIndex("sub_br4_atuto_time"))
                        };

                        dailyInfo.screenHighBrightnessTime = cursor.getLong(cursor.getColumnIndex("highbr_time"));
                        dailyInfo.subScreenHighBrightnessTime = cursor.getLong(cursor.getColumnIndex("sub_highbr_time"));

                        dailyInfo.signalStrengthTime = new long[]{
                                cursor.getLong(cursor.getColumnIndex("ss0_time")),
                                cursor.getLong(cursor.getColumnIndex("ss1_time")),
                                cursor.getLong(cursor.getColumnIndex("ss2_time")),
                                cursor.getLong(cursor.getColumnIndex("ss3_time")),
                                cursor.getLong(cursor.getColumnIndex("ss4_time")),
                                cursor.getLong(cursor.getColumnIndex("ss5_time"))
                        };

                        dailyInfo.mobileTotalBytes = cursor.getLong(cursor.getColumnIndex("mobile_bytes"));
                        dailyInfo.mobileTotalPackets = cursor.getLong(cursor.getColumnIndex("mobile_packets"));
                        dailyInfo.mobileActiveTime = cursor.getLong(cursor.getColumnIndex("mactive_time"));
                        dailyInfo.mobileActiveTime5G = cursor.getLong(cursor.getColumnIndex("mactive_time_5g"));
                        dailyInfo.mobileActiveCount = cursor.getInt(cursor.getColumnIndex("mactive_cnt"));
                        dailyInfo.wifiTotalBytes = cursor.getLong(cursor.getColumnIndex("wifi_bytes"));
                        dailyInfo.wifiTotalPackets = cursor.getLong(cursor.getColumnIndex("wifi_packets"));
                        dailyInfo.wifiOnTime = cursor.getLong(cursor.getColumnIndex("wifi_on_time"));
                        dailyInfo.wifiScanTime = cursor.getLong(cursor.getColumnIndex("wifi_scan_time"));
                        dailyInfo.wifiScanCount = cursor.getInt(cursor.getColumnIndex("wifi_scan_cnt"));
                        dailyInfo.btTotalBytes = cursor.getLong(cursor.getColumnIndex("bt_bytes"));
                        dailyInfo.btOnTime = cursor.getLong(cursor.getColumnIndex("bt_on_time"));
                        dailyInfo.btScanTime = cursor.getLong(cursor.getColumnIndex("bt_scan_time"));
                        dailyInfo.btScanCount = cursor.getInt(cursor.getColumnIndex("bt_scan_cnt"));
                        dailyInfo.gpsTime = cursor.getLong(cursor.getColumnIndex("gps_time"));
                        dailyInfo.screenOnGpsTime = cursor.getLong(cursor.getColumnIndex("screen_on_gps_time"));
                        dailyInfo.powershareTime = cursor.getLong(cursor.getColumnIndex("pwsh_time"));
                        dailyInfo.powersharePower = cursor.getLong(cursor.getColumnIndex("pwsh_power"));
                        dailyInfo.spkCallTime = cursor.getLong(cursor.getColumnIndex("spk_call_time"));
                        dailyInfo.spkCallLevel = cursor.getLong(cursor.getColumnIndex("spk_call_level"));
                        dailyInfo.spkMediaTime = cursor.getLong(cursor.getColumnIndex("spk_media_time"));
                        dailyInfo.spkMediaLevel = cursor.getLong(cursor.getColumnIndex("spk_media_level"));
                        dailyInfo.hrrAlwaysTime = cursor.getLong(cursor.getColumnIndex("hrr_alyways_time"));
                        dailyInfo.subHrrAlwaysTime = cursor.getLong(cursor.getColumnIndex("sub_hrr_always_time"));
                        dailyInfo.cpSleepTime = cursor.getLong(cursor.getColumnIndex("cp_sleep_time"));
                        dailyInfo.cpIdleTime = cursor.getLong(cursor.getColumnIndex("cp_idle_time"));
                        dailyInfo.nrTxTime = cursor.getLong(cursor.getColumnIndex("nr_tx_time"));
                        dailyInfo.nrTxLevel = cursor.getDouble(cursor.getColumnIndex("nr_tx_level"));
                        dailyInfo.nrRxTime = cursor.getLong(cursor.getColumnIndex("nr_rx_time"));
                        dailyInfo.nrTxByte = cursor.getLong(cursor.getColumnIndex("nr_tx_byte"));
                        dailyInfo.nrRxByte = cursor.getLong(cursor.getColumnIndex("nr_rx_byte"));
                        dailyInfo.lcTxTime = cursor.getLong(cursor.getColumnIndex("lc_tx_time"));
                        dailyInfo.lcTxLevel = cursor.getDouble(cursor.getColumnIndex("lc_tx_level"));
                        dailyInfo.lcRxTime = cursor.getLong(cursor.getColumnIndex("lc_rx_time"));
                        dailyInfo.lcTxByte = cursor.getLong(cursor.getColumnIndex("lc_tx_byte"));
                        dailyInfo.lcRxByte = cursor.getLong(cursor.getColumnIndex("lc_rx_byte"));

                        ((SemDevicePowerInfo) statsArray[daysDiff]).addDelta(dailyInfo);
                        DailyBatteryStatsInfo stats = statsArray[daysDiff];
                        // startTime is overwritten by every row visited and ends at the one
                        // nearest the start of the cursor. endTime is kept from the first row
                        // visited for that entry.
                        stats.startTime = startTime;
                        if (stats.endTime == 0) {
                            stats.endTime = endTime;
                        }
                    }
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statsArray;
    }

    /**
     * Return the most recent entry that covers a full day with battery use, or null
     */
    public DailyBatteryStatsInfo getLastDailyStats() {
        // Not synchronized itself. loadRecentStats takes the lock for its own read, and the checks
        // below use only the returned entries.
        DailyBatteryStatsInfo[] statsArray = loadRecentStats();
        DailyBatteryStatsInfo stats = null;
        int index = -1;

        for (int i = 0; i <= 1; i++) {
            stats = statsArray[i];
            long startTime = stats.startTime;
            long endTime = stats.endTime;
            long screenOnTime = ((SemDevicePowerInfo) stats).screenOnTime;
            long screenOffTime = ((SemDevicePowerInfo) stats).screenOffTime;
            int batteryPercent = ((SemDevicePowerInfo) stats).batteryPerc;

            // A day qualifies with at least 23 hours (82,800,000 ms) between start and end, or 24
            // hours (86,400,000 ms) of screen on plus screen off, and with battery use above 0.
            // Entry 0 is tried before entry 1.
            if ((endTime - startTime >= 82800000L || screenOnTime + screenOffTime >= 86400000L) && batteryPercent > 0) {
                // Example: an entry from 00:00 to 23:30 spans 84,600,000 ms, which is at least
                // 82,800,000, so it qualifies when its battery use is above 0.
                index = i;
                break;
            }
        }

        // After the loop, stats still points at entry 1, so it must be cleared when neither entry
        // qualified.
        if (index == -1) {
            stats = null;
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "getLastDailyStats : no data");
        }

        return stats;
    }

    /**
     * Load per-app power from db
     */
    public synchronized ArrayList loadAppStatsForDay(DailyBatteryStatsInfo dbStats, int stateType, int minPower) {
        // Collects the start times of every BATTERYSTATS row on the same calendar day as dbStats,
        // and each one names a day table to sum.
        ArrayList<Long> startTimes = new ArrayList<Long>();
        ArrayList<SemUidPowerInfo> result = new ArrayList<SemUidPowerInfo>();
        // This handle only lists start times. collectAppPower gets its own handle with
        // getReadableDatabase for the per-uid sums.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        // A null dbStats gives an empty list.
        if (dbStats == null) {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        String[] selectionColumns = new String[]{"start_time"};
        try {
            cursor = db.query("BATTERYSTATS", selectionColumns, null, null, null, null, null);
            if (cursor.moveToLast()) {
                while (!cursor.isBeforeFirst()) {
                    long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                    // Every BATTERYSTATS row on the same calendar day as dbStats contributes its
                    // start time, and each start time names one day table.
                    if (DateUtils.isSameDay(dbStats.startTime, startTime)) {
                        startTimes.add(startTime);
                    }
                    cursor.moveToPrevious();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        // With no matching row, no day table is queried and the list comes back empty. stateType
        // and minPower pass through unchanged.
        if (startTimes.size() > 0) {
            collectAppPower(startTimes, result, stateType, minPower);
        }

        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Compares the wall clock with elapsed time since the last check. Depending on how far the
     * clock moved, it does nothing, wipes the store, or shifts every stored time and day table
     * name by the drift.
     */
    public synchronized void adjustForClockChange() {
        // checkClockDrift moves its bases forward on every call, so one clock change is handled
        // once, and an immediate second call finds no drift.
        long timeDelta = checkClockDrift();
        // Drift within 2 seconds comes back as 0, so nothing is touched.
        if (timeDelta == 0L) {
            return;
        }

        // A jump of 7 days (604,800,000 ms) or more drops all tables through onUpgrade and
        // recreates the empty fixed tables instead of shifting.
        if (Math.abs(timeDelta) >= 604800000L) {
            // Example: a jump of -864,000,000 ms (10 days back) is at least 604,800,000 in size,
            // so the store is emptied instead of shifted.
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "Time delta is too big " + timeDelta + " init db");
            SQLiteDatabase writableDb = getWritableDatabase();
            writableDb.beginTransaction();
            try {
                // The drop and recreate run inside this transaction, so a failure keeps the old
                // tables.
                onUpgrade(writableDb, 35, 35);
                writableDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    writableDb.endTransaction();
                    writableDb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // Names are listed through a readable handle that is closed before the writable
        // transaction opens, as in pruneExpiredTables.
        SQLiteDatabase readableDb = getReadableDatabase();
        ArrayList<String> tableNames = new ArrayList<String>();
        Cursor cursor = null;
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name!='android_metadata' AND name!='ANOMALY' AND name!='null' AND name!='BATTERYSTATS'";

        try {
            cursor = readableDb.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    if (name != null && name.length() > 0) {
                        tableNames.add(name);
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
            readableDb.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            try {
                readableDb.close();
            } catch (Exception closeEx) {
                closeEx.printStackTrace();
            }
        }

        // The sign must be written out because the delta is glued straight into the SQL. +2500
        // gives "start_time=start_time+2500", and String.valueOf(-2500) already carries its minus.
        String deltaString = timeDelta > 0L ? "+" + timeDelta : String.valueOf(timeDelta);

        // If the name read failed, the list is empty and only the BATTERYSTATS times are shifted.
        SQLiteDatabase writableDb = getWritableDatabase();
        writableDb.beginTransaction();
        try {
            // Day table names are BATTERYSTATS start times, so the rows and the tables are shifted
            // by the same delta in one transaction. An exception other than a bad table name skips
            // setTransactionSuccessful, so both are rolled back together.
            writableDb.execSQL("UPDATE BATTERYSTATS SET start_time=start_time" + deltaString + ", end_time=end_time" + deltaString);
            // A change of a day (86,400,000 ms) or more deletes every anomaly row. Smaller changes
            // leave detect_time values unshifted.
            if (Math.abs(timeDelta) >= 86400000L) {
                // Example: a shift of +90,000,000 ms empties ANOMALY, while a shift of +3,600,000
                // keeps every row with its old detect_time.
                writableDb.delete("ANOMALY", null, null);
            }

            // Renames run from the first listed table when shifting back and from the last when
            // shifting forward. With names listed in ascending order, each new name then lands
            // below (or above) every table not yet renamed, so no rename hits a name still in use.
            // Example: tables 1000 and 2000 shifted by -1000: 1000 becomes 0 first, then 2000
            // becomes 1000, which is free by then; the other order would clash.
            if (timeDelta < 0L) {
                for (String tableName : tableNames) {
                    try {
                        long tableTime = Long.parseLong(tableName);
                        // Example: a drift of -3,600,000 ms renames table 1,000,003,600,000 to
                        // 1,000,000,000,000. The BATTERYSTATS start_time 1,000,003,600,000 becomes
                        // 1,000,000,000,000 as well, so the row and its table stay paired.
                        renameTable(writableDb, tableName, String.valueOf(tableTime + timeDelta));
                    } catch (NumberFormatException e) {
                        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "NumberFormatException " + e);
                    }
                }
            } else {
                for (int i = tableNames.size() - 1; i >= 0; i--) {
                    String tableName = tableNames.get(i);
                    try {
                        long tableTime = Long.parseLong(tableName);
                        renameTable(writableDb, tableName, String.valueOf(tableTime + timeDelta));
                    } catch (NumberFormatException e) {
                        RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "NumberFormatException " + e);
                    }
                }
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writableDb.endTransaction();
                writableDb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check whether the flag value 2 is set
     */
    boolean hasBackgroundFlag(int paramInt) {
        boolean bool = false;
        // Example: values 2 and 3 give true, and 0 and 1 give false. addStats only ever passes 0
        // or 2, and true routes the uid to the fg_ slots.
        if ((paramInt & 2) != 0) {
            bool = true;
        }
        return bool;
    }

    /**
     * Reset database by dropping and recreating all tables
     */
    public synchronized boolean resetDatabase() {
        boolean success = false;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The drop and recreate run inside one transaction. Success is reported only if
            // onUpgrade finished without throwing.
            onUpgrade(db, 35, 35);
            db.setTransactionSuccessful();
            success = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                db.endTransaction();
                // success was set before this point, so a failing close is printed but does not
                // change the result.
                db.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Record anomaly without a sleep mode
     */
    public synchronized void recordAnomaly(long timestamp, int uid, String packageName, int anomalyType, boolean detected, int crashInfoId) {
        // Uses sleepMode 0, so the action is "kill" or "detected".
        insertAnomaly(timestamp, uid, packageName, anomalyType, detected, crashInfoId, 0);
    }

    /**
     * Record anomaly with custom action (kill/sleep/deepSleep/detected)
     */
    public synchronized void insertAnomaly(long timestamp, int uid, String packageName, int anomalyType, boolean detected, int crashInfoId, int sleepMode) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        // detected true records "kill" and false records "detected". A sleepMode of 1 or 2
        // overrides either with "sleep" or "deepSleep".
        String actionType = detected ? "kill" : "detected";
        // Any other sleepMode, including the 0 that recordAnomaly passes, keeps the action chosen
        // from detected.
        if (sleepMode == 1) {
            actionType = "sleep";
        } else if (sleepMode == 2) {
            actionType = "deepSleep";
        }

        try {
            // The purge below compares against timestamp minus 604,800,000. For a timestamp of
            // 1,000,000,000,000 it removes rows at or below 999,395,200,000. The bound is a quoted
            // literal, but detect_time's NUMERIC affinity makes the comparison numeric.
            db.beginTransaction();
            // Delete entries older than 7 days
            String deleteQuery = "DELETE FROM ANOMALY WHERE detect_time <= '" + (timestamp - 604800000L) + "';";
            // Rows 7 days (604,800,000 ms) or older relative to timestamp are deleted in the same
            // transaction as the insert.
            db.execSQL(deleteQuery);

            // Insert new anomaly record
            ContentValues values = new ContentValues();
            // Values are stored as given, so a null packageName is stored as NULL.
            values.put("detect_time", timestamp);
            values.put("uid", uid);
            values.put("package_name", packageName);
            values.put("anomaly_type", anomalyType);
            values.put("action_type", actionType);
            // auto_restriction holds crashInfoId. countAnomalies only counts rows where it is 0.
            values.put("auto_restriction", crashInfoId);
            db.insert("ANOMALY", null, values);
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                db.endTransaction();
                db.close();
            } catch (Exception exception) {
                RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", "updateAnomalyList db close Exception : " + exception.getMessage());
            }
        }
    }

    /**
     * Create BATTERYSTATS and ANOMALY tables on first run
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the two fixed tables are created here. Day tables appear on demand through
        // createDayTable.
        String batteryStatsTable = "CREATE TABLE BATTERYSTATS(start_time LONG,end_time LONG,all_power DOUBLE,screen_power DOUBLE,battery_delta INTEGER,screen_on_time LONG,subscreen_on_time LONG,screen_off_time LONG,screen_on_discharge INTEGER,screen_off_discharge INTEGER,subscreen_on_discharge INTEGER,screen_on_coulomb_counter INTEGER,screen_off_coulomb_counter INTEGER,uptime LONG,screen_off_uptime LONG,aod_time LONG,sub_aod_time LONG,psm_time LONG,pwl_time LONG,br0_time LONG,br1_time LONG,br2_time LONG,br3_time LONG,br4_time LONG,br0_atuto_time LONG,br1_atuto_time LONG,br2_atuto_time LONG,br3_atuto_time LONG,br4_atuto_time LONG,highbr_time LONG,sub_br0_time LONG,sub_br1_time LONG,sub_br2_time LONG,sub_br3_time LONG,sub_br4_time LONG,sub_br0_atuto_time LONG,sub_br1_atuto_time LONG,sub_br2_atuto_time LONG,sub_br3_atuto_time LONG,sub_br4_atuto_time LONG,sub_highbr_time LONG,mobile_bytes LONG,mobile_packets LONG,mactive_time LONG,mactive_time_5g LONG,mactive_cnt INTEGER,ss0_time LONG,ss1_time LONG,ss2_time LONG,ss3_time LONG,ss4_time LONG,ss5_time LONG,wifi_bytes LONG,wifi_packets LONG,wifi_on_time LONG,wifi_scan_time LONG,wifi_scan_cnt INTEGER,bt_bytes LONG,bt_on_time LONG,bt_scan_time LONG,bt_scan_cnt INTEGER,gps_time LONG,screen_on_gps_time LONG,pwsh_time LONG,pwsh_power LONG,spk_call_time LONG,spk_call_level LONG,spk_media_time LONG,spk_media_level LONG,hrr_alyways_time LONG,sub_hrr_always_time LONG,cp_sleep_time LONG,cp_idle_time LONG,nr_tx_time LONG,nr_tx_level DOUBLE,nr_rx_time LONG,nr_tx_byte LONG,nr_rx_byte LONG,lc_tx_time LONG,lc_tx_level DOUBLE,lc_rx_time LONG,lc_tx_byte LONG,lc_rx_byte LONG)";
        // LONG and DOUBLE are not SQLite keywords. SQLite gives LONG columns NUMERIC affinity and
        // DOUBLE columns REAL affinity, so numbers written as text are still stored as numbers.
        db.execSQL(batteryStatsTable);

        // ANOMALY has no key or index. insertAnomaly and countAnomalies filter it by uid, type and
        // detect_time.
        String anomalyTable = "CREATE TABLE ANOMALY(detect_time LONG,uid INTEGER,package_name TEXT,anomaly_type INTEGER,action_type TEXT,auto_restriction INTEGER)";
        db.execSQL(anomalyTable);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade also drops and recreates every table.
        onUpgrade(db, 35, 35);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Names are collected first and dropped afterwards, so the sqlite_master cursor is closed
        // before any DROP runs.
        List<String> tables = new ArrayList<>();
        String query = "SELECT * FROM sqlite_master WHERE type='table';";
        // Drops every table, including day tables and ANOMALY, then recreates the two fixed
        // tables, so stored data does not survive a version change.
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Column 1 of sqlite_master is the table name.
            String tableName = cursor.getString(1);
            // android_metadata holds the framework's locale row and sqlite_sequence belongs to
            // SQLite, so both stay. Every other table, fixed or day, is dropped.
            if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence")) {
                tables.add(tableName);
            }
            cursor.moveToNext();
        }
        cursor.close();

        for (String tableName : tables) {
            db.execSQL("DROP TABLE IF EXISTS [" + tableName + "]");
        }

        // onCreate ignores the version numbers, which is why the reset callers can pass 35 for
        // both.
        onCreate(db);
    }

    // Stores per-uid stats in the current day table and updates the daily device stats
    public synchronized void addStats(BatteryStatsUpdateE.UpdateReason reason, long timestamp, ArrayList uidPowerInfoList, SemDevicePowerInfo semDevicePowerInfo) {
        // One transaction covers the whole update. finally ends it and closes the handle whether
        // or not the update succeeded.
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        writableDatabase.beginTransaction();

        try {
            // The interval being recorded runs from lastUpdateTime to timestamp.
            long lastUpdateTime = BatteryStatsController.getLastUpdateTime();

            // Name of the day table that takes these stats
            String tableName = this.resolveDayTable(writableDatabase, lastUpdateTime);

            // A failed CREATE ends this update without storing anything for the interval.
            if (!this.createDayTable(writableDatabase, tableName)) {
                writableDatabase.endTransaction();
                writableDatabase.close();
                return;
            }

            // uidPowerInfoList holds this interval's per-uid values as SemUidPowerInfo. Each uid
            // is read, merged and written back on its own.
            for (SemUidPowerInfo uidInfo : (ArrayList<SemUidPowerInfo>) uidPowerInfoList) {
                // Fresh entry with uid 0. Only its values are merged into a slot, so its uid is
                // never stored.
                Object validatedUidInfo = new SemUidPowerInfo(0);
                double power = uidInfo.power;
                // A NaN power fails both comparisons, so it gets sign -1 and is skipped like a
                // negative value.
                int powerSign = power > 0.0 ? 1 : power == 0.0 ? 0 : -1;
                // Starts at 2, the flag that hasBackgroundFlag tests, and the checks below clear
                // it to 0.
                int stateFlags = 2;

                // Negative power skips the copy entirely. Otherwise every field is copied with
                // negatives clamped to 0; power itself is copied as is, being non-negative here.
                if (powerSign >= 0) {
                    // Copy the values, clamping negatives to 0
                    ((SemUidPowerInfo) validatedUidInfo).power = power;
                    ((SemUidPowerInfo) validatedUidInfo).smearedPower = Math.max(0.0, uidInfo.smearedPower);
                    ((SemUidPowerInfo) validatedUidInfo).cpuTime = Math.max(0L, uidInfo.cpuTime);
                    ((SemUidPowerInfo) validatedUidInfo).wakelockTime = Math.max(0L, uidInfo.wakelockTime);
                    ((SemUidPowerInfo) validatedUidInfo).mobileActive = Math.max(0L, uidInfo.mobileActive);
                    ((SemUidPowerInfo) validatedUidInfo).mobileData = Math.max(0L, uidInfo.mobileData);
                    ((SemUidPowerInfo) validatedUidInfo).mobilePackets = Math.max(0L, uidInfo.mobilePackets);
                    ((SemUidPowerInfo) validatedUidInfo).wifiPackets = Math.max(0L, uidInfo.wifiPackets);
                    ((SemUidPowerInfo) validatedUidInfo).wifiData = Math.max(0L, uidInfo.wifiData);
                    ((SemUidPowerInfo) validatedUidInfo).wakeupAlarm = Math.max(0, uidInfo.wakeupAlarm);
                    ((SemUidPowerInfo) validatedUidInfo).btScan = Math.max(0, uidInfo.btScan);
                    ((SemUidPowerInfo) validatedUidInfo).btData = Math.max(0L, uidInfo.btData);
                    ((SemUidPowerInfo) validatedUidInfo).gpsTime = Math.max(0L, uidInfo.gpsTime);
                    ((SemUidPowerInfo) validatedUidInfo).spkTime = Math.max(0L, uidInfo.spkTime);
                    ((SemUidPowerInfo) validatedUidInfo).spkLevel = Math.max(0L, uidInfo.spkLevel);
                    ((SemUidPowerInfo) validatedUidInfo).audioTime = Math.max(0L, uidInfo.audioTime);
                    ((SemUidPowerInfo) validatedUidInfo).screenTime = Math.max(0L, uidInfo.screenTime);
                    ((SemUidPowerInfo) validatedUidInfo).fgTime = Math.max(0L, uidInfo.fgTime);
                    ((SemUidPowerInfo) validatedUidInfo).bgTime = Math.max(0L, uidInfo.bgTime);

                    // The flag is cleared for app ids below 10000 (system uids), for zero power,
                    // and for a uid with a valid mobile active time and at most 1,000 ms in
                    // foreground. && binds tighter than ||, so the fgTime limit applies only
                    // together with isMobileActiveTimeValid. The check reads the raw fgTime, not
                    // the clamped copy.
                    if (UserHandle.getAppId(uidInfo.uid) < 10000 || powerSign <= 0
                            || BatteryStatsController.isMobileActiveTimeValid(semDevicePowerInfo, (SemUidPowerInfo) validatedUidInfo)
                            && uidInfo.fgTime <= 1000L) {
                        // Example: uid 1000 has app id 1000, below 10000, and always gets 0. Uid
                        // 10123 with power 5 and fgTime 500 gets 0 only when
                        // isMobileActiveTimeValid returns true. With fgTime 5,000 it keeps 2.
                        stateFlags = 0;
                    }
                } else {
                    stateFlags = 0;
                }

                // Only uids with positive power are written. Zero or negative power leaves no
                // trace in the day table.
                if (((SemUidPowerInfo) validatedUidInfo).power > 0.0) {
                    // A fresh table and array are made for each uid, so no slot carries over from
                    // the previous uid.
                    Hashtable<Integer, SemUidPowerInfo> uidTable = new Hashtable<>();
                    SemUidPowerInfo[] uidInfos = new SemUidPowerInfo[8];
                    // A timestamp earlier than lastUpdateTime is clamped to a zero-length
                    // interval.
                    long duration = Math.max(0L, timestamp - lastUpdateTime);

                    // Start from the uid's stored row, or from empty entries
                    ArrayList<SemUidPowerInfo> queryResult = new ArrayList<SemUidPowerInfo>();
                    // The read runs in the same transaction as the writes, so a uid listed twice
                    // in one update sees the row written for its first occurrence.
                    this.loadUidStates(writableDatabase, tableName, String.valueOf(uidInfo.uid), queryResult);

                    // loadUidStates yields exactly 8 entries when the uid already has a row and
                    // none otherwise. Any other count is treated like a missing row, and the uid
                    // starts from empty entries.
                    if (queryResult.size() == 8) {
                        int j = 0;
                        Iterator<SemUidPowerInfo> iterator = queryResult.iterator();

                        while (iterator.hasNext()) {
                            SemUidPowerInfo queryInfo = iterator.next();
                            uidInfos[j++] = queryInfo;
                        }
                    } else {
                        for (int i = 0; i < 8; i++) {
                            // Fresh entries carry the real uid, unlike the uid-0 entries from
                            // loadUidStates. saveUidStats takes the uid from its argument, so
                            // either kind works.
                            uidInfos[i] = new SemUidPowerInfo(uidInfo.uid);
                        }
                    }

                    int statesCategoryIndex;
                    // With flag 2 set the uid goes to slots 0 to 2 (the fg_ prefixes), otherwise
                    // to slots 3 to 5 (bg_). These indexes follow the order of statePrefixes, so
                    // reordering that array moves data into other columns.
                    if (!this.hasBackgroundFlag(stateFlags)) {
                        statesCategoryIndex = 3;
                    } else {
                        statesCategoryIndex = 0;
                    }

                    // Pick the state slot from the screen-on share of the interval
                    long screenOnTime = semDevicePowerInfo.screenOnTime;
                    // screenOnTime comes from semDevicePowerInfo and is the same for every uid in
                    // this update. All uids of one update therefore fall into the same screen
                    // state, and only the fg_ or bg_ group differs.
                    SemUidPowerInfo targetInfo;
                    // The share of screen-on time in the interval picks the slot. Example with a
                    // duration of 600,000 ms: screen on above 420,000 uses the on_ slot, or the
                    // sscr_on_ slot (6 or 7) when sub-screen time reaches 70% of screen on. Below
                    // 18,000 it uses off_, and anything in between uses un_. With a duration of 0,
                    // any screen-on time counts as on and zero counts as un.
                    if (screenOnTime > duration * 70L / 100L) {
                        if (semDevicePowerInfo.subScreenOnTime < screenOnTime * 70L / 100L) {
                            targetInfo = uidInfos[statesCategoryIndex];
                        } else {
                            // Example: with duration 600,000, screen on 500,000 and sub-screen
                            // 400,000, 500,000 exceeds 420,000 and 400,000 is not below 350,000. A
                            // bg_ uid therefore goes to slot 7 (bg_sscr_on_) and an fg_ uid to
                            // slot 6 (fg_sscr_on_).
                            targetInfo = statesCategoryIndex == 3 ? uidInfos[7] : uidInfos[6];
                        }
                    } else if (screenOnTime < duration * 3L / 100L) {
                        // Example: with duration 600,000, screen on 10,000 ms is below 18,000, so
                        // the uid goes to fg_off_ or bg_off_. Screen on 100,000 falls between the
                        // limits and picks fg_un_ or bg_un_.
                        targetInfo = uidInfos[statesCategoryIndex + 1];
                    } else {
                        targetInfo = uidInfos[statesCategoryIndex + 2];
                    }

                    // Only the chosen slot grows; the other seven are saved back unchanged in the
                    // same row.
                    targetInfo.addDelta((SemUidPowerInfo) validatedUidInfo);

                    for (int j = 0; j < 8; j++) {
                        uidTable.put(j, uidInfos[j]);
                    }

                    // Keys are Integer 0 to 7, matching the autoboxed lookup in saveUidStats.
                    this.saveUidStats(writableDatabase, tableName, String.valueOf(uidInfo.uid), uidTable);
                }
            }

            // The day table name doubles as the BATTERYSTATS start_time key. When resolveDayTable
            // found no current row, the name is lastUpdateTime itself, which is also the start
            // time a new daily row gets, so the table and the row stay paired.
            this.updateDailyStats(writableDatabase, tableName, lastUpdateTime, timestamp, semDevicePowerInfo);
            // Day table creation, per-uid rows, pruning and the daily row all commit together. An
            // exception skips this call, and endTransaction then rolls all of them back.
            writableDatabase.setTransactionSuccessful();

        } catch (Exception exception) {
            // Only the message is logged. setTransactionSuccessful was skipped, so endTransaction
            // in finally rolls back every write of this update.
            String errorMsg = "addStatsToDB Exception : " + exception.getMessage();
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsExtDBHelper", errorMsg);
        } finally {
            try {
                writableDatabase.endTransaction();
                writableDatabase.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public boolean migrateDatabase(Context context) {
        // Copies only the main database file from paramContext's data dir to its device-protected
        // data dir, replacing any file already there. Returns false when the source is missing or
        // the copy throws.
        Context deviceContext = context.createDeviceProtectedStorageContext();
        String sourceDir = context.getDataDir().getAbsolutePath() + "/databases";
        // The target folder is not created here. If it is missing, Files.copy throws and the
        // method returns false.
        String targetDir = deviceContext.getDataDir().getAbsolutePath() + "/databases";
        String sourcePath = sourceDir + "/sec_batterystats_ext";
        String targetPath = targetDir + "/sec_batterystats_ext";
        File file = new File(sourcePath);
        if (!file.exists()) {
            RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsExtDBHelper", "database is not exists");
            return false;
        }
        try {
            // A full WAL checkpoint first moves logged pages into the main file, so the copied
            // file carries the writes checkpointed here.
            Cursor cp = getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            cp.moveToFirst();
            cp.close();
            Files.copy(Paths.get(sourcePath, new String[0]), Paths.get(targetPath, new String[0]), StandardCopyOption.REPLACE_EXISTING);
            RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsExtDBHelper", "database: from " + sourceDir + " to " + targetDir);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A SemDevicePowerInfo plus the start and end of the period it covers, in milliseconds.
     * Callers cast it to the parent type to reach the power fields.
     */
    public static class DailyBatteryStatsInfo extends SemDevicePowerInfo {
        public long startTime = 0;
        public long endTime = 0;

        public long getDuration() {
            // Example: start 1,000,000 and end 15,400,000 give 14,400,000 ms, exactly the 4-hour
            // mark that dump uses. Empty entries give 0.
            return this.endTime - this.startTime;
        }

        /**
         * Both times stay 0, which dumpDailyReport and loadRecentStats treat as an unfilled entry.
         */
        DailyBatteryStatsInfo() {
        }

        DailyBatteryStatsInfo(long startT, long endT, SemDevicePowerInfo aSDPI) {
            // The times are set after update(aSDPI), so they always end as the given values.
            update(aSDPI);
            this.startTime = startT;
            this.endTime = endT;
        }
    }
}
