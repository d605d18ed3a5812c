/*
 * Adds nothing to CpuBoostController2; all boosting, perf lock included, comes from there.
 */
package app.boost;

import android.content.Context;

/**
 * PelneRia touch boost policy with the perf lock: the base and tap PelneRia requests of
 * CpuBoostController2.
 */
public class PelneRiaController2 extends CpuBoostController2 {

    public PelneRiaController2(Context context) {
        super(context);
    }
}
