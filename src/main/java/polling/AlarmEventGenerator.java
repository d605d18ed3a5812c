/*
 * Delivers a one-shot event to listeners after an AlarmManager alarm whose delay is the shortest
 * interval requested so far. start3 must run first. It creates a dedicated HandlerThread with a
 * PollingHandler, registers PollTriggerReceiver for a subclass-supplied action across all users,
 * and builds the broadcast PendingIntent that the alarm fires. Listener additions and alarm
 * broadcasts both become messages for that handler, so map updates, alarm arming and event
 * creation happen in order on one thread. PollingHandler reads and writes the private alarm state
 * through the static accessors.
 */
package polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.UserHandle;
import android.util.Pair;

import com.sec.android.rensarix.common.base.IPollingEReceiver;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AlarmEventGenerator {
   /**
    * Interval of the currently armed alarm, null until the first one is armed. PollingHandler
    * compares each new request against it.
    */
   private IPollingEReceiver.IntervalType interval;
   private Event lastEvent = null;
   protected Context context;
   /**
    * Keys are listeners and values are the index of their requested interval, so re-adding a
    * listener replaces its index.
    */
   protected ConcurrentHashMap listeners = new ConcurrentHashMap();
   protected HandlerThread handlerThread;
   protected Handler handler;
   private final int resetWhat = 1;
   private final int addWhat = 2;
   private final int removeWhat = 3;
   private AlarmManager alarmManager = null;
   private String action = null;
   private PollTriggerReceiver receiver = new PollTriggerReceiver(this);
   private PendingIntent pendingIntent = null;

   public abstract Event createEvent();

   public abstract String getName();

   protected abstract String createAction();

   public Event getLastEvent() {
      return this.lastEvent;
   }

   protected void notifyListeners() {
      Iterator iterator = this.listeners.keySet().iterator();

      while(iterator.hasNext()) {
         PollingListener listener = (PollingListener)iterator.next();
         listener.onEventOccurred(this.getLastEvent());
      }

   }

   public void start3(Context context) {
      this.context = context;

      this.handlerThread = new HandlerThread("RENSARIX:" + this.getName(), 1);
      this.handlerThread.start();
      this.handler = new PollingHandler(this, this.handlerThread.getLooper());
      this.alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
      this.action = this.createAction();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(this.action);
      // A null scheduler runs the receiver on the main thread, but it only forwards a message, so
      // event work stays on the handler thread. UserHandle.ALL lets it see the action for any
      // user.
      this.context.registerReceiverAsUser(this.receiver, UserHandle.ALL, intentFilter, (String)null, (Handler)null);
      // Created only once, so a repeated start3 keeps the same PendingIntent and a later cancel
      // still matches the armed alarm.
      if (this.pendingIntent == null) {
         Intent intent = new Intent(this.action);
         int pendingFlags = PendingIntent.FLAG_IMMUTABLE;
         this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, pendingFlags);
      }

   }

   /**
    * Null arguments and calls made before start3 are silently dropped. Otherwise the pair is
    * applied asynchronously, so the listener is not yet in the map when this returns.
    */
   public void addListener(PollingListener listener, IPollingEReceiver.IntervalType intervalType) {
      if (listener == null || intervalType == null || this.handler == null) {
         return;
      }

      Pair pair = Pair.create(listener, intervalType);
      Message message = this.handler.obtainMessage();
      message.what = this.addWhat;
      message.obj = pair;
      this.handler.sendMessage(message);
   }

   public void setLastEvent(Event event) {
      this.lastEvent = event;
   }

    static AlarmManager getAlarmManager(AlarmEventGenerator generator) {
        return generator.alarmManager;
    }

    static IPollingEReceiver.IntervalType getInterval(AlarmEventGenerator generator) {
        return generator.interval;
    }

    static PendingIntent getPendingIntent(AlarmEventGenerator generator) {
        return generator.pendingIntent;
    }

    static void setInterval(AlarmEventGenerator generator, IPollingEReceiver.IntervalType interval) {
        generator.interval = interval;
    }
}
