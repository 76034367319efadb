/*
 * INetUploadProgressResponse whose start, progress, finish and response callbacks all do nothing,
 * so a subclass can override just the ones it needs, such as progress from the total and uploaded
 * lengths.
 */
package com.obvadex.renren.android.feed.listeners;

import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetUploadProgressResponse;
import com.obvadex.renren.utils.json.JsonValue;

public class UploadProgressResponse implements INetUploadProgressResponse {

    @Override
    public void onStartUpload(int totalLength) {

    }

    @Override
    public void onUploadProgress(int uploadedLength) {

    }

    @Override
    public void onUploadFinish() {

    }

    @Override
    public void response(INetRequest request, JsonValue response) {

    }
}
