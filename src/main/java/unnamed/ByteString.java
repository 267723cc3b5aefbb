/*
 * An immutable byte sequence that can be shown as hex, base64 or UTF-8 text, compared by content,
 * hashed with MD5, case-mapped for ASCII letters, cut into ranges and appended to a Buffer.
 * Operations that change bytes work on a copy and return a new instance, and they return this same
 * instance when nothing would change. Because the array is shared rather than copied on wrap and
 * on write, the data must stay unchanged once wrapped.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/** An immutable sequence of bytes. */
class ByteString {
    /**
     * Lower-case digits, so hex() gives for example "0a" and never "0A".
     */
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private final byte[] data;
    /** Cached hash code; 0 until computed. */
    transient int hash;

    /** Wraps {@code data} without copying it; the caller must not change the array afterwards. */
    ByteString(byte[] data) {
        this.data = data;
    }

    public String base64() {
        return okio.ByteString.of(data).base64();
    }

    public String hex() {
        // Each byte gives two characters, the high nibble first: the byte 0xA7 (-89) gives 'a'
        // then '7', since the mask removes the sign bits that the shift extends.
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    public String utf8() {
        return new String(data, Charset.forName("UTF-8"));
    }

    public ByteString toAsciiLowercase() {
        // The shift is 32 here: 'A' (65) becomes 'a' (97). Bytes outside 'A'..'Z', including
        // non-ASCII bytes (negative as byte), are left as they are.
        return mapAscii('A', 'Z', 'a' - 'A');
    }

    public ByteString toAsciiUppercase() {
        return mapAscii('a', 'z', 'A' - 'a');
    }

    /** Adds {@code shift} to every byte in {@code from..to}; returns this if no byte changes. */
    private ByteString mapAscii(char from, char to, int shift) {
        // The array is cloned only when the first byte in range is met, so a string with no such
        // byte costs no copy and returns itself.
        byte[] result = null;
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c < from || c > to) continue;
            if (result == null) result = data.clone();
            result[i] = (byte) (c + shift);
        }
        return result == null ? this : new ByteString(result);
    }

    public ByteString md5() {
        try {
            return new ByteString(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not expected
            // to run.
            throw new AssertionError(e);
        }
    }

    public ByteString substring(int beginIndex, int endIndex) {
        if (beginIndex < 0) throw new IllegalArgumentException("beginIndex < 0");
        if (endIndex > data.length) {
            throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
        }
        if (endIndex < beginIndex) throw new IllegalArgumentException("endIndex < beginIndex");
        // Asking for the whole range returns this instead of a copy; an empty range (begin equal
        // to end) gives an empty string.
        if (beginIndex == 0 && endIndex == data.length) return this;
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** Appends these bytes to {@code buffer} as one segment that shares this string's array. */
    void write(Buffer buffer) {
        if (data.length == 0) return;
        // The segment spans the whole array from 0 to its length.
        Segment segment = new Segment(data, 0, data.length);
        if (buffer.head == null) {
            // In an empty buffer the single segment is head and is its own prev and next, which
            // closes the circle.
            buffer.head = segment.prev = segment.next = segment;
        } else {
            // head.prev is the last segment of the circular list, so the new segment is pushed
            // after it, at the end.
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // The roles are swapped: other checks otherOffset against its own length and offset
        // against this array.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bounds are written as offset <= length - byteCount to avoid the overflow of offset +
        // byteCount; with length 5, offset 3 and byteCount 2, 3 <= 3 passes.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        // The size test comes first, so strings of different length are never compared byte by
        // byte.
        return o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override public int hashCode() {
        int result = hash;
        // A content hash that happens to be 0 is recomputed on every call, since 0 marks "not
        // computed".
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override public String toString() {
        // For example, the bytes 0x01 0xFF give "[hex=01ff]".
        return data.length == 0 ? "[size=0]" : "[hex=" + hex() + "]";
    }
}
