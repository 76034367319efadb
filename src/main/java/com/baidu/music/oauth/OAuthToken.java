/*
 * Plain mutable holder for one token's credentials, with a getter and a setter per field and no
 * checks. The strings stay null and the lifetime stays 0 until set, and every setter stores its
 * argument as given.
 */
package com.baidu.music.oauth;

/**
 * An OAuth token of the music API and the client it was issued to. expiresTime is the lifetime in
 * seconds as the server gave it (OAuthHelper.validate counts from the save time).
 */
public class OAuthToken {

    /**
     * The client id and secret sit beside the token fields and are set independently of them.
     */
    private String mClientId;
    private String mClientSecret;
    private String mAccessToken;
    private String mRefreshToken;
    private String mScope;
    private String mSessionKey;
    private String mSessionSecret;
    /**
     * A relative length, so 3600 means one hour after whatever start time the reader pairs it
     * with; 0 until set.
     */
    private long mExpiresTime;

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public void setClientSecret(String clientSecret) {
        mClientSecret = clientSecret;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public String getScope() {
        return mScope;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public void setSessionKey(String sessionKey) {
        mSessionKey = sessionKey;
    }

    public String getSessionSecret() {
        return mSessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        mSessionSecret = sessionSecret;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    /**
     * No range check: zero or negative values are kept as given.
     */
    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }
}
