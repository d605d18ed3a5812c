/*
 * Keeps a table of sysfs files and system properties, each with base, pending and applied values,
 * and writes a pending value to the device only when it differs from the last applied one.
 * Subclasses register entries with addSysfsEntry or addSysfsEntryChecked and keep the returned
 * index. Each applyPending pass resets every pending value to its base, then calls the subclass's
 * applyGovernor to choose new pending values, then writes the entries that changed. writeSysfsNow
 * bypasses that pass and writes a file at once.
 */
package governor;

import android.os.SystemProperties;

import app.power.SysfsUtil;
import app.thermal.ThermalManager;

import com.samsung.android.game.PkgData;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Stack;

public abstract class GovernorBase {
    PkgData pkgData = null;
    protected String tag = getClass().getSimpleName();
    ArrayList sysfsEntries = new ArrayList();
    ArrayList history = new ArrayList();
    /**
     * Integer indices into sysfsEntries that applyPending writes first, popped last-in first-out;
     * negative values are skipped.
     */
    Stack pendingIndices = new Stack();
    ArrayList propEntries = new ArrayList();

    /**
     * Runs inside applyPending after every pending value has been reset to base, so any entry it
     * leaves alone falls back to its base value in that pass.
     */
    abstract void applyGovernor();

    /**
     * The returned index is the list size before the add, so the first entry gets 0; a null path
     * or value adds nothing and returns -1. writable records whether the file existed and was
     * readable and writable at this moment, and it is not rechecked later. All three values start
     * equal to the given value, so a pass writes nothing for this entry until applyGovernor
     * changes it.
     */
    int addSysfsEntry(String path, String value) {
        if (!(path == null || (value == null))) {
            int index = this.sysfsEntries.size();
            SysfsEntry entry = new SysfsEntry();
            entry.path = path;
            File file = new File(path);
            entry.writable = false;
            if (file.exists() && file.canRead() && file.canWrite()) {
                entry.writable = true;
            }
            entry.pendingValue = value;
            entry.appliedValue = value;
            entry.baseValue = value;
            this.sysfsEntries.add(entry);
            return index;
        }
        return -1;
    }

    /**
     * When the file is writable, the given value is ignored and the file's current contents become
     * both the base and the applied value, so the first pass writes nothing unless applyGovernor
     * changes it. pendingValue stays null until applyPending resets it to base.
     */
    int addSysfsEntryChecked(String path, String value) {
        if (!(path == null || (value == null))) {
            int index = this.sysfsEntries.size();
            SysfsEntry entry = new SysfsEntry();
            entry.path = path;
            File file = new File(path);
            entry.writable = false;
            if (file.exists() && file.canRead() && file.canWrite()) {
                entry.writable = true;
            }
            if (entry.writable) {
                // Start from the value currently in the file
                entry.appliedValue = SysfsUtil.readFile(path);
                entry.baseValue = entry.appliedValue;
            } else {
                entry.pendingValue = value;
                entry.appliedValue = value;
                entry.baseValue = value;
            }
            this.sysfsEntries.add(entry);
            return index;
        }
        return -1;
    }

    /**
     * An index outside the list throws from ArrayList.get; the null check covers only a null
     * element.
     */
    final void writeSysfsNow(int index, String value) {
        SysfsEntry entry = (SysfsEntry) sysfsEntries.get(index);
        if (entry != null){
            SysfsUtil.writeStringAtPath(entry.path, value);
            entry.pendingValue = value;
        }
    }

    /**
     * A value set outside applyGovernor is overwritten when the next applyPending resets pending
     * values to base, so it only takes effect when called from within applyGovernor.
     */
    final void setPendingValue(int index, String value) {
        SysfsEntry entry = (SysfsEntry) sysfsEntries.get(index);
        if (entry != null){
            entry.pendingValue = value;
        }
    }

    // Resets pending values to their base, lets the subclass adjust them, then writes out what changed
    void applyPending() {
        try {
            Iterator it = this.sysfsEntries.iterator();
            while (it.hasNext()) {
                SysfsEntry entry = (SysfsEntry) it.next();
                entry.pendingValue = entry.baseValue;
            }
            it = this.propEntries.iterator();
            while (it.hasNext()) {
                PropEntry prop = (PropEntry) it.next();
                prop.pendingValue = prop.baseValue;
            }
            // Must run after the reset above and before the writes below, or the base values would
            // replace the subclass's choices.
            applyGovernor();
            synchronized (this.pendingIndices) {
                while (!this.pendingIndices.isEmpty()) {
                    int index = ((Integer) this.pendingIndices.pop()).intValue();
                    if (index >= 0) {
                        SysfsEntry entry = (SysfsEntry) this.sysfsEntries.get(index);
                        if (entry.appliedValue == null || !entry.appliedValue.equals(entry.pendingValue)) {
                            SysfsUtil.writeStringAtPath(entry.path, entry.pendingValue);
                            entry.appliedValue = entry.pendingValue;
                        }
                    }
                }
            }
            // Entries already written from the stack now have an applied value equal to the
            // pending one, so this sweep skips them and writes only the remaining changed entries.
            it = this.sysfsEntries.iterator();
            while (it.hasNext()) {
                SysfsEntry entry = (SysfsEntry) it.next();
                if (entry.appliedValue == null || !entry.appliedValue.equals(entry.pendingValue)) {
                    SysfsUtil.writeStringAtPath(entry.path, entry.pendingValue);
                    entry.appliedValue = entry.pendingValue;
                }
            }
            // Collects " name=value" pairs, reading each property back after setting it; one
            // change gives, for example, " a.b=1".
            String changes = "";
            it = this.propEntries.iterator();
            while (it.hasNext()){
                PropEntry prop = (PropEntry) it.next();
                if (prop.appliedValue == null || !prop.appliedValue.equals(prop.pendingValue)) {
                    SystemProperties.set(prop.propName, prop.pendingValue);
                    changes = changes + " " + prop.propName + "=" + SystemProperties.get(prop.propName);
                    prop.appliedValue = prop.pendingValue;
                }
            }
            if (!(ThermalManager.getInstance() == null || "".equals(changes))) {
                ThermalManager.logSetting(">>> [Prop] " + changes);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }
}
