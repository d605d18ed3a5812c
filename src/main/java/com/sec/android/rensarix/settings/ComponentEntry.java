/*
 * Holds one component's type, name and a map of attribute elements keyed by string. toString
 * renders a header line, then one indented line per element with its tag name and its name and
 * value attributes. The element lines follow HashMap iteration order.
 */
package com.sec.android.rensarix.settings;

import java.util.Collection;
import java.util.HashMap;

import org.w3c.dom.Element;

class ComponentEntry {
    HashMap<String, Element> attributes;
    String name;
    String type;

    ComponentEntry(String componentType, String componentName, HashMap attrs) {
        this.type = componentType;
        this.name = componentName;
        this.attributes = attrs;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer("- Component: " + this.type + ", " + this.name);
        
        for (Element element : (Collection<Element>) this.attributes.values()) {
            result.append("\n    " + element.getNodeName() + 
                    " : " + element.getAttribute("name") + ", " + 
                    element.getAttribute("value"));
        }
        
        return result.toString();
    }
}
