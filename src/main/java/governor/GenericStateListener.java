/*
 * Foreground app listener for Exynos980Governor. It records the event and package name, writes a
 * flag through the governor's SemDvfsManager, then reports the package through onPackageChanged.
 */
package governor;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.CarrierFeatures;
import com.samsung.android.os.SemDvfsManager;

class GenericStateListener extends AppResumeProviderBase {

    final Exynos980Governor owner;

    GenericStateListener(Exynos980Governor owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent modeEvent) {
        if(modeEvent == null) {
            return;
        }
        Exynos980Governor.setListener(owner, modeEvent);
        owner.pkgName = Exynos980Governor.getListener(owner).getPackageName();
        SemDvfsManager dvfsManager = Exynos980Governor.getDvfs(owner);
        // Writes 0 to id 0x600900 when CarrierFeatures.is64BitApp reports the package as 64-bit
        // and 1 otherwise, so a 32-bit package writes 1.
        dvfsManager.sysfsWrite(0x600900, (CarrierFeatures.is64BitApp(owner.context, owner.pkgName) ? "0" : "1"));
        // notify
        owner.onPackageChanged(owner.pkgName);

    }
}
