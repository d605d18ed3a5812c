// Stands in for the device framework: the kind of a context-aware sensor event. Holds its type.
package com.samsung.android.hardware.context;

public class SemContext {
    private final int type;

    public SemContext(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
