// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class V2TIMElem implements java.io.Serializable {

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    /** Copies a file the hub holds to the path the caller asked for, reporting progress. */
    static void download(final String source, final String target, final V2TIMDownloadCallback callback) {
        LocalImHub.post(() -> {
            File from = source == null ? null : new File(source);
            if (from == null || !from.isFile()) {
                if (callback != null) {
                    callback.onError(LocalImHub.ERR_FILE_NOT_FOUND, "file not found: " + source);
                }
                return;
            }
            File to = new File(target);
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            long total = from.length();
            long done = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (callback != null) {
                        callback.onProgress(new V2ProgressInfo(done, total));
                    }
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(LocalImHub.ERR_IO, e.toString());
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }
}
