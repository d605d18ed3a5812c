/*
 * Event generator that, once started with a Context, registers its single ProcessEventDispatcher
 * with the activity manager so process callbacks reach the listeners; if the service lookup
 * returns null, nothing is registered.
 */
package app.process.monitor;

import android.app.ActivityManager;
import android.content.Context;

import polling.EventGenerator;
import platform.FrameworkExtras;

public class ProcessMonitor extends EventGenerator {
    private final ProcessEventDispatcher listener = new ProcessEventDispatcher(this);

    @Override
    public String resetForceLog() {
        return ProcessMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am != null) {
            FrameworkExtras.semRegisterProcessListener(am, this.listener);
        }
    }
}
