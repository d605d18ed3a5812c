/*
 * One entry in the StatsCache history: a tag, a list of infos and the time they were set.
 */
package com.sec.android.rensarix.power.poweranomaly;

import java.util.ArrayList;

class WakeRecord {
    ArrayList infos;
    long timestamp;
    String tag;

    public WakeRecord() {
        // -1 marks a record that update has not filled yet.
        timestamp = -1L;
    }

    String getTag() {
        return tag;
    }

    ArrayList getInfos() {
        return infos;
    }

    long getTimestamp() {
        return timestamp;
    }

    /**
     * Stamps the current wall-clock time and stores the caller's list reference, not a copy.
     */
    void update(ArrayList infos, String tag) {
        timestamp = System.currentTimeMillis();
        this.infos = infos;
        this.tag = tag;
    }
}
