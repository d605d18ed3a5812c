/*
 * Sets up two setting observers and a SIOP state listener on one handler. The static accessors let
 * those package helpers reach the shared resolver, marker file, handler, power manager and task.
 * The marker file's existence records the last SIOP state seen. Each change to it schedules
 * RebootTask.
 */
package app.thermal2;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import java.io.File;

import app.monitor3.MonitorManager;
import app.power.CarrierFeatures;

public class PerfTuneManager {

    /**
     * The path is built from an encoded int array.
     */
    private File stateFile = new File(CarrierFeatures.fromXorArray(new int[]{85, 30, 27, 14, 27, 85, 30, 27, 14, 27, 85, 25, 21, 23, 84, 9, 31, 25, 84, 27, 20, 30, 8, 21, 19, 30, 84, 9, 30, 18, 23, 9, 85, 9, 9, 8, 23, 84, 30, 19, 9, 27, 24, 22, 31}));
    private Context context;
    private Handler handler;
    private ContentResolver resolver;
    private PowerManager powerManager;
    private PerfCpuGpuObserver cpuGpuObserver;
    private PerfRamObserver ramObserver;
    private FileToggleListener listener;
    /**
     * The shared task is a RebootTask, so posting it reboots the device.
     */
    private Runnable pollRunnable = new RebootTask(this);

    public PerfTuneManager(Context context, Handler handler) {

        this.handler = handler;
        this.context = context;
        this.resolver = this.context.getContentResolver();
        // The result may be null; RebootTask checks for that before rebooting.
        this.powerManager = (PowerManager) this.context.getSystemService("power");

        cpuGpuObserver = new PerfCpuGpuObserver(this, this.handler);
        ramObserver = new PerfRamObserver(this, this.handler);
        listener = new FileToggleListener(this);

        // Hands the listener to MonitorManager, which delivers SIOP state events to it.
        MonitorManager.getInstance(context).processEvent(listener);
    }

    static ContentResolver getResolver(PerfTuneManager manager) {
        return manager.resolver;
    }

    static File getStateFile(PerfTuneManager manager) {
        return manager.stateFile;
    }

    static Handler getHandler(PerfTuneManager manager) {
        return manager.handler;
    }

    static PowerManager getPowerManager(PerfTuneManager manager) {
        return manager.powerManager;
    }

    static Runnable getPollRunnable(PerfTuneManager manager) {
        return manager.pollRunnable;
    }
}
