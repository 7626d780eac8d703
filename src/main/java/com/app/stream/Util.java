package com.app.stream;

import java.util.ArrayDeque;
import java.util.Queue;

/** Helpers shared by the stream classes. */
public final class Util {
  private Util() {
    // Utility class.
  }

  /**
   * Returns an empty queue with room for at least the given number of items.
   *
   * @param size The initial capacity of the queue.
   */
  public static <T> Queue<T> createQueue(int size) {
    return new ArrayDeque<>(size);
  }
}
