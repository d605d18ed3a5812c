/*
 * Adjusts the panel's temperature setting from the battery temperature. The constructor reads a
 * list of thresholds from the panel file and starts TemperaturePollTask. updateLevel then compares
 * the step that the previous and current readings reach against those thresholds, each scaled by
 * 10. It writes a threshold value back to the panel only when the step changes and the value
 * differs from the last one applied, and it records whether the reading is far from every
 * threshold so the task can poll less often.
 */
package app.monitor2;

import android.content.Context;
import android.os.Handler;

import app.power.RensarixLog;
import app.power.SysfsUtil;

import java.io.File;
import java.util.StringTokenizer;

public final class TemperatureController {
    final String tag = TemperatureController.class.getSimpleName();
    Context context;
    Handler handler;
    boolean inputPathExists;
    boolean outputPathExists;
    int[] amoledTable;
    private int prevTemp;
    private int currTemp;
    private int appliedLevel;
    private boolean awayFromThresholds;
    Runnable pollTask;

    public TemperatureController(Context context, Handler handler) {
        this.inputPathExists = false;
        this.outputPathExists = false;
        this.amoledTable = null;
        // A previous reading of 200 means the first poll counts steps from 200. With thresholds
        // {40,45,50}, a first reading of 420 rises from step 0 to step 1 and writes 40.
        this.prevTemp = 200;
        this.currTemp = 200;
        this.appliedLevel = 100;
        this.awayFromThresholds = false;
        this.pollTask = new TemperaturePollTask(this);
        this.context = context;
        this.handler = handler;

        String panelTemp = "/sys/class/lcd/panel/temperature";
        File in = new File("/sys/class/power_supply/battery/temp");
        File out = new File(panelTemp);
        this.inputPathExists = in.exists() && in.canRead();
        this.outputPathExists = out.exists() && out.canWrite();
        StringTokenizer tk;

        // The panel file is both the source of the threshold list and the target of later writes,
        // so polling starts only if both files are usable and the read returns text.
        if (this.inputPathExists && this.outputPathExists) {
            String str = SysfsUtil.readFile(panelTemp);

            if (str == null || str.length() <= 0) {
                RensarixLog.logDebugTagged(tag, "failed to read " + panelTemp);
                this.outputPathExists = false;
                return;
            }

            // Two passes over the same text: the first counts the comma- or space-separated tokens
            // to size the array, and the second parses them.
            int count = 0;
            tk = new StringTokenizer(str, ", ");

            while (tk.hasMoreElements()) {
                tk.nextToken();
                count++;
            }

            this.amoledTable = new int[count];
            tk = new StringTokenizer(str, ", ");
            int i = 0;

            while (tk.hasMoreElements()) {
                this.amoledTable[i] = Integer.parseInt(tk.nextToken());
                RensarixLog.logDebugTagged(tag, "mAmoledTempTable[" + i + "] = " + this.amoledTable[i]);
                i++;
            }

            // The first update runs after 2 s; TemperaturePollTask reschedules itself after that.
            this.handler.postDelayed(this.pollTask, 2000);
        } else {
            RensarixLog.logDebugTagged(tag, "mInputPathExist = " + this.inputPathExists);
            RensarixLog.logDebugTagged(tag, "mOutputPathExist = " + this.outputPathExists);
        }
    }

    static boolean isAwayFromThresholds(TemperatureController owner) {
        return owner.awayFromThresholds;
    }

    /**
     * A failed read or parse yields 0, which is then treated as an ordinary reading.
     */
    private int readBatteryTemp() {
        int temp = 0;
        try {
            temp = Integer.parseInt(SysfsUtil.readFile("/sys/class/power_supply/battery/temp"));
        } catch (Exception e) {
            // unreadable or malformed value: report 0
        }
        return temp;
    }

    /**
     * Counts thresholds from the start of the table until the first one the reading falls below,
     * so the table is expected in ascending order. With {40,45,50}, a reading of 460 reaches 400
     * and 450 but not 500, giving 2.
     */
    int findStepAtOrAbove(int temp) {
        int step = 0;
        for (int i = 0; i < this.amoledTable.length; i++) {
            if (temp >= (10 * this.amoledTable[i])) {
                step++;
            } else {
                break;
            }
        }
        return step;
    }

    /**
     * Same as findStepAtOrAbove, but a reading exactly on a threshold does not count: 450 gives 1
     * here but 2 there.
     */
    int findStepAbove(int temp) {
        int step = 0;
        for (int i = 0; i < this.amoledTable.length; i++) {
            if (temp > (10 * this.amoledTable[i])) {
                step++;
            } else {
                break;
            }
        }
        return step;
    }

    /**
     * An index past the end returns 0 instead of throwing.
     */
    int getTableLevel(int index) {
        int[] iArr = this.amoledTable;

        if (index > iArr.length - 1) {
            return 0;
        }

        return iArr[index];
    }

    public void updateLevel() {
        if (!inputPathExists || !this.outputPathExists || this.amoledTable == null) {
            return;
        }

        this.currTemp = readBatteryTemp();
        // Starts true and becomes false if the reading lies strictly within 30 of any scaled
        // threshold. With threshold 45, readings 421 to 479 count as close.
        this.awayFromThresholds = true;

        for (int i = 0; i < this.amoledTable.length; i++) {
            int temp = this.currTemp;
            if (temp > (this.amoledTable[i] * 10) - 30 && temp < (this.amoledTable[i] * 10) + 30) {
                this.awayFromThresholds = false;
                break;
            }
        }

        // Comparing steps rather than raw readings means movement within one band writes nothing.
        int prevStep = findStepAtOrAbove(this.prevTemp);
        int currStep = findStepAtOrAbove(this.currTemp);

        RensarixLog.logDebugTagged(tag, "prevTemp = " + this.prevTemp + ", currTemp = " + this.currTemp + ", prevStep = " + prevStep + ", currStep = " + currStep);

        // Falling: with {40,45,50}, going from 510 (step 3) to 440 gives findStepAbove(440) = 1,
        // so 45 is written. Dropping below every threshold gives index 0 and writes 40.
        if (prevStep > currStep) {
            int level = getTableLevel(findStepAbove(this.currTemp));
            if (this.appliedLevel != level) {
                SysfsUtil.writeStringAtPath("/sys/class/lcd/panel/temperature", level + "");
            }
            this.appliedLevel = level;
        } else if (prevStep < currStep) {
            // Rising: going from 380 (step 0) to 460 (step 2) writes table[1] = 45.
            int level = getTableLevel(currStep - 1);
            if (this.appliedLevel != level) {
                SysfsUtil.writeStringAtPath("/sys/class/lcd/panel/temperature", level + "");
            }
            this.appliedLevel = level;
        }

        this.prevTemp = this.currTemp;
    }
}
