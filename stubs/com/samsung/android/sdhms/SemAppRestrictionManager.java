// Stands in for the device framework: the app restriction service. It restricts nothing; it keeps
// the restriction asked for each (type, package, uid) and answers it back (null if none was asked).
package com.samsung.android.sdhms;

import java.util.HashMap;
import java.util.Map;

public class SemAppRestrictionManager {
    private static final Map<String, RestrictionInfo> restrictions = new HashMap<>();

    public static class RestrictionInfo {
        private final int type;
        private final int state;
        private final boolean enabled;
        private final String packageName;
        private final int uid;

        public RestrictionInfo(int type, int state, boolean enabled, String packageName, int uid) {
            this.type = type;
            this.state = state;
            this.enabled = enabled;
            this.packageName = packageName;
            this.uid = uid;
        }

        public int getType() {
            return type;
        }

        public int getState() {
            return state;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getUid() {
            return uid;
        }
    }

    public SemAppRestrictionManager() {
    }

    private static String key(int type, String packageName, int uid) {
        return type + "/" + packageName + "/" + uid;
    }

    public void restrict(int type, int state, boolean enabled, String packageName, int uid) {
        synchronized (restrictions) {
            restrictions.put(key(type, packageName, uid), new RestrictionInfo(type, state, enabled, packageName, uid));
        }
    }

    public RestrictionInfo getRestrictionInfo(int type, String packageName, int uid) {
        synchronized (restrictions) {
            return restrictions.get(key(type, packageName, uid));
        }
    }
}
