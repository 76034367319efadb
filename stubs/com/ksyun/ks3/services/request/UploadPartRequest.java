// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services.request;

import java.io.File;

public class UploadPartRequest extends Ks3HttpRequest {
    private final String uploadId;
    private final File file;
    private final long fileOffset;
    private final int partNumber;
    /** bytes of this part */
    public long contentLength;

    public UploadPartRequest(String bucketname, String objectkey, String uploadId, File file,
                             long fileOffset, int partNumber, long partSize) {
        super(bucketname, objectkey);
        this.uploadId = uploadId;
        this.file = file;
        this.fileOffset = fileOffset;
        this.partNumber = partNumber;
        this.contentLength = partSize;
    }

    public String getUploadId() {
        return uploadId;
    }

    public File getFile() {
        return file;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public int getPartNumber() {
        return partNumber;
    }
}
