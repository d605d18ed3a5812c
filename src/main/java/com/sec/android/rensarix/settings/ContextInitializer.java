/*
 * Callback that initializes from a Context, Handler, SiopDocument and PolicyState.
 */
package com.sec.android.rensarix.settings;

import android.content.Context;
import android.os.Handler;

interface ContextInitializer {
    void initialize(Context context, Handler handler, SiopDocument document, PolicyState state);
}
