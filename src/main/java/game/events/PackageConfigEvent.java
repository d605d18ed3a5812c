/*
 * Event wrapping the map from package name to PerformanceLevel that PackageConfigReceiver builds;
 * the receiver passes null when the broadcast carried no configurations.
 */
package game.events;

import java.util.concurrent.ConcurrentHashMap;

import polling.Event;

public class PackageConfigEvent implements Event {
  private ConcurrentHashMap configs = new ConcurrentHashMap();
  
  public PackageConfigEvent(ConcurrentHashMap paramConcurrentHashMap) {
    this.configs = paramConcurrentHashMap;
  }
  
  public ConcurrentHashMap getConfigs() {
    return this.configs;
  }
}
