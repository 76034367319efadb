package com.baidu.music.interfaces;

/**
 * Callbacks of the OAuth requests (OAuthHelper).
 */
public interface OAuthInterface {

    interface onAuthorizeFinishListener {
        /** @param status 0 when the request ended without an OAuth error, else OAuthException's code */
        void onAuthorizeFinish(int status);
    }
}
