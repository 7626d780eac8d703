/*
 * Checks four stream and cache helpers by their visible results. The first is a size-bounded LRU
 * cache whose item sizes and eviction callback come from an anonymous subclass. The others are a
 * wrapper that expects a declared byte count, a stream that caps reads and skips at the mark's
 * read limit until reset, and a pooled stream that keeps a read failure instead of throwing it.
 * All inputs are built in memory.
 */
package com.app.stream;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class StreamRulesTest {

  @Test
  public void lruCacheEvictsLeastRecentlyUsedRefusesWholeSizeItemsAndKeepsSize() {
    List<String> evicted = new ArrayList<>();
    // getSize makes each Integer its own size, and onItemEvicted records key=value, so the evicted
    // list shows overflow evictions, refused puts and replaced values in the order they happened.
    LruCache<String, Integer> cache = new LruCache<String, Integer>(10) {
      @Override protected int getSize(Integer item) { return item; }
      @Override protected void onItemEvicted(String key, Integer item) { evicted.add(key + "=" + item); }
    };
    cache.put("a", 3);
    cache.put("b", 3);
    cache.put("c", 3);
    assertEquals(Integer.valueOf(3), cache.get("a")); // a is now more recent than b
    cache.put("d", 3); // 12 > 10: b, the least recently used, goes
    assertNull(cache.get("b"));
    assertEquals(Integer.valueOf(3), cache.get("a"));

    assertNull(cache.put("e", 10)); // as large as the cache: refused and reported
    assertNull(cache.get("e"));

    assertEquals(Integer.valueOf(3), cache.put("a", 2)); // replace: size 9 - 3 + 2 = 8
    cache.put("x", 2); // 10 fits exactly, nothing evicted
    assertEquals(Integer.valueOf(3), cache.remove("c")); // 7
    cache.put("y", 3); // 10 again, nothing evicted
    // b comes from the overflow, e from the refused put, and a=3 from the replacement, which
    // reports a's old value.
    assertEquals(List.of("b=3", "e=10", "a=3"), evicted);
    assertNotNull(cache.get("d"));

    // clearMemory empties the cache, so x, which was still present, is gone.
    cache.clearMemory();
    assertNull(cache.get("x"));
  }

  @Test
  public void contentLengthThrowsOnlyWhenStreamEndsShort() throws IOException {
    byte[] buffer = new byte[8];
    // Three bytes against a declared length of 3. The single read returns the first byte (0), the
    // array read gets the other 2, and the end is a plain -1 because the count matched.
    InputStream whole = ContentLengthInputStream.wrap(new ByteArrayInputStream(new byte[3]), 3);
    assertEquals(0, whole.read());
    assertEquals(2, whole.read(buffer));
    assertEquals(-1, whole.read());
    assertEquals(-1, whole.read(buffer));

    // Declaring 5 when only 3 bytes exist still returns those 3 bytes. Only reaching the end with
    // 2 missing throws, from both read forms.
    InputStream shortOne = ContentLengthInputStream.wrap(new ByteArrayInputStream(new byte[3]), 5);
    assertEquals(3, shortOne.read(buffer));
    assertThrows(IOException.class, () -> shortOne.read(buffer));
    assertThrows(IOException.class, shortOne::read);
  }

  @Test
  public void readLimitClampsReadsAndSkipsToMarkUntilReset() throws IOException {
    byte[] buffer = new byte[8];
    ReadLimitInputStream in =
        new ReadLimitInputStream(new ByteArrayInputStream(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}));
    // mark(3) caps what follows at 3 bytes. skip(8) stops at 3, the next read sees -1 and a
    // further skip returns 0, though 7 bytes remain underneath.
    in.mark(3);
    assertEquals(3, in.skip(8));
    assertEquals(-1, in.read());
    assertEquals(0, in.skip(1));

    // reset goes back to byte 0, and mark(5) sets a new cap, so an 8-byte read gets only 5.
    in.reset();
    in.mark(5);
    assertEquals(5, in.read(buffer, 0, 8));
    assertEquals(-1, in.read(buffer, 0, 8));

    in.reset(); // back to the start, no limit
    // With no cap, 8 bytes fill the buffer with 0 to 7, and skip(8) then returns just the 2 bytes
    // left.
    assertEquals(8, in.read(buffer, 0, 8));
    assertEquals(7, buffer[7]);
    assertEquals(2, in.skip(8));
  }

  @Test
  public void recyclableKeepsReadFailureAndRecycleClearsIt() {
    IOException failure = new IOException("broken");
    // read and skip throw the same IOException object, so getException can be checked by identity.
    InputStream failing = new InputStream() {
      @Override public int read() throws IOException { throw failure; }
      @Override public long skip(long n) throws IOException { throw failure; }
    };
    RecyclableInputStream first = RecyclableInputStream.obtain(failing);
    // The failure surfaces as -1 from read and 0 from skip, with the exception kept.
    assertEquals(-1, first.read());
    assertSame(failure, first.getException());
    assertEquals(-1, first.read(new byte[4]));
    assertEquals(0, first.skip(4));
    assertSame(failure, first.getException());

    // recycle clears the kept exception, and a stream obtained afterwards reads normally with none
    // recorded.
    first.recycle();
    assertNull(first.getException());
    RecyclableInputStream next = RecyclableInputStream.obtain(new ByteArrayInputStream(new byte[] {7}));
    assertEquals(7, next.read());
    assertNull(next.getException());
  }
}
