/*
 * Picks a BoostManager variant from the static DeviceProfile flags and keeps it in a private
 * field. The chosen manager's constructor registers its listeners and applies the initial levels,
 * so all of that happens as soon as the factory is built.
 */
package app.boost2;

import android.content.Context;

import app.performance.DeviceProfile;
import app.power.RensarixLog;

public class BoostFactory
{
    private BoostManager boost;
    private Context appContext = null;

    public BoostFactory(Context context)
    {
        appContext = context;
        createBoost();
    }

    private void createBoost()
    {
        BoostManager created = null;

        if (appContext == null)
        {
            RensarixLog.logInfo("Context is null, fail to initialize TopApp Boost");
        }

        // The first matching branch wins; on a profile that matches none of these flags, boost
        // stays null.
        if (DeviceProfile.isSm8550 || DeviceProfile.isS5e8535 || DeviceProfile.isS5e8835)
        {
            created = new BoostManager(appContext);
        }
        else if (DeviceProfile.isS5e9935)
        {
            created = new LowPowerBoostManager(appContext);
        }
        else if (DeviceProfile.isMt6789)
        {
            created = new ExtendedBoostManager(appContext);
        }

        boost = created;
    }
}
