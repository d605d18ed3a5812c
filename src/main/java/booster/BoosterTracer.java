/*
 * Receives booster requests on its own handler thread, applies a performance boost for each hint
 * (a touch-booster setup written to sysfs, or a DVFS hint), and replies to one fixed component by
 * broadcast. The constructor loads a table from hint names to policy extras by parsing dumpsys
 * output, and buildPolicyIntent turns one entry into intent extras. onBoosterWorking applies the
 * boost and schedules a BoosterCompletionTask on a Timer with this tracer. onBoosterInformation
 * answers a query with a BOOSTER_INFORMATION broadcast describing a hint's settings. The
 * package-private static accessors expose instance state to helper classes, and createInstance
 * keeps a single process-wide instance.
 */
package booster;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.util.Log;

import com.samsung.android.os.SemDvfsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import app.dvfs.DisplaySizeManager;
import app.dvfs.DvfsPolicy;
import app.dvfs.TspHint;
import app.power.SysfsUtil;
import app.power.CarrierFeatures;

public class BoosterTracer {
    /**
     * Log tag, also passed to every SysfsUtil read and write; assigned in the static initializer.
     */
    private static String TAG;
    /**
     * Singleton slot; set at most once, by createInstance under the class lock.
     */
    private static BoosterTracer instance = null;
    /**
     * Handler on receiverThread's looper; because it is given to registerReceiver,
     * requestReceiver's onReceive runs on that thread rather than on the main thread.
     */
    private static Handler handler;
    /**
     * Static but assigned in the constructor; together with componentClassName it names the target
     * of every BOOSTER_COMPLETED and BOOSTER_INFORMATION broadcast.
     */
    private static String packageName;
    private static String componentClassName;
    private static DisplaySizeManager policyController = null;
    /**
     * Maps a hint name to a Vector of alternating extra names and values. On ship builds it stays
     * empty, so buildPolicyIntent then returns intents with no extras.
     */
    private static HashMap hintPolicies = null;

    static {
        TAG = "d";
        handler = null;
    }

    /**
     * Built with this tracer so the receiver can reach the package-private hooks such as
     * dispatchBoosterWorking and onBoosterInformation.
     */
    BroadcastReceiver requestReceiver = new BoosterRequestReceiver(this);
    private Context context;
    /**
     * The "trace" extra of the latest working request; each new request overwrites it.
     */
    private String currentHint;
    /**
     * Booster acquired for numeric hints; the touch path sets it back to null.
     */
    private SemDvfsManager dvfsBooster = null;
    /**
     * Completion broadcast prepared by onBoosterWorking for the scheduled completion task.
     */
    private Intent policyIntent;
    private String resolution = "FHD";
    private HandlerThread receiverThread;
    /**
     * Created lazily by the first cpumin_ information request and reused after that.
     */
    private SemDvfsManager virtualTableDvfs = null;

    /**
     * Steps run in this order: decode the reply target, apply the display size, start the thread,
     * build the handler, register the receiver, then load the policy table. The handler has to
     * exist before registerReceiver because it is passed there as the scheduler.
     */
    private BoosterTracer(Context context) {
        this.context = context;
        // Package and class of the component that receives the booster broadcasts, stored encoded
        packageName = CarrierFeatures.fromXorArray(new int[]{
                25, 21, 23, 84, 9, 27, 23, 9, 15, 20,
                29, 84, 10, 31, 8, 28, 21, 8, 23, 27,
                20, 25, 31, 25, 18, 31, 25, 17, 22, 19,
                9, 14});
        componentClassName = CarrierFeatures.fromXorArray(new int[]{
                25, 21, 23, 84, 9, 27, 23, 9, 15, 20,
                29, 84, 10, 31, 8, 28, 21, 8, 23, 27,
                20, 25, 31, 25, 18, 31, 25, 17, 22, 19,
                9, 14, 84, 56, 21, 21, 9, 14, 31, 8,
                40, 31, 25, 31, 19, 12, 31, 8});
        Log.d(TAG, "SsrmBoosterTracer() SsrmBoosterTracer() " + packageName + ", " + componentClassName);
        policyController = new DisplaySizeManager(context);
        policyController.applyCurrentSize();
        // The getState check avoids calling start on a thread that is already running, which would
        // throw IllegalThreadStateException.
        this.receiverThread = new HandlerThread("SsrmBoosterReceiver", 1);
        if (this.receiverThread.getState() == Thread.State.NEW)
            this.receiverThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // usable right away.
        BoosterTracer.handler = new Handler(this.receiverThread.getLooper());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.intent.action.REQUEST_BOOSTER_INFORMATION");
        intentFilter.addAction("com.sec.android.intent.action.REQUEST_BOOSTER_WORKING");
        // Only senders holding the DUMP permission get their broadcasts delivered, and onReceive
        // runs on receiverThread through the handler.
        this.context.registerReceiver(this.requestReceiver, intentFilter, "android.permission.DUMP", BoosterTracer.handler);
        // Runs on the constructor's thread and blocks it until dumpsys exits and its output is
        // parsed.
        loadHintPolicies();
    }

    /**
     * Static accessors that take the tracer explicitly, so helper classes in this package can read
     * its private state.
     */
    static String getCurrentHint(BoosterTracer tracer) {
        return tracer.currentHint;
    }

    static SemDvfsManager getVirtualTableDvfs(BoosterTracer tracer) {
        return tracer.virtualTableDvfs;
    }

    static Context getContext(BoosterTracer tracer) {
        return tracer.context;
    }

    static SemDvfsManager getDvfsBooster(BoosterTracer tracer) {
        return tracer.dvfsBooster;
    }

    static Intent getPolicyIntent(BoosterTracer tracer) {
        return tracer.policyIntent;
    }

    /**
     * Entry point for the receiver to run the private onBoosterWorking.
     */
    static void dispatchBoosterWorking(BoosterTracer tracer, Intent intent) {
        tracer.onBoosterWorking(intent);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Synchronized so that two concurrent first callers cannot both construct an instance; later
     * calls ignore their context.
     */
    public static synchronized void createInstance(Context context) {
        Log.d(TAG, "createInstance() mSsrmBoosterTracer : " + instance);
        if (instance == null)
            instance = new BoosterTracer(context);
    }

    /**
     * Every return gives a non-null intent: an empty one when the table is missing or the hint is
     * unknown. Example: the Vector ["timeout","500","cpu_min","1500000"] yields the string extras
     * timeout=500 and cpu_min=1500000. The i + 1 bound drops a trailing name that has no value.
     */
    private static Intent buildPolicyIntent(String hint) {
        Intent intent = new Intent();
        if (hintPolicies == null)
            return intent;
        Vector policy = (Vector) hintPolicies.get(hint);
        if (policy == null) {
            Log.e(TAG, "Policy is not exist... Hint : " + hint);
            return intent;
        }
        // The policy holds alternating extra names and values
        for (int i = 0; i + 1 < policy.size(); i += 2) {
            intent.putExtra((String) policy.get(i), (String) policy.get(i + 1));
        }
        return intent;
    }
  
    /**
     * Creates the map before the ship check, so hintPolicies is non-null even when nothing is
     * loaded.
     */
    private static void loadHintPolicies() {
        if (hintPolicies == null)
            hintPolicies = new HashMap();
        // Defaults to true, so a device without this property counts as a ship build and loads no
        // table.
        if (SystemProperties.getBoolean("ro.product_ship", true)) {
            Log.e(TAG, "initHintMap Fail... ship binary");
            return;
        }
        // Saves the property, enables it for the dump, and restores the saved value at the end;
        // the IOException and InterruptedException catches fall through to that restore.
        String previousValue = SystemProperties.get("debug.hyper.enable", "false");
        SystemProperties.set("debug.hyper.enable", "true");
        try {
            // 10 is Thread.MAX_PRIORITY, applied to the calling thread.
            Thread.currentThread().setPriority(10);
            Process process = Runtime.getRuntime().exec("dumpsys vendor.samsung.hardware.hyper.ISehHyPer/default");
            // The process is waited on first, and its output is read only after it exits.
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String currentPolicy = "";
            String line;
            // Skip the output up to the header of the hint table
            while (true) {
                line = reader.readLine();
                if (line == null || line.startsWith("Hint Name"))
                    break;
            }
            while (true) {
                line = reader.readLine();
                if (line == null)
                    break;
                // A separator line ends the rows of the current hint
                if (line.startsWith("=======") || line.startsWith("---------")) {
                    currentPolicy = "";
                    continue;
                }
                // A row looks like "| name | key | value |". Split on bars, it gives a leading
                // empty column and the three fields, because trailing empty strings are dropped,
                // which makes 4 columns. Any row with another column count ends parsing entirely.
                String[] columns = line.split("\\|");
                if (columns.length != 4) {
                    break;
                }
                String hintName = columns[1].trim();
                String key = columns[2].trim();
                String value = columns[3].trim();
                // A non-empty name starts a new hint with a fresh Vector, replacing any earlier
                // entry of that name. Rows with a blank name add to the current hint.
                if (hintName != null && hintName.length() > 0) {
                    currentPolicy = hintName;
                    Vector<String> policy = new Vector<>();
                    hintPolicies.put(currentPolicy, policy);
                }
                // Rows that come after a separator, before any named row, are skipped because
                // currentPolicy is empty.
                if (currentPolicy.length() <= 0 || key.length() <= 0 || value.length() <= 0) {
                    continue;
                }
                int index = -1;
                // Mapping takes two steps, key to index and then index to extra name; for example
                // CPUMaxFreq gives 2, which gives cpu_max. Unknown keys keep index -1 and mapped
                // "", so the row is dropped.
                switch (key) {
                    case "TIMEOUT":
                        index = 0;
                        break;
                    case "CPUMinFreq":
                        index = 1;
                        break;
                    case "CPUMaxFreq":
                        index = 2;
                        break;
                    case "CPULittleMinFreq":
                        index = 3;
                        break;
                    case "CoreNumBigMin":
                        index = 4;
                        break;
                    case "GPUMinFreq":
                        index = 5;
                        break;
                    case "GPUMaxFreq":
                        index = 6;
                        break;
                    case "DDRMinFreq":
                        index = 7;
                        break;
                    case "MIFMinFreq":
                        index = 8;
                        break;
                    case "LPMDisable":
                        index = 9;
                        break;
                    case "LPMBias":
                        index = 10;
                        break;
                }
                String mapped = "";
                switch (index) {
                    case 0:
                        mapped = "timeout";
                        break;
                    case 1:
                        mapped = "cpu_min";
                        break;
                    case 2:
                        mapped = "cpu_max";
                        break;
                    case 3:
                        mapped = "cpu_min_little";
                        break;
                    case 4:
                        mapped = "core_num_min";
                        break;
                    case 5:
                        mapped = "gpu_min";
                        break;
                    case 6:
                        mapped = "gpu_max";
                        break;
                    // DDRMinFreq and MIFMinFreq both become bus_min. If a hint lists both, both
                    // pairs are stored, and in buildPolicyIntent the later putExtra wins.
                    case 7:
                        mapped = "bus_min";
                        break;
                    case 8:
                        mapped = "bus_min";
                        break;
                    case 9:
                        mapped = "power_collapse";
                        break;
                    case 10:
                        mapped = "lpm_bias";
                        break;
                }
                if (mapped.length() > 0) {
                    Vector<String> policy = (Vector) hintPolicies.get(currentPolicy);
                    if (policy == null) {
                        continue;
                    }
                    policy.add(mapped);
                    policy.add(value);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        SystemProperties.set("debug.hyper.enable", previousValue);
    }

    /**
     * Handles hints of two forms: "touch_<name>" drives the input-booster sysfs nodes directly,
     * and a numeric hint goes through a DVFS booster. Either path ends with a completion timer
     * when a timeout and an intent are set.
     */
    private void onBoosterWorking(Intent intent) {
        Log.d(TAG, "::onReceivedBoosterWorking() Received intent");
        if (intent != null) {
            this.currentHint = intent.getStringExtra("trace");
            if (this.currentHint != null) {
                Log.d(TAG, "onReceivedBoosterWorking()  hint : " + this.currentHint);
                int timeout = 0;
                // For "touch_<name>" the second segment picks the TspHint. Its head and tail are
                // written, control is switched on, the thread sleeps for the node's time, and
                // control is switched off again.
                if (this.currentHint.startsWith("touch_")) {
                    this.policyIntent = new Intent();
                    String[] booster_items = this.currentHint.split("_");
                    this.policyIntent.setAction("com.sec.android.intent.action.BOOSTER_COMPLETED");
                    this.policyIntent.putExtra("trace", this.currentHint);
                    this.policyIntent.setComponent(new ComponentName(packageName, componentClassName));
                    if (booster_items != null && booster_items.length >= 2) {
                        TspHint tspHint = DvfsPolicy.getTspHint(booster_items[1]);
                        if (tspHint != null) {
                            SysfsUtil.writeSysfs(TAG, "/sys/class/input_booster/touch/head", tspHint.getHead());
                            SysfsUtil.writeSysfs(TAG, "/sys/class/input_booster/touch/tail", tspHint.getTail());
                            SysfsUtil.writeSysfs(TAG, "/sys/class/input_booster/touch/control", "1");
                            String timeValue = SysfsUtil.readSysfs(TAG, "/sys/class/input_booster/touch/time");
                            int touch_timeout = 1000;
                            // Uses the second space-separated field of the time node; for "x 300"
                            // it sleeps 300 ms. If the node has no space, the sleep is 1000 ms.
                            if (timeValue != null && timeValue.contains(" ")) {
                                touch_timeout = Integer.parseInt(timeValue.split(" ")[1]);
                            }
                            Log.d(TAG, "BOOSTER_COMPLETED   timeout : " + touch_timeout);
                            try {
                                // The sleep blocks the receiver thread for the whole boost, so
                                // later requests wait in its queue.
                                Thread.sleep(touch_timeout);
                            } catch (Exception ex) {
                                Log.d(TAG, "BOOSTER_COMPLETED   Error :" + ex);
                            }
                            SysfsUtil.writeSysfs(TAG, "/sys/class/input_booster/touch/control", "0");
                        }
                    }
                    Log.d(TAG, "onReceivedBoosterWorking() BOOSTER_COMPLETED is sent  hint : " + this.currentHint);
                    this.dvfsBooster = null;
                    // The touch path always schedules completion 1000 ms after the sleep has
                    // ended, whatever the node's time was.
                    timeout = 1000;
                } else {
                    try {
                        // If the hint is not a number, parseInt throws before a new booster is
                        // created, and the null check below then sees dvfsBooster as it already
                        // was.
                        int hint = Integer.parseInt(this.currentHint);
                        this.dvfsBooster = SemDvfsManager.createInstance(this.context, "CHECK_LIST");
                        this.dvfsBooster.setHint(hint);
                    } catch (NumberFormatException ex1) {
                        ex1.printStackTrace();
                    }
                    if (this.dvfsBooster != null) {
                        this.policyIntent = buildPolicyIntent(this.currentHint);
                        if (this.policyIntent != null) {
                            Bundle extras = this.policyIntent.getExtras();
                            if (extras != null) {
                                try {
                                    String strTimeout = extras.getString("timeout");
                                    if (strTimeout != null)
                                        timeout = Integer.parseInt(strTimeout);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Adds 100 ms of margin to a positive policy timeout; "500" gives 600
                            // ms. A missing, zero or negative timeout gives 1000 ms.
                            if (timeout > 0) {
                                timeout += 100;
                            } else {
                                timeout = 1000;
                            }
                            this.policyIntent.setAction("com.sec.android.intent.action.BOOSTER_COMPLETED");
                            this.policyIntent.putExtra("trace", this.currentHint);
                            this.policyIntent.setComponent(new ComponentName(packageName, componentClassName));
                            // The booster is acquired only after the completion intent is fully
                            // built.
                            this.dvfsBooster.acquire();
                        } else {
                			Log.d(TAG, "onReceivedBoosterWorking() ERROR!!!  mPolicyIntent is null");
                        }
                    } else {
                		Log.d(TAG, "onReceivedBoosterWorking() ERROR!!!  mDVFSBooster is null");
                	}
                    
                }
                // Each request gets its own Timer, which runs BoosterCompletionTask with this
                // tracer once timeout ms have passed.
                if ((timeout > 0) && (this.policyIntent != null)) {
                    Log.d(TAG, "onReceivedBoosterWorking() Timer is running.   timeout : " + timeout);
                    Timer timer = new Timer();
                    BoosterCompletionTask task = new BoosterCompletionTask(this);
                    timer.schedule(task, timeout);
                } else {
                	Log.d(TAG, "::onReceivedBoosterWorking() RROR!!!   timeout is less then 0 or mPolicyIntent is null");
                }
            } else {
            	Log.d(TAG, "::onReceivedBoosterWorking() ERROR!!!  mBooster_Hint is null");
            }
        } else {
        	Log.d(TAG, "::onReceivedBoosterWorking() ERROR!!!  intent is null");
        }
    }

    /**
     * Accepts three hint forms: "touch_<name>_<head|tail>" reads fields from the TspHint,
     * "cpumin_<n>" runs a timed acquire on the virtual-table manager, and any other hint is
     * answered from the policy table.
     */
    void onBoosterInformation(Intent requestIntent) {
        Log.d(TAG, "onReceivedPerformanceCheckListEvents() Received intent");
        if (requestIntent != null) {
            String action = requestIntent.getAction();
            String hint = requestIntent.getStringExtra("hint");
            Log.d(TAG, "onReceivedPerformanceCheckListEvents()   ACTION : " + action);
            if (hint != null) {
                Intent infoIntent;
                if (hint.startsWith("touch_")) {
                    infoIntent = new Intent();
                    String[] booster_items = hint.split("_");
                    infoIntent.setAction("com.sec.android.intent.action.BOOSTER_INFORMATION");
                    infoIntent.putExtra("hint", hint);
                    infoIntent.setComponent(new ComponentName(packageName, componentClassName));
                    if ((booster_items != null) && (booster_items.length >= 3)) {
                        Log.d(TAG, "onReceivedPerformanceCheckListEvents() booster_items : " + booster_items[0] + "," + booster_items[1] + "," + booster_items[2]);
                        TspHint tspHint = DvfsPolicy.getTspHint(booster_items[1]);
                        if (tspHint != null) {
                            String[] tmpItems = null;
                            // Field layout depends on the count. Six or more fields give timeout,
                            // cpu_min, cpu_min_little, memory_min, bus_min and schedtune_policy.
                            // Four or five give timeout, cpu_min, bus_min, schedtune_policy and,
                            // with five, lpm_bias. Three give timeout, cpu_min and
                            // schedtune_policy. For example, "300 1500000 0 2" gives timeout=300,
                            // cpu_min=1500000, bus_min=0 and schedtune_policy=2. A third segment
                            // other than head or tail adds no extras, but the reply is still sent.
                            if ("head".equals(booster_items[2]))
                                tmpItems = tspHint.getHead().split(" ");
                            if ("tail".equals(booster_items[2]))
                                tmpItems = tspHint.getTail().split(" ");
                            if (tmpItems != null) {
                                if (tmpItems.length >= 6) {
                                    infoIntent.putExtra("timeout", tmpItems[0]);
                                    infoIntent.putExtra("cpu_min", tmpItems[1]);
                                    infoIntent.putExtra("cpu_min_little", tmpItems[2]);
                                    infoIntent.putExtra("memory_min", tmpItems[3]);
                                    infoIntent.putExtra("bus_min", tmpItems[4]);
                                    infoIntent.putExtra("schedtune_policy", tmpItems[5]);
                                } else if (tmpItems.length >= 4) {
                                    infoIntent.putExtra("timeout", tmpItems[0]);
                                    infoIntent.putExtra("cpu_min", tmpItems[1]);
                                    infoIntent.putExtra("bus_min", tmpItems[2]);
                                    infoIntent.putExtra("schedtune_policy", tmpItems[3]);
                                    if (tmpItems.length >= 5)
                                        infoIntent.putExtra("lpm_bias", tmpItems[4]);
                                } else if (tmpItems.length >= 3) {
                                    infoIntent.putExtra("timeout", tmpItems[0]);
                                    infoIntent.putExtra("cpu_min", tmpItems[1]);
                                    infoIntent.putExtra("schedtune_policy", tmpItems[2]);
                                }
                            }
                        }
                    }
                } else {
                	// This path sends its own reply and returns, so the shared sendBroadcast at
                	// the end is not reached for it.
                	if (hint.startsWith("cpumin_")) {
	                    Intent intent = new Intent();
	                    intent.setAction("com.sec.android.intent.action.BOOSTER_INFORMATION");
	                    intent.putExtra("hint", hint);
	                    intent.setComponent(new ComponentName(packageName, componentClassName));
	
	                    String strHint = hint.replace("cpumin_", "").trim();
	                    try {
	                        Integer.parseInt(strHint);
	                    } catch (NumberFormatException e) {
	                        e.printStackTrace();
	                    }
	                    if (this.virtualTableDvfs == null)
	                        this.virtualTableDvfs = SemDvfsManager.createInstance(this.context, "CHECK_LIST_VIRTUAL_TABLE");
	                    // Runs release, then clear, then the frequency query, then a timed acquire
	                    // of 3000 on the reused manager.
	                    this.virtualTableDvfs.release();
	                    this.virtualTableDvfs.clearResourceValue();
	                    this.virtualTableDvfs.getSupportedFrequency(301993985, 0);
	                    this.virtualTableDvfs.acquire(3000);
	                    try {
	                        // The reply goes out 100 ms after the acquire, and the receiver thread
	                        // waits for it.
	                        Thread.sleep(100);
	                    } catch (Exception e) {
	                        Log.d(TAG, "BOOSTER_COMPLETED   Error :" + e);
	                    }
	                    context.sendBroadcast(intent);
	                    return;
                    }
                    
                    // Works without a null check because buildPolicyIntent never returns null; an
                    // unknown hint is answered with only the hint extra.
                    infoIntent = buildPolicyIntent(hint);
                    infoIntent.setAction("com.sec.android.intent.action.BOOSTER_INFORMATION");
                    infoIntent.putExtra("hint", hint);
                    infoIntent.setComponent(new ComponentName(packageName, componentClassName));
                }
                // Sends one reply for the touch path and for the table path; a null hint sends
                // nothing.
                context.sendBroadcast(infoIntent);
            } else {
            	Log.d(TAG, "onReceivedPerformanceCheckListEvents() hint is null");
            }
        }
    }
}
