package com.obvadex.renren.android.network.requests;

import android.os.Handler;
import android.os.Looper;

import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.listeners.UploadFileListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传文件的请求体：写出数据时把进度（0-100）回调给 UploadFileListener（主线程）
 */
public class MultipartRequestBody extends RequestBody {

    private final RequestBody mRequestBody;
    private final CommonResponseListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MultipartRequestBody(RequestBody requestBody, CommonResponseListener listener) {
        this.mRequestBody = requestBody;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        Sink progressSink = new ForwardingSink(sink) {
            private long written;
            private int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (total > 0 && mListener instanceof UploadFileListener) {
                    final int progress = (int) (written * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mHandler.post(() -> ((UploadFileListener) mListener).onProgress(progress));
                    }
                }
            }
        };
        BufferedSink buffered = Okio.buffer(progressSink);
        mRequestBody.writeTo(buffered);
        buffered.flush();
    }
}
