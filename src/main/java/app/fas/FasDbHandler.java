/*
 * Runs database work for FasDbManager on its HandlerThread, so per-user rebuilds, verifies,
 * package inserts and deletes execute one at a time, off the caller's thread. Each message code
 * maps to one FasDatabase or AppOpsHelper call, with the user or type id read from the message's
 * Bundle.
 */
package app.fas;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FasDbHandler extends Handler {
    final FasDbManager manager;

    public FasDbHandler(FasDbManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data;
        // Codes match FasDbManager's senders: 1 is sendTypeFirst, 2 sendTypeDelayed, 4
        // sendAddUser, 5 sendRemoveUser and 6 sendShutdown; any other code is ignored.
        switch (msg.what) {
            case 1:
                data = msg.getData();
                if (data != null) {
                    // Unlike codes 4 and 5 there is no -1 check here, so a missing type reaches
                    // removeUser as -1.
                    int type = data.getInt("type", -1);
                    // The manager's context only matters if the FasDatabase instance does not
                    // exist yet.
                    FasDatabase.getInstance(FasDbManager.getContext(this.manager)).removeUser(type);
                    return;
                }
                return;
            case 2:
                data = msg.getData();
                if (data != null) {
                    int type = data.getInt("type", -1);
                    FasDatabase.getInstance(FasDbManager.getContext(this.manager)).addUser(type);
                    return;
                }
                return;
            case 4:
                data = msg.getData();
                if (data != null) {
                    int userId = data.getInt("userId", -1);
                    if (userId != -1) {
                        FasDatabase.getInstance(FasDbManager.getContext(this.manager)).insertPackagesOfUser(userId);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                data = msg.getData();
                if (data != null) {
                    int userId = data.getInt("userId", -1);
                    if (userId != -1) {
                        FasDatabase.getInstance(FasDbManager.getContext(this.manager)).deletePackagesOfUser(userId);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                AppOpsHelper.getInstance().loadActiveSensorList();
                return;
            default:
                return;
        }
    }
}
