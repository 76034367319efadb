// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services.request;

import java.io.File;

public class PutObjectRequest extends Ks3HttpRequest {
    private final File file;

    public PutObjectRequest(String bucketname, String objectkey, File file) {
        super(bucketname, objectkey);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
