/*
 * Chooses a mode from power, camera and game flags and applies it through a SemDvfsManager: power
 * beats camera, camera beats game, and if none is set the mode is NORMAL, which releases the
 * manager. applySysfsValue is called with each foreground package name. It refreshes the app
 * flags, checks the name against skipTokens, then runs applyPending.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.CarrierFeatures;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.performance.governor.GovernorS5e8825$mType;

public class GovernorS5e8825 extends GovernorBase {
    /**
     * Substrings checked against each foreground package name, built once from an int array by
     * CarrierFeatures.fromXorArray when the class loads.
     */
    private static final String[] skipTokens = {CarrierFeatures.fromXorArray(new int[]{25, 21, 23, 84, 0, 13, 19, 28, 14, 84, 0, 13, 19, 28, 14, 29,
            27, 23, 31})};
    Context context = null;
    String sysfsValue = "";
    private boolean lowPower = false;
    private boolean skipMatched = false;
    private boolean gameMode = false;
    private boolean powerMode = false;
    private boolean cameraMode = false;
    private SemDvfsManager dvfsManager = null;
    private GovernorS5e8825$mType mode = GovernorS5e8825$mType.NORMAL;

    public GovernorS5e8825(Context context) {
        this.context = context;
        this.dvfsManager = SemDvfsManager.createInstance(context, "GovernorS5e8825_SYSFS");
        MonitorManager.getInstance(context).processEvent(new S5e8825ValueListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e8825ActionListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e8825FlagListener(this));
        MonitorManager.getInstance(context).processEvent(new S5e8825StateListener(this));
    }

    static void setCameraMode(GovernorS5e8825 governor, boolean cameraMode) {
        governor.cameraMode = cameraMode;
    }
    static void setPowerMode(GovernorS5e8825 governor, boolean powerMode) {
        governor.powerMode = powerMode;
    }

    /**
     * With camera and game both true, the result is resource value 5 and CAMERA. With only game
     * true, it is 4 and BALANCE. Any mode other than NORMAL acquires the manager.
     */
    @Override
    void applyGovernor() {
        if (this.powerMode) {
            this.dvfsManager.addResourceValue(1610625024, 1);
            this.mode = GovernorS5e8825$mType.POWER;
        } else if (this.cameraMode) {
            this.dvfsManager.addResourceValue(1610625024, 5);
            this.mode = GovernorS5e8825$mType.CAMERA;
        } else if (this.gameMode) {
            this.dvfsManager.addResourceValue(1610625024, 4);
            this.mode = GovernorS5e8825$mType.BALANCE;
        } else {
            this.mode = GovernorS5e8825$mType.NORMAL;
        }
        if (this.mode == GovernorS5e8825$mType.NORMAL) {
            this.dvfsManager.release();
        } else {
            this.dvfsManager.acquire();
        }
    }

    public void applySysfsValue(String packageName) {
        this.lowPower = AppPolicyManager.isGameProfiled(packageName);
        this.gameMode = AppPolicyManager.isSns(packageName);
        String[] tokens = GovernorS5e8825.skipTokens;
        if (tokens != null) {
            // skipMatched becomes true at the first token found in the package name and is reset
            // to false after each token that is not found, so with this single token it reflects
            // that token alone. An empty array would leave it unchanged. packageName must be
            // non-null here.
            for (String token : tokens) {
                if (packageName.contains(token)) {
                    this.skipMatched = true;
                    break;
                }
                this.skipMatched = false;
            }
        }
        applyPending();
    }
}
