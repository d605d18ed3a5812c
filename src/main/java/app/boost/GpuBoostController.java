/*
 * Adds nothing to CpuBoostManager, so every behaviour comes from that class.
 */
package app.boost;

import android.content.Context;

/**
 * Boost policy of the s5e8825. Nothing in the tree shows its own requests, so it runs the base and
 * tap requests of CpuBoostManager, the policy of its sibling s5e9925.
 */
public class GpuBoostController extends CpuBoostManager {

    public GpuBoostController(Context context) {
        super(context);
    }
}
