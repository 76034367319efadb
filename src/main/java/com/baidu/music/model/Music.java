package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A song: its ids, title, artist and album, its source type, and the files (links) the server gives
 * for it. Parsed from a song object, or from a "songinfo" object with a "files" array beside it.
 */
public class Music extends BaseObject {

    public String mId;
    public String mTitle;
    public String mArtist;
    public String mArtistId;
    public String mAlbumTitle;
    public String mAlbumId;
    public String mLrcLink;
    public String mPicSmall;
    public String mPicBig;
    /** "1": the service's own copy; "2"/"3": a third party's copy, shown with its link. */
    public String mResouceType;
    /** Bitrate asked for (kbps, or "flac"). */
    public String bitrate;
    /** Bitrates the song is offered in, comma-separated. */
    public String mAllRates;

    private List<MusicFile> mItems;
    /** When this request for the song began (ms), for link-time statistics. */
    private long mTimeStamp = System.currentTimeMillis();

    /** Song ids are positive numbers. */
    public static boolean isValidId(long id) {
        return id > 0;
    }

    public List<MusicFile> getItems() {
        return mItems;
    }

    public void setItems(List<MusicFile> items) {
        mItems = items;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    protected void parse(JSONObject json) {
        JSONObject info = json.optJSONObject("songinfo");
        if (info == null) {
            info = json;
        }
        mId = info.optString("song_id", mId);
        mTitle = info.optString("title", mTitle);
        mArtist = info.optString("author", mArtist);
        mArtistId = info.optString("artist_id", mArtistId);
        mAlbumTitle = info.optString("album_title", mAlbumTitle);
        mAlbumId = info.optString("album_id", mAlbumId);
        mLrcLink = info.optString("lrclink", mLrcLink);
        mPicSmall = info.optString("pic_small", mPicSmall);
        mPicBig = info.optString("pic_big", mPicBig);
        mResouceType = info.optString("resource_type", mResouceType == null ? "1" : mResouceType);
        mAllRates = info.optString("all_rate", mAllRates);
        JSONArray files = json.optJSONArray("files");
        if (files != null) {
            mItems = new JSONHelper<MusicFile>().parseJSONArray(files, new MusicFile());
        }
    }

    @Override
    public long calculateMemSize() {
        long size = 8;
        for (String s : new String[] {mId, mTitle, mArtist, mArtistId, mAlbumTitle, mAlbumId, mLrcLink,
                mPicSmall, mPicBig, mResouceType, bitrate, mAllRates}) {
            size += s == null ? 0 : s.length();
        }
        if (!CollectionUtil.isEmpty(mItems)) {
            for (MusicFile file : mItems) {
                if (file != null) {
                    size += file.calculateMemSize();
                }
            }
        }
        return size;
    }

    @Override
    public String toString() {
        return "Music [mErrorCode=" + mErrorCode + ", mId=" + mId + ", mTitle=" + mTitle + ", mArtist="
                + mArtist + ", mAlbumTitle=" + mAlbumTitle + ", bitrate=" + bitrate + ", mItems=" + mItems + "]";
    }
}
