/*
 * Collects the parsed thermal settings in one reusable container: keyed maps of overheat-complex,
 * sensor and temperature elements, a single levels element, a release STS number, and maps of
 * component, scenario and scenario-group objects. Callers fill the package-visible fields
 * directly, and reset returns them all to their starting values. toString dumps every populated
 * section as an indented text report, delegating components, scenarios and groups to their own
 * toString.
 */
package com.sec.android.rensarix.settings;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SiopDocument {

    HashMap<String, Element> overheatComplexes = new HashMap<>();
    HashMap<String, Element> sensors = new HashMap<>();
    HashMap<String, Element> temperatures = new HashMap<>();
    /**
     * Null means no levels element has been set; toString skips the section in that case.
     */
    Element levels;
    /**
     * Minus one marks an unset value; reset restores it, and toString prints it as is.
     */
    int releaseSts = -1;
    HashMap<String, ComponentEntry> components = new HashMap<>();
    HashMap<String, Scenario> scenarios = new HashMap<>();
    HashMap<String, ScenarioGroup> scenarioGroups = new HashMap<>();

    SiopDocument() {
    }

    /**
     * Clears every map in place rather than replacing it, so code holding a reference to one of
     * these maps sees it emptied too.
     */
    void reset () {
        overheatComplexes.clear();
        sensors.clear();
        temperatures.clear();
        levels = null;
        releaseSts = -1;
        components.clear();
        scenarios.clear();
        scenarioGroups.clear();
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer("<< siop_document >>");
        Node table;
        // Each section header appears only when its map is non-empty. Lines within a section
        // follow HashMap iteration order, not the order the entries were added.
        if (!overheatComplexes.isEmpty()) {
            builder.append("\n* Overheat Complex");
            for (Iterator iter = overheatComplexes.values().iterator();
                    iter.hasNext(); ) {
                table = (Node)iter.next();
                // Overheat-complex elements print their formula and temp attributes, while sensors
                // and temperatures below print only type.
                builder.append("\n  " + table.getNodeName() + " : " + ((Element)table).getAttribute("formula")+", "+((Element)table).getAttribute("temp"));
            }
        }

        if (!sensors.isEmpty()) {
            builder.append("\n* sensors");
            for (Iterator iter = sensors.values().iterator(); iter.hasNext();
                    ) {
                table = (Node)iter.next();
                builder.append("\n  " + table.getNodeName() +" : "+ ((Element)table).getAttribute("type"));
            }
        }

        if (!temperatures.isEmpty()) {
            builder.append("\n* Temperatures" );
            for (Iterator iter = temperatures.values().iterator(); iter.hasNext();
                    ) {
                table = (Node)iter.next();
                builder.append("\n  " + table.getNodeName() +" : "+ ((Element)table).getAttribute("type"));
            }
        }

        if (levels != null) {
            builder.append("\n* Levels : " + levels.getAttribute("tempType")
                  );
        }

        // Unlike the other sections this line always appears, so an unset document shows "Release
        // STS : -1".
        builder.append("\n* Release STS : " + releaseSts);

        if (!components.isEmpty()) {
            builder.append("\n* Components");
            for (Iterator iter = components.values().iterator(); iter.hasNext();
                    ) {
                // String concatenation calls the entry's own toString; a null map value prints as
                // "null".
                builder.append("\n  " + (ComponentEntry) iter.next());
            }
        }

        if (!scenarios.isEmpty()) {
            builder.append("\n* Scenarios" );
            for (Iterator iter = scenarios.values().iterator(); iter.hasNext();
                    ) {
                builder.append("\n  " + (Scenario) iter.next());
            }
        }

        if (!scenarioGroups.isEmpty()) {
            builder.append("\n* Scenario Groups" );
            for (Iterator iter = scenarioGroups.values().iterator(); iter.hasNext();
                    ) {
                builder.append("\n  " + (ScenarioGroup) iter.next());
            }
        }

        return builder.toString();
    }
}
