/*
 * Holds one audio name and volume reading, stamped with its creation time.
 */
package device.usage;

class AudioSample {
    String name;
    long startTime = System.currentTimeMillis();
    int volume;

    AudioSample(String name, int volume) {
        this.name = name;
        this.volume = volume;
    }
}
