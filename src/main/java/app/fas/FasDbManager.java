/*
 * Posts database work to a dedicated HandlerThread, whose FasDbHandler calls back into FasDatabase
 * and AppOpsHelper. The one instance is reached through FasDbManagerHolder. FasDatabase's
 * constructor sets the context before opening the database, and the handler passes that context to
 * FasDatabase.getInstance.
 */
package app.fas;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

public class FasDbManager {
    private static HandlerThread thread = null;
    private Context context = null;
    public FasDbHandler handler = null;

    FasDbManager() {
        // The thread is started before its looper is read, because HandlerThread.getLooper returns
        // null for a thread that has not been started.
        thread = new HandlerThread("FasDbHanderThread", 1);
        thread.start();
        this.handler = new FasDbHandler(this, thread.getLooper());
    }

    static Context getContext(FasDbManager dbManager) {
        return dbManager.context;
    }

    public static FasDbManager getInstance() {
        return FasDbManagerHolder.getInstance();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    void sendRemoveUser(int userId) {
        Message removeUser = this.handler.obtainMessage(5);
        Bundle b1 = new Bundle();
        b1.putInt("userId", userId);
        removeUser.setData(b1);
        this.handler.sendMessage(removeUser);
    }

    public void sendAddUser(int userId) {
        Message addUser = this.handler.obtainMessage(4);
        Bundle b1 = new Bundle();
        b1.putInt("userId", userId);
        addUser.setData(b1);
        this.handler.sendMessage(addUser);
    }

    void sendShutdown() {
        if (this.handler != null) {
            this.handler.sendMessage(this.handler.obtainMessage(6));
        }
    }

    public void sendTypeFirst(int type) {
        if (this.handler == null) {
            return;
        }
        Bundle b = new Bundle();
        b.putInt("type", type);
        Message m = this.handler.obtainMessage(1);
        m.setData(b);
        // Placed at the front of the queue so the rebuild runs before any message already waiting.
        this.handler.sendMessageAtFrontOfQueue(m);
    }

    public void sendTypeDelayed(int type, int delay) {
        if (this.handler == null) {
            return;
        }
        // Removing the pending code 2 message lets the newest request replace an older one and
        // restart the delay.
        if (this.handler.hasMessages(2)) {
            this.handler.removeMessages(2);
        }
        Bundle b = new Bundle();
        b.putInt("type", type);
        Message m = this.handler.obtainMessage(2);
        m.setData(b);
        this.handler.sendMessageDelayed(m, (long) delay);
    }
}
