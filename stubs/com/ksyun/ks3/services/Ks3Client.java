// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services;

import android.content.Context;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.PartETag;
import com.ksyun.ks3.model.result.CompleteMultipartUploadResult;
import com.ksyun.ks3.model.result.InitiateMultipartUploadResult;
import com.ksyun.ks3.model.result.ListPartsResult;
import com.ksyun.ks3.services.handler.CompleteMultipartUploadResponseHandler;
import com.ksyun.ks3.services.handler.InitiateMultipartUploadResponceHandler;
import com.ksyun.ks3.services.handler.ListPartsResponseHandler;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.handler.UploadPartResponceHandler;
import com.ksyun.ks3.services.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.services.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.services.request.ListPartsRequest;
import com.ksyun.ks3.services.request.PutObjectRequest;
import com.ksyun.ks3.services.request.UploadPartRequest;

import org.apache.http.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every call runs on one static single-thread executor shared by all clients, and its handler is
 * called on that thread. authorize passes empty content type, date, MD5 and headers and drops the
 * authorization the listener returns, whereas the SDK signs its HTTP request with it. A multipart
 * upload keeps each part as a file named by its part number under .uploads/<uploadId>, and
 * completion joins them in the request's part order, then deletes them.
 */
public class Ks3Client {
    private static final Header[] NO_HEADERS = new Header[0];
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final AuthListener authListener;
    private final File root;
    private String endpoint;
    private Ks3ClientConfiguration configuration;

    public Ks3Client(AuthListener authListener, Context context) {
        this.authListener = authListener;
        this.root = new File(context.getFilesDir(), "ks3");
    }

    /**
     * The endpoint is kept but never read here, whereas the SDK sends its requests to it.
     */
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Likewise kept but never read; no setting changes what the stub does.
     */
    public void setConfiguration(Ks3ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    private void authorize(String method, String resource) {
        if (authListener != null) {
            authListener.onCalculateAuth(method, "", "", "", resource, "");
        }
    }

    private File objectFile(String bucket, String key) {
        return new File(new File(root, bucket), key);
    }

    private File partDir(String uploadId) {
        return new File(new File(root, ".uploads"), uploadId);
    }

    private static Ks3Error error(Throwable t) {
        return new Ks3Error(-1, t.getMessage());
    }

    public void putObject(final PutObjectRequest request, final PutObjectResponseHandler handler) {
        EXECUTOR.execute(() -> {
            handler.onTaskStart();
            try {
                authorize("PUT", "/" + request.getBucketname() + "/" + request.getObjectkey());
                File target = objectFile(request.getBucketname(), request.getObjectkey());
                long total = request.getFile().length();
                copy(request.getFile(), 0, total, target, progress ->
                        handler.onTaskProgress(total == 0 ? 100 : progress * 100.0 / total));
                handler.onTaskSuccess(200, NO_HEADERS);
            } catch (Exception e) {
                handler.onTaskFailure(-1, error(e), NO_HEADERS, null, e);
            } finally {
                handler.onTaskFinish();
            }
        });
    }

    public void initiateMultipartUpload(final InitiateMultipartUploadRequest request,
                                        final InitiateMultipartUploadResponceHandler handler) {
        EXECUTOR.execute(() -> {
            try {
                authorize("POST", "/" + request.getBucketname() + "/" + request.getObjectkey() + "?uploads");
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                if (!partDir(uploadId).mkdirs()) {
                    throw new IOException("cannot create upload " + uploadId);
                }
                handler.onSuccess(200, NO_HEADERS, new InitiateMultipartUploadResult(
                        request.getBucketname(), request.getObjectkey(), uploadId));
            } catch (Exception e) {
                handler.onFailure(-1, error(e), NO_HEADERS, null, e);
            }
        });
    }

    public void uploadPart(final UploadPartRequest request, final UploadPartResponceHandler handler) {
        EXECUTOR.execute(() -> {
            try {
                authorize("PUT", "/" + request.getBucketname() + "/" + request.getObjectkey()
                        + "?partNumber=" + request.getPartNumber() + "&uploadId=" + request.getUploadId());
                File dir = partDir(request.getUploadId());
                if (!dir.isDirectory()) {
                    throw new IOException("no such upload " + request.getUploadId());
                }
                long length = request.contentLength;
                File part = new File(dir, String.valueOf(request.getPartNumber()));
                copy(request.getFile(), request.getFileOffset(), length, part, progress ->
                        handler.onTaskProgress(length == 0 ? 100 : progress * 100.0 / length));
                // The ETag here is the part's length in hex, not the ETag the service gives for
                // the stored content.
                handler.onSuccess(200, NO_HEADERS, new PartETag(request.getPartNumber(),
                        Long.toHexString(part.length())));
            } catch (Exception e) {
                handler.onFailure(-1, error(e), NO_HEADERS, null, e);
            }
        });
    }

    public void listParts(final ListPartsRequest request, final ListPartsResponseHandler handler) {
        EXECUTOR.execute(() -> {
            try {
                authorize("GET", "/" + request.getBucketname() + "/" + request.getObjectkey()
                        + "?uploadId=" + request.getUploadId());
                handler.onSuccess(200, NO_HEADERS, new ListPartsResult(request.getBucketname(),
                        request.getObjectkey(), request.getUploadId(), parts(request.getUploadId())));
            } catch (Exception e) {
                handler.onFailure(-1, error(e), NO_HEADERS, null, e);
            }
        });
    }

    public void completeMultipartUpload(final CompleteMultipartUploadRequest request,
                                        final CompleteMultipartUploadResponseHandler handler) {
        EXECUTOR.execute(() -> {
            try {
                authorize("POST", "/" + request.getBucketname() + "/" + request.getObjectkey()
                        + "?uploadId=" + request.getUploadId());
                File dir = partDir(request.getUploadId());
                File target = objectFile(request.getBucketname(), request.getObjectkey());
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (PartETag tag : request.getPartETags()) {
                        File part = new File(dir, String.valueOf(tag.getPartNumber()));
                        try (InputStream in = new FileInputStream(part)) {
                            byte[] buffer = new byte[8192];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                        part.delete();
                    }
                }
                dir.delete();
                // The object's ETag is its total length in hex, not a value from the service.
                handler.onSuccess(200, NO_HEADERS, new CompleteMultipartUploadResult(
                        request.getBucketname(), request.getObjectkey(), Long.toHexString(target.length())));
            } catch (Exception e) {
                handler.onFailure(-1, error(e), NO_HEADERS, null, e);
            }
        });
    }

    private List<PartETag> parts(String uploadId) throws IOException {
        File[] files = partDir(uploadId).listFiles();
        if (files == null) {
            throw new IOException("no such upload " + uploadId);
        }
        List<PartETag> parts = new ArrayList<>();
        for (File f : files) {
            parts.add(new PartETag(Integer.parseInt(f.getName()), Long.toHexString(f.length())));
        }
        parts.sort((a, b) -> Integer.compare(a.getPartNumber(), b.getPartNumber()));
        return parts;
    }

    private interface Progress {
        void bytes(long done);
    }

    private static void copy(File source, long offset, long length, File target, Progress progress) throws IOException {
        target.getParentFile().mkdirs();
        try (RandomAccessFile in = new RandomAccessFile(source, "r");
             OutputStream out = new FileOutputStream(target)) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            long done = 0;
            while (done < length) {
                int len = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
                done += len;
                progress.bytes(done);
            }
        }
    }
}
