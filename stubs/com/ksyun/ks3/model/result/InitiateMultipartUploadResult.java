// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.model.result;

public class InitiateMultipartUploadResult {
    private final String bucket;
    private final String key;
    private final String uploadId;

    public InitiateMultipartUploadResult(String bucket, String key, String uploadId) {
        this.bucket = bucket;
        this.key = key;
        this.uploadId = uploadId;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public String getUploadId() {
        return uploadId;
    }
}
