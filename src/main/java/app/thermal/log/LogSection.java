/*
 * Named, bounded list of text lines kept in a RingBuffer of the given size, rendered as a
 * bracketed title followed by one line per entry.
 */
package app.thermal.log;

import app.power.RingBuffer;

public class LogSection {
    private final int capacity;
    private RingBuffer logBuffer;
    private final String title;

    public LogSection(int maxSize, String title) {
        this.logBuffer = new RingBuffer(maxSize);
        this.title = title;
        this.capacity = maxSize;
    }

    public void addLine(String line) {
        this.logBuffer.add(line);
    }

    /**
     * An empty section yields an empty string with no title line.
     */
    public String buildText() {
        StringBuilder sb = new StringBuilder();
        if (this.logBuffer != null) {
            String[] lines = this.logBuffer.toStringArray();
            if (lines != null && lines.length > 0) {
                sb.append("[" + this.title + "]\n");
                for (int i = 0; i < lines.length; i++) {
                    sb.append(lines[i] + "\n");
                }
            }
        }
        return sb.toString();
    }
}
