/*
 * Creates the cooldown components on a Handler bound to the given thread's looper: a
 * CoolDownManager unless cooldown is disabled, and a ThermalController when low throughput or low
 * battery support is on. On factory binaries it returns right after the superclass constructor and
 * leaves both null. Its dump and level hooks do nothing.
 */
package app.cooldown;

import android.content.Context;
import android.os.FactoryTest;
import android.os.Handler;
import android.os.HandlerThread;

import app.power.FeatureFlags;
import app.support.DumpComponent;

import java.io.PrintWriter;
import platform.FrameworkExtras;

public class ThermalService extends DumpComponent {
    CoolDownManager thermalLite = null;
    ThermalController thermalControllerInstance = null;
    private Handler handler;
    private static boolean FACTORY_BINARY = FrameworkExtras.isFactoryBinary();

    public ThermalService(Context context, HandlerThread thread) {
        super(context, thread);
        if (FACTORY_BINARY) {
            return;
        }
        this.context = context;
        this.thread = thread;
        this.handler = new Handler(this.thread.getLooper());
        // Both constructions share one try block, so an exception from CoolDownManager also skips
        // ThermalController; the exception is only printed.
        try {
            if (!FeatureFlags.cooldownDisabled) {
                this.thermalLite = new CoolDownManager(this.context, this.handler);
            }
            if (FeatureFlags.lowThroughputSupported || FeatureFlags.lowBatterySupported) {
                this.thermalControllerInstance = new ThermalController(this.context, this.handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return "ThermalLite";
    }

    @Override
    public void dump(PrintWriter writer, String[] args) {
    }

    @Override
    public void handleLevel(int level) {
    }
}
