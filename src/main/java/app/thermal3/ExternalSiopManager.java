/*
 * Builds thermal scenarios for external callers and switches them on and off through the
 * SsrmSettingsEngine. prepareSiopScenario reads a scenario name and a list of limiters from a
 * Bundle. It turns each limiter's temperature-to-value map into a child policy of one power rule,
 * registers the rule, records the name and links to the caller's binder. acquireSiop and
 * releaseSiop set the named scenario on or off, and terminateSiop also disables it and drops it
 * from the record. None of them reaches the engine until prepare has stored perfManager, and when
 * a linked caller dies, binderDied terminates the most recently prepared name.
 */
package app.thermal3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.os.SemSiopManager;

import java.util.ArrayList;
import java.util.Iterator;

import app.power.RensarixLog;
import app.thermal2.PowerRule;
import app.thermal2.RequestBuilder;
import app.thermal2.ScenarioBuilder;
import app.thermal2.SsrmSettingsEngine;
import app.thermal2.ThermalPolicy;

public class ExternalSiopManager implements IBinder.DeathRecipient {

    static final String tag = ExternalSiopManager.class.getSimpleName();

    /**
     * Holds the name read by the latest prepareSiopScenario call; binderDied terminates this one
     * name, whichever linked binder died.
     */
    String scenarioName = null;

    /**
     * Stays null until prepareSiopScenario reaches the engine lookup; acquire, release and
     * terminate skip every engine call while it is null.
     */
    SsrmSettingsEngine perfManager = null;

    /**
     * Lists the names already built by prepareSiopScenario, so a repeated name is not rebuilt;
     * terminateSiop removes a name so it can be prepared again.
     */
    ArrayList scenarios = new ArrayList();

    public ExternalSiopManager() {
    }

    public synchronized void acquireSiop(String name) {
        RensarixLog.logDebugTagged(tag, "acquireExternalSiop = " + name);

        if (perfManager != null) {
            perfManager.setScenario(name, true);
        }
    }

    /**
     * Maps a limiter type code to its policy name: 0 CPUFreqMax, 1 GPUFreqMax, 2 Charging, 3
     * Brightness, any other value NONE.
     */
    String getLimiterName(int type) {
        String str = "NONE";

        if (type == 0) {
            return "CPUFreqMax";
        } else if (type == 1) {
            return "GPUFreqMax";
        } else if (type == 2) {
            return "Charging";
        } else if (type == 3) {
            return "Brightness";
        } else {
            return str;
        }
    }

    @Override
    public void binderDied() {
        terminateSiop(scenarioName);
    }

    public synchronized void prepareSiopScenario(Bundle bundle, IBinder iBinder) {
        RensarixLog.logDebugTagged(tag, "prepareExternalSiopScenario");
        try {
            label:
            {
                if (bundle == null)
                    break label;

                // Scenario name
                scenarioName = bundle.getString("SCENARIO_NAME");

                // A name already in the list skips the build, but scenarioName has still been
                // overwritten above, so binderDied now targets it.
                if ( this.scenarios == null || this.scenarios.contains(scenarioName)) {
                    break label;
                }

                RensarixLog.logDebugTagged(tag, "Scenario name = " + scenarioName);

                perfManager = SsrmSettingsEngine.getInstance();
                if (perfManager != null) {

                    // A scenario the engine already has enabled keeps its existing rule; nothing
                    // is built or recorded for it.
                    if (perfManager.isScenarioEnabled(scenarioName)) {
                        break label;
                    }

                    ScenarioBuilder setting = perfManager.createSnapshot();
                    // Every external scenario gets priority 0 and the LRP expression, and the
                    // builder's getTemperatures() result is passed to each limiter policy below.
                    setting.setName(scenarioName)
                            .setPriority(0)
                            .setExpression("LRP");

                    PowerRule rule = setting.build();

                    ArrayList limiters = bundle.getParcelableArrayList("SCENARIO_LIMITERS");

                    // Iterate over Limiters, thermal profiles
                    for (Iterator iterator = limiters.iterator(); iterator.hasNext(); ) {
                        SemSiopManager.SemSiopLimiter limiter = (SemSiopManager.SemSiopLimiter) iterator.next();
                        String limiterName = getLimiterName(limiter.getLimiterType());
                        RensarixLog.logDebugTagged(tag, "limiterName = " + limiterName);

                        // Read the temperature and limitation value pairs of the limiter
                        Iterator it = limiter.getLimitations().keySet().iterator();
                        // Both arrays are sized to the key count so that each key and its value
                        // share one index; the pairs follow the map's own iteration order.
                        int[] tempForLimiter = new int[limiter.getLimitations().keySet().size()];
                        int[] limitationValue = new int[limiter.getLimitations().keySet().size()];
                        int count = 0;

                        while (it.hasNext()) {
                            // Save temperatures and limitaion values on an array
                            tempForLimiter[count] = (Integer) it.next();
                            limitationValue[count] = (Integer) limiter.getLimitations().get(tempForLimiter[count]);
                            RensarixLog.logDebugTagged(tag, "count = " + count + ", temperature = " + tempForLimiter[count] + ", limitationValue = " + limitationValue[count]);
                            count++;
                        }

                        StringBuffer temperature = new StringBuffer();
                        StringBuffer valueBuffer = new StringBuffer();
                        int[] frequencies = new int[tempForLimiter.length];

                        // Concat temperature and limitation value in reverse order
                        for (int i = tempForLimiter.length - 1; i >= 0; i--) {
                            // Walks the pairs from last to first. For example, keys [400, 420,
                            // 440] with values [5, 3, 1] give temperature "440:420:400" and
                            // frequencies [1, 3, 5], so the temperature string and the threshold
                            // array stay aligned index by index.
                            frequencies[tempForLimiter.length - 1 - i] = limitationValue[i];

                            // Following values are separated by ':'
                            if (i == tempForLimiter.length - 1) {
                                temperature.append(tempForLimiter[i]);
                                valueBuffer.append(frequencies[tempForLimiter.length - 1 - i]);
                            } else {
                                temperature.append(":" + tempForLimiter[i]);
                                valueBuffer.append(":" + frequencies[tempForLimiter.length - 1 - i]);
                            }
                        }
                        RensarixLog.logDebugTagged(tag, "tempSetForLimiter = " + temperature + ", limitationValue = " + valueBuffer);

                        // Register temperature and limitation value for each limiter
                        RequestBuilder policy = perfManager.createRecorder();
                        // Each limiter policy is named after its type and attached to the rule
                        // only when both the policy and the rule were built.
                        if (policy != null) {
                            policy.setName(limiterName)
                                    .parseExpressions(setting.getTemperatures(), temperature.toString())
                                    .setThresholds(frequencies);
                            ThermalPolicy adjustedPolicy = policy.build();
                            if (adjustedPolicy != null && rule != null) {
                                rule.addChild(adjustedPolicy);
                            }
                        }
                    }

                    // The rule is registered once, after all limiter policies are attached.
                    if (rule != null) {
                        perfManager.registerListener(scenarioName, rule);
                    }
                    // The name is recorded even when the rule could not be built, which blocks a
                    // rebuild until terminateSiop removes it.
                    this.scenarios.add(scenarioName);
                }
            }
        } catch (Exception exception) {
            // Any failure during the build, such as a missing limiter list, is printed and ends
            // the build before the name is recorded.
            exception.printStackTrace();
        } finally {
            try {
                // Runs in finally so the death link is made on every call, even with a null bundle
                // or a skipped or failed build; the RemoteException thrown for an already dead
                // binder is ignored.
                iBinder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                // ignore
            }
        }
    }

    /**
     * Only switches the scenario off; the rule stays registered and the name stays recorded, so
     * acquireSiop can turn it on again.
     */
    public synchronized void releaseSiop(String name) {
        RensarixLog.logDebugTagged(tag, "releaseExternalSiop = " + name);

        if (perfManager != null) {
            perfManager.setScenario(name, false);
        }
    }

    public synchronized void terminateSiop(String name) {
        RensarixLog.logDebugTagged(tag, "terminateSiopScenario = " + name);

        if (perfManager != null) {
            // The scenario is switched off before it is disabled, and the name is removed from the
            // record even when perfManager is null.
            perfManager.setScenario(name, false);
            perfManager.disableScenario(name);
        }
        scenarios.remove(name);
    }
}
