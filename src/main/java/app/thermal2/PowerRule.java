/*
 * SiopNode with id 0 that carries a priority, a duration and two optional string lists. Rules
 * compare by priority alone, so sorting them puts lower priority values first. The duration is
 * only stored and returned.
 */
package app.thermal2;

import app.thermal4.ThermalEntry;

import java.util.ArrayList;
import java.util.Vector;

public class PowerRule extends SiopNode implements Comparable
{
    private static final String TAG;
    private long duration;
    private ArrayList firstTypeItems;
    private int priority;
    private ArrayList secondTypeItems;

    static {
        TAG = PowerRule.class.getSimpleName();
    }

    {
        // Both lists stay null until their first item is added, so the getters can return null.
        this.firstTypeItems = null;
        this.secondTypeItems = null;
    }

    public PowerRule(final String s, final Vector vector, final int priority, final long duration) {
        super(0, s, vector);
        this.priority = priority;
        this.duration = duration;
    }

    public PowerRule(final ThermalEntry thermalEntry, final Vector vector, final int priority, final long duration) {
        this(thermalEntry.name, vector, priority, duration);
        // Items of a code 1 entry go to the first list and items of a code 2 entry to the second.
        // Any other code adds nothing, which leaves both lists null.
        switch (thermalEntry.code) {
            default: {
                break;
            }
            case 1: {
                for (final String item : thermalEntry.items) {
                    this.addFirstTypeItem(item);
                }
                break;
            }
            case 2: {
                for (final String item : thermalEntry.items) {
                    this.addSecondTypeItem(item);
                }
                break;
            }
        }
    }

    @Override
    public int compareTo(Object o) {
        // Casts, so comparing with anything but a PowerRule throws ClassCastException.
        return this.comparePriority((PowerRule)o);
    }

    public void addFirstTypeItem(final String s) {
        if (this.firstTypeItems == null) {
            this.firstTypeItems = new ArrayList<String>();
        }
        this.firstTypeItems.add(s);
    }

    public void addSecondTypeItem(final String s) {
        if (this.secondTypeItems == null) {
            this.secondTypeItems = new ArrayList<String>();
        }
        this.secondTypeItems.add(s);
    }

    public int comparePriority(final PowerRule powerRule) {
        int n;
        // For example, priority 3 against 5 gives -1, and equal priorities give 0. Duration and
        // items play no part.
        if (this.priority > powerRule.priority) {
            n = 1;
        }
        else if (this.priority < powerRule.priority) {
            n = -1;
        }
        else {
            n = 0;
        }
        return n;
    }

    public ArrayList getFirstTypeItems() {
        return this.firstTypeItems;
    }

    public ArrayList getSecondTypeItems() {
        return this.secondTypeItems;
    }

    public long getDuration() {
        return this.duration;
    }
}
