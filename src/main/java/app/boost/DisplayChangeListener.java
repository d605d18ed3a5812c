/*
 * Keeps DisplayBoostController2's stored refresh rate current: on any display change it re-reads
 * the rate through the owner's accessor and stores it, while add and remove events are ignored.
 */
package app.boost;

import android.hardware.display.DisplayManager;

class DisplayChangeListener implements DisplayManager.DisplayListener {
    final DisplayBoostController2 owner;

    DisplayChangeListener(DisplayBoostController2 displayBoostController2) {
        this.owner = displayBoostController2;
    }

    @Override
    public void onDisplayAdded(int n) {
    }

    @Override
    public void onDisplayChanged(int n) {
        DisplayBoostController2.setRefreshRate(this.owner, DisplayBoostController2.getRefreshRate(this.owner));
    }

    @Override
    public void onDisplayRemoved(int n) {
    }
}
