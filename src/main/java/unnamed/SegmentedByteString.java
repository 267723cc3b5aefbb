/*
 * Presents bytes spread over the data arrays of a Buffer's segments as one ByteString, without
 * copying them when it is built. The constructor walks the segment chain twice: first to count
 * segments, then to record each data array and build a directory of cumulative end offsets and
 * start positions. Random access and range comparison find a segment by binary search over that
 * directory. Text, digest, case, substring and toString operations first flatten everything into a
 * plain ByteString by copying.
 */
package unnamed;

import java.util.Arrays;

/** A ByteString that's composed of segments of other byte arrays. */
final class SegmentedByteString extends ByteString {
  /**
   * Byte arrays shared with the source buffer's segments, in order; the bytes used from each are
   * found through directory.
   */
  final transient byte[][] segments;
  /**
   * First half holds each segment's cumulative end offset, strictly increasing and ending at
   * size(); second half holds the start position inside each array. For lengths 3 and 5 starting
   * at 2 and 0 with byteCount 6, this is [3, 6, 2, 0].
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    // Passes no single array to the parent, so every data access here goes through segments.
    super(null);
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // Stops at the first segment that reaches byteCount, so segments after it are neither counted
    // nor referenced.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty data segments are not allowed.
      }

      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    offset = 0;
    int segmentIndex = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentIndex] = s.data;
      offset += s.limit - s.pos;
      // Cap off the last segment at byteCount.
      if (offset > byteCount) {
        offset = byteCount;
      }
      directory[segmentIndex] = offset;
      directory[segments.length + segmentIndex] = s.pos;
      // Flags the segment as shared since its data array is now also referenced by this string.
      s.shared = true;
      segmentIndex++;
    }
  }

  @Override public String base64() {
    return toByteString().base64();
  }

  @Override public String hex() {
    return toByteString().hex();
  }

  @Override public String utf8() {
    return toByteString().utf8();
  }

  @Override public ByteString toAsciiLowercase() {
    return toByteString().toAsciiLowercase();
  }

  @Override public ByteString toAsciiUppercase() {
    return toByteString().toAsciiUppercase();
  }

  @Override public ByteString md5() {
    return toByteString().md5();
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex,  endIndex);
  }

  @Override public byte getByte(int pos) {
    // Checks the position against the total size before any directory lookup.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    int segmentOffset = (segment == 0) ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  /**
   * Returns the index of the segment that contains the byte at {@code pos}.
   */
  private int segmentIndex(int pos) {
    // Ends are exclusive and strictly increasing, so the first end of at least pos + 1 marks the
    // segment holding pos; a miss returns the insertion point as ~i. For directory [3, 6], pos 4
    // searches 5, misses at insertion point 1, giving segment 1 and array index 4 - 3 + 0 = 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int pos = 0;

    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      // Copies the end offset minus the running position, which for the last segment is the capped
      // byteCount rather than the whole segment.
      System.arraycopy(segments[s], segmentPos, result, pos, nextSegmentOffset - pos);
      pos = nextSegmentOffset;
    }

    return result;
  }

  @Override void write(Buffer buffer) {
    int pos = 0;
    for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];

      // New segments reuse the same arrays instead of copying them, then join the buffer's
      // circular list at the tail or become its only head.
      Segment segment = new Segment(
          segments[s], segmentPos, segmentPos + nextSegmentOffset - pos);
      if (buffer.head == null) {
        buffer.head = segment.prev = segment.next = segment;
      } else {
        buffer.head.prev.push(segment);
      }
      pos = nextSegmentOffset;
    }
    buffer.size += pos;
  }

  @Override public boolean rangeEquals(
      int offset, ByteString other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount) return false;

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      int segmentLimit = directory[segment] - segmentOffset;
      int segmentPos = offset - segmentOffset + directory[segments.length + segment];
      // Takes the smaller of the bytes left to compare and directory[segment] - offset, the bytes
      // left in this segment; later rounds start at the next segment's beginning.
      int length = Math.min(byteCount, segmentLimit + segmentOffset - offset);
      if (!other.rangeEquals(otherOffset, segments[segment], segmentPos, length)) return false;
      offset += length;
      otherOffset += length;
      byteCount -= length;
      segment++;
    }

    return true;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) return false;

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      int segmentLimit = directory[segment] - segmentOffset;
      int segmentPos = offset - segmentOffset + directory[segments.length + segment];
      int length = Math.min(byteCount, segmentLimit + segmentOffset - offset);
      if (!Util.arrayRangeEquals(segments[segment], segmentPos, other, otherOffset, length)) return false;
      offset += length;
      otherOffset += length;
      byteCount -= length;
      segment++;
    }

    return true;
  }

  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      return that.size() == size() && rangeEquals(0, that, 0, size());
    }

    return false;
  }

  @Override public int hashCode() {
    // Zero means not yet computed; the result is the 31-times polynomial over the bytes, cached in
    // hash.
    int result = hash;
    if (result != 0) return result;

    result = 1;
    for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentCount + s];
      int nextSegmentOffset = directory[s];
      for (int i = segmentPos, limit = segmentPos + nextSegmentOffset - pos; i < limit; i++) {
        result = 31 * result + segment[i];
      }
      pos = nextSegmentOffset;
    }

    hash = result;
    return result;
  }

  @Override public String toString() {
    return toByteString().toString();
  }
}
