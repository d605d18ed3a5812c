/*
 * Drives six SemDvfsManager handles from a set of activity flags. The constructor builds five
 * listeners around this controller and hands each to MonitorManager.processEvent. Other classes in
 * the package change the flags through the static setters and call applyBoost to re-evaluate.
 * applyBoost creates the managers on first use, picks at most one timed boost and then acquires or
 * releases the base hold. All flags and handles belong to one instance, but the Context sits in a
 * static field shared by every instance.
 */
package app.boost;

import android.content.Context;

import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import com.samsung.android.os.SemDvfsManager;

public class CpuBoostController extends BasePolicy {

    /**
     * Static, so the Context from the most recent constructor call is the one every instance uses
     * when it creates managers.
     */
    private static Context appContext;

    private static final String TAG = TouchBooster.class.getSimpleName();

    private boolean cameraActive = false;
    private ResumeInteractionListener interactionListener = null;

    private boolean gameActive = false;
    private ResumeEventListener resumeEventListener = null;

    private boolean browserActive = false;
    private ResumeLaunchListener resumeLaunchListener = null;

    String packageName = "";
    private boolean touchActive = false;

    private boolean screenOn = false;
    private ForegroundAppEvent dvfsCallback = null;

    private PackageChangeListener packageChangeListener = null;

    private ResumeStateListener resumeStateListener = null;

    private SemDvfsManager cameraDvfs = null;
    private SemDvfsManager gameDvfs = null;
    private SemDvfsManager browserDvfs = null;
    private SemDvfsManager baseDvfs = null;
    private SemDvfsManager touchDvfs = null;
    private SemDvfsManager videoDvfs = null;

    /**
     * Each level is applied by setDvfsValue only when its manager is first created, so a later
     * change to these fields leaves existing managers at their old level.
     */
    private int cameraLevel = 0;
    private int gameLevel = 0;

    private int browserLevel = 5;

    private int baseLevel = 5;
    private int touchLevel = 20;

    private int videoLevel = 20;
    /**
     * Duration in milliseconds for every timed acquire in applyBoost.
     */
    private int boostDurationMs = 1500;

    /**
     * Only listeners are set up here; the managers are created on the first applyBoost call, not
     * in the constructor.
     */
    public CpuBoostController(Context context) {
        this.appContext = context;
        this.interactionListener = new ResumeInteractionListener(this);
        MonitorManager.getInstance(context).processEvent(this.interactionListener);
        this.resumeEventListener = new ResumeEventListener(this);
        MonitorManager.getInstance(context).processEvent(this.resumeEventListener);
        this.resumeLaunchListener = new ResumeLaunchListener(this);
        MonitorManager.getInstance(context).processEvent(this.resumeLaunchListener);
        this.packageChangeListener = new PackageChangeListener(this);
        MonitorManager.getInstance(context).processEvent(this.packageChangeListener);
        this.resumeStateListener = new ResumeStateListener(this);
        MonitorManager.getInstance(context).processEvent(this.resumeStateListener);
    }

    static ForegroundAppEvent getDvfsCallback(CpuBoostController controller) {
        return controller.dvfsCallback;
    }

    static void setScreenOn(CpuBoostController controller, boolean screenOn) {
        controller.screenOn = screenOn;
    }

    static void setTouchActive(CpuBoostController controller, boolean touchActive) {
        controller.touchActive = touchActive;
    }

    static void setGameActive(CpuBoostController controller, boolean gameActive) {
        controller.gameActive = gameActive;
    }

    static void setCameraActive(CpuBoostController controller, boolean cameraActive) {
        controller.cameraActive = cameraActive;
    }

    static void setBrowserActive(CpuBoostController controller, boolean browserActive) {
        controller.browserActive = browserActive;
    }

    static void setDvfsCallback(CpuBoostController controller, ForegroundAppEvent dvfsCallback) {
        controller.dvfsCallback = dvfsCallback;
    }

    /**
     * Package-level entry point for listeners, since the instance applyBoost is private.
     */
    static void applyBoost(CpuBoostController controller) {
        controller.applyBoost();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Each handle is created and given its level only while its field is null, so repeated calls
     * from applyBoost configure each manager once.
     */
    private void createDvfsManagers() {
        if (cameraDvfs == null) {
            this.cameraDvfs = SemDvfsManager.createInstance(appContext, "CameraPelneRia", 30);
            this.cameraDvfs.setDvfsValue(cameraLevel);
        }
        if (gameDvfs == null) {
            this.gameDvfs = SemDvfsManager.createInstance(appContext, "GamePelneRia", 30);
            this.gameDvfs.setDvfsValue(gameLevel);
        }
        if (browserDvfs == null) {
            this.browserDvfs = SemDvfsManager.createInstance(appContext, "BrowserPelneRia", 30);
            this.browserDvfs.setDvfsValue(browserLevel);
        }
        if (baseDvfs == null) {
            this.baseDvfs = SemDvfsManager.createInstance(appContext, "BasePelneRia", 30);
            this.baseDvfs.setDvfsValue(baseLevel);
        }
        if (videoDvfs == null) {
            this.videoDvfs = SemDvfsManager.createInstance(appContext, "TAVideoBoost ", 30);
            this.videoDvfs.setDvfsValue(videoLevel);
        }
        if (touchDvfs == null) {
            this.touchDvfs = SemDvfsManager.createInstance(appContext, "BaseTAToouchBoost", 30);
            this.touchDvfs.setDvfsValue(touchLevel);
        }
    }

    /**
     * Camera activity overrides everything else: it releases the base hold and returns before any
     * timed boost. Otherwise at most one timed boost is taken, and the base hold is kept only when
     * the game, browser and touch flags are all clear.
     */
    private void applyBoost() {
        createDvfsManagers();
        if (this.cameraActive) {
            this.baseDvfs.release();
            return;
        }
        // Timed boost: the first matching state with an available manager wins
        if (this.gameActive && this.cameraDvfs != null) {
            this.cameraDvfs.acquire(this.boostDurationMs);
        } else if (this.screenOn && this.browserDvfs != null) {
            this.browserDvfs.acquire(this.boostDurationMs);
        } else if (this.browserActive) {
            SemDvfsManager manager = this.videoDvfs;
            if (manager != null) {
                manager.acquire(this.boostDurationMs);
            }
        }
        // Example: with every flag false, the else-if branch runs; it acquires base without a
        // timeout and touch for 1500 ms. With only screenOn true, base is acquired alone.
        if (!this.gameActive && !this.browserActive && !this.touchActive) {
            if (this.screenOn && this.baseDvfs != null && this.touchDvfs != null) {
                this.baseDvfs.acquire();
            } else if (this.baseDvfs != null && this.touchDvfs != null) {
                this.baseDvfs.acquire();
                this.touchDvfs.acquire(this.boostDurationMs);
            }
        } else if (this.baseDvfs != null) {
            this.baseDvfs.release();
        }
        // Any set activity flag leaves the base hold released; cameraActive is already false here
        // because of the early return.
        if ((this.cameraActive || this.gameActive || this.browserActive || this.touchActive) && this.baseDvfs != null) {
            this.baseDvfs.release();
        }
    }
}
