/*
 * Creates and tunes the RunqueueBooster. A null context leaves booster null, so nothing is
 * registered or started. When DeviceProfile.isSm8550 is set, landSustainThreshold goes from 40 to
 * 30 and the default cpuset from "0-3" to "0-2", while the pressure threshold is set to its
 * existing 20.
 */
package norreto;

import android.content.Context;

import app.performance.DeviceProfile;

public class NorreToManager {
    RunqueueBooster booster = null;

    public NorreToManager(Context context) {
        if (context == null) {
            return;
        }

        booster = new RunqueueBooster(context);
        if (DeviceProfile.isSm8550) {
            booster.setLandSustainThreshold(30);
            booster.setPressureThreshold(20);
            booster.setDefaultCpus("0-2");
        }
    }
}
