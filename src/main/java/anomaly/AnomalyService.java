/*
 * Boots the anomaly subsystem and exposes it as a dump component. The constructor registers four
 * event generators with MonitorManager, then posts initDetectors to the supplied handler thread.
 * initDetectors starts a separate AnomalyHandlerThread and hands its handler to the config
 * components and singletons it initializes. dump and dumpToStream are the diagnostic entry points,
 * and dumpToStream forwards shell commands to AnomalyCommands. The detection methods forward
 * metric events to MetricLogger, and sendDetectAnomaly dispatches a detect intent through
 * EventRegistry.
 */
package anomaly;

import app.monitor3.MonitorManager;
import app.power.EventRegistry;
import app.power.FeatureFlags;
import app.power.CarrierFeatures;
import app.support.DumpComponent;

import android.app.StatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemProperties;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class AnomalyService extends DumpComponent {
    private final String tag = AnomalyService.class.getSimpleName();
    /**
     * Filled by initDetectors; dump only reports the name and key of each entry.
     */
    private final List<ComponentTable> runningConfigs = new ArrayList();

    @Override
    public void handleLevel(int i) {
    }

    public AnomalyService(Context context, HandlerThread handlerThread) {
        super(context, handlerThread);
        MonitorManager.getInstance(context).registerGenerator(new StatsdStartedReceiver());
        MonitorManager.getInstance(context).registerGenerator(new StatsConfigGenerator());
        MonitorManager.getInstance(context).registerGenerator(new DataBroadcastReceiver2());
        MonitorManager.getInstance(context).registerGenerator(new ExtConfigObserver());
        this.context = context;
        // Detector setup runs later on the supplied thread's looper, so the constructor returns
        // before any detector exists.
        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                initDetectors();
            }
        });
    }

    private void initDetectors() {
        // Every detector component set up below shares the handler of this new thread, which is
        // started with priority 1.
        HandlerThread handlerThread = new HandlerThread("AnomalyHandlerThread", 1);
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        // Config 21852 is registered only when stats are enabled. Otherwise any copy left in
        // statsd is removed, and a statsd outage is only printed.
        if (AnomalyConfig.statsEnabled) {
            this.runningConfigs.add(new ComponentTable(this.context, handler, "stats", 21852L));
        } else {
            try {
                ((StatsManager) this.context.getSystemService(StatsManager.class)).removeConfig(21852L);
                Log.i(this.tag, "removed config 21852");
            } catch (StatsManager.StatsUnavailableException e) {
                e.printStackTrace();
            }
        }
        this.runningConfigs.add(new AnomalyConfigManager(this.context, handler, "anomaly", 55L));
        HandlerRegistry.getInstance().init(this.context, handler);
        AnomalyController.getInstance().init(this.context);
        WelnoVioManager.getInstance().init(this.context, handler);
        // ResourceMonitor is initialized only when the feature flag is off.
        if (!FeatureFlags.isEnabled()) {
            ResourceMonitor.getInstance().init(this.context);
        }
    }

    @Override
    public void dump(PrintWriter printWriter, String[] strArr) {
        // Config names and keys go to logcat, not the writer; only the database dump goes to the
        // writer.
        Log.d(this.tag, this.runningConfigs.size() + " configs are running.");
        for (ComponentTable configUpdater : this.runningConfigs) {
            String str = this.tag;
            Log.d(str, String.format("%s config(%d)", new Object[]{configUpdater.getConfigName(), Long.valueOf(configUpdater.getConfigKey())}));
        }
        AnomalyDatabase.getInstance(this.context).dump(printWriter);
        // The stats proto dump and the WelnoVioManager notice happen only while the dumpstate
        // service is running, as read from its init property.
        if ("running".equalsIgnoreCase(SystemProperties.get("init.svc.dumpstate"))) {
            if (!AnomalyConfig.dumpStatsDisabled) {
                AnomalyUtils.dumpStatsToLog();
            }
            if (AnomalyConfig.statsEnabled) {
                WelnoVioManager.getInstance().onDumpstateRunning();
            }
        }
    }

    @Override
    public String getName() {
        return "Anomaly";
    }

    @Override
    public void dumpToStream(PrintWriter printWriter, FileOutputStream fileOutputStream, String[] strArr) {
        // Index 0 is skipped, index 1 is the command and the rest are its arguments. For example,
        // {x, dump-report, 55} runs dump-report with {55}. Fewer than two entries are rejected.
        if (strArr.length < 2) {
            printWriter.println("invalid input parameter");
            return;
        }
        String str = strArr[1];
        String[] strArr2 = new String[(strArr.length - 2)];
        System.arraycopy(strArr, 2, strArr2, 0, strArr.length - 2);
        AnomalyCommands.runCommand(this.context, printWriter, fileOutputStream, str, strArr2);
    }

    public void startDetection(String str, int i, int i2) {
        MetricLogger.getInstance().logEvent(CarrierFeatures.createContextForPackage(str, this.context), i, i2);
    }

    public void updateDetection(String str, int i, String str2, List list) {
        MetricLogger.getInstance().logEventWithData(CarrierFeatures.createContextForPackage(str, this.context), i, str2, CarrierFeatures.toPairArray(list));
    }

    public void stopDetection(String str, int i, List list) {
        MetricLogger.getInstance().logEventWithTags(CarrierFeatures.createContextForPackage(str, this.context), i, CarrierFeatures.toPairArray(list));
    }

    public void sendDetectAnomaly(Bundle bundle) {
        String str = this.tag;
        Log.i(str, "ready to set bundle=" + bundle.toString());
        Intent intent = new Intent("com.sec.android.rensarix.anomaly.action.DETECT_ANOMALY");
        // The intent is limited to this app's package and carries every bundle entry as an extra
        // before EventRegistry dispatches it.
        intent.setPackage(this.context.getPackageName());
        intent.putExtras(bundle);
        EventRegistry.getInstance(this.context).dispatch(intent);
    }
}
