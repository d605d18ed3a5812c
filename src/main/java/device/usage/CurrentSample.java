package device.usage;

class CurrentSample {
    int level;
    long timestamp;

    /**
     * Only the level is set here; timestamp keeps its default 0.
     */
    CurrentSample(int current){
        level = current;
    }
}
