/*
 * Groups ThermalPolicy requests by name, with each list kept sorted so that its last element is
 * the top request. Adding or removing a request passes the old top's active state to the new top.
 * When a list becomes empty, the request is released and the name is dropped. All access goes
 * through one lock.
 */
package app.thermal2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RequestRegistry {
    private HashMap<String, ArrayList<ThermalPolicy>> entries = new HashMap<>();
    private Object lock = new Object();

    public String latestValue(String name){
        synchronized (lock) {
            ArrayList<ThermalPolicy> req = entries.get(name);
            // Returns "-1" when the name has no entry.
            return req != null && req.size() > 0 ? req.get(req.size()-1).getDisplayName() : "-1";
        }
    }

    public Set<String> keys(){
        synchronized (lock) {
          // Returns the map's own key-set view, not a copy.
          return entries.keySet();
        }
    }

    public void add(ThermalPolicy request) {
        synchronized (lock) {
            ArrayList<ThermalPolicy> req = entries.get(request.getName());
            if (req == null) {
                req = new ArrayList<>();
                entries.put(request.getName(), req);
            }
            boolean topstate = false;
            if (req.size() > 0) {
                // The old top is started before its active state is read; that state is handed to
                // the new top below.
                req.get(req.size() - 1).start();
                topstate = req.get(req.size() - 1).isActive();
            }

            req.add(request);
            // A null comparator means natural ordering. Example: [A] is active and B sorts after
            // A, so B becomes the top and receives setEnabled(true).
            req.sort(null);
            req.get(req.size() - 1).setEnabled(topstate);

        }
    }

    public void addAll(ArrayList<ThermalPolicy> values) {
        for (ThermalPolicy request : values) {
            add(request);
        }
    }

    public void remove(ThermalPolicy request) {
        synchronized (lock) {
            ArrayList<ThermalPolicy> req = entries.get(request.getName());
            if (req == null) {
                return;
            }

            // If the request is not in the list, remove changes nothing, but the top still
            // receives setEnabled with its own state.
            req.get(req.size() - 1).start();
            boolean topstate = req.get(req.size() - 1).isActive();

            req.remove(request);
            if (req.size() == 0) {
                // release is called only when the removed request was the last one under its name.
                request.release();
                entries.remove(request.getName());
            } else
                req.get(req.size() - 1).setEnabled(topstate);
        }
    }

    public void removeAll(ArrayList<ThermalPolicy> values) {
        for (ThermalPolicy request : values) {
            remove(request);
        }
    }

    public void refreshAll() {
        synchronized (lock) {
            // Disables the top request of every name.
            for (Map.Entry<String, ArrayList<ThermalPolicy>> entry : entries.entrySet())
                entry.getValue().get(entry.getValue().size() - 1).setEnabled(false);
        }
    }

}
