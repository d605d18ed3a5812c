/*
 * Mutable holder for a name, string items and an integer code; the constructor stores the caller's
 * items array itself.
 */
package app.thermal4;

public class ThermalEntry {
    public String[] items;
    public String name;
    public int code;

    public ThermalEntry(String name, String[] items, int code) {
        this.name = name;
        this.items = items;
        this.code = code;
    }
}
