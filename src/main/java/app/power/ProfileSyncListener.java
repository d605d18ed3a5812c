/*
 * Mirrors the configs carried by a PackageConfigEvent into AppPolicyManager's shared profile map.
 */
package app.power;

import game.events.ConfigSourceBase;
import game.events.PackageConfigEvent;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import polling.Event;

class ProfileSyncListener extends ConfigSourceBase {
    final AppPolicyManager manager;

    ProfileSyncListener(AppPolicyManager appPolicyManager) {
        this.manager = appPolicyManager;
    }

    public void syncProfiles(PackageConfigEvent packageConfigEvent) {
        ConcurrentHashMap configs = packageConfigEvent.getConfigs();
        // A null or empty configs map clears every stored profile.
        if (configs == null || configs.size() <= 0) {
            AppPolicyManager.getProfiles().clear();
            return;
        }
        // Existing keys are updated in place with copyFrom, and new keys store the event's own
        // object. Keys missing from the event are kept, so a sync removes entries only when
        // configs is empty.
        for (Map.Entry entry : (Set<Map.Entry>) configs.entrySet()) {
            PerformanceLevel performanceLevel = (PerformanceLevel) entry.getValue();
            if (AppPolicyManager.getProfiles().containsKey(entry.getKey())) {
                ((PerformanceLevel) AppPolicyManager.getProfiles().get(entry.getKey())).copyFrom(performanceLevel);
            } else {
                AppPolicyManager.getProfiles().put((String) entry.getKey(), performanceLevel);
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        syncProfiles((PackageConfigEvent) event);
    }
}
