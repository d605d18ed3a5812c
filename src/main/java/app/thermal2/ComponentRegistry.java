/*
 * Keeps the policy components, keyed by bit-mask ids, and decides which of them are active. Each
 * rule from the parsed policy is filed by its id. Ids for which CarrierFeatures.bitCount returns 1
 * go to setComponents and are switched on by activateAll. All other ids go to otherComponents, and
 * refresh switches them on or off against the current used mask. Turning a node on or off also
 * adds or removes its children in the shared RequestRegistry. The active list, guarded by lock,
 * backs the name queries and toString.
 */
package app.thermal2;

import app.power.CarrierFeatures;
import app.thermal.ThermalManager;
import com.sec.android.rensarix.settings.PolicyXmlParser;
import com.sec.android.rensarix.thermal.siop.ComponentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ComponentRegistry {
    /**
     * Nodes that are currently enabled, in activation order; read and written only while holding
     * lock.
     */
    private ArrayList activeComponents;
    /**
     * Nodes whose id has bitCount 1; activateAll switches them on, and refresh never re-checks
     * them.
     */
    private HashMap setComponents;
    private HashMap otherComponents;
    private RequestRegistry settings;
    private Object lock;

    public ComponentRegistry(RequestRegistry registry) {
        this.settings = registry;
        this.setComponents = new HashMap();
        this.otherComponents = new HashMap();
        this.activeComponents = new ArrayList();
        this.lock = new Object();

        PolicyXmlParser.getInstance().getPolicyState().getRules().forEach((integer, component) -> {
            registerEntry(integer, component);
        });
    }

    /**
     * Does nothing for a node that is already enabled, so repeated calls never add the node or its
     * children twice.
     */
    private void activate(SiopNode siopNode) {
        synchronized (this.lock) {
            if (!siopNode.isEnabled()) {
                siopNode.enable();
                this.activeComponents.add(siopNode);
                this.settings.addAll(siopNode.getChildren());
            }
        }
    }

    private void deactivate(SiopNode siopNode) {
        synchronized (this.lock) {
            if (siopNode.isEnabled()) {
                siopNode.disable();
                this.activeComponents.remove(siopNode);
                this.settings.removeAll(siopNode.getChildren());
            }
        }
    }

    private void registerEntry(Integer id, SiopNode node) {
        add(id, node);
    }

    public void refresh() {
        int usedMask = ComponentInfo.getUsedMask();
        Set keys = this.otherComponents.keySet();
        Integer[] keysArr = new Integer[keys.size()];
        keys.toArray(keysArr);
        // Sorting makes the activation order, and so the order of activeComponents, follow
        // ascending ids.
        Arrays.sort(keysArr);
        for (int i = 0; i < keysArr.length; i++) {
            Integer num = keysArr[i];
            SiopNode node = (SiopNode) this.otherComponents.get(num);
            // A node is active only when every bit of its id is set in the used mask: for id 5
            // (0b101), mask 7 gives 5 and activates, while mask 6 gives 4 and deactivates.
            if ((num.intValue() & usedMask) == num.intValue()) {
                activate(node);
            } else {
                deactivate(node);
            }
        }
    }

    public void activateAll() {
        Set<Map.Entry> entrySet = this.setComponents.entrySet();
        for (Map.Entry entry : entrySet) {
            activate((SiopNode) entry.getValue());
        }
    }

    public void add(int id, SiopNode node) {
        (CarrierFeatures.bitCount(id) == 1 ? this.setComponents : this.otherComponents).put(id, node);
    }

    /**
     * Joins, with '+', the names of the set bits from 0 to 13. Mask 5 yields nameOf(0) + "+" +
     * nameOf(2), and the substring cuts the trailing '+'.
     */
    public String describeMask(int mask) {
        StringBuilder builder = new StringBuilder();
        int bit = 1;
        for (int index = 0; index < 14; index++) {
            if ((bit & mask) != 0) {
                builder.append(ComponentInfo.nameOf(index) + "+");
            }
            bit <<= 1;
        }
        return builder.substring(0, builder.length() - 1);
    }

    public ArrayList getActiveComplexNames() {
        ArrayList nameList = new ArrayList();
        synchronized (this.lock) {
            for (SiopNode node : (ArrayList<SiopNode>) this.activeComponents) {
                if (node != null) {
                    if (node.getName().contains("+")) {
                        nameList.add(node.getName());
                    }
                } else {
                    ThermalManager.logWithTag("ERR", " >>> getActiveComplexNameList:: component is null");
                }
            }
        }
        return nameList;
    }

    public ArrayList getActiveNames() {
        ArrayList nameList = new ArrayList();
        synchronized (this.lock) {
            for (SiopNode node : (ArrayList<SiopNode>) this.activeComponents) {
                if (node != null) {
                    nameList.add(node.getName());
                } else {
                    ThermalManager.logWithTag("ERR", " >>> getActiveNameList:: component is null");
                }
            }
        }
        return nameList;
    }

    public ArrayList getDefinedNames() {
        ArrayList nameList = new ArrayList();
        // Lists single-bit ids first and then multi-bit ids, each in map iteration order,
        // converted to '+'-joined names; reads both maps without taking the lock.
        Iterator iterator = setComponents.keySet().iterator();
        while (iterator.hasNext()) {
            Integer num = (Integer) iterator.next();
            nameList.add(describeMask(num.intValue()));
        }

        Iterator iterator2 = otherComponents.keySet().iterator();
        while (iterator2.hasNext()) {
            Integer num = (Integer) iterator2.next();
            nameList.add(describeMask(num.intValue()));
        }

        return nameList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        synchronized (this.lock) {
            Iterator iterator = this.activeComponents.iterator();
            while (iterator.hasNext()) {
                builder.append(((SiopNode) iterator.next()) + " ");
            }
        }
        return builder.toString();
    }
}
