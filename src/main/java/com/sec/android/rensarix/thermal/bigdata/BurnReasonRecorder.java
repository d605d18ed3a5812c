/*
 * Keeps running peaks of several component temperatures while the battery reading is above 500 and
 * within 50 of the AP reading. It writes a record each time the battery reading enters a higher
 * hundreds band, and one more when it falls back below 500. Each record is logged under the BIG
 * tag, sent through OverheatMonitor.sendEmReport, and added to a ring buffer that is rewritten in
 * full to /efs/FactoryApp/burn_reason. The constructor first loads that file's earlier lines into
 * the buffer, so records from the last boot stay in the file until newer ones push them out.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.text.format.DateFormat;

import com.sec.android.rensarix.thermal.siop.Temperature;

import app.power.RingBuffer;
import app.thermal.ThermalManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Tracks peak temperatures while the battery runs hot and records them to the burn reason file.
 */

public class BurnReasonRecorder {
    /**
     * Starts true and is set false by the first band record of a hot episode. The cooling record
     * sets it back to true, so each hot episode gets only one cool-down record.
     */
    boolean belowThreshold;
    /**
     * Highest hundreds band already recorded in the current episode; resetPeaks sets it back to 0.
     */
    int tempLevel;
    int maxAp;
    int maxPst;
    int maxBattery;
    int maxUsb;
    int maxChg;
    int maxPa;
    int maxWifi;
    private RingBuffer logBuffer;

    public BurnReasonRecorder() {
        belowThreshold = true;
        tempLevel = 0;
        maxAp = 0;
        maxPst = 0;
        maxBattery = 0;
        maxUsb = 0;
        maxChg = 0;
        maxPa = 0;
        maxWifi = 0;
        logBuffer = new RingBuffer(100);

        loadPreviousLog();
    }

    /**
     * Call on each reading. Example: battery 523 and AP 540 differ by 17, so the peaks update, and
     * band 523/100 = 5 is above tempLevel 0, which writes a type-5 record. A later reading of 580
     * stays in band 5 and writes nothing. A battery reading of exactly 500 matches neither branch
     * and changes nothing. So does a reading above 500 that is 50 or more away from ptTemp.
     */
    void updatePeaks(int ptTemp, int wptTemp) {
        int batteryTemp = Temperature.BAT.getRaw();
        if (Math.abs(batteryTemp - ptTemp) < 50 && batteryTemp > 500) {
            maxAp = Math.max(ptTemp, maxAp);
            maxPst = Math.max(wptTemp, maxPst);
            maxBattery = Math.max(batteryTemp, maxBattery);
            maxUsb = Math.max(maxUsb, Temperature.USB.getRaw());
            maxChg = Math.max(maxChg, Temperature.CHG.getRaw());
            maxPa = Math.max(maxPa, Temperature.PA.getRaw());
            maxWifi = Math.max(maxWifi, Temperature.WIFI.getRaw());

            int temp = batteryTemp / 100;

            if (tempLevel < temp) {
                writeBurnReason(temp, ptTemp, wptTemp);
                tempLevel = temp;
                belowThreshold = false;
            }
        } else if (batteryTemp < 500 && !belowThreshold) {
            // Type 0 writes the stored peaks and then clears them, so the next hot episode starts
            // again from tempLevel 0 and records band 5 anew.
            writeBurnReason(0, ptTemp, wptTemp);
            belowThreshold = true;
        }
    }

    void loadPreviousLog() {
        File f = new File("/efs/FactoryApp/burn_reason");
        if (!f.exists()) {
            return;
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(f.getAbsolutePath()));
            String line;
            while ((line = br.readLine()) != null) {
                logBuffer.add(line);
            }
            // Marker line separating history loaded from the file from the records written during
            // this boot.
            logBuffer.add("===== ABOVE LOGS ARE FROM LAST BOOTING =====\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void resetPeaks() {
        maxAp = 0;
        maxPst = 0;
        maxBattery = 0;
        maxUsb = 0;
        maxChg = 0;
        maxPa = 0;
        maxWifi = 0;
        tempLevel = 0;
    }

    /**
     * Type 0 reports the peaks gathered by updatePeaks and ignores ptTemp and wptTemp. Any other
     * type reports those two arguments plus live sensor readings.
     */
    public void writeBurnReason(int type, int ptTemp, int wptTemp) {
        StringBuilder sb = new StringBuilder();
        if (type == 0) {
            sb.append("\"ETYPE\":\"" + type + "\",");
            sb.append("\"EAP\":\"" + maxAp + "\",");
            sb.append("\"EPST\":\"" + maxPst + "\",");
            sb.append("\"EWPC\":\"" + maxBattery + "\",");
            sb.append("\"EUSB\":\"" + maxUsb + "\",");
            sb.append("\"ECHG\":\"" + maxChg + "\",");
            sb.append("\"ECP\":\"" + maxPa + "\",");
            sb.append("\"EWIFI\":\"" + maxWifi + "\"");
            ThermalManager.logWithTag("BIG", "EXBR {" + sb.toString() + "}");
            resetPeaks();
        } else {
            sb.append("\"ETYPE\":\"" + type + "\",");
            sb.append("\"EAP\":\"" + ptTemp + "\",");
            sb.append("\"EPST\":\"" + wptTemp + "\",");
            sb.append("\"EWPC\":\"" + Temperature.BAT.getRaw() + "\",");
            sb.append("\"EUSB\":\"" + Temperature.USB.getRaw() + "\",");
            sb.append("\"ECHG\":\"" + Temperature.CHG.getRaw() + "\",");
            sb.append("\"ECP\":\"" + Temperature.PA.getRaw() + "\",");
            sb.append("\"EWIFI\":\"" + Temperature.WIFI.getRaw() + "\"");
            ThermalManager.logWithTag("BIG", "EXBR {" + sb.toString() + "}");
        }

        // Only the buffer and file get the timestamped line; the report and the log use the bare
        // field string.
        String msg = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()) + " >> " + sb.toString();

        OverheatMonitor.sendEmReport(OverheatBigDataGenerator.OverheatData.EXBR, "1.0", sb.toString());

        File f = new File("/efs/FactoryApp/burn_reason");
        BufferedWriter bw = null;
        try {
            // The file is deleted, recreated and then filled with every buffered line, so after a
            // successful write it matches the buffer, including the lines loaded from the previous
            // boot.
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            bw = new BufferedWriter(new FileWriter(f.getAbsoluteFile()));

            try {
                if (logBuffer != null) {
                    logBuffer.add(msg);
                    String[] bufferedLogs = logBuffer.toStringArray();
                    if (bufferedLogs != null && bufferedLogs.length > 0) {
                        for (int index = 0; index < bufferedLogs.length; index++) {
                            bw.write(bufferedLogs[index] + '\n');
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
