/*
 * Static entry point for the thermal logs: on class load it creates one HeatingLogManager and four
 * 512-line sections, and the static methods route lines, exceptions and save requests to them.
 * dump prints args, the heating history, each section and backup in turn, while dumpCompressed
 * joins the same parts and writes them gzip-compressed and then Base64-encoded.
 */
package app.thermal.log;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

public class ThermalLog {
    /**
     * Type codes 1 to 4 select a section in getSectionText; any other value returns null.
     */
    public static int TYPE_OVERHEAT = 2;
    public static int TYPE_TEMP = 1;
    public static int TYPE_FG_SERVICE = 4;
    public static int TYPE_SLOWDOWN = 3;
    public static String[] SECTION_NAMES = {"COM", "SET", "TOP", "NET", "PKG"};
    static LogSection tempHistory;
    static LogSection overheatSummary;
    static LogSection slowdownHistory;
    static LogSection fgServiceHistory;
    private static boolean initialized = false;
    static HeatingLogManager heatingLog = null;

    static {
        // Running init at class load means every static method finds the manager and sections
        // already built.
        init();
    }

    public static void resetCount() {
        if (heatingLog != null) {
            heatingLog.resetIndex();
        }
    }

    /**
     * Each part is printed only when present; args and backup must also be non-empty.
     */
    public static void dump(PrintWriter pw, String args, String backup) {
        if (args != null && args.length() > 0) {
            pw.print(args);
        }
        if (heatingLog != null) {
            pw.println(heatingLog.getHistory());
        }
        if (tempHistory != null) {
            pw.println(tempHistory.buildText());
        }
        if (overheatSummary != null) {
            pw.println(overheatSummary.buildText());
        }
        if (slowdownHistory != null) {
            pw.println(slowdownHistory.buildText());
        }
        if (fgServiceHistory != null) {
            pw.println(fgServiceHistory.buildText());
        }
        if (backup != null && backup.length() > 0) {
            pw.print(backup);
        }
    }

    public static void dumpCompressed(PrintWriter pw, String args, String backup) {
        // getHeatingLog calls getHistory, which also rewrites the current heating file from the
        // buffer.
        String logs = args + getHeatingLog() + getSectionText(TYPE_TEMP) + getSectionText(TYPE_OVERHEAT) + getSectionText(TYPE_SLOWDOWN) + getSectionText(TYPE_FG_SERVICE) + backup;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The gzip stream writes into the Base64 stream, so the data is compressed first and
            // then encoded; flag 0 selects the default Base64 mode.
            Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 0);
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream);
            gzipOutputStream.write(logs.getBytes("UTF-8"));
            // Close order matters: closing gzip writes its trailer into the Base64 stream, and
            // closing that flushes the last encoded bytes before the buffer is read.
            gzipOutputStream.close();
            base64OutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (byteArrayOutputStream != null) {
            pw.append(byteArrayOutputStream.toString());
        }
    }

    public static String getHeatingLog() {
        if (heatingLog != null) {
            return heatingLog.getHistory();
        }
        return null;
    }

    public static String getSectionText(int type) {
        if (type == TYPE_TEMP) {
            if (tempHistory != null) {
                return tempHistory.buildText();
            }
        } else if (type == TYPE_OVERHEAT) {
            if (overheatSummary != null) {
                return overheatSummary.buildText();
            }
        } else if (type == TYPE_SLOWDOWN) {
            if (slowdownHistory != null) {
                return slowdownHistory.buildText();
            }
        } else if (type == TYPE_FG_SERVICE) {
            if (fgServiceHistory != null) {
                return fgServiceHistory.buildText();
            }
        }
        return null;
    }

    /**
     * The flag stops a second call from replacing the existing manager and sections, and
     * synchronized guards the check-then-set.
     */
    private static synchronized void init() {
        if (!initialized) {
            heatingLog = new HeatingLogManager();
            tempHistory = new LogSection(512, "Temp History");
            overheatSummary = new LogSection(512, "Overheat Summary");
            slowdownHistory = new LogSection(512, "Slowdown History");
            fgServiceHistory = new LogSection(512, "FG-Service History");
            initialized = true;
        }
    }

    public static void logMessage(String message) {
        if (heatingLog != null) {
            heatingLog.addLine(message);
        }
    }

    public static void logException(Exception e) {
        if (heatingLog != null) {
            heatingLog.logException(e);
        }
    }

    public static void addTempLine(String line) {
        if (tempHistory != null) {
            tempHistory.addLine(line);
        }
    }

    /**
     * Every request from here is forced, so the saver starts a background save at once and that
     * save appends the SHUTDOWN line.
     */
    public static void requestSave(boolean immediate) {
        if (heatingLog != null) {
            heatingLog.requestSave(true);
        }
    }
}
