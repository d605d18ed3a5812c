/*
 * Mutable 64-bit flag set, built from a bit index or a raw long. merge ORs another set into this
 * one and returns this for chaining.
 */
package app.power;

public class BitFlags {
    public static final BitFlags ALL = fromBits(-1);
    public static final BitFlags NONE = fromBits(0);
    long bits;

    private BitFlags(long bits2) {
        this.bits = bits2;
    }

    public static BitFlags fromBit(int bit) {
        // Java masks long shift counts to six bits, so bit 64 selects the same bit as bit 0.
        return new BitFlags(1L << bit);
    }

    public static BitFlags fromBits(long bits2) {
        return new BitFlags(bits2);
    }

    public long getBits() {
        return this.bits;
    }

    public boolean hasBit(int bit) {
        return (this.bits & (1L << bit)) != 0;
    }

    public BitFlags merge(BitFlags flags) {
        this.bits |= flags.getBits();
        return this;
    }
}
