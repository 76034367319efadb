package com.baidu.music.net;

import android.content.Context;

import com.baidu.music.util.NetworkUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plain (unsigned) downloads of the SDK, such as pictures.
 */
public class NetClient {

    /**
     * The body of a GET of the URL. When {@code type} is given (e.g. "image"), the answer's
     * Content-Type must start with it, else MIMEException. IOException when there is no network or
     * the answer is not 200.
     */
    public static InputStream getStreamFromUrl(Context context, String url, String type)
            throws IOException, MIMEException {
        if (!NetworkUtil.isNetworkConnected(context)) {
            throw new IOException("network unavailable");
        }
        DefaultHttpClient client = HttpHelper.createHttpClient();
        NetworkUtil.fillProxy(context, client.getParams());
        HttpGet request = new HttpGet(url);
        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();
        if (status != HttpStatus.SC_OK) {
            request.abort();
            throw new IOException("HTTP " + status + " for " + url);
        }
        if (type != null && type.length() > 0) {
            Header contentType = response.getFirstHeader("Content-Type");
            if (contentType == null || !contentType.getValue().startsWith(type)) {
                request.abort();
                throw new MIMEException("not " + type + ": " + (contentType == null ? null : contentType.getValue()));
            }
        }
        return response.getEntity().getContent();
    }
}
