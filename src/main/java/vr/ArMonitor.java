/*
 * Generator for ArState events. It owns an ArStateCallback bound to this monitor, which records
 * ArState events on it.
 */
package vr;

import android.content.Context;

import polling.EventGenerator;

public class ArMonitor extends EventGenerator {
    private final ArStateCallback arStateCallback = new ArStateCallback(this);

    @Override
    public String resetForceLog() {
        return ArMonitor.class.getName();
    }

    @Override
    public void start2(Context c) {

    }
}
