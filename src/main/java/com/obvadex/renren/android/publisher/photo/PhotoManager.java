/*
 * Launches the gallery, video gallery, camera and crop screens for a BaseActivity and routes their
 * results back to listener callbacks or to the publisher. Each start method builds a Bundle with
 * initBundle from a count and Option bit flags, stores its listener or extendExtra in a field, and
 * starts the screen for result, putting the request code into the bundle as "request_code" as
 * well. The host activity must forward its onActivityResult here, and the request code decides
 * what happens next. The avatar and profile codes chain into CropImageActivity, whose result comes
 * back under REQUEST_CODE_CROP and goes to mCropListener. Only one listener of each kind is held,
 * so a new start call replaces the earlier one.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obvadex.renren.android.gallery.GalleryActivity;
import com.obvadex.renren.android.gallery.VideoGalleryActivity;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.camera.CameraActivity;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.effect.CropImageActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

/**
 * 图片选择/拍照管理类
 */
public class PhotoManager {

    /**
     * Each flag is a distinct power of two, so flags combine with | and initBundle tests each one
     * with & > 0; for example NEED_EFFECT | SHOW_CAMERA = 1 | 4 = 5.
     */
    public interface Option {
        int NEED_EFFECT = 1; // 图片特效
        int NEED_TAG = 2; // 人物标记
        int SHOW_CAMERA = 4; // 相机入口
        int SHOW_PREVIEW = 8; // from album:显示预览入口, from camera:显示重拍入口
        int SHOW_VIDEO = 16; // 相机录像入口
        int SHOW_CONFIRM = 32; // 显示确认按钮
        int SHOW_THUMB = 64; // from album：第一个名字为查看已选按钮，from camera：最前面多一张缩略图
        int NEED_PUBLISH = 128; // 图片发布
    }

    /**
     * Named values for the extendExtra argument; this class never inspects the number, it only
     * stores it and hands it to InputPublisherActivity.
     */
    public static class EXTEND_EXTRA {
        public static final int FROM_VERSION_GUIDE = 1;

        public static final int FROM_NEW_USER_TASK = 2;

        public static final int FROM_PHOTO_UPLOAD_REMIND = 3;

        public static final int FROM_PHOTO_UPLOAD_MAKE_MONEY = 4;
    }

    /**
     * Both launches every screen and receives its results, so its onActivityResult must call this
     * object's onActivityResult.
     */
    private BaseActivity mActivity;
    private PickListener mPickListener; // 相册返回监听
    private TakeListener mTakeListener; // 拍照返回监听
    private CropListener mCropListener; // 裁剪返回监听
    /**
     * Set by the start*WithExtras methods and read only when a publish result arrives, so the
     * value from the most recent call is the one forwarded; it is 0 until such a call.
     */
    private int extendExtra = 0;

    /**
     * These codes are switch labels in onActivityResult together with REQUEST_CODE_CROP (105), so
     * they must all stay distinct.
     */
    public static final int REQUEST_CODE_PICK_PHOTO = 10011;
    public static final int REQUEST_CODE_TAKE_PHOTO = 10012;
    public static final int REQUEST_CODE_PUBLISH_PHOTO = 10013;
    public static final int REQUEST_CODE_CHANGE_AVATAR = 10014;
    public static final int REQUEST_CODE_UNLOGIN_PUBLISH_PHOTO = 10015;
    public static final int REQUEST_CODE_FOR_PROFILE_PHOTO_WALL = 10016;

    // 裁剪界面的请求码
    private static final int REQUEST_CODE_CROP = 105;

    public PhotoManager(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * @param listener 回调接口
     * @param count    请求数量
     * @param option   选项@Option
     */
    public void startPick(PickListener listener, int count, int option) {
        // A call rejected as a quick click returns before storing the listener, so that call gets
        // no callback at all.
        if (Methods.isQuickClick()) {
            return;
        }
        mPickListener = listener;
        Bundle bundle = initBundle(count, option);
        // The same code is used both as the result request code and as the "request_code" extra.
        bundle.putInt("request_code", REQUEST_CODE_PICK_PHOTO);
        startGalleryActivity(bundle, REQUEST_CODE_PICK_PHOTO);
    }

    public void startPick(PickListener listener, Bundle extra, int count, int option) {
        if (Methods.isQuickClick()) {
            return;
        }
        mPickListener = listener;
        Bundle bundle = initBundle(count, option);

        // extra is merged after initBundle, so its keys override the computed ones (an extra
        // "max_count" replaces count), while "request_code" is written afterwards and cannot be
        // overridden.
        if (extra != null) {
            bundle.putAll(extra);
        }

        bundle.putInt("request_code", REQUEST_CODE_PICK_PHOTO);
        startGalleryActivity(bundle, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * 打开选择相册
     *
     * @param listener 回调接口
     */
    public void startChangeAvatar(CropListener listener) {
        if (Methods.isQuickClick()) {
            return;
        }
        mCropListener = listener;
        // A count of 1 makes is_single_photo true; the result is not sent to a pick listener but
        // is passed on to startCrop, and the cropped Uri reaches the listener through finishCrop.
        Bundle bundle = initBundle(1, Option.SHOW_CAMERA);
        bundle.putInt("request_code", REQUEST_CODE_CHANGE_AVATAR);
        startGalleryActivity(bundle, REQUEST_CODE_CHANGE_AVATAR);
    }

    /**
     * 打开选择相册
     *
     * @param listener 回调接口
     */
    public void startUploadFromProfile(CropListener listener) {
        if (Methods.isQuickClick()) {
            return;
        }
        mCropListener = listener;
        // Same as startChangeAvatar except for the request code, which sends the result to
        // startCropForProfile instead.
        Bundle bundle = initBundle(1, Option.SHOW_CAMERA);
        bundle.putInt("request_code", REQUEST_CODE_FOR_PROFILE_PHOTO_WALL);
        startGalleryActivity(bundle, REQUEST_CODE_FOR_PROFILE_PHOTO_WALL);
    }

    private void startGalleryActivity(Bundle bundle, int request) {
        Intent intent = new Intent(mActivity, GalleryActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, request);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    private void startVideoGalleryActivity(Bundle bundle, int request) {
        Intent intent = new Intent(mActivity, VideoGalleryActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, request);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * 直接去打开相册，然后进入编辑界面的方法
     */
    public void startPublishWithExtras(int option, Bundle extra, int extendExtra, int fromBottom) {
        if (Methods.isQuickClick()) {
            return;
        }
        this.extendExtra = extendExtra;
        // Up to 30 items can be chosen, and no listener is stored. fromBottom serves as the
        // request code, so the result is acted on only if it matches a case in onActivityResult,
        // such as REQUEST_CODE_PUBLISH_PHOTO; any other value is ignored.
        Bundle bundle = initBundle(30, option);
        if (extra != null) {
            bundle.putAll(extra);
        }

        bundle.putInt("request_code", fromBottom);
        startGalleryActivity(bundle, fromBottom);
    }

    public void startPublishVideoWithExtras(int option, Bundle extra, int extendExtra, int fromBottom) {
        if (Methods.isQuickClick()) {
            return;
        }
        this.extendExtra = extendExtra;
        Bundle bundle = initBundle(30, option);
        if (extra != null) {
            bundle.putAll(extra);
        }

        bundle.putInt("request_code", fromBottom);
        startVideoGalleryActivity(bundle, fromBottom);
    }

    /**
     * 直接去打开相机，然后进入编辑界面的方法
     */
    public void startTakePhotoWithExtras(int option, Bundle extra, int extendExtra, int fromBottom) {
        if (Methods.isQuickClick()) {
            return;
        }
        this.extendExtra = extendExtra;
        Bundle bundle = initBundle(30, option);
        if (extra != null) {
            bundle.putAll(extra);
        }
        bundle.putInt("request_code", fromBottom);
        Intent intent = new Intent(mActivity, CameraActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, fromBottom);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * @param listener 回调接口
     * @param count    相机拍摄时张数为1，该参数可省略
     * @param option   选项@Option
     */
    public void startTake(TakeListener listener, int count, int option) {
        if (Methods.isQuickClick()) {
            return;
        }
        mTakeListener = listener;
        // Unlike the other start methods, this one opens CameraActivity and stores a TakeListener.
        Intent intent = new Intent(mActivity, CameraActivity.class);
        Bundle bundle = initBundle(count, option);
        bundle.putInt("request_code", REQUEST_CODE_TAKE_PHOTO);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick and take handle both RESULT_OK and RESULT_CANCELED, while the other cases act only
        // on RESULT_OK. Unknown request codes and other result codes are ignored. Pick and take
        // listeners are kept after a success.
        switch (requestCode) {
            case PhotoManager.REQUEST_CODE_PICK_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    finishPick(data);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    cancelPick();
                }
                break;
            case PhotoManager.REQUEST_CODE_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    finishTake(data);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    cancelTake();
                }
                break;
            case PhotoManager.REQUEST_CODE_PUBLISH_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    startPublisherActivity(data, extendExtra);
                }
                break;
            case PhotoManager.REQUEST_CODE_UNLOGIN_PUBLISH_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    startNoLoginPublisherActivity(data, extendExtra);
                }
                break;
            case PhotoManager.REQUEST_CODE_CHANGE_AVATAR:
                if (resultCode == Activity.RESULT_OK) {
                    // A null or empty list is tolerated because startCrop checks it. The full
                    // chain is startChangeAvatar, then 10014 OK, then startCrop, then a 105
                    // result, then finishCrop and onCropFinish(uri).
                    ArrayList<PhotoInfoModel> photoList = getPhotoList(data);
                    startCrop(mActivity, photoList);
                }
                break;
            case PhotoManager.REQUEST_CODE_FOR_PROFILE_PHOTO_WALL:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<PhotoInfoModel> photoList = getPhotoList(data);
                    startCropForProfile(mActivity, photoList);
                }
                break;
            case REQUEST_CODE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    finishCrop(data);
                }
                break;
        }
    }

    private void startPublisherActivity(final Intent data, final int extendExtra) {
        final ArrayList<PhotoInfoModel> photoList = getPhotoList(data);
        // photoList may be null when data is missing or lacks the extra, and it is passed on
        // unchecked.
        InputPublisherActivity.showPublisherWithPhoto(mActivity, 7, photoList, extendExtra);
    }

    private void startNoLoginPublisherActivity(final Intent data, final int extendExtra) {
        final ArrayList<PhotoInfoModel> photoList = getPhotoList(data);
        InputPublisherActivity.showNoLoginPublisherWithPhoto(mActivity, 7, photoList, extendExtra);
    }

    public static Bundle initBundle(int count, int option) {
        Bundle params = new Bundle();
        // is_single_photo is true only for count 1, so counts of 0 or 30 give false. For example,
        // option 31 sets effect, tag, camera, preview and video to true, and confirm, thumb and
        // publish to false.
        params.putInt("max_count", count);
        params.putBoolean("is_single_photo", count == 1);
        // 判断界面权限
        params.putBoolean("need_photo_effect", (option & Option.NEED_EFFECT) > 0); // 需要特效
        params.putBoolean("need_photo_tag", (option & Option.NEED_TAG) > 0); // 需要人物标记
        params.putBoolean("show_camera", (option & Option.SHOW_CAMERA) > 0); // 显示相机入口
        params.putBoolean("show_video", (option & Option.SHOW_VIDEO) > 0); // 显示录像入口
        params.putBoolean("show_preview", (option & Option.SHOW_PREVIEW) > 0); // 显示预览入口
        params.putBoolean("show_confirm", (option & Option.SHOW_CONFIRM) > 0); // 显示确定入口
        params.putBoolean("show_thumb", (option & Option.SHOW_THUMB) > 0); // 显示最新照片
        params.putBoolean("need_publish", (option & Option.NEED_PUBLISH) > 0); // 是否需要返回到发布器
        params.putBoolean("from_photo_manager", true);

        return params;
    }

    private ArrayList<PhotoInfoModel> getPhotoList(Intent data) {
        // Returns null when data is null or has no "photo_info_list" extra, so every caller must
        // handle null.
        ArrayList<PhotoInfoModel> photoList = null;
        if (data != null) {
            photoList = data.getParcelableArrayListExtra("photo_info_list");
        }
        return photoList;
    }

    private void finishPick(Intent data) {
        if (mPickListener != null) {
            ArrayList<PhotoInfoModel> photoList = getPhotoList(data);
            // A null or empty list leads to neither onPickFinish nor onPickCancel.
            if (photoList != null && !photoList.isEmpty()) {
                mPickListener.onPickFinish(photoList);
            }
        }
    }

    private void finishTake(Intent data) {
        if (mTakeListener != null) {
            ArrayList<PhotoInfoModel> photoList = getPhotoList(data);
            if (photoList != null && !photoList.isEmpty()) {
                mTakeListener.onTakeFinish(photoList);
            }
        }
    }

    private void finishCrop(Intent data) {
        if (mCropListener != null) {
            // The callback fires only if the crop result carries a non-null "extra_image_uri".
            Uri imageUri = (Uri) data.getParcelableExtra("extra_image_uri");
            if (imageUri != null) {
                mCropListener.onCropFinish(imageUri);
            }
        }
    }

    private void cancelPick() {
        if (mPickListener != null) {
            mPickListener.onPickCancel();
        }
        // The listener is cleared after notifying it, so a later pick result with no new startPick
        // has nobody to receive it.
        mPickListener = null;
    }

    private void cancelTake() {
        // TakeListener has no cancel method, so a cancelled capture only drops the listener.
        mTakeListener = null;
    }

    /**
     * Supplies an empty onPickCancel, so subclasses need to implement only onPickFinish.
     */
    public static abstract class BasePickListener implements PickListener {
        public void onPickCancel() {
        }
    }

    public interface PickListener {
        public void onPickFinish(ArrayList<PhotoInfoModel> selectedPhotoList);

        public void onPickCancel();
    }

    public interface TakeListener {
        public void onTakeFinish(ArrayList<PhotoInfoModel> selectedPhotoList);
    }

    public interface CropListener {
        public void onCropFinish(Uri data);

    }

    public static void startCrop(final Activity activity, final ArrayList<PhotoInfoModel> photoList) {
        if (photoList != null && photoList.size() > 0) {
            Uri uri = Uri.parse("file://" + photoList.get(0).mPhotoPath);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CropImageActivity.show(activity, uri, false, true, REQUEST_CODE_CROP);
                }
            });
        }
    }

    public static void startCropForProfile(final Activity activity, final ArrayList<PhotoInfoModel> photoList) {
        if (photoList != null && photoList.size() > 0) {
            Uri uri = Uri.parse("file://" + photoList.get(0).mPhotoPath);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Differs from startCrop only in the two boolean arguments given to
                    // CropImageActivity.show.
                    CropImageActivity.show(activity, uri, true, false, REQUEST_CODE_CROP);
                }
            });
        }
    }

    public static int getPublishOption() {
        // 1|2|4|16|8 = 31.
        return Option.NEED_EFFECT | // 需要特效
                Option.NEED_TAG | // 需要人物标记
                Option.SHOW_CAMERA | // 显示相机入口
                Option.SHOW_VIDEO | // 显示录像入口
                Option.SHOW_PREVIEW;// 显示预览入口
    }

    public static int getTakePhotoOption() {
        // 1|2|4|8|64 = 79.
        return Option.NEED_EFFECT | // 需要特效
                Option.NEED_TAG | // 需要人物标记
                Option.SHOW_CAMERA | // 显示相机入口
                Option.SHOW_PREVIEW | // 显示预览入口
                Option.SHOW_THUMB; // 显示缩略图
    }

    public static int removeOption(int originOption, int removeOption)
    {
        // Clears the given bits and leaves bits not present unchanged; for example,
        // removeOption(31, SHOW_VIDEO) = 31 & ~16 = 15.
        return originOption & (~removeOption);
    }
}
