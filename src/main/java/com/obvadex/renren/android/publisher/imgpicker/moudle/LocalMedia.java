/*
 * Describes one picked image or video by its file path, with its sizes, a duration in
 * milliseconds, edit and compress paths, tag data and upload flags. The type comes from
 * pictureType: getMediaType recomputes mimeType on every call, and the full constructor sets
 * isImage once. For videos, initMediaSize and getVideoCover read the file through
 * MediaMetadataRetriever to fill in the duration, the size and a cached cover path. Items compare
 * and hash by path only.
 */
package com.obvadex.renren.android.publisher.imgpicker.moudle;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.campuslibrary.beans.PhotoResult;
import com.obvadex.renren.android.image.sticker.TagViewData;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 图片实体
 */
public class LocalMedia implements Serializable {
    public long fileSize = 0;
    public int position;
    public int videoHeight;
    public int videoWidth;
    public String thumbPath;
    //封面
    public String faceUrl;
    public int filterPos = 0;
    public int num;
    public boolean isUploadOver;
    public boolean isChecked;

    public int drawable;
    public List<TagViewData> tagInfo;

    public LocalMedia(String path) {
        this.path = path;
    }

    public LocalMedia(String path, long duration, int mimeType, String pictureType, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
        this.width = width;
        this.height = height;
        // A result of 1 is what getMediaType maps to IMAGE; any other value, including 2 for
        // video, leaves isImage false.
        this.isImage = PictureMimeType.isPictureType(pictureType) == 1;
    }

    //是否是图片
    public boolean isImage = true;
    //图片地址
    public String path;
    //压缩地址
    public String compressPath;
    //编辑地址
    public String editPath;
    public long duration;
    public int mimeType;
    public String pictureType;
    public int width;
    public int height;
    public boolean useOrigin;
    public boolean compressed;
    public long compressSize;
    public boolean newMake;
    /** Height to width of the picture, and screen to preview size (set by the picker preview). */
    public double rate;
    public double rateX;
    public double rateY;
    public PhotoResult result;

    public String getPicName() {
        if (!TextUtils.isEmpty(path)) {
            // The substring starts at the last slash, so the result keeps it: "/a/b.jpg" gives
            // "/b.jpg".
            return path.substring(path.lastIndexOf("/"));
        }
        return "";
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getTagStrs() {
        JsonArray tagList = new JsonArray();
        // A null tag list gives an empty string, while an empty but non-null list still goes
        // through JSON serialization. Margins are cast to int, dropping fractions, and showLeft
        // becomes 1 or 0.
        if (tagInfo != null) {
            for (TagViewData tagViewData : tagInfo) {
                JsonObject tagInfo = new JsonObject();
                tagInfo.put("center_left_to_photo", (int) tagViewData.leftMargin);
                tagInfo.put("center_top_to_photo", (int) tagViewData.topMargin);
                tagInfo.put("target_name", tagViewData.showText);
                tagInfo.put("tagDirections", (tagViewData.showLeft ? 1L : 0L));
                tagInfo.put("with_prize", tagViewData.width);
                tagList.add(tagInfo);
            }
        } else {
            return "";
        }
        return tagList.toJsonString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLong() {
        if (duration == 0) {
            return 0;
        }

        // Duration is in milliseconds and is cut to whole seconds: 2999 gives 2.
        return (int) (duration / 1000);
    }

    /**
     * 获取视频的一帧作为封面
     */
    public String getVideoCover(long time) {
        // Once a save has stored a path in faceUrl, later calls return it without opening the
        // file.
        if (!TextUtils.isEmpty(faceUrl)) {
            return faceUrl;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(new File(this.path).getAbsolutePath());
            if (TextUtils.isEmpty(faceUrl)) {
                Bitmap bitmap = mmr.getFrameAtTime();
                // time selects the temp directory and names the file "<time>.png"; the saved path
                // becomes faceUrl.
                File file = FilePathManage.getInstance().getPublishFeedImageTempDirFile(time);
               faceUrl =  FileUtil.saveBitmap(file.getPath() + File.separator + time + ".png", bitmap);
            }
        } catch (Exception ex) {
            // A failure leaves faceUrl as it was, so the caller can get back null or an empty
            // value.
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (java.io.IOException ignored) {
            }
        }
        return faceUrl;
    }

    //初始化视频的时长、大小，并处理方向的问题
    public void initMediaSize() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(new File(this.path).getAbsolutePath());
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(duration)) {
                this.duration = Long.parseLong(duration);
            }
            if (!TextUtils.isEmpty(width)) {
                this.width = Integer.parseInt(width);
                // width and height keep the stored frame size; only videoWidth and videoHeight are
                // turned to the displayed orientation below.
                this.videoWidth = Integer.parseInt(width);
            }
            if (!TextUtils.isEmpty(height)) {
                this.height = Integer.parseInt(height);
                this.videoHeight = Integer.parseInt(height);
            }
            if (!TextUtils.isEmpty(rotation)) {
                int rotateInt = Integer.parseInt(rotation);
                // Odd multiples of 90 swap the video sizes. A 1920x1080 clip at 90 gives 90/90 =
                // 1, so videoWidth becomes 1080 and videoHeight 1920; 180 gives 2 and no swap; 270
                // gives 3 and a swap.
                if ((rotateInt / 90) % 2 != 0) {
                    int temp = videoHeight;
                    videoHeight = videoWidth;
                    videoWidth = temp;
                }
            }
        } catch (Exception ex) {
            // A read or parse failure is only printed; fields set before it keep their new values.
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    public Bitmap getFitstFrame() {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // Unlike getVideoCover, failures here are not caught and reach the caller, although the
        // retriever is still released.
        try {
            media.setDataSource(path);
            // getFrameAtTime takes microseconds, so 10 is the very start; OPTION_CLOSEST_SYNC
            // returns the sync frame nearest to it.
            return media.getFrameAtTime(10, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                media.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    public String getLongText() {
        // Zero gives an empty string. Otherwise the milliseconds become m:ss with truncated
        // seconds: 7500 gives "0:07", 45000 gives "0:45", 125000 gives "2:05". Minutes are not
        // capped, so 3700 s gives "61:40".
        if (duration == 0) {
            return "";
        }
        String durationText = "";
        long mDuration = duration / 1000;
        if (mDuration < 60) {
            if (mDuration < 10) {
                durationText = "0:0" + mDuration;
            } else {
                durationText = "0:" + mDuration;
            }
        } else {
            long seconds = mDuration % 60;
            durationText = (int) (mDuration) / 60 + ":" + (seconds < 10 ? "0" : "") + seconds;
        }
        return durationText;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality goes by path alone, and two null paths count as equal. hashCode hashes the same
        // path, so both agree in hash-based collections.
        if (obj instanceof LocalMedia) {
            LocalMedia localMedia = (LocalMedia) obj;
            return TextUtils.equals(localMedia.path, this.path);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public MediaType getMediaType() {
        // Each call also overwrites mimeType from pictureType, which the browse fragment reads
        // later. 2 maps to VIDEO; every other value maps to IMAGE.
        mimeType = PictureMimeType.isPictureType(pictureType);
        switch (mimeType) {
            case 1: {
                return MediaType.IMAGE;
            }
            case 2: {
                return MediaType.VIDEO;
            }
            default:
                return MediaType.IMAGE;
        }
    }


    public boolean isGif() {
        // A case-insensitive suffix test, so "a.GIF" counts; a null or empty path gives false.
        return !TextUtils.isEmpty(path) && path.toLowerCase()
                .endsWith("gif");
    }
}
