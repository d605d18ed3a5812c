/*
 * An Android service that builds the whole component stack. onCreate starts one HandlerThread and
 * initialises the monitoring, process and logging singletons. It then creates each DumpComponent
 * in a fixed order, passing that thread to each, and registers a Binder as "rensarix". The Binder
 * only forwards dump requests to this service's dump, which prints every component or only the one
 * named by the first argument. onTrimMemory passes the memory level to every component.
 */
package com.sec.android.rensarix;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ServiceManager;

import anomaly.AnomalyService;

import app.manager.ThermalService;
import app.monitor2.MonitorService;
import app.monitor3.MonitorBootstrap;
import app.performance.PerformanceManager;
import app.power.ProcessManager;
import app.support.DiagnosticLogger;
import app.support.DumpComponent;

import booster.BoosterDebugger;

import com.sec.android.rensarix.power.PowerService;

import mars.MarsDumpHandler;

import polling.EventGenerator;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: one persistent service. It brings up the event hub, creates the components on one
 * shared thread and publishes their dump as the system service "rensarix".
 */
public class RensarixService extends Service {
    /**
     * Kept in creation order, and dump and onTrimMemory walk it in that order.
     */
    private final List<DumpComponent> components = new ArrayList<>();
    /**
     * Overriding dump on the registered Binder makes dumpsys output for "rensarix" come from this
     * service's dump.
     */
    private final Binder binder = new Binder() {
        @Override
        protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
            RensarixService.this.dump(fd, pw, args);
        }
    };
    private HandlerThread thread;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("rensarix");
        // The thread must be started before its looper is read for DiagnosticLogger, because a
        // HandlerThread has no looper until it runs.
        thread.start();
        MonitorBootstrap.start(this);
        ProcessManager.init(this);
        DiagnosticLogger.init(this, new Handler(thread.getLooper()));
        components.add(new ThermalService(this, thread));
        // Before PowerService: its statsd anomaly handler subscribes to the generator AnomalyService registers.
        components.add(new AnomalyService(this, thread));
        components.add(new PowerService(this, thread));
        components.add(new PerformanceManager(this, thread));
        components.add(new MonitorService(this, thread));
        components.add(new MarsDumpHandler(this, thread));
        components.add(new BoosterDebugger(this, thread));
        // Sent after every component has been constructed and before the binder is published.
        sendBroadcast(new Intent("com.sec.android.rensarix.action.INIT_COMPLETED"));
        ServiceManager.addService("rensarix", binder);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * No argument dumps every component under its name; otherwise args[0] picks the component by
     * its name and the whole argument list goes to its dump and, with a command, its stream dump.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        if (args == null || args.length == 0) {
            EventGenerator.dumpStats(pw);
            for (DumpComponent component : components) {
                pw.println("[" + component.getName() + "]");
                component.dump(pw, new String[] {component.getName()});
            }
        } else {
            for (DumpComponent component : components) {
                // Names are compared exactly. An unknown name prints nothing, and if two
                // components share a name, both are dumped.
                if (component.getName().equals(args[0])) {
                    component.dump(pw, args);
                    // With only the name given, just the text dump runs. Any further argument also
                    // passes a stream on the raw descriptor to dumpToStream.
                    if (args.length > 1) {
                        component.dumpToStream(pw, new FileOutputStream(fd), args);
                    }
                }
            }
        }
        pw.flush();
    }

    @Override
    public void onTrimMemory(int level) {
        for (DumpComponent component : components) {
            component.handleLevel(level);
        }
    }
}
