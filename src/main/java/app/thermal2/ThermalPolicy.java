/*
 * Base for thermal policies that binds a name to the Limiter ThermalRestrictionManager returns for
 * it and forwards level reads and writes there. With no limiter, getLevel gives -1 and setLevel
 * does nothing. Policies are ordered through an optional SiopNode, where PowerRule nodes rank
 * above other nodes.
 */
package app.thermal2;

import app.power.BitFlags;

import android.content.Context;
import android.os.Handler;

import java.util.Vector;

public abstract class ThermalPolicy implements Comparable
{
    private static final String TAG = ThermalPolicy.class.getSimpleName();
    protected Context context;
    protected Handler handler;
    protected Limiter controller;
    protected String name;
    protected SiopNode policy;

    public ThermalPolicy(String name, Context context, Handler handler) {
        this.name = name;
        this.context = context;
        this.handler = handler;
        this.controller = ThermalRestrictionManager.getInstance(context, handler).getRestriction(name);
    }

    public abstract void setEnabled(boolean value);

    public abstract void release();

    public abstract void start();

    @Override
    public String toString() {
        return name;
    }

    /**
     * A missing node on this side gives -1 before the other side is checked, and a missing node
     * only on the other side gives 1; two PowerRules defer to their own comparePriority.
     */
    public int comparePriority(ThermalPolicy other) {
        if (this.policy == null) return -1;
        if (other.policy == null) return 1;

        if (this.policy instanceof PowerRule && other.policy instanceof PowerRule)
            return ((PowerRule) this.policy).comparePriority((PowerRule) other.policy);
        else if (this.policy instanceof PowerRule) return 1;
        else if (other.policy instanceof PowerRule) return -1;
        else
            return 0;
    }

    public String getDisplayName() {
        return hasController() ? ((Limiter)controller).toString() : name;
    }

    @Override
    public int compareTo(Object rhs) {
        return comparePriority((ThermalPolicy) rhs);
    }

    public int getLevel() {
        return hasController() ? ((Limiter)controller).getLevel() : -1;
    }

    public String getName() {
        return name;
    }

    public abstract boolean isActive();

    /**
     * Without a node, returns a one-element vector holding BitFlags.ALL.
     */
    public Vector getFrequencies() {
        if (this.policy == null) {
            Vector<BitFlags> v = new Vector();
            v.add(BitFlags.ALL);
            return v;
        }

        return this.policy.getEntries();
    }

    public boolean hasController() {
        return controller != null;
    }

    /**
     * Normal requests go through setLevelForced with forced set to false.
     */
    protected void setLevel(int freq) {
        this.setLevelForced(freq, false);
    }

    protected void setLevelForced(int freq, boolean forced) {
        if (hasController()) {
            ((Limiter)controller).setLevel(freq, forced);
        }
    }

    public void setPolicy(SiopNode policy) {
        this.policy = policy;
    }
}
