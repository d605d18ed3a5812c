/*
 * Generator for GearVrState events. It owns a GearVrStateCallback bound to this monitor, which
 * records GearVrState events on it.
 */
package vr;

import android.content.Context;

import polling.EventGenerator;

public class GearVrMonitor extends EventGenerator {
    private final GearVrStateCallback gearVrStateCallback = new GearVrStateCallback(this);

    @Override
    public String resetForceLog() {
        return GearVrMonitor.class.getName();
    }

    @Override
    public void start2(Context c) {

    }
}
