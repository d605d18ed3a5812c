/*
 * Process-wide singleton that holds the application context; init stores the context and then
 * registers a package-added listener, which reads the context back through the static accessors.
 */
package anomaly;

import android.content.Context;

import app.monitor3.MonitorManager;

public class AnomalyController {
    private static AnomalyController instance;

    private Context context = null;

    private static final String tag = "h";

    private AnomalyController() {

    }

    public static synchronized AnomalyController getInstance() {
        if (instance == null) {
            instance = new AnomalyController();
        }
        return instance;
    }

    static String getTag() {return tag;}

    static Context getContext(AnomalyController owner) {
        return owner.context;
    }

    /**
     * The context is stored before the listener is registered, so the listener always finds it
     * set.
     */
    public void init(Context context) {
        this.context = context;
        MonitorManager.getInstance(context).processEvent(new PackageAddedListener(this));
    }
}
