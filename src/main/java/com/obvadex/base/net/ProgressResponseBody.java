/*
 * Wraps an OkHttp ResponseBody and reports download progress to a listener while the body is read.
 * Content type and length come straight from the wrapped body. source() wraps the body's source
 * once, in a ForwardingSource that adds up the bytes of each read. After every read, including the
 * final one at end of stream, the listener gets the running total, the body length and an end
 * flag.
 */
package com.obvadex.base.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带下载进度回调的响应体
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final DonwloadResponseListener listener;
    /**
     * Created lazily and then cached, so every source() call returns the same stream and the byte
     * counter is never reset.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, DonwloadResponseListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Wrapping happens only on the first call; making a second wrapper would start a
            // second count over the same underlying stream.
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this one wrapped stream, kept across reads.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 marks end of stream and adds nothing. Example: reads of 4096 and
                // 1000 bytes, then -1, report 4096, 5096 and again 5096 with the end flag true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    // The listener is optional. The reported length is whatever the wrapped body
                    // gives, which OkHttp sets to -1 when the length is unknown, so percentages
                    // must allow for that.
                    listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
