/*
 * Describes which camera or media screen to open and with which options, then launches that
 * screen. A static do* factory fixes the target screen, and chained setters change the options.
 * startActivity or startActivityForResult then builds an Intent for the screen and attaches the
 * builder itself as a Parcelable under "DATA". Only the int and boolean options cross the Parcel,
 * while the target type and the extra Bundle are not written, so a copy read back has both as
 * null.
 */
package com.obvadex.renren.android.lib.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.obvadex.renren.android.lib.camera.activitys.CameraActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageAlbumActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageBrowseActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageClipActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageEditActivity;
import com.obvadex.renren.android.lib.camera.activitys.VideoEditActivity;
import com.obvadex.renren.android.lib.camera.activitys.VideoFilterActivity;
import com.obvadex.renren.android.lib.camera.activitys.VideoSplitActivity;
import com.obvadex.renren.android.lib.camera.beans.IntentImageEditActivityType;

/**
 * Instances are mutable and every setter returns this, so calls chain. A builder from the public
 * constructor has no target type and launches the album screen.
 */
public class ImageBundleBuilder implements Parcelable {
    /**
     * The values 201 to 208 are all distinct, so a result handler can tell the screens apart by
     * request code.
     */
    public static final int START_IMAGE_EDIT_ACTIVITY_CODE = 201;
    public static final int START_ALBUM_ACTIVITY_CODE = 202;
    public static final int START_BROWSE_ACTIVITY_CODE = 203;
    public static final int START_CAMERA_ACTIVITY_CODE = 204;
    public static final int START_IMAGE_CLIP_ACTIVITY_CODE = 205;
    public static final int START_VIDEO_EDIT_ACTIVITY_CODE = 206;
    public static final int START_VIDEO_SPLIT_ACTIVITY_CODE = 207;
    public static final int START_VIDEO_FILTER_ACTIVITY_CODE = 208;
    /**
     * Extra keys for data exchanged with the screens; this class writes its own entry only under
     * "DATA".
     */
    public static final String START_ACTIVITY_VIDEO_DATA = "VideoData";
    public static final String START_ACTIVITY_IMG_DATA = "ImgData";
    public static final String START_ACTIVITY_RESULT_DATA = "ResultData";
    public static final String START_ACTIVITY_CHECK_DATA = "CheckData";

    //要跳转的Activity类型
    private IntentImageEditActivityType mIntentImageEditActivityType;
    //数据,若需要则传入自定义的
    private Bundle mBundle;

    //相册选择的类型
    public int mAlbumCheckType = 0;
    //最大可以选择的图片张数
    public int maxCheckImage = 9;

    /**
     * 公共属性
     */
    //是否 需要 滤镜功能
    public boolean isNeedFilter = true;
    //是否可以编辑
    public boolean isCanEdit = true;
    //是否可以裁剪
    public boolean isCanClip = true;
    //是否可以添加标签
    public boolean isCanAddTag = true;
    //是否可以添加 马赛克
    public boolean isCanDrawMosaic = true;
    //是否可以涂鸦
    public boolean isCanDrawPaint = true;
    //是否可以添加文本框
    public boolean isCanAddTextView = true;

    //相册 查看 是否可以查看 原图
    public boolean isCanCheckOriginalImage = false;
    //设置是否可以 倒计时
    public boolean isCanCountDown = true;


    //裁剪框是不是正方形（固定正方形）
    public boolean mClipWindowIsSquare;
    //相册界面是否显示相机
    public boolean mIsShowAlbumCamera;
    //相机界面是否显示相册
    public boolean mIsShowCameraAlbum = true;


    /**
     * The target type stays null here, so getIntent falls back to the album screen. Field defaults
     * apply: 9 images and album type 0. Every option flag is true except isCanCheckOriginalImage,
     * mClipWindowIsSquare and mIsShowAlbumCamera, which start false.
     */
    public ImageBundleBuilder() {

    }

    /**
     * 跳转图片 相册界面
     *
     * @return
     */
    public static ImageBundleBuilder doAlbum() {
        // Each do* factory differs only in the target type it stores; every option keeps its field
        // default until a setter changes it.
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_IMAGE_ALBUM_ACTIVITY;
        return builder;
    }


    /**
     * 跳转 相机界面
     *
     * @return
     */
    public static ImageBundleBuilder doCamera() {
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_IMAGE_CAMERA_ACTIVITY;
        return builder;
    }


    /**
     * 跳转 图片查看 界面
     *
     * @return
     */
    public static ImageBundleBuilder doBrowse() {
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_IMAGE_BROWSE_ACTIVITY;
        return builder;
    }

    /**
     * 跳转 图片剪辑 界面
     *
     * @return
     */
    public static ImageBundleBuilder doImageEdit() {
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_IMAGE_EDIT_ACTIVITY;
        return builder;
    }

    /**
     * 跳转 裁剪界面
     *
     * @return
     */
    public static ImageBundleBuilder doImageClip() {
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_IMAGE_CLIP_ACTIVITY;
        return builder;
    }


    /**
     * 跳转 视频编辑 界面
     *
     * @return
     */
    public static ImageBundleBuilder doVideoEdit() {
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_VIDEO_EDIT_ACTIVITY;
        return builder;
    }

    /**
     * 跳转 视频剪辑 界面
     *
     * @return
     */
    public static ImageBundleBuilder doVideoSplit() {
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_VIDEO_SPLIT_ACTIVITY;
        return builder;
    }

    /**
     * 跳转 视频滤镜 界面
     *
     * @return
     */
    public static ImageBundleBuilder doVideoFilter() {
        ImageBundleBuilder builder = new ImageBundleBuilder();
        builder.mIntentImageEditActivityType = IntentImageEditActivityType.INTENT_VIDEO_FILTER_ACTIVITY;
        return builder;
    }


    /**
     * 相册 选择 的最大图片数量
     *
     * @param maxCheckImage
     * @return
     */
    public ImageBundleBuilder setMaxCheckImage(int maxCheckImage) {
        // The value is stored as given, with no range check.
        this.maxCheckImage = maxCheckImage;
        return this;
    }

    /**
     * 相册 选择的 类型
     *
     * @param mAlbumCheckType
     * @return
     */
    public ImageBundleBuilder setAlbumCheckType(int mAlbumCheckType) {
        // The value is written to the Parcel as a plain int; its meaning is left to the receiving
        // screen.
        this.mAlbumCheckType = mAlbumCheckType;
        return this;
    }

    /**
     * 设置是否需要滤镜
     *
     * @param needFilter
     * @return
     */
    public ImageBundleBuilder setNeedFilter(boolean needFilter) {
        isNeedFilter = needFilter;
        return this;
    }

    /**
     * 设置是否可以编辑
     *
     * @param canEdit
     * @return
     */
    public ImageBundleBuilder setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
        return this;
    }

    /**
     * 设置是否可以裁剪
     *
     * @param canClip
     * @return
     */
    public ImageBundleBuilder setCanClip(boolean canClip) {
        isCanClip = canClip;
        return this;
    }

    /**
     * 裁剪框 是不是正方形  (固定正方形)
     *
     * @param clipWindowIsSquare
     * @return
     */
    public ImageBundleBuilder setClipWindowIsSquare(boolean clipWindowIsSquare) {
        mClipWindowIsSquare = clipWindowIsSquare;
        return this;
    }


    /**
     * 相册界面显示相机
     *
     * @param mIsShowAlbumCamera
     * @return
     */
    public ImageBundleBuilder setIsShowAlbumCamera(boolean mIsShowAlbumCamera) {
        this.mIsShowAlbumCamera = mIsShowAlbumCamera;
        return this;
    }


    /**
     * 相机界面显示相册
     *
     * @param mIsShowCameraAlbum
     * @return
     */
    public ImageBundleBuilder setIsShowCameraAlbum(boolean mIsShowCameraAlbum) {
        this.mIsShowCameraAlbum = mIsShowCameraAlbum;
        return this;
    }


    public ImageBundleBuilder setCanAddTag(boolean canAddTag) {
        isCanAddTag = canAddTag;
        return this;
    }

    public ImageBundleBuilder setCanDrawMosaic(boolean canDrawMosaic) {
        isCanDrawMosaic = canDrawMosaic;
        return this;
    }

    public ImageBundleBuilder setCanDrawPaint(boolean canDrawPaint) {
        isCanDrawPaint = canDrawPaint;
        return this;
    }

    public ImageBundleBuilder setCanAddTextView(boolean canAddTextView) {
        isCanAddTextView = canAddTextView;
        return this;
    }

    public ImageBundleBuilder setCanCountDown(boolean canCountDown) {
        isCanCountDown = canCountDown;
        return this;
    }

    public ImageBundleBuilder setCanCheckOriginalImage(boolean canCheckOriginalImage) {
        isCanCheckOriginalImage = canCheckOriginalImage;
        return this;
    }

    /**
     * 如果要传递自定义的 Bundle数据
     *
     * @param bundle
     * @return
     */
    public ImageBundleBuilder setBundle(Bundle bundle) {
        // The same Bundle object is kept, so getBundle later adds the DATA entry to the caller's
        // own Bundle. Passing null makes getBundle create a fresh one.
        this.mBundle = bundle;
        return this;
    }


    /**
     * 获取 有数据的 跳转Intent
     *
     * @param context
     * @return
     */
    private Intent getIntent(Context context) {
        Intent intent;
        // Each type is compared with == in turn. A null type, as after the public or Parcel
        // constructor, matches none of them and reaches the album fallback.
        if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_IMAGE_EDIT_ACTIVITY) {
            intent = new Intent(context, ImageEditActivity.class);
        } else if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_IMAGE_CLIP_ACTIVITY) {
            intent = new Intent(context, ImageClipActivity.class);
        } else if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_IMAGE_BROWSE_ACTIVITY) {
            intent = new Intent(context, ImageBrowseActivity.class);
        } else if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_IMAGE_CAMERA_ACTIVITY) {
            intent = new Intent(context, CameraActivity.class);
        } else if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_IMAGE_ALBUM_ACTIVITY) {
            intent = new Intent(context, ImageAlbumActivity.class);
        } else if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_VIDEO_EDIT_ACTIVITY) {
            intent = new Intent(context, VideoEditActivity.class);
        } else if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_VIDEO_SPLIT_ACTIVITY) {
            intent = new Intent(context, VideoSplitActivity.class);
        } else if (mIntentImageEditActivityType == IntentImageEditActivityType.INTENT_VIDEO_FILTER_ACTIVITY) {
            intent = new Intent(context, VideoFilterActivity.class);
        } else {
            intent = new Intent(context, ImageAlbumActivity.class);
        }
        return intent;
    }

    private Bundle getBundle() {
        // A Bundle is created here only when none was set or copied in.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        // Each call stores this builder under "DATA", replacing any earlier entry in that Bundle.
        mBundle.putParcelable("DATA", this);
        return mBundle;
    }


    /**
     * 把另一个 builder 的参数 拷贝过来
     *
     * @param imageBundleBuilder
     * @return
     */
    public ImageBundleBuilder setImageBundleBuilder(ImageBundleBuilder imageBundleBuilder) {
        // A null source leaves this builder unchanged.
        if (imageBundleBuilder == null) {
            return this;
        }
        // Copies every option and shares the source's Bundle object, but not the target type, so
        // this builder keeps the screen chosen by its own do* factory.
        setBundle(imageBundleBuilder.mBundle);
        setCanAddTag(imageBundleBuilder.isCanAddTag);
        setCanAddTextView(imageBundleBuilder.isCanAddTextView);
        setCanClip(imageBundleBuilder.isCanClip);
        setCanDrawMosaic(imageBundleBuilder.isCanDrawMosaic);
        setCanEdit(imageBundleBuilder.isCanEdit);
        setAlbumCheckType(imageBundleBuilder.mAlbumCheckType);
        setCanDrawPaint(imageBundleBuilder.isCanDrawPaint);
        setMaxCheckImage(imageBundleBuilder.maxCheckImage);
        setNeedFilter(imageBundleBuilder.isNeedFilter);
        setCanCheckOriginalImage(imageBundleBuilder.isCanCheckOriginalImage);
        setIsShowAlbumCamera(imageBundleBuilder.mIsShowAlbumCamera);
        setCanCountDown(imageBundleBuilder.isCanCountDown);
        setClipWindowIsSquare(imageBundleBuilder.mClipWindowIsSquare);
        setIsShowCameraAlbum(imageBundleBuilder.mIsShowCameraAlbum);
        return this;
    }


    /**
     * 不带返回值的跳转
     */
    public void startActivity(Activity context) {
        // The Activity serves as both the Context for the Intent and the launcher; no result is
        // delivered back.
        Intent intent = getIntent(context);
        Bundle bundle = getBundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 带返回值的跳转
     *
     * @param context
     * @param requestCode
     */
    public void startActivityForResult(Activity context, int requestCode) {
        // The result comes back to this Activity's onActivityResult, together with requestCode.
        Intent intent = getIntent(context);
        Bundle bundle = getBundle();
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * fragment,带返回值的跳转
     *
     * @param fragment
     * @param context
     * @param requestCode
     */
    public void startActivityForResult(Fragment fragment,Activity context, int requestCode) {
        // The Activity supplies only the Context for the Intent. The launch goes through the
        // Fragment, so the result reaches the Fragment's onActivityResult.
        Intent intent = getIntent(context);
        Bundle bundle = getBundle();
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }



    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * @功能描述:序列化对象
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two ints, then twelve booleans as one byte each, 1 for true and 0 for false. The
        // Parcel constructor reads them back in this exact order, so adding or moving a field
        // means changing both places.
        dest.writeInt(this.mAlbumCheckType);
        dest.writeInt(this.maxCheckImage);
        dest.writeByte(this.isNeedFilter ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanEdit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanClip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanAddTag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanDrawMosaic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanDrawPaint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanAddTextView ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanCheckOriginalImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanCountDown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mClipWindowIsSquare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsShowAlbumCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsShowCameraAlbum ? (byte) 1 : (byte) 0);
    }

    /**
     * @功能描述:反序列化
     */
    protected ImageBundleBuilder(Parcel in) {
        // Field initializers run first, and each value read here then overwrites its default.
        // mIntentImageEditActivityType and mBundle are not read and stay null, so launching a
        // builder rebuilt here opens the album screen.
        this.mAlbumCheckType = in.readInt();
        this.maxCheckImage = in.readInt();
        // Any non-zero byte reads as true.
        this.isNeedFilter = in.readByte() != 0;
        this.isCanEdit = in.readByte() != 0;
        this.isCanClip = in.readByte() != 0;
        this.isCanAddTag = in.readByte() != 0;
        this.isCanDrawMosaic = in.readByte() != 0;
        this.isCanDrawPaint = in.readByte() != 0;
        this.isCanAddTextView = in.readByte() != 0;
        this.isCanCheckOriginalImage = in.readByte() != 0;
        this.isCanCountDown = in.readByte() != 0;
        this.mClipWindowIsSquare = in.readByte() != 0;
        this.mIsShowAlbumCamera = in.readByte() != 0;
        this.mIsShowCameraAlbum = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Creator<ImageBundleBuilder> CREATOR = new Creator<ImageBundleBuilder>() {
        @Override
        public ImageBundleBuilder createFromParcel(Parcel source) {
            return new ImageBundleBuilder(source);
        }

        @Override
        public ImageBundleBuilder[] newArray(int size) {
            // Returns an array of the requested size with every element null.
            return new ImageBundleBuilder[size];
        }
    };
}
