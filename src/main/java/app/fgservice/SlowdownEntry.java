/*
 * Holds one tracked process: its name, pid, uid and latest CPU score, plus two flags. The active
 * flag means slowdown is wanted; slowingDown means it has been applied. setSlowingDown stamps
 * startTime when slowdown begins and endTime when it ends, so a finished period has both times
 * set.
 */
package app.fgservice;

import android.text.format.DateFormat;

class SlowdownEntry {
    boolean active = false;
    boolean slowingDown = false;
    String startTime = "";
    String endTime = "";
    String packageName;
    int pid;
    int uid;
    double score;

    SlowdownEntry(String packageName, int pid, int uid, double score) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
        this.score = score;
    }

    String getEndTime() {
        return this.endTime;
    }

    int getPid() {
        return this.pid;
    }

    String getPackageName() {
        return this.packageName;
    }

    String getStartTime() {
        return this.startTime;
    }

    int getUid() {
        return this.uid;
    }

    double getScore() {
        return this.score;
    }

    boolean isSlowingDown() {
        return this.slowingDown;
    }

    boolean isActive() {
        return this.active;
    }

    void setSlowingDown(boolean slowingDown) {
        this.slowingDown = slowingDown;
        String format = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
        // Starting clears endTime, so an entry slowed down again is not logged until its new
        // period ends.
        if (slowingDown) {
            this.startTime = format;
            this.endTime = "";
            return;
        }
        this.endTime = format;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void setScore(double score) {
        this.score = score;
    }
}
