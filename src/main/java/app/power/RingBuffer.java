/*
 * Keeps the most recent items up to a fixed capacity, overwriting the oldest when full, and
 * returns them oldest first as strings. Every method locks on the instance.
 */
package app.power;

public class RingBuffer {
   private int count = 0;
   private int head = 0;
   private int tail = 0;
   private int capacity;
   private Object[] buffer;

   public RingBuffer(int capacity) {
      this.capacity = capacity;
      this.buffer = new Object[capacity];
   }

   /**
    * Casts each item to String, so a non-String item makes this throw ClassCastException.
    */
   public synchronized String[] toStringArray() {
      String[] items = new String[this.count];

      for(int index = 0; index < this.count; ++index) {
         items[index] = (String)this.buffer[(this.head + index) % this.capacity];
      }

      return items;
   }

   public synchronized int size() {
      return this.count;
   }

   /**
    * When the buffer is full, tail equals head, so the new item overwrites the oldest and head
    * then steps past it. For example, capacity 3 holding a,b,c: adding d writes slot 0, then tail
    * becomes 1 and head becomes 1, giving b,c,d.
    */
   public synchronized void add(Object item) {
      if (this.buffer != null) {
         this.buffer[this.tail] = item;
         this.tail = (this.tail + 1) % this.capacity;
         // when full, the oldest entry is overwritten
         if (this.count == this.capacity) {
            this.head = (this.head + 1) % this.capacity;
         } else {
            ++this.count;
         }

      }
   }
}
