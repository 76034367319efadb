/*
 * Represents one local photo or video chosen for editing or publishing: its paths, size, duration,
 * tags and upload flags, most of which move through a Parcel. initMediaSize fills in duration and
 * dimensions from the file's metadata, and getLongText formats that duration for display. The tag
 * methods convert ImageTagInfoBean entries into UpServerTagInfoBean records, returned as JSON or
 * as a list. The two cover methods save one video frame and cache its path in faceUrl, which later
 * calls return directly.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.utils.BitmapUtils;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class LocalMediaInfoBean implements Parcelable {
    //媒体地址
    public String path;
    //编辑后的路径
    public String editPath;
    //媒体的时间
    //视频的时间 ，单位毫秒
    public long duration;
    //宽
    public int width;
    //高
    public int height;
    //图片的类型
    public MediaType mMediaType;
    public String pictureType;
    public long fileSize;

    //图片是否被选中
    public boolean isCheck = false;
    //图片的标签
    public ArrayList<ImageTagInfoBean> mTagInfoBeanArrayList;
    public int drawable;

    /**
     * Path of the saved cover frame. Once it is non-empty, both cover methods return it without
     * opening the video.
     */
    public String faceUrl;
    //压缩后的图片
    public String compressPath;
    public long compressSize;
    //图片已经上传的结果集
    public transient UpLoadFileResultBean result;
    //标志是否编辑后上传是否完成
    public boolean isUploadOver;
    //标志图片是否是新拍照的
    public boolean isNewTake;

    /**
     * Case-insensitive suffix test on path only, so "/a/b.GIF" is true. Any name ending in those
     * letters matches, even without a dot.
     */
    public boolean isGif() {
        return !TextUtils.isEmpty(this.path) && this.path.toLowerCase().endsWith("gif");
    }

    /**
     * Turns duration in milliseconds into m:ss and drops partial seconds. 5000 gives "0:05" and
     * 42000 gives "0:42". 125000 is 125 s and gives "2:05", and 999 gives "0:00". Minutes are not
     * capped at 59.
     */
    public String getLongText() {
        //视频时长的话显示一下视频的时长
        if (this.duration == 0) {
            return "";
        }

        String text;
        long mDuration = this.duration / 1000;
        if (mDuration < 60) {
            if (mDuration < 10) {
                text = "0:0" + mDuration;
            } else {
                text = "0:"+mDuration;
            }
        } else {
            text = (int)mDuration/60 + ":" + (mDuration%60 < 10 ? "0" : "") + mDuration%60;
        }
        return text;
    }

    /**
     * Reads duration, width and height from the file at path and leaves unchanged any field whose
     * metadata is missing. Any exception, such as an unreadable file or an unparsable number, is
     * printed and swallowed, and fields set before it keep their values. The retriever is released
     * in every case.
     */
    public void initMediaSize() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            String filePath = new File(this.path).getAbsolutePath();
            mmr.setDataSource(filePath);

            String durations = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String widths = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heights = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(durations)){
                this.duration = Long.parseLong(durations);
            }
            if (!TextUtils.isEmpty(widths)){
                this.width = Integer.parseInt(widths);
            }
            if (!TextUtils.isEmpty(heights)){
                this.height = Integer.parseInt(heights);
            }

            if (!TextUtils.isEmpty(rotate)) {
                int parseInt = Integer.parseInt(rotate);
                // An odd multiple of 90 degrees swaps the two sides so they match the displayed
                // orientation. 1920x1080 with rotation 90 or 270 becomes 1080 wide and 1920 high,
                // while 0 and 180 leave the sides as they are.
                if (parseInt / 90 % 2 != 0) {
                    int tempWidth = this.height;
                    this.height = this.width;
                    this.width = tempWidth;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
    }

    //标识发送的内容
    public String getTagStrs() {
        ArrayList<UpServerTagInfoBean> upServerTagInfoBeanArrayList = new ArrayList<>();
        if (!ListUtils.isEmpty(mTagInfoBeanArrayList)) {
            for (ImageTagInfoBean bean : mTagInfoBeanArrayList) {
                UpServerTagInfoBean tagInfo = new UpServerTagInfoBean();
                tagInfo.tag_left = (int)bean.leftMargin;
                tagInfo.tag_top = (int)bean.topMargin;
                tagInfo.tag_content = bean.text;
                // Only a LEFT origin maps to type 1. Any other origin, including null, maps to 0.
                tagInfo.tag_type = bean.mImageTagOrigin == ImageTagOrigin.LEFT ? 1 : 0;
                upServerTagInfoBeanArrayList.add(tagInfo);
            }

            try {
                Gson gson = new Gson();
                return gson.toJson(upServerTagInfoBeanArrayList);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        } else {
            return "";
        }
    }

    //发布用的标签列表
    public ArrayList<UpServerTagInfoBean> getPublishTags() {
        ArrayList<UpServerTagInfoBean> upServerTagInfoBeanArrayList = new ArrayList<>();
        if (!ListUtils.isEmpty(mTagInfoBeanArrayList)) {
            for (ImageTagInfoBean bean : mTagInfoBeanArrayList) {
                UpServerTagInfoBean tagInfo = new UpServerTagInfoBean();
                tagInfo.tag_left = (int)bean.leftMargin;
                tagInfo.tag_top = (int)bean.topMargin;
                tagInfo.tag_content = bean.text;
                tagInfo.tag_type = bean.mImageTagOrigin == ImageTagOrigin.LEFT ? 1 : 0;
                upServerTagInfoBeanArrayList.add(tagInfo);
            }
        }

        return upServerTagInfoBeanArrayList;
    }

    /**
     * 返回视频的一个fram
     */
    public String getVideoCover(long taskId) {
        if (!TextUtils.isEmpty(this.faceUrl)) {
            return this.faceUrl;
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            String filePath = new File(this.path).getAbsolutePath();
            mmr.setDataSource(filePath);
            if (TextUtils.isEmpty(this.faceUrl)) {
                Bitmap bitmap = mmr.getFrameAtTime();
                //保存到本地
                String parentPath = ImageEditManager.getInstance().getImageFileDirPath();
                // The directory path is joined without adding a separator, so it must already end
                // with one. For example, "/x/img/" and taskId 42 give "/x/img/42.jpg".
                String childPath = parentPath+ taskId+".jpg";
                this.faceUrl = BitmapUtils.getInstance().saveBitmapFile(bitmap,childPath,
                        Bitmap.CompressFormat.JPEG,100);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return this.faceUrl;
    }

    /**
     * Works like getVideoCover, but reads from compressPath when it is set and from path
     * otherwise. It saves under a per-task subfolder with a file name taken from the current time
     * in milliseconds.
     */
    public String getPublishVideoCover(long taskId) {
        if (!TextUtils.isEmpty(this.faceUrl)) {
            return this.faceUrl;
        }

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            String filePath  = TextUtils.isEmpty(this.compressPath) ? this.path : this.compressPath;
            File mFile = new File(filePath);
            filePath = mFile.getAbsolutePath();
            mmr.setDataSource(filePath);
            if (TextUtils.isEmpty(this.faceUrl)) {
                Bitmap bitmap = mmr.getFrameAtTime();
                //保存到本地
                String parentPath = ImageEditManager.getInstance().getImageFileDirPath();
                // For example, "/x/img/" and taskId 42 give "/x/img/publish_feed_image_temp/42/".
                parentPath = parentPath + "publish_feed_image_temp" + File.separator + taskId + File.separator;
                File wallDir = new File(parentPath);
                wallDir.mkdirs();
                String childPath = parentPath + System.currentTimeMillis()+".jpg";
                this.faceUrl = BitmapUtils.getInstance().saveBitmapFile(bitmap,childPath,
                        Bitmap.CompressFormat.JPEG,100);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return this.faceUrl;
    }

    //获取图片的名字
    public String getPicName() {
        if (!TextUtils.isEmpty(this.path)) {
            return this.path.substring(this.path.lastIndexOf("/"));
        }

        return "";
    }
    public LocalMediaInfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. The media type travels as
     * its ordinal, or -1 for null; booleans travel as one byte, and tags use their own parceling.
     * result is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.editPath);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.mMediaType == null ? -1 : this.mMediaType.ordinal());
        dest.writeString(this.pictureType);
        dest.writeLong(this.fileSize);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.mTagInfoBeanArrayList);
        dest.writeInt(this.drawable);
        dest.writeString(this.compressPath);
        dest.writeLong(this.compressSize);
        dest.writeByte(this.isUploadOver ? (byte) 1 : (byte) 0);
        dest.writeString(this.faceUrl);
        dest.writeByte(this.isNewTake ? (byte) 1 : (byte) 0);
    }

    /**
     * createTypedArrayList returns null when a null tag list was written, so mTagInfoBeanArrayList
     * can be null after unparceling.
     */
    protected LocalMediaInfoBean(Parcel in) {
        this.path = in.readString();
        this.editPath = in.readString();
        this.duration = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        int tmpMMediaType = in.readInt();
        this.mMediaType = tmpMMediaType == -1 ? null : MediaType.values()[tmpMMediaType];
        this.pictureType = in.readString();
        this.fileSize = in.readLong();
        this.isCheck = in.readByte() != 0;
        this.mTagInfoBeanArrayList = in.createTypedArrayList(ImageTagInfoBean.CREATOR);
        this.drawable = in.readInt();
        this.compressPath = in.readString();
        this.compressSize = in.readLong();
        this.isUploadOver = in.readByte() != 0;
        this.faceUrl = in.readString();
        this.isNewTake = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LocalMediaInfoBean> CREATOR = new Parcelable.Creator<LocalMediaInfoBean>() {
        @Override
        public LocalMediaInfoBean createFromParcel(Parcel source) {
            return new LocalMediaInfoBean(source);
        }

        @Override
        public LocalMediaInfoBean[] newArray(int size) {
            return new LocalMediaInfoBean[size];
        }
    };
}
