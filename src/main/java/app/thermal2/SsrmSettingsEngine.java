/*
 * Singleton that wires the SSRM settings pipeline together and answers its queries. initialize
 * must run before the other members. It parses the policy, builds the RequestRegistry shared by
 * ComponentRegistry and ScenarioManager, activates the single-bit components, registers four event
 * listeners and starts PeriodicThermalCheck ten seconds later. The listeners and the periodic task
 * reach the private fields through the static accessors and repeat one order: commit component
 * states, refresh components, update scenarios, refresh settings. lastState, lastLimit and
 * lastTemp carry the latest readings between those callers.
 */
package app.thermal2;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.power.DeviceProps;
import app.thermal.ThermalManager;
import com.sec.android.rensarix.settings.PolicyXmlParser;
import com.sec.android.rensarix.thermal.api.ThermalStatsRecorder;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import platform.FrameworkExtras;

public class SsrmSettingsEngine {
    /**
     * Created eagerly; every component field stays null until initialize runs.
     */
    private static final SsrmSettingsEngine INSTANCE = new SsrmSettingsEngine();

    private ScenarioManager scenarioRegistry;
    private SurfaceTempReporter policyStore;
    private ComponentRegistry componentRegistry;
    private RequestRegistry settings;
    private ThermalMonitor dataSource;
    private ThermalComponentTracker tpController;
    /**
     * A single PeriodicThermalCheck instance, so scheduleCheck can remove its pending post by
     * identity.
     */
    private Runnable checkTask;

    private ThermalManager logger;
    /**
     * Package last seen by StateChangeListener; because it starts empty, the first non-empty
     * package counts as a change.
     */
    private String lastState;
    /**
     * lastLimit and lastTemp start at -999, meaning no reading yet; PeriodicThermalCheck falls
     * back from lastLimit to lastTemp while lastLimit holds that value.
     */
    private int lastLimit;
    private int lastTemp;
    private Handler handler;
    private Context context;

    private SsrmSettingsEngine() {
        this.logger = null;
        this.lastLimit = -999;
        this.lastTemp = -999;
        this.checkTask = new PeriodicThermalCheck(this);
        this.lastState = "";
    }

    /**
     * These static accessors let the listener classes in this package read and write the private
     * fields.
     */
    static int getLastTemp(SsrmSettingsEngine engine) {
        return engine.lastTemp;
    }

    static ComponentRegistry getComponentRegistry(SsrmSettingsEngine engine) {
        return engine.componentRegistry;
    }

    static Handler getHandler(SsrmSettingsEngine engine) {
        return engine.handler;
    }

    static RequestRegistry getSettings(SsrmSettingsEngine engine) {
        return engine.settings;
    }

    static int getLastLimit(SsrmSettingsEngine engine) {
        return engine.lastLimit;
    }

    static ThermalComponentTracker getTpController(SsrmSettingsEngine engine) {
        return engine.tpController;
    }

    static ScenarioManager getScenarioRegistry(SsrmSettingsEngine engine) {
        return engine.scenarioRegistry;
    }

    static ThermalManager getLogger(SsrmSettingsEngine engine) {
        return engine.logger;
    }

    static String getLastState(SsrmSettingsEngine engine) {
        return engine.lastState;
    }

    static void setLastTemp(SsrmSettingsEngine engine, int lastTemp) {
        engine.lastTemp = lastTemp;
    }

    static void setLastLimit(SsrmSettingsEngine engine, int lastLimit) {
        engine.lastLimit = lastLimit;
    }

    static void setLastState(SsrmSettingsEngine engine, String lastState) {
        engine.lastState = lastState;
    }

    public static SsrmSettingsEngine getInstance() {
        return INSTANCE;
    }

    /**
     * Each log query returns an empty list, instead of failing, when ThermalStatsRecorder has no
     * instance.
     */
    public ArrayList queryComponentLog(long since, long until) {
        if (ThermalStatsRecorder.getInstance() != null) {
            return ThermalStatsRecorder.getInstance().getOverheatReasons(since, until);
        }
        return new ArrayList();
    }

    public ArrayList queryScenarioLog(long since, long until) {
        if (ThermalStatsRecorder.getInstance() != null) {
            return ThermalStatsRecorder.getInstance().getProcessUsageHistory(since, until);
        }
        return new ArrayList();
    }

    /**
     * Uses scenarioRegistry without a null check, so, like the other scenario methods, it needs
     * initialize to have run.
     */
    public long getScenarioDuration(String scenarioId) {
        return this.scenarioRegistry.getScenarioDuration(scenarioId);
    }

    public ArrayList queryEventLog(long since, long until) {
        if (ThermalStatsRecorder.getInstance() != null) {
            return ThermalStatsRecorder.getInstance().getThermalStats(since, until);
        }
        return new ArrayList();
    }

    public void initialize(Context ctx, Handler ha) {
        this.context = ctx;
        this.handler = ha;
        // Order matters: the policy must be parsed before ComponentRegistry reads its rules in its
        // constructor, and settings must exist before the two registries that share it.
        DeviceProps.setVersion(4.0d);
        this.logger = ThermalManager.initialize(ctx, ha);
        PolicyXmlParser.getInstance().parse2(ctx, ha);
        this.settings = new RequestRegistry();
        this.componentRegistry = new ComponentRegistry(this.settings);
        this.scenarioRegistry = new ScenarioManager(this.settings);
        this.dataSource = new ThermalMonitor(this.context, this.handler);
        this.policyStore = new SurfaceTempReporter(this.context);
        this.tpController = new ThermalComponentTracker(this.context, this.handler);
        // Single-bit components are switched on here once; refresh handles only the multi-bit
        // ones.
        this.componentRegistry.activateAll();

        // Register event listeners
        MonitorManager monMgr = MonitorManager.getInstance(this.context);
        // Each listener calls back into this engine through the static accessors, so the
        // registries must already exist here.
        monMgr.processEvent(new StateChangeListener(this));
        monMgr.processEvent(new ComponentLimitListener(this));
        monMgr.processEvent(new ThermalStateListener2(this));
        monMgr.processEvent(new ScreenOffListener(this));

        // The first periodic check runs after 10 s and reposts itself from then on.
        this.handler.postDelayed(this.checkTask, 10000L);
    }

    public boolean isComponentActive(String componentId) {
        return this.scenarioRegistry.isActive(componentId);
    }

    public boolean isScenarioEnabled(String scenarioId) {
        return this.scenarioRegistry.hasScenario(scenarioId);
    }

    public void disableScenario(String scenarioId) {
        this.scenarioRegistry.removeScenario(scenarioId);
    }

    /**
     * Removes any pending post of checkTask before posting it to run now, so the task's
     * self-rescheduling does not split into two chains; does nothing before initialize.
     */
    public void scheduleCheck() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.checkTask);
            this.handler.post(this.checkTask);
        }
    }

    public void stopLogging() {
        if (this.logger != null) {
            this.logger.onIdle();
        }
    }

    public void resetSettings() {
        if (this.settings != null) {
            this.settings.refreshAll();
        }
    }

    public boolean applyScenarioMap(Map config) {
        return this.scenarioRegistry.updateHeavyuserParams(config);
    }

    public void setScenario(String scenarioId, boolean enable) {
        if (enable) {
            this.scenarioRegistry.activateScenario(scenarioId);
        } else {
            this.scenarioRegistry.deactivateScenario(scenarioId);
        }
    }

    /**
     * Each call returns a new builder bound to the stored context, which is null before
     * initialize.
     */
    public RequestBuilder createRecorder() {
        return new RequestBuilder(this.context);
    }

    public ScenarioBuilder createSnapshot() {
        return new ScenarioBuilder();
    }

    public void registerListener(String scenarioId, PowerRule rule) {
        this.scenarioRegistry.addScenario(scenarioId, rule);
    }

    /**
     * Same order the event listeners use, minus the scenario update.
     */
    public void periodicUpdate() {
        this.tpController.commitComponentStates();
        this.componentRegistry.refresh();
        this.settings.refreshAll();
    }

    /**
     * The section lists are printed only on product dev builds; the logger dump follows whenever a
     * logger exists.
     */
    public void dump(PrintWriter pw) {
        synchronized (this) {
            synchronized (this) {
                if (FrameworkExtras.semIsProductDev()) {
                    StringBuffer buffer = new StringBuffer("SSRM SETTINGS ENGINE[Ver. 4.2]");

                    buffer.append("\n[ActiveComponents]\n");
                    Iterator iterator = getActiveComponentNames().iterator();
                    while (iterator.hasNext()) {
                        buffer.append((String) iterator.next() + " ");
                    }
                    buffer.append("\n[ActiveScenarios]\n");
                    Iterator iterator2 = getActiveScenarioNames().iterator();
                    while (iterator2.hasNext()) {
                        buffer.append((String) iterator2.next() + " ");
                    }
                    buffer.append("\n[DefinedComponents]\n");
                    Iterator iterator3 = getDefinedComponentNames().iterator();
                    while (iterator3.hasNext()) {
                        buffer.append((String) iterator3.next() + " ");
                    }
                    buffer.append("\n[DefinedScenarios]\n");
                    Iterator iterator4 = getDefinedScenarioNames().iterator();
                    while (iterator4.hasNext()) {
                        buffer.append((String) iterator4.next() + " ");
                    }
                    buffer.append("\n");
                    pw.println(buffer.toString());
                }
                if (this.logger != null) {
                    this.logger.dump(pw);
                }
            }
        }
    }

    /**
     * Returns only the active component names that contain '+'.
     */
    public ArrayList getActiveComplexNames() {
        return this.componentRegistry.getActiveComplexNames();
    }

    public ArrayList getActiveComponentNames() {
        return this.componentRegistry.getActiveNames();
    }

    public ArrayList getActiveScenarioNames() {
        return this.scenarioRegistry.getActiveNames();
    }

    public ArrayList getDefinedComponentNames() {
        return this.componentRegistry.getDefinedNames();
    }

    public ArrayList getDefinedScenarioNames() {
        return this.scenarioRegistry.getScenarioNames();
    }

    /**
     * Returns null before initialize, as getSettingKeys does.
     */
    public String getSettingValue(String key) {
        if (this.settings != null) {
            return this.settings.latestValue(key);
        }
        return null;
    }

    public Set getSettingKeys() {
        if (this.settings != null) {
            return this.settings.keys();
        }
        return null;
    }

    public ArrayList queryStatLog(long since, long until) {
        if (ThermalStatsRecorder.getInstance() != null) {
            return ThermalStatsRecorder.getInstance().getNetworkUsageHistory(since, until);
        }
        return new ArrayList();
    }
}
