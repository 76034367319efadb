package com.baidu.music;

/**
 * Callbacks from the SDK to the host application, handed to {@link SDKEngine#init}.
 */
public interface SDKInterface {

    /** The signed-in user's token is missing or has expired: the host should sign the user in again. */
    void onAccountTokenInvalid();
}
