/*
 * Callback that receives a generator's current event, plus an identifier getter.
 */
package polling;

public interface EventListener {
   void onEventOccurred(Event event);

   String getGeneratorIdentifier();
}
