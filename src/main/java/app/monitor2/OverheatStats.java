/*
 * Keeps five temperature-zone counters in a static table that is persisted through
 * FoldCountDatabase. Each row holds four string columns. The constructor loads or recreates the
 * table. ThermalStateListener sets ready and overheated, and recordOpen then bumps the zone
 * matching the current raw battery temperature and saves all rows. OverheatRefreshListener
 * triggers uploadBigData, which reports each row and does nothing until the first thermal event
 * has set ready.
 */
package app.monitor2;

import android.content.Context;

import app.monitor3.MonitorManager;

import com.sec.android.rensarix.thermal.bigdata.OverheatBigDataGenerator;
import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class OverheatStats {
    private final boolean enabled = false;
    FoldCountDatabase database;
    protected String dbPath = null;
    boolean overheated = false;
    boolean ready = false;
    /**
     * Shared by all instances and by the static dump. Every method here assumes exactly five rows
     * of four strings.
     */
    static String unfoldingTable[][] = new String[5][4];
    ThermalStateListener thermalListener;
    OverheatRefreshListener refreshListener;

    public OverheatStats(Context context) {
        if (context != null) {
            database = FoldCountDatabase.getInstance(context);

            if (database != null) {
                dbPath = context.getDatabasePath(database.getDatabaseName()).getAbsolutePath();
            }

            MonitorManager.getInstance(context).processEvent(thermalListener = new ThermalStateListener(this));
            MonitorManager.getInstance(context).processEvent(refreshListener = new OverheatRefreshListener(this));
            initTable();
        }
    }
    
    /**
     * Prints column 1 before column 0 for each row, an order that differs from the stored order.
     */
    public static void dump(PrintWriter writer) {
        StringBuilder sb = new StringBuilder();
        sb.append("[Unfolding Counts]\n");

        for (int i = 0; i < 5; i++) {
            sb.append(unfoldingTable[i][1] + "," + unfoldingTable[i][0] + "," + unfoldingTable[i][2] + "," + unfoldingTable[i][3] + "\n");
        }

        writer.println(sb.toString());
    }

    /**
     * Rebuilds the default rows as "index,label,0,0001-01-01 00:00". Index runs 1 to 5, so row 0
     * becomes {"1", "[-20 ~ -15]", "0", "0001-01-01 00:00"}. The defaults are written to the
     * database straight away.
     */
    void resetTable() {
        String record;
        ArrayList<String> data = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            String zone = getZoneLabel(i);
            int count = i + 1;
            record = count + "," + zone + ",0,0001-01-01 00:00";
            String[] recArr = record.split(",");
            unfoldingTable[i] = recArr;
            data.add(record);
        }

        database.saveFoldCounts(data);
    }

    /**
     * Maps a raw temperature to a row: at most -150 gives 0, -149 to -100 gives 1, -99 to -50
     * gives 2, -49 to 0 gives 3, and 1 to 50 gives 4. Anything above 50 returns -1, which
     * recordOpen skips. For example, -120 maps to row 1.
     */
    int getTempZoneIndex(int temp) {
        int ret = -1;

        if (temp <= -150) {
            ret = 0;
        } else if (temp <= -100) {
            ret = 1;
        } else if (temp <= -50) {
            ret = 2;
        } else if (temp <= 0) {
            ret = 3;
        } else if (temp <= 50) {
            ret = 4;
        }

        return ret;
    }

    String getZoneLabel(int index) {
        switch (index) {
            case 0:
                return "[-20 ~ -15]";
            case 1:
                return "[-15 ~ -10]";
            case 2:
                return "[-10 ~ -5]";
            case 3:
                return "[-5 ~ 0]";
            case 4:
                return "[0 ~ +5]";
            default:
                return null;
        }
    }

    /**
     * A missing database file means first use, so defaults are written instead of read.
     */
    void initTable() {
        File dbFile = new File(dbPath);

        if (!dbFile.exists()) {
            resetTable();
        } else {
            loadTable();
        }
    }

    void loadTable() {
        int count = 0;
        String[] values;

        try {
            Iterator iterator = database.loadFoldCounts().iterator();

            while (iterator.hasNext()) {
                String rec = (String) iterator.next();
                values = rec.split(",");

                // Reading stops at the first record that does not split into four fields. The loop
                // keeps counting past five, and any count other than five makes the whole table
                // fall back to defaults.
                if ((4 == values.length) && (null != values[0]) && (null != values[1]) && (null != values[2]) && (null != values[3])) {
                    if (count < 5) {
                        unfoldingTable[count] = values;
                    }
                    count++;
                } else {
                    break;
                }
            }

            if (5 != count) {
                resetTable();
            }
        } catch (Exception e) {
            File dbFile = new File(dbPath);
            if (dbFile.exists()) {
                dbFile.delete();
            }
            resetTable();
            e.printStackTrace();
        }
    }

    void uploadBigData() {
        if (!ready) {
            return;
        }

        for (int i = 0; i < 5; i++) {
            // Column 0 is sent as TEMP_ZONE, column 2 as OPEN_CNT and column 3 as OPEN_LATEST,
            // with one report per row.
            String msgTempZone = "\"TEMP_ZONE\":\"" + unfoldingTable[i][0] + "\",";
            String msgOpenCnt = "\"OPEN_CNT\":\"" + unfoldingTable[i][2] + "\",";
            String msgOpenLatest = "\"OPEN_LATEST\":\"" + unfoldingTable[i][3] + "\"";
            String message = msgTempZone + msgOpenCnt + msgOpenLatest;
            OverheatMonitor.sendSecReport(OverheatBigDataGenerator.OverheatData.FOLD, "1.0", message);
        }
    }

    void recordOpen() {
        if (!overheated) {
            return;
        }

        // The zone comes from Temperature.BAT's raw value at the moment of the event, not from the
        // event itself.
        int temp = Temperature.BAT.getRaw();
        int index = getTempZoneIndex(temp);
        if (-1 == index) {
            return;
        }

        try {
            // A count column that is not a number leaves the count unchanged, but the timestamp is
            // still updated and saved.
            int count = Integer.parseInt(unfoldingTable[index][2]) + 1;
            unfoldingTable[index][2] = "" + count;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis()));
        unfoldingTable[index][3] = timeStr;
        saveTable();
    }

    /**
     * Writes all five rows back in column order 0 to 3, replacing what the database held.
     */
    void saveTable() {
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            data.add(unfoldingTable[i][0] + "," + unfoldingTable[i][1] + "," + unfoldingTable[i][2] + "," + unfoldingTable[i][3]);
        }
        database.saveFoldCounts(data);
    }
}
