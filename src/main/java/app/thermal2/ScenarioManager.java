/*
 * Keeps the PowerRule table loaded from PolicyXmlParser, with one lookup from each rule's
 * first-type items (triggers) and one from its second-type items (events) back to the rule's name.
 * Activating a rule enables it, inserts it into the sorted active list and hands its child
 * policies to the RequestRegistry; deactivating reverses this. applyTrigger switches among
 * trigger-chosen rules, while applyEvent turns one rule on or off. activate, deactivate and the
 * active-list readers share one lock; the table and lookups are read and changed without it.
 */
package app.thermal2;

import app.thermal.ThermalManager;

import com.sec.android.rensarix.settings.PolicyXmlParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ScenarioManager
{
    /**
     * Replaced in the constructor by the map from getGroupRules.
     */
    private HashMap scenarios;
    /**
     * A trigger listed by several rules maps to the rule indexed last; releaseIndex behaves the
     * same for events.
     */
    private HashMap triggerIndex;
    private HashMap releaseIndex;

    /**
     * Kept in PowerRule's natural order by sort(null) after each insert; guarded by lock.
     */
    private ArrayList activeScenarios;
    private RequestRegistry listener;
    /**
     * Names are only ever added, so this holds every rule applyTrigger has activated.
     */
    private HashSet enabledKeys;

    private Object lock;
    private ThermalManager logger;

    public ScenarioManager(RequestRegistry requestRegistry)
    {
        listener = requestRegistry;

        scenarios = new HashMap();
        triggerIndex = new HashMap();
        releaseIndex = new HashMap();
        activeScenarios = new ArrayList();
        enabledKeys = new HashSet();
        lock = new Object();

        logger = ThermalManager.getInstance();

        scenarios = PolicyXmlParser.getInstance().getPolicyState().getGroupRules();

        // A null or empty rule map ends construction here with both lookups empty.
        if (scenarios == null || scenarios.size() <= 0)
        {
            return;
        }

        Iterator iter = scenarios.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry pair = (Map.Entry) iter.next();

            ArrayList triggers = ((PowerRule) pair.getValue()).getFirstTypeItems();

            if (triggers != null)
            {
                indexByTrigger(triggers, (String) pair.getKey());
            }

            ArrayList releases = ((PowerRule) pair.getValue()).getSecondTypeItems();

            if (releases != null)
            {
                indexByRelease(releases, (String) pair.getKey());
            }
        }
    }

    /**
     * Skips an already-enabled rule, so repeated activation neither duplicates it in the list nor
     * re-adds its children to the registry.
     */
    private void activate(PowerRule scenario)
    {
        synchronized (lock)
        {
            if (!scenario.isEnabled())
            {
                scenario.enable();
                activeScenarios.add(scenario);
                activeScenarios.sort(null);
                listener.addAll(scenario.getChildren());

                if (logger != null)
                {
                    logger.logPeriodic(scenario.getName());
                }
            }
        }
    }

    private void deactivate(PowerRule scenario)
    {
        synchronized (lock)
        {
            if (scenario.isEnabled())
            {
                scenario.disable();
                activeScenarios.remove(scenario);
                listener.removeAll(scenario.getChildren());

                if (logger != null)
                {
                    logger.logPeriodic(scenario.getName());
                }
            }
        }
    }

    /**
     * Spaces are removed and the text split at ':' or '!'; e.g. "Game : A, B" gives Game, [A, B],
     * mode 1 and "Game!A" gives mode 2. Text with neither becomes mode 0 with null values; with
     * both, mode is 1 and only the part between the first two separators becomes values.
     */
    public static ParsedScenario parseScenario(String input)
    {
        if (input.contains(":") || input.contains("!"))
        {
            String data = input.replaceAll(" ", "");
            String[] blocks = data.split(":|!");
            String[] names = blocks[1].split(",");
            int mode;

            if (input.contains(":"))
            {
                mode = 1;
            }
            else if (input.contains("!"))
            {
                mode = 2;
            }
            else
            {
                mode = 0;
            }

            return new ParsedScenario(blocks[0], names, mode);
        }
        else
        {
            return new ParsedScenario(input, null, 0);
        }
    }

    public void activateScenario(String name)
    {
        PowerRule scenario = (PowerRule) scenarios.get(name);

        if (scenario != null)
        {
            activate(scenario);
        }
    }

    public void addScenario(String name, PowerRule scenario)
    {
        // A name already present is overwritten without deactivating the old rule or dropping its
        // lookup entries.
        scenarios.put(name, scenario);

        ArrayList triggers = scenario.getFirstTypeItems();

        if (triggers != null)
        {
            indexByTrigger(triggers, name);
        }

        ArrayList releases = scenario.getSecondTypeItems();

        if (releases != null)
        {
            indexByRelease(releases, name);
        }
    }

    public void indexByTrigger(ArrayList triggers, String name)
    {
        for (Object trigger : triggers)
        {
            triggerIndex.put((String) trigger, name);
        }
    }

    public void indexByRelease(ArrayList releases, String name)
    {
        for (Object release : releases)
        {
            releaseIndex.put((String) release, name);
        }
    }

    public void deactivateScenario(String name)
    {
        PowerRule scenario = (PowerRule) scenarios.get(name);

        if (scenario != null)
        {
            deactivate(scenario);
        }
    }

    public ArrayList getActiveNames()
    {
        ArrayList list = new ArrayList();

        synchronized (lock)
        {
            // Null entries are logged and skipped.
            for (Iterator it = activeScenarios.iterator(); it.hasNext();)
            {
                PowerRule scenario = (PowerRule) it.next();

                if (scenario != null)
                {
                    list.add(scenario.getName());
                }
                else
                {
                    ThermalManager.logWithTag("ERR", " >>> getActiveNameList:: scenario is null");
                }
            }
        }

        return list;
    }

    public ArrayList getScenarioNames()
    {
        ArrayList list = new ArrayList();
        Iterator it = scenarios.keySet().iterator();

        while (it.hasNext())
        {
            list.add((String) it.next());
        }

        return list;
    }

    public long getScenarioDuration(String name)
    {
        synchronized (lock)
        {
            PowerRule scenario = (PowerRule) scenarios.get(name);
            // Stays 0 for an unknown name.
            long duration = 0;

            if (scenario != null)
            {
                duration = scenario.getDuration();
            }

            return duration;
        }
    }

    public boolean isActive(String name)
    {
        PowerRule scenario = (PowerRule) scenarios.get(name);

        if (scenario != null)
        {
            return scenario.isEnabled();
        }

        // Unknown names report false.
        return false;
    }

    public boolean hasScenario(String name)
    {
        return scenarios.containsKey(name);
    }

    public void removeScenario(String name)
    {
        PowerRule scenario = (PowerRule) scenarios.get(name);

        if (scenario != null)
        {
            // Deactivating first withdraws its children from the registry before the rule leaves
            // the table.
            deactivate(scenario);

            ArrayList triggers = scenario.getFirstTypeItems();

            if (triggers != null)
            {
                unindexTriggers(triggers);
            }

            ArrayList releases = scenario.getSecondTypeItems();

            if (releases != null)
            {
                unindexReleases(releases);
            }

            scenarios.remove(name);
        }
    }

    /**
     * Each key is removed outright, whichever rule it currently names.
     */
    public void unindexTriggers(ArrayList triggers)
    {
        for (Object trigger : triggers)
        {
            triggerIndex.remove((String) trigger);
        }
    }

    public void unindexReleases(ArrayList releases)
    {
        for (Object release : releases)
        {
            releaseIndex.remove((String) release);
        }
    }

    /**
     * Retunes the PidScenario children of the rule named Heavyuser only while that rule is
     * inactive; returns false if it is missing, active or has no children, and true otherwise,
     * even if values failed to parse.
     */
    public boolean updateHeavyuserParams(Map params)
    {
        synchronized (lock)
        {
            PowerRule scenario = (PowerRule) scenarios.get("Heavyuser");

            if (scenario == null || scenario.isEnabled())
            {
                return false;
            }

            ArrayList modes = scenario.getChildren();

            if (modes == null)
            {
                return false;
            }

            for (ThermalPolicy mode : (ArrayList<ThermalPolicy>) modes)
            {
                if (mode instanceof PidScenario)
                {
                    PidScenario pidScenario = (PidScenario) mode;

                    Object object = params.get(pidScenario.getName());

                    if (object != null)
                    {
                        String violation = object.toString();

                        try
                        {
                            // Exactly nine fields are needed, in the order setpoint, kp, ki, kd,
                            // gain, minLevel, maxLevel, lowThreshold, highThreshold, e.g.
                            // "400:50:1:30:1000:-1:1800000:350:380"; any other count leaves the
                            // policy untouched, and a bad number stops after release and the
                            // fields already set.
                            String[] paramArr = violation.split(":");

                            if (paramArr != null && paramArr.length == 9)
                            {
                                pidScenario.release();
                                pidScenario.setPidSetpoint(Double.valueOf(paramArr[0]));
                                pidScenario.setPidTuning(Double.valueOf(paramArr[1]),
                                        Double.valueOf(paramArr[2]), Double.valueOf(paramArr[3]));
                                pidScenario.setGain(Double.valueOf(paramArr[4]));
                                pidScenario.setMinLevel(Integer.valueOf(paramArr[5]));
                                pidScenario.setMaxLevel(Integer.valueOf(paramArr[6]));
                                pidScenario.setLowThreshold(Double.valueOf(paramArr[7]));
                                pidScenario.setHighThreshold(Double.valueOf(paramArr[8]));
                            }
                        }
                        catch (NumberFormatException exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }

        return true;
    }

    public void applyTrigger(String trigger)
    {
        // An unknown trigger gives null: nothing is activated and every rule named in enabledKeys
        // is deactivated.
        String newAppliedTrigger = (String) triggerIndex.get(trigger);
        enabledKeys.remove(newAppliedTrigger);

        // deactivateScenario does not touch enabledKeys, so this iteration is not disturbed; rules
        // already off are left as they are.
        for (String key : (HashSet<String>) enabledKeys)
        {
            deactivateScenario(key);
        }

        if (newAppliedTrigger != null)
        {
            activateScenario(newAppliedTrigger);
            enabledKeys.add(newAppliedTrigger);
        }
    }

    public void applyEvent(String trigger, boolean applyCondition)
    {
        // An unknown event yields a null name, and activateScenario or deactivateScenario acts
        // only when the table lookup finds a rule.
        String scenario = (String) releaseIndex.get(trigger);

        if (applyCondition)
        {
            activateScenario(scenario);
        }
        else
        {
            deactivateScenario(scenario);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        synchronized (lock)
        {
            for (Iterator it = activeScenarios.iterator(); it.hasNext();)
            {
                // Each active rule's string form and a space, in list order.
                sb.append((PowerRule) it.next() + " ");
            }
        }

        return sb.toString();
    }
}
