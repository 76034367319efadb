// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    String videoPath;
    String videoSource;
    String videoType;
    String videoUUID;
    int videoSize;
    int duration;
    String snapshotPath;
    String snapshotSource;
    String snapshotUUID;
    int snapshotSize;
    int snapshotWidth;
    int snapshotHeight;

    /** The local files of the sender; empty on a received message. */
    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public int getDuration() {
        return duration;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public String getSnapshotUUID() {
        return snapshotUUID;
    }

    public int getSnapshotSize() {
        return snapshotSize;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        LocalImHub.post(() -> callback.onSuccess(videoSource));
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        LocalImHub.post(() -> callback.onSuccess(snapshotSource));
    }

    public void downloadVideo(String path, V2TIMDownloadCallback callback) {
        download(videoSource, path, callback);
    }

    public void downloadSnapshot(String path, V2TIMDownloadCallback callback) {
        download(snapshotSource, path, callback);
    }
}
