/*
 * Chooses POWER (screen off), CAMERA (camera active), BALANCE (a media-matched task with no active
 * encoder) or NORMAL from flags its five listeners set, and drives one SemDvfsManager. Each
 * non-NORMAL mode adds a value for resource 0x60003000 and acquires, while NORMAL releases.
 * Foreground app changes refresh the game and SNS flags. Media events replace the pid list and
 * call setTask with the foreground app's pid, which sets taskMatched only when that pid is in the
 * list.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.performance.governor.GovernorS5e9935$mType;

import java.util.ArrayList;

public class GovernorS5e9935 extends GovernorBase {

    // Appstate
    private boolean gameProfiled = false;
    private boolean sns = false;
    private boolean powerMode = false;
    private boolean cameraMode = false;
    private boolean taskMatched = false;
    private boolean encoderActive = false;
    /**
     * Raw list of pids from the latest media event. setTask passes an int to contains, where it is
     * boxed to Integer, so a match needs an equal Integer element.
     */
    private ArrayList pids = new ArrayList();

    // Context & SemDvfs
    private SemDvfsManager dvfsManager = null;
    Context context;

    // Local
    String foregroundApp = "";
    private GovernorS5e9935$mType mode = GovernorS5e9935$mType.NORMAL;

    public GovernorS5e9935(Context context) {
        this.context = context;

        dvfsManager = SemDvfsManager.createInstance(context, "GovernorS5e9935_SYSFS");
        // Register
        MonitorManager.getInstance(context).processEvent(new S5e9935StateListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9935ScreenListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9935ScreenStateListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9935PolicyListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e9935TaskListener(this));
    }

    static boolean isEncoderActive(GovernorS5e9935 owner) {
        return owner.encoderActive;
    }

    static boolean isTaskMatched(GovernorS5e9935 owner) {
        return owner.taskMatched;
    }

    static ArrayList getPids(GovernorS5e9935 owner) {
        return owner.pids;
    }

    static void setPowerMode(GovernorS5e9935 owner, boolean powerMode) {
        owner.powerMode = powerMode;
    }

    static void setCameraMode(GovernorS5e9935 owner, boolean cameraMode) {
        owner.cameraMode = cameraMode;
    }

    static void setEncoderActive(GovernorS5e9935 owner, boolean encoderActive) {
        owner.encoderActive = encoderActive;
    }

    static void setTaskMatched(GovernorS5e9935 owner, boolean taskMatched) {
        owner.taskMatched = taskMatched;
    }

    static void setPids(GovernorS5e9935 owner, ArrayList pids) {
        owner.pids = pids;
    }

    @Override
    void applyGovernor() {

        // The order sets priority: screen off beats camera, and camera beats balance, so screen
        // off with the camera active adds 1, not 5.
        if(powerMode) {
            dvfsManager.addResourceValue(0x60003000, 0x1);
            mode = GovernorS5e9935$mType.POWER;
        } else if(cameraMode) {
            dvfsManager.addResourceValue(0x60003000, 0x5);
            mode = GovernorS5e9935$mType.CAMERA;
        } else if(taskMatched && !encoderActive){
            // balance mode
            dvfsManager.addResourceValue(0x60003000, 0x4);
            mode = GovernorS5e9935$mType.BALANCE;
        } else {
            // NORMAL adds no value, and the block below releases the manager.
            mode = GovernorS5e9935$mType.NORMAL;
        }

        // Enable or disable boost
        if(mode == GovernorS5e9935$mType.NORMAL) {
            // acquire runs on every reapply while a mode other than NORMAL holds, even when the
            // mode has not changed.
            dvfsManager.release(); } else {
            dvfsManager.acquire();
        }
    }

    /**
     * Refreshes the profile flags from AppPolicyManager for the new package, then reapplies.
     */
    public void setForegroundApp(String foregroundApp) {
        gameProfiled = AppPolicyManager.isGameProfiled(foregroundApp);
        sns = AppPolicyManager.isSns(foregroundApp);
        // Apply immediately
        applyPending();
    }

    /**
     * Recomputes taskMatched from scratch, so a pid not in the current list clears an earlier
     * match.
     */
    public void setTask(int pid) {
        taskMatched = false;
        if (pids.contains(pid)) {
            taskMatched = true;
        }
        // Apply immediately
        applyPending();
    }
}
