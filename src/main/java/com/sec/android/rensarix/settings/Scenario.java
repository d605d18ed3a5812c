/*
 * Holds one scenario entry: a component entry that also carries an interval and a timestamp, and
 * renders itself plus each inherited attribute element as indented text lines.
 */
package com.sec.android.rensarix.settings;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class Scenario extends ComponentEntry {

    int interval;
    long timestamp;

    Scenario (String name, String component, int interval, long timestamp, HashMap temperatureTable) {
        // Arguments reach the superclass in component, name order, the reverse of this
        // constructor's own parameter order.
        super(component, name, temperatureTable);
        this.interval = interval;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        StringBuffer builder = (new StringBuffer("- Scenario: "+ type + ", "+name+", "+interval+", "+timestamp));

        Node table;
        for (Iterator iter = attributes.values().iterator(); iter.hasNext();
                ) {
            table = (Node)iter.next();
            // Each value in attributes is cast to Element, so a value that is not a DOM element
            // throws ClassCastException here.
            builder.append("\n    " + table.getNodeName() +" : "+ ((Element)table).getAttribute("name")+", "+((Element)table).getAttribute("value"));

        }

        return builder.toString();
    }
}
