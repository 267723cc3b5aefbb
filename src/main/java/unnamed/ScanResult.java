package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.SourceData;

import java.util.Map;

/**
 * Pairs a decoded result with the source data it came from. Most getters delegate to the decoded
 * result.
 */
public class ScanResult {
    protected Result mResult;
    protected SourceData mSourceData;

    private final int mScaleFactor;

    {
        // Always 2, and it is the only value ever passed to getBitmap.
        mScaleFactor = 2;
    }

    /**
     * Creates a new ScanResult.
     *
     * @param result        the decoded result
     * @param sourceData    the source data the bitmap is taken from
     */
    public ScanResult(Result result, SourceData sourceData) {
        // Neither argument is null-checked, and the getters dereference them directly.
        mResult = result;
        mSourceData = sourceData;
    }

    /**
     * @return bitmap of the source data
     * */
    public Bitmap getBitmap() {
        return mSourceData.getBitmap(mScaleFactor);
    }
    /**
     * @return raw bytes of the decoded result
     */
    public byte[] getRawBytes() {
        return mResult.getRawBytes();
    }

    /**
     * @return {@link BarcodeFormat} of the decoded result
     */
    public BarcodeFormat getResultFormat() {
        return mResult.getBarcodeFormat();
    }

    /**
     * @return {@link Map} mapping {@link ResultMetadataType} keys to values
     */
    public Map<ResultMetadataType, Object> getResultMetadata() {
        return mResult.getResultMetadata();
    }

    /**
     * @return text of the decoded result
     */
    @Override
    public String toString() {
        // Returns the decoded text rather than a debug description.
        return mResult.getText();
    }
}
