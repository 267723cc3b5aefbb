/*
 * Accumulates repeated detections of one point as a ResultPoint that also carries an estimated
 * size and how many detections were merged. isNear decides whether a new detection belongs here,
 * and merge returns a new point holding running means, leaving this one unchanged.
 */
package unnamed;

import com.google.zxing.ResultPoint;

public final class Point2DAccumulator extends ResultPoint {
    private final float size;
    private final int count;

    Point2DAccumulator(float x, float y, float size) {
        this(x, y, size, 1);
    }

    private Point2DAccumulator(float x, float y, float size, int count) {
        super(x, y);
        this.size = size;
        this.count = count;
    }

    public float getSize() {
        return size;
    }

    int getCount() {
        return count;
    }

    boolean isNear(float maxValImageSize, float px, float py) {
        final float dx = Math.abs(px - getX());
        final float dy = Math.abs(py - getY());

        if (dx <= maxValImageSize && dy <= maxValImageSize) {
            // Sizes match when they differ by at most 1 or by at most this point's size, e.g. size
            // 5 and 7 differ by 2, which passes.
            final float diff = Math.abs(maxValImageSize - size);
            if (diff <= 1 || diff <= size) {
                return true;
            }
        }
        return false;
    }

    Point2DAccumulator merge(float px, float py, float ps) {
        int cnt = count + 1;
        // Weights the old mean by count, e.g. count 2, x 10, px 13 gives (13 + 20) / 3 = 11.
        float x = (px + (count * getX())) / cnt;
        float y = (py + (count * getY())) / cnt;
        float s = (ps + (count * size)) / cnt;
        return new Point2DAccumulator(x, y, s, cnt);
    }
}
