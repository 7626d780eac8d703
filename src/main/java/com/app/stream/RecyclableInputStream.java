package com.app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * A pooled stream wrapper that records an {@link IOException} thrown by the wrapped stream
 * instead of rethrowing it from the read and skip methods.
 */
public class RecyclableInputStream extends InputStream {
  /**
   * Shared by all instances, and every access synchronizes on the queue itself.
   */
  private static final Queue<RecyclableInputStream> pool = Util.createQueue(0);

  private InputStream stream;
  private IOException exception;

  /**
   * Obtains a pooled recyclable input stream, or a new one if the pool is empty.
   *
   * @param other The stream to wrap
   * @return A recyclable input stream wrapping the given stream
   */
  public static RecyclableInputStream obtain(InputStream other) {
    RecyclableInputStream result;
    synchronized (pool) {
      result = pool.poll();
    }
    // An empty pool makes poll return null, so a fresh instance is created instead.
    if (result == null) {
      result = new RecyclableInputStream();
    }
    result.setStream(other);
    return result;
  }

  RecyclableInputStream() {
    // Do nothing.
  }

  public IOException getException() {
    return exception;
  }

  @Override
  public int available() throws IOException {
    return stream.available();
  }

  /**
   * Clears the wrapped stream and the recorded exception before pooling, so the next obtain starts
   * without a stale error. Until setStream is called again, stream methods on this instance throw
   * NullPointerException.
   */
  public void recycle() {
    stream = null;
    exception = null;

    synchronized (pool) {
      pool.offer(this);
    }
  }

  void setStream(InputStream stream) {
    this.stream = stream;
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }

  @Override
  public void mark(int readLimit) {
    stream.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return stream.markSupported();
  }

  @Override
  public int read() {
    try {
      return stream.read();
    } catch (IOException e) {
      // The failure is kept for getException, and -1 reports end of stream instead of throwing.
      exception = e;
      return -1;
    }
  }

  @Override
  public int read(byte[] buffer) {
    try {
      return stream.read(buffer);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int length) {
    try {
      return stream.read(buffer, offset, length);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public void reset() throws IOException {
    synchronized (this) {
      stream.reset();
    }
  }

  @Override
  public long skip(long byteCount) {
    try {
      return stream.skip(byteCount);
    } catch (IOException e) {
      exception = e;
      // After a failure, zero bytes skipped is returned and the exception is kept for
      // getException.
      return 0;
    }
  }
}
