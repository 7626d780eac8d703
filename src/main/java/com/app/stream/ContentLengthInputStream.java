package com.app.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An input stream wrapper that throws an {@link java.io.IOException} if it reads less than the
 * given content length. */
public final class ContentLengthInputStream extends FilterInputStream {
  private final long expectedLength;
  private int bytesRead;

  /**
   * Returns an input stream wrapping the given {@link java.io.InputStream} that will throw an
   * {@link java.io.IOException} if fewer bytes than the given length are read.
   *
   * @param other The input stream to wrap.
   * @param expectedLength The length in bytes of the provided input stream.
   */
  public static InputStream wrap(InputStream other, long expectedLength) {
    return new ContentLengthInputStream(other, expectedLength);
  }

  private ContentLengthInputStream(InputStream in, long expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  /**
   * Only end of stream is checked: a -1 while fewer than expectedLength bytes have been counted
   * throws, and a non-negative count is added to bytesRead.
   */
  private int checkReadCount(int read) throws IOException {
    if (read < 0) {
      if (expectedLength - bytesRead > 0) {
        throw new IOException(
            "Failed to read all expected data"
                + ", expected: "
                + expectedLength
                + ", but read: "
                + bytesRead);
      }
    } else {
      bytesRead += read;
    }
    return read;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports at least the bytes still expected. For example, expectedLength 100 with 40 read
    // gives 60 even if the wrapped stream reports fewer.
    return (int) Math.max(expectedLength - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int value = super.read();
    // Turns the single-byte result into a count of 1, or -1 at end of stream, so the same
    // end-of-stream check applies.
    checkReadCount(value >= 0 ? 1 : -1);
    return value;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    synchronized (this) {
      return checkReadCount(super.read(buffer, byteOffset, byteCount));
    }
  }
}
