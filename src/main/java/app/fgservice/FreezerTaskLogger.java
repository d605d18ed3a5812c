/*
 * Logs the contents of /dev/freezer/abnormal/tasks as one space-separated line every 10 seconds.
 * Each run reposts itself with a 10-second delay on the main-thread handler of SlowdownManager's
 * context, so once started it repeats until it is removed from that handler.
 */
package app.fgservice;

import app.power.RensarixLog;
import app.power.SysfsUtil;

class FreezerTaskLogger implements Runnable {
    final SlowdownManager manager;

    FreezerTaskLogger(SlowdownManager slowdownManager) {
        this.manager = slowdownManager;
    }

    @Override
    public void run() {
        String str;
        String readFileContents = SysfsUtil.readFileContents(SlowdownManager.getTag(), "/dev/freezer/abnormal/tasks");
        String tag = SlowdownManager.getTag();
        // An unreadable or empty file logs a fixed message instead, and the repost below still
        // happens.
        if (readFileContents == null || readFileContents.length() <= 0) {
            str = "/dev/freezer/abnormal/tasks is null";
        } else {
            String[] split = readFileContents.split("\n");
            StringBuffer stringBuffer = new StringBuffer();
            for (String str2 : split) {
                if (str2 != null) {
                    stringBuffer.append(str2 + " ");
                }
            }
            str = stringBuffer.toString();
        }
        RensarixLog.logInfoTagged(tag, str);
        SlowdownManager.getContext(this.manager).getMainThreadHandler().postDelayed(this, 10000);
    }
}
