package com.obvadex.renren.android.network.responses;

import android.os.Handler;
import android.os.Looper;

import com.obvadex.renren.android.network.exceptions.NetWorkException;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.listeners.DownloadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Saves a downloaded body to a temporary file, reporting progress (percent) to a
 * DownloadFileListener, and hands the File to onSuccess on the main thread.
 */
public class DownloadFileCallback implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DisposeDataHandle mHandle;

    public DownloadFileCallback(DisposeDataHandle handle) {
        mHandle = handle;
    }

    private CommonResponseListener listener() {
        return mHandle == null ? null : mHandle.mCommonResponseListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        post(false, new NetWorkException(-1, String.valueOf(e.getMessage())));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            post(false, new NetWorkException(response.code(), response.message()));
            return;
        }
        final long total = response.body().contentLength();
        final File file = File.createTempFile("download", null);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            int lastPercent = -1;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0 && listener() instanceof DownloadFileListener) {
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                ((DownloadFileListener) listener()).onProgress(percent);
                            }
                        });
                    }
                }
            }
        } catch (IOException e) {
            file.delete();
            post(false, new NetWorkException(-1, String.valueOf(e.getMessage())));
            return;
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            response.close();
        }
        post(true, file);
    }

    private void post(final boolean success, final Object value) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                CommonResponseListener l = listener();
                if (l == null) {
                    return;
                }
                if (success) {
                    l.onSuccess(value, ((File) value).getAbsolutePath());
                } else {
                    l.onFailure(value);
                }
            }
        });
    }
}
