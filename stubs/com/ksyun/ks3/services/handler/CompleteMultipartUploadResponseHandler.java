// Stand-in for the Kingsoft KS3 object-storage SDK (com.ksyun.ks3): the client stores objects in a
// local folder (the app files dir, ks3/<bucket>/<key>) instead of the KS3 service.
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.result.CompleteMultipartUploadResult;

import org.apache.http.Header;

public abstract class CompleteMultipartUploadResponseHandler {
    public abstract void onFailure(int statusCode, Ks3Error error, Header[] responseHeaders, String response, Throwable throwable);

    public abstract void onSuccess(int statusCode, Header[] responseHeaders, CompleteMultipartUploadResult result);
}
