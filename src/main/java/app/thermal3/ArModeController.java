/*
 * Registers an ArListener with the shared MonitorManager on construction. Each AR on/off change
 * then reaches setArState, which forwards it as the "AR" status.
 */
package app.thermal3;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class ArModeController {

    public ArModeController(Context context, Handler handlerRef) {
        this.context = context;
        this.handler = handlerRef;
        this.arListener = new ArListener(this);
        MonitorManager.getInstance(context).processEvent(arListener);
    }

    Context context;
    Handler handler;
    ArListener arListener;


    void setArState(boolean arActive) {
        ServiceHolder.forwardStatus("AR", arActive);
    }

    /**
     * Computed once when the class loads; true only when Build.TYPE is "eng".
     */
    static final boolean debugBuild = "eng".equals(Build.TYPE);


}
