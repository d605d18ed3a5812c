/*
 * Keeps the heating log as a bounded in-memory buffer backed by a ring of numbered files on disk.
 * On construction it restores the current file index and that file's lines, then appends a boot
 * marker, any pending lpm text and a START line. addLine rotates to the next file when the buffer
 * fills and asks the ThrottledLogSaver to persist; saves run on a background thread that rewrites
 * the current file from the buffer. getHistory flushes the buffer, then joins all files oldest
 * first and appends the exception log.
 */
package app.thermal.log;

import android.os.SystemProperties;
import android.text.format.DateFormat;

import app.power.ExceptionLog;
import app.power.FeatureFlags;
import app.power.RingBuffer;
import app.power.RensarixLog;
import app.power.SysfsUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.NoSuchElementException;

public class HeatingLogManager {
    private static final String TAG;
    private static final int maxEntries;
    private static final int maxFiles;
    private final boolean debugEnabled;
    private RingBuffer buffer;
    private ExceptionLog exceptionLog;
    private int logIndex;
    private ThrottledLogSaver saver;

    static {
        // Lines per file: 500 on low-memory devices, otherwise 1000; addLine rotates once the
        // buffer holds this many.
        maxEntries = FeatureFlags.isLowMemoryDevice() ? 500 : 1000;
        // Files in the ring: 80 when the property is "1", else 20; indices run from 0 to
        // maxFiles-1.
        maxFiles = SystemProperties.get("persist.sys.rensarix.log_buffer", "0").equals("1") ? 80 : 20;
        TAG = "f";
    }

    /**
     * The buffer must exist before loadPreviousLog fills it, and the saver is created last, after
     * every field it later reads is set; restored lines go straight into the buffer and request no
     * save.
     */
    public HeatingLogManager() {
        this.debugEnabled = false;
        this.logIndex = 0;
        this.buffer = new RingBuffer(maxEntries);
        loadPreviousLog();
        this.exceptionLog = new ExceptionLog(8, "/data/data/com.sec.android.rensarix/rensarix_exception.log");
        this.exceptionLog.load();
        this.saver = new ThrottledLogSaver(this);
    }

    static ExceptionLog getExceptionLog(HeatingLogManager instance) {
        return instance.exceptionLog;
    }

    /**
     * Returns 0 when the directory is unreadable, empty or cannot be listed.
     */
    private int countLogFiles() {
        int count = 0;
        if (SysfsUtil.isReadable("/data/data/com.sec.android.rensarix/")) {
            File logDir = new File("/data/data/com.sec.android.rensarix/");
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    File f = files[i];
                    if (f != null && f.getName().contains("ssrm_heating_")) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private void loadPreviousLog() {
        try {
            // Without a stored count nothing is restored and logIndex stays 0.
            if (!SysfsUtil.isReadable("/data/data/com.sec.android.rensarix/log_count")) {
                return;
            }
            this.logIndex = Integer.parseInt(SysfsUtil.readSysfs(TAG, "/data/data/com.sec.android.rensarix/log_count"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        File logFile = new File("/data/data/com.sec.android.rensarix/ssrm_heating_" + this.logIndex + ".log");
        if (!logFile.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            if (this.buffer != null) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile.getAbsolutePath()), "UTF-8"));
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // The old lines go back into the buffer because every save rewrites the whole
                    // file from the buffer; without this, the first save would erase them.
                    this.buffer.add(line);
                }
                long now = System.currentTimeMillis();
                String dts = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", now);
                this.buffer.add("===== ABOVE LOGS ARE FROM LAST BOOTING =====\n");
                importLpmLog(now);
                this.buffer.add(dts + " [VER] " + SystemProperties.get("ro.build.PDA") + " START");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void logException(Exception e) {
        if (this.exceptionLog != null) {
            this.exceptionLog.recordException(e);
        }
    }

    /**
     * Example with maxEntries 1000: the 1001st call finds size 1000, rotates, which writes the
     * full buffer to the current file and moves to the next index, then starts a new buffer
     * holding only this line. Every call also requests a non-forced save, which the saver
     * throttles.
     */
    public void addLine(String line) {
        if (this.buffer != null) {
            if (this.buffer.size() >= maxEntries) {
                rotateLog(false, false);
                this.buffer = new RingBuffer(maxEntries);
            }
            this.buffer.add(line);
        }
        requestSave(false);
    }

    public void resetIndex() {
        this.logIndex = 0;
    }

    public String getHistory() {
        // A peek write first puts unsaved buffer lines into the current file so the read below
        // includes them.
        rotateLog(false, true);
        StringBuilder sb = new StringBuilder();
        int logCount = countLogFiles();
        for (int i = 0; i < logCount; i++) {
            int startIdx = i;
            // Once the ring is full, reading starts at the file after logIndex and wraps, so the
            // oldest comes first and the current comes last; e.g. with maxFiles 20 and logIndex 5,
            // the order is 6..19 then 0..5. With fewer files, 0..logCount-1 are read in order.
            if (logCount >= maxFiles && (startIdx = this.logIndex + i + 1) >= maxFiles) {
                startIdx -= maxFiles;
            }
            File logFile = new File("/data/data/com.sec.android.rensarix/ssrm_heating_" + startIdx + ".log");
            if (logFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile.getAbsolutePath()), "UTF-8"));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        sb.append(line + "\n");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        if (this.exceptionLog != null) {
            sb.append("\n[Exception History]\n");
            this.exceptionLog.appendDump(sb);
        }
        return sb.toString();
    }

    /**
     * logFile is bound to the index before any increment. A full rotation (neither flag set)
     * advances the index with wrap, persists it, and empties the new index's file, then writes the
     * buffer to the old file. Peek or shutdown only rewrites the current file; shutdown also
     * persists the index and appends a SHUTDOWN line.
     */
    public void rotateLog(boolean shutdown, boolean peek) {
        BufferedWriter writer = null;
        File logFile = new File("/data/data/com.sec.android.rensarix/ssrm_heating_" + this.logIndex + ".log");
        if (!shutdown && !peek) {
            this.logIndex++;
            if (this.logIndex >= maxFiles) {
                this.logIndex = 0;
            }
            SysfsUtil.writeIntAtPath("/data/data/com.sec.android.rensarix/log_count", this.logIndex);
            try {
                File rotatedFile = new File("/data/data/com.sec.android.rensarix/ssrm_heating_" + this.logIndex + ".log");
                if (rotatedFile.exists() && !rotatedFile.delete()) {
                    RensarixLog.logInfoTagged(TAG, "File is not deleted.");
                }
                if (!rotatedFile.createNewFile()) {
                    RensarixLog.logInfoTagged(TAG, "File is not created.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Deleting and recreating the file means each write replaces its whole content with
            // the buffer.
            if (logFile.exists() && !logFile.delete()) {
                RensarixLog.logInfoTagged(TAG, "File is not deleted.");
            }
            if (!logFile.createNewFile()) {
                RensarixLog.logInfoTagged(TAG, "File is not created.");
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile.getAbsolutePath()), "UTF-8"));
            try {
                if (this.buffer != null) {
                    if (shutdown) {
                        SysfsUtil.writeIntAtPath("/data/data/com.sec.android.rensarix/log_count", this.logIndex);
                        String dts = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis());
                        String caller = SystemProperties.get("ro.build.PDA");
                        this.buffer.add(dts + " [VER] " + caller + " SHUTDOWN");
                    }
                    String[] lines = this.buffer.toStringArray();
                    if (lines != null && lines.length > 0) {
                        for (int i = 0; i < lines.length; i++) {
                            writer.write(lines[i] + "\n");
                        }
                    }
                }
            } catch (NoSuchElementException e) {
                // ignored
            } catch (Exception e) {
                e.printStackTrace();
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the lpm info file to the buffer as one entry when it has text, then deletes the file so
     * the same text is not imported again on a later boot.
     */
    void importLpmLog(long now) {
        String path = "/efs/lpm/lpm_info.log";
        File file = new File(path);
        if (file.exists() && file.canRead() && this.buffer != null) {
            String str = SysfsUtil.readFileContents(TAG, path);
            if (str != null && !str.equals("")) {
                this.buffer.add(str);
            }
            if (!file.delete()) {
                RensarixLog.logDebugTagged(TAG, "/efs/lpm/lpm_info.log File is not deleted.");
            }
        }
    }

    /**
     * The saver is null only until the constructor's last step.
     */
    public void requestSave(boolean force) {
        if (this.saver != null) {
            this.saver.requestSave(force);
        }
    }
}
