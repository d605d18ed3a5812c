/*
 * Wraps a List so that each call runs under a read/write lock. Mutators take the exclusive write
 * lock, while queries share the read lock and can overlap. Iterators and sub-lists are copies
 * taken under the read lock, so iterating never touches the wrapped list, sees no later changes,
 * and changes made through them stay in the copy. Code that reaches the wrapped list directly is
 * not covered by the lock.
 */
package app.power;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SynchronizedList<E> implements List<E> {
   /**
    * A ReentrantReadWriteLock in its default non-fair mode. A thread holding the write lock may
    * also take the read lock.
    */
   private final ReadWriteLock lock = new ReentrantReadWriteLock();
   /**
    * The wrapped list is held by reference, so anyone else holding it can write without the lock.
    */
   private final List<E> delegate;

   public SynchronizedList(List<E> delegate) {
      this.delegate = delegate;
   }

   @Override
   public void add(int index, E element) {
      // Each method takes the lock before try and releases it in finally, so an exception from the
      // wrapped list, such as IndexOutOfBoundsException, still frees the lock.
      this.lock.writeLock().lock();

      try {
         this.delegate.add(index, element);
      } finally {
         this.lock.writeLock().unlock();
      }

   }

   /**
    * The result is captured inside try and returned after the unlock, unchanged from the wrapped
    * list.
    */
   @Override
   public boolean add(E element) {
      this.lock.writeLock().lock();

      boolean result;
      try {
         result = this.delegate.add(element);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   /**
    * A bulk insert runs as one write-locked step, so readers never see it half done.
    */
   @Override
   public boolean addAll(int index, Collection<? extends E> collection) {
      this.lock.writeLock().lock();

      boolean result;
      try {
         result = this.delegate.addAll(index, collection);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   @Override
   public boolean addAll(Collection<? extends E> collection) {
      this.lock.writeLock().lock();

      boolean result;
      try {
         result = this.delegate.addAll(collection);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   @Override
   public void clear() {
      this.lock.writeLock().lock();

      try {
         this.delegate.clear();
      } finally {
         this.lock.writeLock().unlock();
      }

   }

   /**
    * Takes the read lock, so concurrent contains, get and size calls proceed together and wait
    * only for a writer.
    */
   @Override
   public boolean contains(Object element) {
      this.lock.readLock().lock();

      boolean result;
      try {
         result = this.delegate.contains(element);
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public boolean containsAll(Collection<?> collection) {
      this.lock.readLock().lock();

      boolean result;
      try {
         result = this.delegate.containsAll(collection);
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public E get(int index) {
      // An out-of-range index throws from the wrapped list, and finally still releases the lock.
      this.lock.readLock().lock();

      E result;
      try {
         result = this.delegate.get(index);
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public int indexOf(Object element) {
      this.lock.readLock().lock();

      int result;
      try {
         result = this.delegate.indexOf(element);
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public boolean isEmpty() {
      this.lock.readLock().lock();

      boolean result;
      try {
         result = this.delegate.isEmpty();
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public Iterator<E> iterator() {
      // The copy costs time in proportion to the list size on every call, and calling remove() on
      // the iterator changes only the copy.
      this.lock.readLock().lock();

      Iterator<E> result;
      try {
         // iterate over a snapshot copy
         result = (new ArrayList<>(this.delegate)).iterator();
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public int lastIndexOf(Object element) {
      this.lock.readLock().lock();

      int result;
      try {
         result = this.delegate.lastIndexOf(element);
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   /**
    * Same snapshot approach as iterator(), so set or add through the iterator changes only the
    * copy.
    */
   @Override
   public ListIterator<E> listIterator() {
      this.lock.readLock().lock();

      ListIterator<E> result;
      try {
         result = (new ArrayList<>(this.delegate)).listIterator();
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public ListIterator<E> listIterator(int index) {
      // An index outside 0..size throws IndexOutOfBoundsException when listIterator is called on
      // the copy.
      this.lock.readLock().lock();

      ListIterator<E> result;
      try {
         result = (new ArrayList<>(this.delegate)).listIterator(index);
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   /**
    * remove(int) and remove(Object) are separate overloads. With a List<Integer>, remove(1)
    * removes index 1, not the value 1.
    */
   @Override
   public E remove(int index) {
      this.lock.writeLock().lock();

      E result;
      try {
         result = this.delegate.remove(index);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   @Override
   public boolean remove(Object element) {
      this.lock.writeLock().lock();

      boolean result;
      try {
         result = this.delegate.remove(element);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   /**
    * removeAll and retainAll scan the whole list while holding the write lock, so every reader
    * waits until they finish.
    */
   @Override
   public boolean removeAll(Collection<?> collection) {
      this.lock.writeLock().lock();

      boolean result;
      try {
         result = this.delegate.removeAll(collection);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   @Override
   public boolean retainAll(Collection<?> collection) {
      this.lock.writeLock().lock();

      boolean result;
      try {
         result = this.delegate.retainAll(collection);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   /**
    * Returns the element that was replaced.
    */
   @Override
   public E set(int index, E element) {
      this.lock.writeLock().lock();

      E result;
      try {
         result = this.delegate.set(index, element);
      } finally {
         this.lock.writeLock().unlock();
      }

      return result;
   }

   /**
    * The size is only valid at that moment; a later get(size() - 1) can fail if another thread
    * removes an element in between.
    */
   @Override
   public int size() {
      this.lock.readLock().lock();

      int result;
      try {
         result = this.delegate.size();
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   @Override
   public List<E> subList(int fromIndex, int toIndex) {
      // A snapshot copy as in iterator(), so the result is never read outside the lock.
      this.lock.readLock().lock();

      List<E> result;
      try {
         // The wrapped list's subList checks the bounds before the copy is made.
         result = new ArrayList<>(this.delegate.subList(fromIndex, toIndex));
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   /**
    * The wrapped list builds the array under the read lock, and the array does not change when the
    * list does.
    */
   @Override
   public Object[] toArray() {
      this.lock.readLock().lock();

      Object[] result;
      try {
         result = this.delegate.toArray();
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }

   /**
    * If the given array is large enough, it is filled and returned, so the caller's array is
    * written while the read lock is held. Otherwise a new array of the same runtime type is
    * returned.
    */
   @Override
   public <T> T[] toArray(T[] array) {
      this.lock.readLock().lock();

      T[] result;
      try {
         result = this.delegate.toArray(array);
      } finally {
         this.lock.readLock().unlock();
      }

      return result;
   }
}
