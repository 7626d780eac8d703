/*
 * Bounds reads, single-byte reads and skips on the wrapped stream by the read limit given to the
 * latest mark, counting it down as bytes are consumed; until mark is called, or after reset, every
 * call passes straight through.
 */
package com.app.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Once {@link #mark(int)} is called, limits reads and skips to the mark's read limit. */
public class ReadLimitInputStream extends FilterInputStream {
  /**
   * Remaining bytes allowed since the last mark; Integer.MIN_VALUE means no mark is active.
   */
  private int markLimit = Integer.MIN_VALUE;

  public ReadLimitInputStream(InputStream in) {
    super(in);
  }

  /**
   * Returns -1 once the limit is used up, otherwise the request capped at the remaining limit; for
   * example a limit of 10 turns a 64-byte request into 10.
   */
  private long clampToLimit(long byteCount) {
    if (markLimit == 0) {
      return -1;
    } else if (markLimit != Integer.MIN_VALUE && byteCount > markLimit) {
      return markLimit;
    } else {
      return byteCount;
    }
  }

  private void consumeLimit(long amount) {
    // An end-of-stream result of -1 consumes nothing from the limit.
    if (this.markLimit == Integer.MIN_VALUE || amount == -1) {
      return;
    }
    this.markLimit -= amount;
  }

  @Override
  public int available() throws IOException {
    return markLimit == Integer.MIN_VALUE ? super.available() : Math.min(markLimit, super.available());
  }

  @Override
  public void mark(int readLimit) {
    synchronized (this) {
      super.mark(readLimit);
      markLimit = readLimit;
    }
  }

  @Override
  public int read() throws IOException {
    if (clampToLimit(1) == -1) {
      return -1;
    }

    int result = super.read();
    consumeLimit(1);
    return result;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int amount = (int) clampToLimit(byteCount);
    if (amount == -1) {
      return -1;
    }

    int result = super.read(buffer, byteOffset, amount);
    consumeLimit(result);
    return result;
  }

  @Override
  public synchronized void reset() throws IOException {
    super.reset();
    markLimit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    long amount = clampToLimit(byteCount);
    if (amount == -1) {
      return 0;
    }

    long result = super.skip(amount);
    consumeLimit(result);
    return result;
  }
}
