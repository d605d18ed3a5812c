/*
 * Adds nothing to CpuBoostManager; all boosting comes from there.
 */
package app.boost;

import android.content.Context;

/**
 * PelneRia touch boost policy: the base and tap PelneRia requests of CpuBoostManager.
 */
public class PelneRiaController extends CpuBoostManager {

    public PelneRiaController(Context context) {
        super(context);
    }
}
