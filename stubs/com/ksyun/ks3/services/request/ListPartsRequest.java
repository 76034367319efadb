// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services.request;

public class ListPartsRequest extends Ks3HttpRequest {
    private final String uploadId;

    public ListPartsRequest(String bucketname, String objectkey, String uploadId) {
        super(bucketname, objectkey);
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }
}
