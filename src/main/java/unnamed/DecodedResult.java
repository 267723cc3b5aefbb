package unnamed;

import com.google.zxing.ResultMetadataType;

import java.util.Map;

/** The text, raw bytes, format and metadata decoded from a barcode. */
public final class DecodedResult {
    private final String text;
    private final byte[] rawBytes;
    private final ResultFormat format;
    private final Map<ResultMetadataType, Object> metadata;

    public DecodedResult(String text, byte[] rawBytes, ResultFormat format,
                         Map<ResultMetadataType, Object> metadata) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.format = format;
        this.metadata = metadata;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultFormat getFormat() {
        return format;
    }

    public Map<ResultMetadataType, Object> getMetadata() {
        return metadata;
    }
}
