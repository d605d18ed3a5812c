package telephony.sim;

import polling.Event;

import java.util.concurrent.ConcurrentHashMap;

public class AllowedNetworkTypesEvent implements Event {
    private ConcurrentHashMap<Integer, Long> allowedNetworkTypes;

    /**
     * Keeps the given map itself, so later changes to that map show up in hasNrAllowed.
     */
    public AllowedNetworkTypesEvent(ConcurrentHashMap concurrentHashMap) {
        allowedNetworkTypes = concurrentHashMap;
    }

    private boolean intersects(long j, long j2) {
        return (j & j2) != 0;
    }

    // 524288 is the NR network type bit
    private boolean isNrAllowed(Long l) {
        return intersects(l.longValue(), 524288);
    }

    public boolean hasNrAllowed() {
        AllowedNetworkTypesEvent finalAllowedNetworkTypesEvent = this;
        // An empty map gives false.
        return allowedNetworkTypes.values().stream().anyMatch(finalAllowedNetworkTypesEvent::isNrAllowed);
    }
}
