// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services.request;

import com.ksyun.ks3.model.PartETag;
import com.ksyun.ks3.model.result.ListPartsResult;

import java.util.List;

public class CompleteMultipartUploadRequest extends Ks3HttpRequest {
    private final String uploadId;
    private final List<PartETag> partETags;

    public CompleteMultipartUploadRequest(ListPartsResult result) {
        super(result.getBucketname(), result.getKey());
        this.uploadId = result.getUploadId();
        this.partETags = result.getParts();
    }

    public String getUploadId() {
        return uploadId;
    }

    public List<PartETag> getPartETags() {
        return partETags;
    }
}
