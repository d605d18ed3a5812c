/*
 * Background save: rewrites the current heating log file from the buffer without rotating, passes
 * the shutdown flag through so forced saves add the SHUTDOWN line, then saves the exception log if
 * one exists.
 */
package app.thermal.log;

class LogSaveThread extends Thread {
    final ThrottledLogSaver owner;
    final boolean shutdown;

    LogSaveThread(ThrottledLogSaver owner, boolean shutdown) {
        this.owner = owner;
        this.shutdown = shutdown;
    }

    @Override
    public void run() {
        this.owner.heatingLog.rotateLog(this.shutdown, true);
        if (HeatingLogManager.getExceptionLog(this.owner.heatingLog) != null) {
            HeatingLogManager.getExceptionLog(this.owner.heatingLog).save();
        }
    }
}
