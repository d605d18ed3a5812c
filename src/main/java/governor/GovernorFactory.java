/*
 * Lazily creates and caches one GovernorBase, picking its class from DeviceProfile flags.
 * getInstance returns the single factory. getGovernor builds the governor on its first successful
 * call and returns that same object on every later call.
 */
package governor;

import android.content.Context;

import app.performance.DeviceProfile;

public class GovernorFactory {
    private static GovernorFactory instance;
    /**
     * Cached governor. It stays null when no DeviceProfile flag matches, so each later call runs
     * the chain again.
     */
    private GovernorBase governor;

    private GovernorFactory() {
        this.governor = null;
    }

    /**
     * Creates the factory on the first call and returns that same instance afterwards.
     */
    public static GovernorFactory getInstance() {
        if (instance == null) {
            instance = new GovernorFactory();
        }
        return instance;
    }

    /**
     * Flags are checked from top to bottom and the first true one wins, so a device with two flags
     * set gets the earlier governor. Example: isExynos990 and isSm8250 both true gives
     * GovernorExynos990. If no flag is true, null is returned and nothing is cached.
     */
    public GovernorBase getGovernor(Context context) {
        // Once a governor is built, it is returned whatever Context is passed, so it keeps the
        // Context from the first successful call.
        if (this.governor != null) {
            return this.governor;
        }
        if (DeviceProfile.isExynos980) {
            this.governor = new Exynos980Governor(context);
        } else if (DeviceProfile.isExynos990) {
            this.governor = new GovernorExynos990(context);
        } else if (DeviceProfile.isExynos2100) {
            this.governor = new Exynos2100Governor(context);
        } else if (DeviceProfile.isS5e9925) {
            this.governor = new S5e9925Governor(context);
        } else if (DeviceProfile.isS5e9935) {
            this.governor = new GovernorS5e9935(context);
        } else if (DeviceProfile.isS5e8825) {
            this.governor = new GovernorS5e8825(context);
        } else if (DeviceProfile.isS5e8835) {
            this.governor = new GovernorS5e8835(context);
        } else if (DeviceProfile.isS5e8535) {
            this.governor = new GovernorS5e8535(context);
        } else if (DeviceProfile.isExynos9820) {
            this.governor = new GovernorMakalu(context);
        } else if (DeviceProfile.isExynos9810) {
            this.governor = new GovernorLhotse(context);
        } else if (DeviceProfile.isExynos7885) {
            this.governor = new LassenGovernor(context);
        } else if (DeviceProfile.isExynos9610) {
            this.governor = new RamenGovernor(context);
        } else if (DeviceProfile.isExynos850) {
            this.governor = new GovernorExynos850(context);
        } else if (DeviceProfile.isExynos8895) {
            this.governor = new GovernorKangchen(context);
        } else if (DeviceProfile.isExynos8890) {
            this.governor = new JungfrauGovernor(context);
        } else if (DeviceProfile.isUnisocT606) {
            this.governor = new GovernorT606(context);
        } else if (DeviceProfile.isMsm8998) {
            this.governor = new GovernorSd8998(context);
        } else if (DeviceProfile.isSdm660) {
            this.governor = new Sdm660Governor(context);
        } else if (DeviceProfile.isSdm450) {
            this.governor = new Sdm450Governor(context);
        } else if (DeviceProfile.isMt6768) {
            this.governor = new GovernorMt6768(context);
        } else if (DeviceProfile.isMt6877) {
            this.governor = new Mt6877Governor(context);
        } else if (DeviceProfile.isSm7125) {
            // isSm7125, isSm7225 and isSm7325 map to BoostGovernorA, BoostGovernorC and
            // BoostGovernorG. Those three follow the same construction steps and differ in the
            // listener they pass to MonitorManager.
            this.governor = new BoostGovernorA(context);
        } else if (DeviceProfile.isSm7225) {
            this.governor = new BoostGovernorC(context);
        } else if (DeviceProfile.isSm7325) {
            this.governor = new BoostGovernorG(context);
        } else if (DeviceProfile.isSm7250) {
            this.governor = new Sm7250Governor(context);
        } else if (DeviceProfile.isSm8250) {
            this.governor = new BoostGovernor(context);
        } else if (DeviceProfile.isSm8450) {
            this.governor = new Sm8450Governor(context);
        } else if (DeviceProfile.isSm8475) {
            this.governor = new Sm8475Governor(context);
        } else if (DeviceProfile.isSm8550) {
            this.governor = new Sm8550Governor(context);
        }
        return this.governor;
    }
}
