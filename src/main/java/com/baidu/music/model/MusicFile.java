/*
 * Holds the fields of one downloadable file of a song. parse fills them from a JSON object whose
 * keys map one to one onto the fields. calculateMemSize gives a rough size by adding up the
 * lengths of the field strings.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * One file of a song: its link, size (bytes), bitrate (kbps), extension, duration (s) and, for
 * third-party copies, the page to show.
 */
public class MusicFile extends BaseObject {

    public String mFileLink;
    public String mFileSize;
    public String mFileBitrate;
    public String mFileExt;
    public String mFileDuration;
    public String mShowLink;

    @Override
    protected void parse(JSONObject json) {
        // optString yields an empty string for a key the object lacks, so absent keys leave empty
        // fields rather than null.
        mFileLink = json.optString("file_link");
        mFileSize = json.optString("file_size");
        mFileBitrate = json.optString("file_bitrate");
        mFileExt = json.optString("file_extension");
        mFileDuration = json.optString("file_duration");
        mShowLink = json.optString("show_link");
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        for (String s : new String[] {mFileLink, mFileSize, mFileBitrate, mFileExt, mFileDuration, mShowLink}) {
            // Counts characters, not bytes, and a null field adds 0; a 40-character link with ext
            // "mp3" and every other field empty gives 43.
            size += s == null ? 0 : s.length();
        }
        return size;
    }

    @Override
    public String toString() {
        return "MusicFile [mFileLink=" + mFileLink + ", mFileSize=" + mFileSize + ", mFileBitrate="
                + mFileBitrate + ", mFileExt=" + mFileExt + ", mFileDuration=" + mFileDuration + "]";
    }
}
