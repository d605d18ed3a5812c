/*
 * Base for generators that push their latest event to a list of SimpleEventListeners and time each
 * delivery. Subclasses store the event with setLastEvent and then call hasStateChanged. That call
 * notifies every listener in list order and records per-listener and total milliseconds in this
 * generator's GeneratorStats. Every constructed generator adds its stats to one static list, which
 * dumpStats sorts and prints.
 */
package polling;

import android.content.Context;
import android.os.SystemClock;

import app.monitor3.MonitorManager;
import app.power.SynchronizedList;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class EventGenerator {
   private Event lastEvent = null;
   protected SynchronizedList listeners = new SynchronizedList(new ArrayList());
   /**
    * Guards only lastEvent, which receiver and observer threads write while other threads read it.
    */
   private final Object lock = new Object();
   private static ArrayList allStats = new ArrayList();
   private GeneratorStats stats;

   public abstract void start2(Context context);

   public abstract String resetForceLog();

   /**
    * Runs attach with the monitor context before building stats, and names the stats from
    * resetForceLog. That method must therefore already work during construction.
    */
   public EventGenerator() {
      attach(MonitorManager.getContext());
      this.stats = new GeneratorStats(this.resetForceLog());
      allStats.add(this.stats);
   }

   public Event getLastEvent() {
      synchronized(this.lock) {
         return this.lastEvent;
      }
   }

   /**
    * The receiver count changes on every call, with no check whether the list actually changed.
    */
   public void addListener(SimpleEventListener listener) {
      this.listeners.add(listener);
      this.stats.incrementReceivers();
   }

   public void removeListener(SimpleEventListener listener) {
      this.listeners.remove(listener);
      this.stats.decrementReceivers();
   }

   public Iterator getListenerIterator() {
      return this.listeners.iterator();
   }

   public boolean hasListener(SimpleEventListener listener) {
      return this.listeners.contains(listener);
   }

   public void notifyListener(SimpleEventListener listener) {
      listener.onEventOccurred(this.getLastEvent());
   }

   public void hasStateChanged() {
      ArrayList times = new ArrayList();
      Iterator iterator = this.listeners.iterator();

      int total = 0;
      while (iterator.hasNext()) {
         long start = SystemClock.elapsedRealtime();
         this.notifyListener((SimpleEventListener)iterator.next());
         long spent = SystemClock.elapsedRealtime() - start;
         times.add(Long.valueOf(spent));
         // Times are whole milliseconds, and the sum is kept in an int before being passed on as a
         // long.
         total = (int)((long)total + spent);
      }

      this.stats.addSample(times, (long)total);
   }

   public static void dumpStats(PrintWriter writer) {
      String title = String.format("%33s%n", "[EVENT GENERATEOR STAT]");
      writer.println(title);
      writer.append(GeneratorStats.getHeader());
      allStats.sort(null);
      Iterator iterator = allStats.iterator();

      while(iterator.hasNext()) {
         GeneratorStats generatorStats = (GeneratorStats)iterator.next();
         writer.append(generatorStats.toString());
      }

   }

   protected void attach(Context context) {
   }

   public void setLastEvent(Event event) {
      synchronized(this.lock) {
         this.lastEvent = event;
      }
   }
}
