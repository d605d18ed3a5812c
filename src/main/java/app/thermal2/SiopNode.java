/*
 * Named node with a numeric id, a vector of entries and a list of ThermalPolicy children. It stays
 * disabled until enable is called.
 */
package app.thermal2;

import java.util.ArrayList;
import java.util.Vector;

public class SiopNode
{
    protected ArrayList<ThermalPolicy> children;
    protected boolean enabled;
    private int id;
    protected String name;
    protected Vector entries;
    
    {
        this.children = new ArrayList();
    }
    
    public SiopNode(final int id, final String name, final Vector entries) {
        this.id = id;
        this.name = name;
        this.entries = entries;
    }
    
    public void addChild(final ThermalPolicy e) {
        // The child is pointed at this node before it joins the list.
        e.setPolicy(this);
        this.children.add(e);
    }
    
    public void disable() {
        this.enabled = false;
    }
    
    public void enable() {
        this.enabled = true;
    }
    
    public ArrayList<ThermalPolicy> getChildren() {
        // Returns the live list, so callers see later additions and can change it.
        return this.children;
    }
    
    public Vector getEntries() {
        return this.entries;
    }
    
    public String getName() {
        return this.name;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    @Override
    public String toString() {
        return this.name;
    }
}
