/*
 * Declares callbacks for HTTP/2 stream events, each keyed by stream id: a reset with its error
 * code, request headers, response headers with an output-finished flag, and a block of data to be
 * read from a source. The built-in default listener ignores resets, returns true from every
 * boolean callback and discards any data it is handed.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.StreamResetException;
import okio.BufferedSource;

public interface Http2Listener {
    Http2Listener DEFAULT_LISTENER = new Http2Listener() {
        @Override
        public void onReset(int streamId, ErrorCode errorCode) {
        }

        @Override
        public boolean onHeaders(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onHeadersFinished(int streamId, List<Header> responseHeaders, boolean outFinished) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int byteCount, boolean inFinished)
                throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, IOException {
            // Skipping exactly byteCount bytes consumes this payload from the shared source;
            // okio's skip throws EOFException if the source ends first.
            source.skip(byteCount);
            return true;
        }
    };

    void onReset(int streamId, ErrorCode errorCode);

    boolean onHeaders(int streamId, List<Header> requestHeaders);

    boolean onHeadersFinished(int streamId, List<Header> responseHeaders, boolean outFinished);

    boolean onData(int streamId, BufferedSource source, int byteCount, boolean outFinished)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException, IOException;

}
