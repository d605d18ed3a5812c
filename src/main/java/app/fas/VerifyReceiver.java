/*
 * Turns the FAS_VERIFICATION broadcast into a FasDatabase verification request. The type is chosen
 * from the fas_verification_type extra.
 */
package app.fas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VerifyReceiver extends BroadcastReceiver {

    final FasManager manager;

    VerifyReceiver(FasManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String verificationType = intent.getStringExtra("fas_verification_type");

        if ("com.sec.android.sdhms.action.FAS_VERIFICATION".equals(action)) {
            // "verify" gives type 3 after a 5000 ms delay, "clear" gives type 3 at once, "init"
            // gives 5 and "update" gives 4. A missing or unknown value does nothing.
            if ("verify".equals(verificationType)) {
                FasDatabase.getInstance(manager.getContext()).startVerifyDelayed(3, 5000);
            } else if ("clear".equals(verificationType)) {
                FasDatabase.getInstance(manager.getContext()).startVerify(3);
            } else if ("init".equals(verificationType)) {
                FasDatabase.getInstance(manager.getContext()).startVerify(5);
            } else if ("update".equals(verificationType)) {
                FasDatabase.getInstance(manager.getContext()).startVerify(4);
            }
        }
    }
}
