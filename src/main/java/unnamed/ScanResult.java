package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.ResultMetadataType;
import com.journeyapps.barcodescanner.SourceData;

import java.util.Map;

/**
 * Pairs a decoded result with the source data it came from. Most getters delegate to the decoded
 * result.
 */
public class ScanResult {
    protected DecodedResult mRawBytes;
    protected SourceData mResult;

    private final int mResultPoints;

    {
        // Always 2, and it is the only value ever passed to getBitmap.
        mResultPoints = 2;
    }

    /**
     * Creates a new ScanResult.
     *
     * @param rawBytes      the decoded result
     * @param result        the source data the bitmap is taken from
     */
    public ScanResult(DecodedResult rawBytes, SourceData result) {
        // Neither argument is null-checked, and the getters dereference them directly.
        mRawBytes = rawBytes;
        mResult = result;
    }

    /**
     * @return bitmap of the source data
     * */
    public Bitmap getBitmap() {
        return mResult.getBitmap(ScanResult.this.mResultPoints);
    }
    /**
     * @return raw bytes of the decoded result
     */
    public byte[] getRawBytes() {
        return mRawBytes.getRawBytes();
    }

    /**
     * @return {@link ResultFormat} of the decoded result
     */
    public ResultFormat getResultFormat() {
        return mRawBytes.getFormat();
    }

    /**
     * @return {@link Map} mapping {@link ResultMetadataType} keys to values
     */
    public Map<ResultMetadataType, Object> getResultMetadata() {
        return mRawBytes.getMetadata();
    }

    /**
     * @return text of the decoded result
     */
    @Override
    public String toString() {
        // Returns the decoded text rather than a debug description.
        return mRawBytes.getText();
    }
}
