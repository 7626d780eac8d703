package com.app.stream;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A size-bounded LRU cache that evicts items once a predefined size of the cache is reached.
 *
 * @param <T> A type that uniquely identifies an item stored in the LRU cache.
 * @param <Y> The type of item stored in this LRU cache.
 */
public class LruCache<T, Y> {
  /**
   * This is an access-ordered LinkedHashMap: get and put move an entry to the end, so iteration
   * starts at the least recently used entry.
   */
  private final Map<T, Y> cache = new LinkedHashMap<>(100, 0.75F, true);
  private final long initialMaxSize;
  private long maxSize;
  private long currentSize;

  /**
   * Constructor for LruCache.
   *
   * @param size The maximum size of the cache, the units must match the units used in {@link
   *     #getSize(Object)}
   */
  public LruCache(long size) {
    this.initialMaxSize = size;
    this.maxSize = size;
  }

  /** Clears the cache. */
  public void clearMemory() {
    trimToSize(0);
  }

  /**
   * Returns the size of an item in the cache. The default implementation returns 1 so sizes can be
   * stored as number of items (ie each item is a unit).
   *
   * <p>The units used here should be the same as the units of the value passed in during
   * construction.
   *
   * @param item The item we're getting the size of
   */
  protected int getSize(Y item) {
    return 1;
  }

  /**
   * A callback called whenever an item is evicted from the cache. Subclasses can override.
   *
   * @param key The key of the evicted item.
   * @param item The evicted item.
   */
  protected void onItemEvicted(T key, Y item) {
    // optional override
  }

  /**
   * Returns the maximum size of the cache.
   *
   * <p>The units returned by this method should be the same as that of {@link #getSize(Object)}
   * will return.
   *
   * @return The maximum total size of the items held in the cache.
   */
  public synchronized long getMaxSize() {
    return maxSize;
  }

  /**
   * Returns the item previously stored with the given identifier or null if no such item exists.
   *
   * @param key The key used to uniquely identify the item we're retrieving.
   */
  public Y get(T key) {
    Y item;
    synchronized (this) {
      item = cache.get(key);
    }

    return item;
  }

  /**
   * Caches the item for future recall. If an item has already been previously stored with this
   * identifier, when {@link #get(Object)} is called it will be overwritten with the new item.
   *
   * @param key The identifier to use to recall our object.
   * @param item The object we're caching.
   */
  public Y put(T key, Y item) {
    synchronized (this) {
      final long itemSize = getSize(item);
      // An item as large as the whole cache or larger is never stored and is reported as evicted
      // at once. With maxSize 10, an item of size 10 is rejected.
      if (itemSize >= maxSize) {
        onItemEvicted(key, item);
        return null;
      }

      if (item != null) {
        currentSize += itemSize;
      }
      Y result = cache.put(key, item);
      // Replacing a key subtracts the old item's size, so currentSize stays the sum of the stored
      // sizes.
      if (result != null) {
        // The previous value was overwritten.
        currentSize -= getSize(result);
        // Putting an equal value again does not report it as evicted.
        if (!result.equals(item)) {
          onItemEvicted(key, result);
        }
      }

      trimToMaxSize();
      return result;
    }
  }

  /**
   * Removes the item at the given identifier.
   *
   * @param key The key of the item to remove.
   */
  public Y remove(T key) {
    Y value;
    synchronized (this) {
      value = cache.remove(key);
      if (value != null) {
        currentSize -= getSize(value);
      }
    }
    return value;
  }

  /**
   * Evicts from the head of the iteration order, which is the least recently used entry, until
   * currentSize is at most size. A size of 0 empties the cache. onItemEvicted runs while the lock
   * is held.
   */
  protected synchronized void trimToSize(long size) {
    while (currentSize > size) {
      Iterator<Map.Entry<T, Y>> iterator = cache.entrySet().iterator();
      Map.Entry<T, Y> last = iterator.next();
      Y toRemove = last.getValue();
      currentSize -= getSize(toRemove);
      T key = last.getKey();
      iterator.remove();
      onItemEvicted(key, toRemove);
    }
  }

  private void trimToMaxSize() {
    trimToSize(maxSize);
  }
}
