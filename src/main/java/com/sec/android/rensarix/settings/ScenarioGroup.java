/*
 * Holds a named scenario group with a description, a priority and a timestamp, plus two maps of
 * DOM elements: limiters and properties. Its text form is a header line followed by one indented
 * line per limiter and then one per property.
 */
package com.sec.android.rensarix.settings;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ScenarioGroup {
    String name;
    String description;
    int priority;
    long timestamp;
    HashMap<String, Element> limiters;
    HashMap<String, Element> properties;

    /**
     * Both maps are kept by reference, so a caller that later changes them also changes what
     * toString prints.
     */
    ScenarioGroup (String name, String description, int priority, long timestamp, HashMap limiters, HashMap properties) {
        this.name = name;
        this.description = description;
        this.priority = priority;
        this.timestamp = timestamp;
        this.limiters = limiters;
        this.properties = properties;
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer("- ScenarioGroup: "+ name + ", "+description+", "+priority);

        Node limiter;
        for (Iterator iter = limiters.values().iterator(); iter.hasNext(); ) {

            limiter = (Node)iter.next();
            // The node name and the id attribute are joined with no separator; a node named
            // limiter with id 2, limiter attribute cpu and value 40 prints "limiter2 : cpu, 40".
            builder.append("\n    " + limiter.getNodeName() + ((Element)limiter).getAttribute("id") + " : " + ((Element)limiter).getAttribute("limiter")+", "+((Element)limiter).getAttribute("value"));
        }

        Node temp;
        for (Iterator iter = properties.values().iterator(); iter.hasNext(); ) {
            temp = (Node)iter.next();
            // Properties print their name and value attributes; any value that is not an Element
            // throws ClassCastException.
            builder.append("\n    " + temp.getNodeName() +" : "+ ((Element)temp).getAttribute("name")+", "+((Element)temp).getAttribute("value"));

        }

        return builder.toString();
    }
}
