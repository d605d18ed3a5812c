/*
 * Holds a key/value pair stamped with its creation time in ms.
 */
package device.usage;

class TimedEntry {
    long timestamp = System.currentTimeMillis();
    String key, value;

    TimedEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
