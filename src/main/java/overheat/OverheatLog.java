/*
 * Buffers overheat transition entries and writes them as one POC-tagged ThermalManager log line on
 * flush, then empties the buffer.
 */
package overheat;

import app.thermal.ThermalManager;

class OverheatLog {
    
    StringBuffer logBuffer;
    
    OverheatLog() {
        logBuffer = new StringBuffer();
    }
    
    void flush() {
        if (logBuffer != null && logBuffer.length() != 0) {
            ThermalManager.logWithTag("POC", logBuffer.toString());
            logBuffer.setLength(0);
        }
    }
    
    /**
     * With separate true, the entry gets a trailing "/" and a flush happens once the buffer
     * reaches 150 chars. Other entries are appended bare and never flush by themselves.
     */
    void append(String entry, boolean separate) {
        if (separate) {
            logBuffer.append(entry + "/");
            if (logBuffer.length() >= 150) {
                flush();
                return;
            }
            return;
        }
        logBuffer.append(entry);
    }
    
}
