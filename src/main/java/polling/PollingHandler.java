/*
 * Handler on AlarmEventGenerator's own thread that makes every alarm state change. Adding a
 * listener arms an alarm only when its interval is shorter than the one already armed. The alarm
 * firing creates an event, notifies every listener and then forgets them all. Removing the last
 * listener cancels the alarm.
 */
package polling;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Pair;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

class PollingHandler extends Handler {
    final AlarmEventGenerator generator;

    PollingHandler(AlarmEventGenerator generator, Looper looper) {
        super(looper);
        this.generator = generator;
    }

    // what: 1 = alarm fired, 2 = add listener, 3 = remove listener
    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            generator.setLastEvent(generator.createEvent());
            generator.notifyListeners();
            // Delivery is one-shot: after notifying, all listeners are dropped and the interval is
            // reset. The next addListener with a period shorter than INTERVAL_24_HR's seconds then
            // arms a new alarm.
            AlarmEventGenerator.setInterval(generator, IPollingEReceiver.IntervalType.INTERVAL_24_HR);
            generator.listeners.clear();
            return;
        } else if (message.what == 2) {
            Pair pair1 = (Pair) message.obj;
            if (pair1 == null) {
                return;
            }
            PollingListener pollingListener = (PollingListener) pair1.first;
            IPollingEReceiver.IntervalType intervalType1 = (IPollingEReceiver.IntervalType) pair1.second;
            generator.listeners.put(pollingListener, intervalType1.getIndex());
            // An equal or longer request reuses the armed alarm, so with 60 s armed, a 300 s
            // request only joins the map. Before the first alarm the interval is null, so that
            // request passes.
            if (AlarmEventGenerator.getInterval(generator) != null
                    && AlarmEventGenerator.getInterval(generator).getSeconds() <= intervalType1.getSeconds()) {
                return;
            }
            if (AlarmEventGenerator.getAlarmManager(generator) == null) {
                return;
            }
            // A zero-second interval fires at once by queueing message 1 instead of arming an
            // alarm, and the stored interval is left unchanged.
            if (intervalType1.getSeconds() == 0) {
                Message message1 = generator.handler.obtainMessage();
                message1.what = 1;
                generator.handler.sendMessage(message1);
                return;
            }
            long l = SystemClock.elapsedRealtime() + ((long) intervalType1.getSeconds()) * 1000L;
            // 3 is AlarmManager.ELAPSED_REALTIME, which matches the elapsedRealtime-based trigger
            // time.
            int flag = 3;
            AlarmEventGenerator.getAlarmManager(generator).set(flag, l, AlarmEventGenerator.getPendingIntent(generator));
            AlarmEventGenerator.setInterval(generator, intervalType1);
        } else if (message.what == 3) {
            PollingListener pollingListener = (PollingListener) message.obj;
            if (!generator.listeners.containsKey(pollingListener)) {
                return;
            }
            generator.listeners.remove(pollingListener);
            if (!generator.listeners.isEmpty()) {
                return;
            }
            if (AlarmEventGenerator.getAlarmManager(generator) != null && AlarmEventGenerator.getPendingIntent(generator) != null) {
                AlarmEventGenerator.getAlarmManager(generator).cancel(AlarmEventGenerator.getPendingIntent(generator));
            }
            generator.setLastEvent(null);
            AlarmEventGenerator.setInterval(generator, IPollingEReceiver.IntervalType.INTERVAL_24_HR);
        }
    }
}
