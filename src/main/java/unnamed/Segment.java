package unnamed;

/** A slice of a byte array, linked into a circular list of a {@link Buffer}'s segments. */
final class Segment {
    final byte[] data;
    int pos;
    int limit;
    /** True if other segments or byte strings use the same data array, so it must not change. */
    boolean shared;
    Segment next;
    Segment prev;

    /** Creates a segment over bytes {@code pos} to {@code limit} of an array owned elsewhere. */
    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = true;
    }

    /** Links {@code segment} in right after this one and returns it. */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
