// Stands in for the device framework: one sensor reading of the vendor thermal HAL (name, type,
// degrees Celsius). Holds what it is built with.
package vendor.samsung.hardware.thermal.V1_0;

/**
 * Unlike a HIDL struct, equals compares identity.
 */
public final class SehTemperature {
    public String name = new String();
    public int type;
    public float value;

    public SehTemperature() {
    }

    public SehTemperature(String name, int type, float value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}
