/*
 * Keeps a history of finished slowdown periods in a RingBuffer created with size 20. It renders
 * that history, together with the processes currently slowed, as text for a dump. loadLogFile can
 * seed the history from a log file, and logSlowdown adds to it; the manager calls logSlowdown
 * after changing an entry's slowdown state.
 */
package app.fgservice;

import app.power.RingBuffer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;

class SlowdownLogger {
    final SlowdownManager manager;
    private RingBuffer history;

    SlowdownLogger(SlowdownManager manager) {
        this.manager = manager;
        this.history = new RingBuffer(20);
    }

    String buildDump() {
        StringBuffer stringBuffer = new StringBuffer();
        // The current list is read under the manager's lock, the same lock the event handlers hold
        // while changing entries.
        synchronized (this.manager) {
            if (SlowdownManager.getSlowdownProcesses(this.manager) != null) {
                if (SlowdownManager.getSlowdownProcesses(this.manager).size() > 0) {
                    stringBuffer.append("  [CURRENT SLOWDOWN LIST] ");
                    for (SlowdownEntry slowdownEntry : (Collection<SlowdownEntry>) SlowdownManager.getSlowdownProcesses(this.manager).values()) {
                        // Only entries actually slowed are listed, so the header can appear with
                        // no pids after it when every tracked entry is still only a candidate.
                        if (slowdownEntry.isSlowingDown()) {
                            stringBuffer.append(slowdownEntry.getPid() + "(" + slowdownEntry.getPackageName() + "),");
                        }
                    }
                    stringBuffer.append("\n");
                }
            }
        }
        RingBuffer buffer = this.history;
        if (buffer != null) {
            String[] lines = buffer.toStringArray();
            if (lines != null) {
                if (lines.length > 0) {
                    stringBuffer.append("  [SLOWDOWN HISTORY]");
                    for (int i = 0; i < lines.length; i++) {
                        stringBuffer.append("\n    " + lines[i]);
                    }
                }
            }
        }
        return stringBuffer.toString();
    }

    void logSlowdown(SlowdownEntry slowdownEntry) {
        // Only finished slowdown periods are recorded
        if (!slowdownEntry.isSlowingDown() && !slowdownEntry.getStartTime().equals("") && !slowdownEntry.getEndTime().equals("")) {
            RingBuffer buffer = this.history;
            buffer.add(slowdownEntry.getPid() + "(" + slowdownEntry.getPackageName() + "), " + slowdownEntry.getStartTime() + " ~ " + slowdownEntry.getEndTime());
        }
    }

    void loadLogFile() {
        if (this.history == null) {
            return;
        }
        File mFile = new File("/data/data/com.sec.android.rensarix/rensarix_slowdown.log");
        if (!mFile.exists()) {
            return;
        }
        BufferedReader bufferedReader = null;
        try {
            // Each line of the file goes into history unchanged. A read error is printed and stops
            // loading but keeps the lines already added, and the reader is closed on every path.
            bufferedReader = new BufferedReader(new FileReader(mFile.getAbsolutePath()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                this.history.add(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
