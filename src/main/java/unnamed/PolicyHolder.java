/*
 * Immutable holder for three Point2DAccumulator references taken from the first three slots of an
 * array.
 */
package unnamed;

public final class PolicyHolder {
    private final Point2DAccumulator first;
    private final Point2DAccumulator second;
    private final Point2DAccumulator third;

    /**
     * The array needs at least three elements. Any extra elements are ignored.
     */
    public PolicyHolder(final Point2DAccumulator[] points) {
        this.first = points[0];
        this.second = points[1];
        this.third = points[2];
    }

    public Point2DAccumulator getFirst() {
        return first;
    }

    public Point2DAccumulator getSecond() {
        return second;
    }

    public Point2DAccumulator getThird() {
        return third;
    }
}
