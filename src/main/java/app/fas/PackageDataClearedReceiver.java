package app.fas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * When the smart manager's data is cleared, the table is rebuilt with type 1 ("clear").
 */
class PackageDataClearedReceiver extends BroadcastReceiver {

    final FasManager manager;

    PackageDataClearedReceiver(FasManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null && FasManager.SMART_MANAGER_PACKAGE.equals(data.getSchemeSpecificPart())) {
            FasDbManager.getInstance().sendTypeFirst(1);
        }
    }
}
