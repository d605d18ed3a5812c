/*
 * Sets up audio monitoring by creating five listeners, each given this monitor as owner, and
 * registering all of them with the MonitorManager for the given context during construction. The
 * listeners reach the monitor's private context, handler, retry count and last state through the
 * static accessors below, which take the monitor as an argument. The package-visible fields hold
 * service names, a retry limit and audio flags that the listeners share with the monitor.
 */
package app.thermal3;

import android.content.Context;
import android.os.Handler;
import app.monitor3.MonitorManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Monitors audio state.
 */
public class AudioServerMonitor {

    private String tag = AudioServerMonitor.class.getSimpleName();

    private static final int DEFAULT_RETRY_COUNT = 5;

    /**
     * Each listener is built in the constructor with this monitor as owner, and all five exist
     * before the first one is registered.
     */
    private HeavyLoadAppListener serverListener;
    private ProcessNameListener focusListener;
    private HeavyLoadListener routeListener;
    private ProcessListListener volumeListener;
    private ProcessListUpdateListener stateListener;

    final String serviceName = "audioserver";
    final String halServiceName = "android.hardware.audio.service";
    final int retryLimit = 20;
    int audioState = 0;
    boolean muted;
    boolean inCall;

    HashSet listeners;
    ArrayList history;

    private Context context;
    private Handler handler;
    /**
     * Starts at DEFAULT_RETRY_COUNT (5), a value separate from the retryLimit field (20);
     * getRetryCount is its only reader here.
     */
    private int retryCount = DEFAULT_RETRY_COUNT;
    private String lastState = "";

    /**
     * Creates a default instance.
     * @param context the {@code Context}
     * @param handler handler for callbacks
     */
    public AudioServerMonitor(Context context, Handler handler) {
        listeners = new HashSet();
        history = new ArrayList();
        this.context = context;
        this.handler = handler;

        // The context and handler are assigned before the listeners are built, so a listener that
        // reads them through the static accessors already sees them set.
        serverListener = new HeavyLoadAppListener(this);
        focusListener = new ProcessNameListener(this);
        routeListener = new HeavyLoadListener(this);
        volumeListener = new ProcessListListener(this);
        stateListener = new ProcessListUpdateListener(this);
        // Registration order differs from construction order: focus, server, route, volume, then
        // the state listener.
        MonitorManager.getInstance(this.context).processEvent(focusListener);
        MonitorManager.getInstance(this.context).processEvent(serverListener);
        MonitorManager.getInstance(this.context).processEvent(routeListener);
        MonitorManager.getInstance(this.context).processEvent(volumeListener);
        MonitorManager.getInstance(this.context).processEvent(stateListener);
    }

    /**
     * These static accessors take the monitor as an argument, giving same-package listeners access
     * to the private fields without instance getters.
     */
    static Context getContext(AudioServerMonitor monitor) {
        return monitor.context;
    }

    static int getRetryCount(AudioServerMonitor monitor) {
        return monitor.retryCount;
    }

    static Handler getHandler(AudioServerMonitor monitor) {
        return monitor.handler;
    }

    static String getLastState(AudioServerMonitor monitor) {
        return monitor.lastState;
    }

    /**
     * This is the only writer of lastState, and callers pass in the monitor whose state they
     * update.
     */
    static void setLastState(AudioServerMonitor monitor, String lastState) {
        monitor.lastState = lastState;
    }

}
