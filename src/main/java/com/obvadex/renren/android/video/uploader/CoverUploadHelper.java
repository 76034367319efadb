/*
 * Uploads a short video's cover image. upLoadCover reads the file at item.thumbPath into bytes and
 * hands them, with a GIF flag, to ServiceProvider.upLoadCoverImage4ShortVideo. On the server's
 * reply it stores the large image URL on the item and tells the CoverUploaderListener. The
 * listener is optional and must be set through setmCoverUploaderListener before the upload. Both
 * local read failures and server failures reach it as onFailed(0, "").
 */
package com.obvadex.renren.android.video.uploader;

import android.text.TextUtils;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CoverUploadHelper {

    private CoverUploaderListener mCoverUploaderListener;

    public void setmCoverUploaderListener(CoverUploaderListener coverUploaderListener) {
        mCoverUploaderListener = coverUploaderListener;
    }

    public void upLoadCover(final VideoUploadItem item) {

        // A new wrapper is built on each call and stored in the responseWrapper field, so a later
        // call replaces it. It captures item, so the URL is written to the item being uploaded.
        responseWrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject result) {

                // Only img_large is used. It is set on item.thumbUrl before the listener runs, so
                // the item is already updated inside onSuccess.
                String pid = result.getString("img_main");
                String thumbUrl = result.getString("img_large");
                item.thumbUrl = thumbUrl;
                if (mCoverUploaderListener != null) {
                    mCoverUploaderListener.onSuccess(thumbUrl);
                }

            }

            @Override
            public void onFailed(INetRequest request, JsonValue result) {
                // The base failure handling runs first. The listener then gets the same reason 0
                // and empty message as for a local read failure.
                super.onFailed(request, result);
                if (mCoverUploaderListener != null) {
                    mCoverUploaderListener.onFailed(0, "");
                }
            }
        };

        // A null byte array is passed through as is when the path is empty or the file is missing;
        // an open or read failure is reported to the listener instead of uploading.
        byte[] fileBytes = getFileByteArray(item.thumbPath);
        if (fileBytes == null && !TextUtils.isEmpty(item.thumbPath) && new File(item.thumbPath).exists()) {
            if (mCoverUploaderListener != null) {
                mCoverUploaderListener.onFailed(0, "");
            }
            return;
        }
        // The GIF flag comes from the path's suffix, not from the file's content.
        ServiceProvider.upLoadCoverImage4ShortVideo(fileBytes, 0, null, isGif(item.thumbPath), responseWrapper);

    }

    INetResponseWrapper responseWrapper;

    private boolean isGif(String filePath) {
        // The suffix test is case-sensitive: "a.gif" gives true and "a.GIF" gives false. A null or
        // empty path gives false.
        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".gif")) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for an empty path, a missing file, or an open or read error. Exceptions are
     * printed and swallowed, and the stream is closed in finally in every case.
     */
    private byte[] getFileByteArray(final String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        byte[] fileByte = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fileByte = ImageUtil.readStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileByte;

    }

}
