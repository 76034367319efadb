package com.obvadex.renren.android.video.uploader;

import com.ksyun.ks3.services.request.UploadPartRequest;

import java.io.File;
import java.io.Serializable;

/**
 * Cuts a file into the parts of a multipart upload (partSize bytes each, the last one shorter),
 * numbered from 1, and hands out the upload request of each part in turn.
 */
public class UploadPartRequestFactory implements Serializable {

    private final String bucketName;
    private final String objectKey;
    private final String uploadId;
    private final File file;
    private final long partSize;
    private long offset;
    private long currentOffset;
    private int partNumber = 1;

    public UploadPartRequestFactory(String bucketName, String objectKey, String uploadId, File file, long partSize) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadId = uploadId;
        this.file = file;
        this.partSize = partSize;
    }

    public synchronized boolean hasMoreRequests() {
        return offset < file.length();
    }

    public synchronized UploadPartRequest getNextUploadPartRequest() {
        long size = Math.min(partSize, file.length() - offset);
        UploadPartRequest request = new UploadPartRequest(bucketName, objectKey, uploadId, file, offset,
                partNumber++, size);
        currentOffset = offset;
        offset += size;
        return request;
    }

    /** Bytes of the parts before the one handed out last. */
    public synchronized long getUploadedSize() {
        return currentOffset;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadId() {
        return uploadId;
    }
}
