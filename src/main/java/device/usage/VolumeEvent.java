/*
 * Holds one int reading; the constructor leaves timestamp at its default of 0.
 */
package device.usage;

class VolumeEvent {
    long timestamp;
    int volume;

    VolumeEvent(int volume) {
        this.volume = volume;
    }
}
