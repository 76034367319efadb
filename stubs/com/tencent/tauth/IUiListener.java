// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.connect, not served): plain sign-in/share
// surface; no QQ app is on this machine, so sign-in and sharing report an error to the listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
