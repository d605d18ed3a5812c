/*
 * On each display change, reads the refresh rate through DisplayBoostController3.getRefreshRate
 * and stores it back with setRefreshRate, whichever display ID changed; additions and removals are
 * ignored.
 */
package app.boost;

import android.hardware.display.DisplayManager;

class DisplayChangeListener2 implements DisplayManager.DisplayListener {

    final DisplayBoostController3 owner;

    DisplayChangeListener2(DisplayBoostController3 boostController) {
        this.owner = boostController;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        DisplayBoostController3.setRefreshRate(owner, DisplayBoostController3.getRefreshRate(owner));
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }
}
