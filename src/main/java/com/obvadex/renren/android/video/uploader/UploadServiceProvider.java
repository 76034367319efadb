/*
 * Builds and queues three short-video API requests. Each request starts from a base bundle from
 * ServiceProvider.m_buildRequestBundle(false), adds its own fields, and is handed to the shared
 * HttpProviderWrapper with ConstantUrls.m_test_apiUrl plus a fixed path. Results come back only
 * through the INetResponse each caller passes in, and nothing here waits or keeps state between
 * calls. tagConcat turns the tag array into the comma-separated string that uploadVideoParams
 * sends.
 */
package com.obvadex.renren.android.video.uploader;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.Iterator;

import org.json.JSONObject;

public class UploadServiceProvider {
    /**
     * Paths appended to ConstantUrls.m_test_apiUrl, one for each request method below.
     */
    private static String tokenUrl = "/shortvideo/getJsToken";
    private static String objectKeyUrl = "/shortvideo/getUploadParams";
    private static String uploadStr = "/shortvideo/createJsShortVideo";

    public static void getKSToken(JSONObject params, INetResponse response) {
        final String TAG = "video-upload";
        Log.v(TAG, "getKSToken");
        JsonObject obj = ServiceProvider.m_buildRequestBundle(false);

        // Every key of the caller's JSON is copied as a string through optString, so numbers or
        // nested objects arrive in their text form. A null or empty params sends the base bundle
        // alone.
        if (params != null && params.length() > 0) {
            Iterator<?> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                obj.put(key, params.optString(key));
            }
        }

        final INetRequest netRequest = ServiceProvider.m_buildRequest(ConstantUrls.m_test_apiUrl + tokenUrl, obj, response);
        // Unlike the other two request methods, this one passes true as the second argument to
        // addRequest.
        HttpProviderWrapper.getInstance().addRequest(netRequest, true);
    }

    public static void getObjectKeyAndBucketName(JSONObject params, INetResponse response) {
        final String TAG = "video-upload";
        Log.v(TAG, "getObjectKeyAndBucketName");
        JsonObject obj = ServiceProvider.m_buildRequestBundle(false);

        // Same copying as getKSToken: each value is flattened to a string before it is sent.
        if (params != null && params.length() > 0) {
            Iterator<?> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                obj.put(key, params.optString(key));
            }
        }

        final INetRequest netRequest = ServiceProvider.m_buildRequest(ConstantUrls.m_test_apiUrl + objectKeyUrl, obj, response);
        HttpProviderWrapper.getInstance().addRequest(netRequest);
    }

    public static void uploadVideoParams(long id, long userId, int type, String coverUrl, int isDynamic, String[] tagIdList, String title, int isUpload,
                                         JsonObject placeData, int width, int height, long totalTime, long playerId, long roomId, int sourceType, INetResponse response) {
        final String TAG = "video-upload";
        Log.v(TAG, "uploadVideoParams");
        JsonObject obj = ServiceProvider.m_buildRequestBundle(false);
        obj.put("id", id);
        obj.put("userId", userId);
        obj.put("type", type);
        obj.put("coverUrl", coverUrl);
        obj.put("isDynamic", isDynamic);
        obj.put("tagIdList", tagConcat(tagIdList));
        obj.put("title", title);
        obj.put("isUpload", isUpload);
        // A missing placeData is sent as an empty string rather than left out of the bundle.
        obj.put("place_data", (placeData == null) ? "" : placeData.toJsonString());
        obj.put("height", height);
        obj.put("width", width);
        obj.put("totalTime", totalTime);
        obj.put("playerId", playerId);
        obj.put("roomId", roomId);
        obj.put("sourceType", sourceType);

        final INetRequest jsonRequest = ServiceProvider.m_buildRequest(ConstantUrls.m_test_apiUrl + uploadStr, obj, response);
        HttpProviderWrapper.getInstance().addRequest(jsonRequest);
    }

    /**
     * Joins ids with commas and no trailing separator, e.g. {"3","7","9"} gives "3,7,9", and a
     * null or empty array gives "". The comma test looks at the text built so far, so an empty
     * first id adds nothing and the next id gets no leading comma: {"","7"} gives "7".
     */
    public static String tagConcat(String[] tagIdList) {
        StringBuilder sb = new StringBuilder("");

        if (tagIdList != null && tagIdList.length > 0) {
            for (String tagId : tagIdList) {
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.append(",");
                    sb.append(tagId);
                } else {
                    sb.append(tagId);
                }
            }
        }

        return sb.toString();
    }

}
