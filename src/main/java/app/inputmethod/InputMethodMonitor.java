/*
 * Turns each broadcast of the input-method-starting action into an InputMethodVisibilityState
 * carrying the intent's "visible" flag. resetForceLog returns the class name that
 * AbstractInputMethodProvider reports as its generator identifier, which is how providers are
 * paired with this generator.
 */
package app.inputmethod;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class InputMethodMonitor extends BroadcastEventGenerator {
    private boolean visible = false;

    @Override
    public String resetForceLog() {
        return InputMethodMonitor.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.intent.action.INPUTMETHOD_STARTING");
        return intentFilter;
    }

    @Override
    public InputMethodVisibilityState createEvent(Context context, Intent intent) {
        // A broadcast without the "visible" extra is reported as not visible.
        boolean booleanExtra = intent.getBooleanExtra("visible", false);
        visible = booleanExtra;
        return new InputMethodVisibilityState(booleanExtra);
    }
}
