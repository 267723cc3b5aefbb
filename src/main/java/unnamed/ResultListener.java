package unnamed;

import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Receives scan output: either a decoded result or the detected points.
 */
public interface ResultListener {

    /**
     * Callback method on result detection.
     *
     * @param result the scan result
     */
    void onResult(ScanResult result);

    /**
     * Callback method with a list of detected points.
     *
     * @param result the detected points
     */
    void onResults(List<ResultPoint> result);


}
