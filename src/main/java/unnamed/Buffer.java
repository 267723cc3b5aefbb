package unnamed;

/** A byte sequence held in a circular list of segments. */
final class Buffer {
    /** The first segment, or null if the buffer is empty. */
    Segment head;
    /** The number of bytes in the buffer. */
    long size;
}
