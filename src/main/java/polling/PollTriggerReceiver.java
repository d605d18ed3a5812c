/*
 * Receives the alarm broadcast and passes it to the generator's handler as message 1, so event
 * creation and listener clearing happen on the handler thread. start3 must have created that
 * handler.
 */
package polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class PollTriggerReceiver extends BroadcastReceiver {
    final AlarmEventGenerator generator;

    PollTriggerReceiver(AlarmEventGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = generator.handler.obtainMessage();
        message.what = 1;
        generator.handler.sendMessage(message);
    }
}
