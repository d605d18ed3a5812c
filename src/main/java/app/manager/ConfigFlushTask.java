/*
 * Runnable posted on HeavyuserConfig's handler; when the owning config holds at least one entry,
 * it asks that config to push its map again.
 */
package app.manager;

class ConfigFlushTask implements Runnable {
    final HeavyuserConfig config;

    ConfigFlushTask(HeavyuserConfig heavyuser) {
        config = heavyuser;
    }

    public void run() {
        if (HeavyuserConfig.getConfigMap(config) != null && !HeavyuserConfig.getConfigMap(config).isEmpty()) {
            HeavyuserConfig.flushConfig(config);
        }
    }
}
