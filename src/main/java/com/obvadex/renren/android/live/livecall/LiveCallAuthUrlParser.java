/*
 * Splits a call authorization URL into a base address (scheme plus first path segment), the raw
 * query string and a map of query key/value pairs. parse() must run before the getters, which
 * otherwise return null. isInvalid() then reports whether every required piece was found,
 * including the uid and uniqname parameters.
 */
package com.obvadex.renren.android.live.livecall;

import android.text.TextUtils;

import java.util.HashMap;

public class LiveCallAuthUrlParser {
    private static final String TAG = "LiveCallAuthUrlParser";
    public static final String KEY_UID = "uid";
    public static final String KEY_UNIQNAME = "uniqname";

    private String mUrl;
    private String mAuthUri;
    private String mAuthStr;
    /**
     * Not cleared between parse() calls, so repeated parsing keeps pairs from earlier runs.
     */
    private HashMap<String, String> mParameters = new HashMap<String, String>();

    public LiveCallAuthUrlParser(String url) {
        mUrl = url;
    }

    public void parse() {
        if (!TextUtils.isEmpty(mUrl)) {

            int questCharIndex = mUrl.indexOf("?");
            // A missing '?' (-1) or one at index 0 leaves every field unset, so isInvalid()
            // returns true.
            if (questCharIndex > 0) {
                String urlNotQurey = mUrl.subSequence(0, questCharIndex).toString();

                int schemaIndex = urlNotQurey.indexOf("://");
                if (schemaIndex > 0) {
                    String schema = urlNotQurey.substring(0, schemaIndex);
                    String uriWithouSchema = urlNotQurey.substring(schemaIndex + "://".length());
                    String[] uriInfo = uriWithouSchema.split("/");
                    if (uriInfo != null && uriInfo.length > 0) {
                        mAuthUri = schema + "://" + uriInfo[0];
                    }
                }

                // The query is kept even when no scheme was found; a trailing '?' gives an empty
                // string, which skips parameter parsing.
                mAuthStr = mUrl.substring(questCharIndex + 1);
                if (!TextUtils.isEmpty(mAuthStr)) {
                    String[] paramStrings = mAuthStr.split("&");
                    parseParameters(paramStrings);
                }
            }
        }
    }

    private void parseParameters(String[] params) {
        if (params != null && params.length > 0) {
            for (String keyValueStr : params) {
                int numIndex = keyValueStr.indexOf('=');
                // Skips pairs with no '=', an empty key or an empty value, so "uid=" is dropped; a
                // repeated key keeps its last value.
                if (numIndex > 0 && numIndex < keyValueStr.length() - 1) {
                    mParameters.put(keyValueStr.substring(0, numIndex),
                            keyValueStr.substring(numIndex + 1));

                }
            }
        }
    }

    public boolean isInvalid() {
        return TextUtils.isEmpty(mUrl)
                || TextUtils.isEmpty(mAuthUri)
                || TextUtils.isEmpty(mAuthStr)
                || !mParameters.containsKey(KEY_UID)
                || !mParameters.containsKey(KEY_UNIQNAME);
    }

    public String getAuthUri() {
        return mAuthUri;
    }

    public String getAuthStr() {
        return mAuthStr;
    }

    public String getUID() {
        return mParameters.get(KEY_UID);
    }

    public String getUniqname() {
        return mParameters.get(KEY_UNIQNAME);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (isInvalid()) {
            sb.append("AuthUrl is invalid");
        } else {
            sb.append("mAuthUri = ").append(mAuthUri).append("\n");
            sb.append("mAuthStr = ").append(mAuthStr).append("\n");
            sb.append("UID = ").append(getUID()).append("\n");
            sb.append("Uniqname = ").append(getUniqname());
        }

        return sb.toString();
    }
}
