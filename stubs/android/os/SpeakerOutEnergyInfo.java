// Stands in for the device framework: speaker output time per volume step (media and call) at one
// moment. Holds what it is built with.
package android.os;

public class SpeakerOutEnergyInfo {
    public final long timestamp;
    public final long[] mediaEnergy;
    public final long[] callEnergy;
    public final int type;

    public SpeakerOutEnergyInfo(long timestamp, long[] mediaEnergy, long[] callEnergy, int type) {
        this.timestamp = timestamp;
        this.mediaEnergy = mediaEnergy;
        this.callEnergy = callEnergy;
        this.type = type;
    }
}
