package device.usage;

class CurrentSample {
    int value;
    long timestamp;

    /**
     * Only the value is set here; timestamp keeps its default 0.
     */
    CurrentSample(int current){
        value = current;
    }
}
