// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem extends V2TIMElem {
    String path;
    String source;
    String uuid;
    int dataSize;
    int duration;

    /** The local file of the sender; empty on a received message. */
    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getDuration() {
        return duration;
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        LocalImHub.post(() -> callback.onSuccess(source));
    }

    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        download(source, path, callback);
    }
}
