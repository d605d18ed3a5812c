/*
 * Dump component whose only effect is in its constructor, where creating it starts the single
 * BoosterTracer for the context; dump and handleLevel do nothing.
 */
package booster;

import android.content.Context;
import android.os.HandlerThread;

import app.support.DumpComponent;

import java.io.PrintWriter;

public class BoosterDebugger extends DumpComponent {
    public BoosterDebugger(Context context, HandlerThread thread) {
        super(context, thread);
        BoosterTracer.createInstance(context);
    }

    @Override
    public void dump(PrintWriter writer, String[] args) {}

    @Override
    public String getName() {
        return "Debugger";
    }

    @Override
    public void handleLevel(int level) {}
}
