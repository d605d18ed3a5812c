/*
 * Keeps DisplayBoostController's stored refresh rate current: each display change, whatever the
 * display id, re-queries the rate through queryRefreshRate and stores it with setRefreshRate.
 * Added and removed displays are ignored.
 */
package app.boost;

import android.hardware.display.DisplayManager;

class DisplayChangeListener4 implements DisplayManager.DisplayListener {

    final DisplayBoostController owner;

    DisplayChangeListener4(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        DisplayBoostController.setRefreshRate(this.owner, DisplayBoostController.queryRefreshRate(this.owner));
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
