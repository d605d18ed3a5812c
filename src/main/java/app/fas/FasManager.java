/*
 * Central singleton that connects the FAS components to the system. init stores the context,
 * registers three broadcast receivers (verification requests, package data cleared, and user
 * added, switched or removed) and hands five event listeners to the MonitorManager. The receivers
 * are built in the constructor, but the listeners are built and everything is registered only in
 * init. init must therefore run once before anything can fire, and getContext returns null until
 * it does. Every listener and receiver keeps a reference back to this object to reach its context
 * and log tag.
 */
package app.fas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.UserInfo;
import android.os.UserManager;

import com.samsung.android.feature.SemFloatingFeature;

import app.monitor3.MonitorManager;

public class FasManager {
    private static final String TAG;
    private Context context;
    private BootCompletedListener bootListener;
    private DozeWhitelistListener dozeWhitelistListener;
    private PowerStateListener dozeListener;
    private PackageAddedListener packageAddedListener;
    private PackageRemovedListener packageRemovedListener;
    private MonitorManager policyHelper;
    private BroadcastReceiver verifyReceiver;
    private BroadcastReceiver packageDataClearedReceiver;
    private BroadcastReceiver userEventReceiver;

    static final String SMART_MANAGER_PACKAGE;

    static {
        // Log tag shared by every listener and receiver through getTag.
        TAG = "w";
        // Read from the device floating-feature config once, when the class loads; the second
        // argument is the default used when the key is absent.
        String value = SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_SMARTMANAGER_CONFIG_PACKAGE_NAME", "com.samsung.android.lool");
        SMART_MANAGER_PACKAGE = value;
    }

    FasManager() {
        this.bootListener = null;
        this.dozeListener = null;
        this.dozeWhitelistListener = null;
        this.packageAddedListener = null;
        this.packageRemovedListener = null;

        // Receivers exist from construction but only receive broadcasts after init calls
        // registerListeners.
        this.verifyReceiver = new VerifyReceiver(this);
        this.packageDataClearedReceiver = new PackageDataClearedReceiver(this);
        this.userEventReceiver = new UserEventReceiver(this);
    }


    public static FasManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Must be called before any listener or receiver runs, because they all read the context
     * stored here.
     */
    public void init(Context context) {
        this.context = context;
        this.policyHelper = MonitorManager.getInstance(context);
        registerListeners();
    }

    private void registerListeners() {
        // A new IntentFilter is built for each receiver so that actions and the "package" data
        // scheme do not leak between registrations.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.sdhms.action.FAS_VERIFICATION");
        this.context.registerReceiver(this.verifyReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        filter.addDataScheme("package");
        this.context.registerReceiver(this.packageDataClearedReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("android.intent.action.USER_ADDED");
        filter.addAction("android.intent.action.USER_SWITCHED");
        filter.addAction("android.intent.action.USER_REMOVED");
        this.context.registerReceiver(this.userEventReceiver, filter);

        // Each listener is created with this manager as its owner and then passed to the
        // MonitorManager, which takes it as an event listener.
        this.bootListener = new BootCompletedListener(this);
        this.policyHelper.processEvent(this.bootListener);
        this.dozeWhitelistListener = new DozeWhitelistListener(this);
        this.policyHelper.processEvent(this.dozeWhitelistListener);
        this.packageAddedListener = new PackageAddedListener(this);
        this.policyHelper.processEvent(this.packageAddedListener);
        this.packageRemovedListener = new PackageRemovedListener(this);
        this.policyHelper.processEvent(this.packageRemovedListener);
        this.dozeListener = new PowerStateListener(this);
        this.policyHelper.processEvent(this.dozeListener);
    }

    /**
     * Returns false both when the user service is unavailable and when no UserInfo exists for the
     * id, for example an already removed user, so callers treat unknown users as not managed.
     */
    boolean isManagedProfile(Context context, int userId) {
        boolean isManagedProfile = false;
        UserManager manager = (UserManager) context.getSystemService("user");
        if (manager != null) {
            UserInfo info = manager.getUserInfo(userId);
            if (info != null && info.isManagedProfile()) {
                isManagedProfile = true;
            }
        }
        return isManagedProfile;
    }

    /**
     * Static accessor the package listeners use to reach the context field directly.
     */
    static Context contextOf(FasManager fasManager) {
        return fasManager.context;
    }

    static String getTag() {
        return TAG;
    }

}
