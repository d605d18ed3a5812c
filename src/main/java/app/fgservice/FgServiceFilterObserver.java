/*
 * Watches the fgservice_filter_disabled global setting and pushes it into FgServiceFilterManager.
 * A value of 1 sets the manager's flag, which releases every filter; anything else clears it. The
 * observer registers itself in its constructor, and its callbacks are delivered on the manager's
 * handler.
 */
package app.fgservice;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import app.thermal.ThermalManager;

class FgServiceFilterObserver extends ContentObserver {
    final FgServiceFilterManager manager;

    public FgServiceFilterObserver(FgServiceFilterManager fgServiceFilterManager, Handler handler) {
        super(handler);
        this.manager = fgServiceFilterManager;
        FgServiceFilterManager.getContext(this.manager).getContentResolver().registerContentObserver(Settings.Global.getUriFor("fgservice_filter_disabled"), false, this, -1);
    }

    @Override
    public void onChange(boolean z) {
        boolean z2 = false;
        // A missing setting reads as 0, so filtering stays active by default.
        if (Settings.Global.getInt(FgServiceFilterManager.getContext(this.manager).getContentResolver(), "fgservice_filter_disabled", 0) == 1) {
            z2 = true;
        }
        this.manager.setFilterEnabled(z2);
        ThermalManager.logSetting("FGServiceFilter Disabled :: " + z2);
    }
}
