/*
 * Shows the user's head photo full screen in the shared photo viewer, with a bottom menu to save
 * it or, for the signed-in user's own profile, to replace it. A new image comes from the album
 * (request 202) or the camera (request 204), each gated by runtime permission checks that remember
 * an earlier denial in SPUtil. The picked image goes to a 1:1 cropper, and the cropped file is
 * uploaded through FeedApiManager. Its URL is then set as the head through PersonaNetManager and
 * copied into userInfoBean, Variables, the account DAO and the IM profile. buildResultBundle hands
 * the changed bean back to the screen that called show(), which starts this activity with request
 * code 2014.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.image.activity.ClipImageActivity;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.profile.personal.bean.PersonalUserInfoBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.ArrayList;

/**
 * 查看头像大图
 */
public class HeadPhotoActivity extends CommonPhotoActivity<PhotoItem> {

    public static final int MEDIAENCODE_REQUEST_CODE = 429;
    /**
     * Stays 0 unless the bundle carries a user bean; showEventDialog compares it with
     * Variables.user_id to decide whether the edit items appear.
     */
    private long userId = 0L;
    /**
     * Bundle key for the URL given to show(); initData replaces that URL with the bean's largeUrl
     * whenever a bean is present.
     */
    private static final String PARAMS_HEADURL = "uHeadUrl";
    public static final String PARAMS_USERMODEL = "userModel";
    private String headUrl;
    /**
     * The caller's user bean, deserialized from the bundle. A successful upload changes its
     * headUrl and largeUrl, and buildResultBundle returns it to the caller.
     */
    private PersonalUserInfoBean.DataBean.UserInfoBean userInfoBean;
    /**
     * Set when the head update is answered with error code 1098023 and cleared by a later success;
     * it is passed back to the caller as "isCheck".
     */
    private boolean isCheck;

    /**
     * Reads the first entry of "url_list" and its "user_urls" object, and stops quietly at any
     * missing level. It applies the change only when head_url is non-empty, and even then it
     * stores main_url as the head and large_url as the large image.
     */
    private INetResponse responseHead = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue response) {
            // The cast assumes the response is a JSON object; the error check decides whether any
            // URLs are read at all.
            JsonObject object = (JsonObject) response;
            if (Methods.noError(req, object)) {
                JsonArray outer = object.getJsonArray("url_list");
                if (outer != null) {
                    JsonObject urls = (JsonObject) outer.get(0);
                    if (urls != null) {
                        JsonObject mUrls = urls.getJsonObject("user_urls");
                        if (mUrls == null) {
                            return;
                        }
                        final String headUrl = mUrls.getString("head_url");
                        final String main_url = mUrls.getString("main_url");
                        final String largeUrl = mUrls.getString("large_url");
                        if (!TextUtils.isEmpty(headUrl)) {
                            // The field updates and the DAO write are posted to the UI thread
                            // rather than run inside the response callback.
                            runOnUiThread(() -> {
                                userInfoBean.largeUrl = largeUrl;
                                userInfoBean.headUrl = main_url;
                                Variables.head_url = main_url;
                                try {
                                    ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT))
                                            .updateUserInfo("head_url", main_url);
                                } catch (NotFoundDAOException e) {
                                    e.printStackTrace();
                                }
                                // Marks the head as changed so that buildResultBundle adds the
                                // updated bean to the result.
                                isChangeHead = true;
                            });
                        }
                    }
                }
            }
        }
    };

    @Override
    public boolean useAnim() {
        return false;
    }

    @Override
    public void initData(Bundle bundle) {
        // The base class sees the bundle first; show() puts the "photos" list and
        // "currentPosition" into the same bundle as this class's keys.
        super.initData(bundle);

        if (bundle != null) {
            headUrl = bundle.getString(PARAMS_HEADURL);
            // Without a bean, userId stays 0 and headUrl keeps the URL passed to show().
            userInfoBean = (PersonalUserInfoBean.DataBean.UserInfoBean) bundle.getSerializable(PARAMS_USERMODEL);
            if (userInfoBean != null) {
                userId = userInfoBean.id;
                // With a bean, the URL given to show() is ignored here. For example, a thumbnail
                // URL passed in is replaced by largeUrl, so "save image" stores the large picture.
                headUrl = userInfoBean.largeUrl;
            }
        }
    }

    @Override
    protected void showEventDialog(PhotoItem data, int currentPosition) {
        BottomMenuBuilder bottomMenuBuilder = BottomMenuBuilder.create(this);
        // Only the signed-in user's own profile gets "take photo" and "choose from album"; every
        // other profile gets "save image" alone.
        if (userId == Variables.user_id) {
            bottomMenuBuilder.addMenu("拍照", "从手机相册选择", "保存图片");
        } else {
            bottomMenuBuilder.addMenu("保存图片");
        }
        bottomMenuBuilder.setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void clickItem(int position, String text) {
                // The menu is dispatched on the label text, so these case strings must match the
                // addMenu labels exactly.
                switch (text) {
                    case "从手机相册选择": {
                        // The stored permission state is 0 when never asked, 1 after a grant and 2
                        // after a denial. For example, with no grant and a stored 2, the user gets
                        // only a toast and no system prompt.
                        int permission_album_write = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);
                        if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && permission_album_write != 2) {
                            // An in-app explanation dialog is shown before the system prompt. Only
                            // the button that reports type 100 goes on to request the permission;
                            // any other choice does nothing.
                            IOSChooseDialog iosChooseDialog = new IOSChooseDialog(HeadPhotoActivity.this, "", "\"人人\"请求相册权限用于使用照片及视频上传、保存，是否允许？", "拒绝", "允许");
                            iosChooseDialog.show();
                            iosChooseDialog.setOnItemClickListener(type -> {
                                if (type == 100) {//允许权限
                                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(HeadPhotoActivity.this, isAgree -> {
                                        if (isAgree) {
                                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                            ImageBundleBuilder
                                                    .doAlbum()
                                                    .setMaxCheckImage(1)
                                                    .startActivityForResult(HeadPhotoActivity.this, 202);
                                            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                                        } else {
                                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                        }
                                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            });
                        } else if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && permission_album_write == 2) {
                            Methods.showToast("请打开存储的权限", false);
                        } else if (PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ImageBundleBuilder
                                    .doAlbum()
                                    .setMaxCheckImage(1)
                                    .startActivityForResult(HeadPhotoActivity.this, 202);
                            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                        }
                        break;
                    }
                    case "拍照": {
                        // The camera path needs CAMERA and then storage. Both stored states are
                        // read once here, so the nested callbacks use the values from before any
                        // prompt.
                        int permission_camera = SPUtil.getInt("permission_CAMERA", 0);
                        int permission_camera_write = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);
                        if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.CAMERA) && permission_camera != 2) {
                            IOSChooseDialog iosChooseDialog = new IOSChooseDialog(HeadPhotoActivity.this, "", "\"人人\"请求相机权限用于您使用拍照，拍视频、扫码功能；请求相册权限用于使用照片及视频上传、保存，是否允许？", "拒绝", "允许");
                            iosChooseDialog.show();
                            iosChooseDialog.setOnItemClickListener(type -> {
                                if (type == 100) {//允许权限
                                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(HeadPhotoActivity.this, isAgree -> {
                                        if (isAgree) {
                                            SPUtil.putInt("permission_CAMERA", 1);
                                            // After CAMERA is granted, storage is requested in a
                                            // chain. The camera opens only after storage has also
                                            // been granted.
                                            if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    && permission_camera_write != 2) {
                                                com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(HeadPhotoActivity.this, Agree -> {
                                                    if (Agree) {
                                                        SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                                        ImageBundleBuilder cameraBuilder = ImageBundleBuilder.doCamera();
                                                        cameraBuilder.isCanEdit = false;//是否能够编辑
                                                        // Request code 204 marks a camera capture with
                                                        // editing turned off; its result is cropped like an
                                                        // album pick.
                                                        cameraBuilder.startActivityForResult(HeadPhotoActivity.this, 204);
                                                    } else {
                                                        SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                                    }
                                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            } else if (PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ImageBundleBuilder cameraBuilder = ImageBundleBuilder.doCamera();
                                                cameraBuilder.isCanEdit = false;//是否能够编辑
                                                cameraBuilder.startActivityForResult(HeadPhotoActivity.this, 204);
                                            }
                                        } else {
                                            // A refusal is recorded as 2, so later taps show the
                                            // "open camera permission" toast instead of asking
                                            // again.
                                            SPUtil.putInt("permission_CAMERA", 2);
                                        }
                                    }, Manifest.permission.CAMERA);
                                }
                            });
                        } else if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.CAMERA)
                                && permission_camera == 2) {
                            Methods.showToast("请打开相机权限", false);
                        } else if (PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.CAMERA)) {
                            // CAMERA is already granted here, so only the storage state decides
                            // between prompting, a toast, or opening the camera at once.
                            if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && permission_camera_write != 2) {
                                com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(HeadPhotoActivity.this, Agree -> {
                                    if (Agree) {
                                        SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                        ImageBundleBuilder cameraBuilder = ImageBundleBuilder.doCamera();
                                        cameraBuilder.isCanEdit = false;//是否能够编辑
                                        cameraBuilder.startActivityForResult(HeadPhotoActivity.this, 204);
                                    } else {
                                        SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                    }
                                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && permission_camera_write == 2) {
                                Methods.showToast("请打开存储权限", false);
                            } else if (PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ImageBundleBuilder cameraBuilder = ImageBundleBuilder.doCamera();
                                cameraBuilder.isCanEdit = false;//是否能够编辑
                                cameraBuilder.startActivityForResult(HeadPhotoActivity.this, 204);
                            }
                        }
                        break;
                    }
                    case "保存图片": {
                        int permission_camera_write = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);
                        if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && permission_camera_write != 2) {
                            // Same storage flow as the album item, but the dialog carries a title
                            // and success saves the image instead of opening a picker.
                            IOSChooseDialog iosChooseDialog = new IOSChooseDialog(HeadPhotoActivity.this, "安全提示", "\"人人\"请求相册权限用于使用照片及视频上传、保存，是否允许？", "拒绝", "允许");
                            iosChooseDialog.show();
                            iosChooseDialog.setOnItemClickListener(type -> {
                                if (type == 100) {//允许权限
                                    com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(HeadPhotoActivity.this, Agree -> {
                                        if (Agree) {
                                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                            // Saves the image at headUrl, which initData set to
                                            // the bean's largeUrl when a bean was given.
                                            NewsfeedImageHelper.savePhoto(headUrl);
                                        } else {
                                            SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                        }
                                    }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                }
                            });
                        } else if (!PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && permission_camera_write == 2) {
                            Methods.showToast("请打开存储的权限", false);
                        } else if (PermissionUtils.hasPermission(HeadPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            NewsfeedImageHelper.savePhoto(headUrl);
                        }
                        break;
                    }
                }
            }
        }).builder().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the base class first, so it sees every request code before this
        // switch.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 204:
            case 202:
            // Album (202), camera (204) and 203 results carry "ResultData". Only the first item is
            // passed to the cropper at a 1:1 ratio; an empty or missing list starts nothing.
            case 203: {
                if (data != null) {
                    ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                    if (!ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
                        //1-1裁剪
                        ClipImageActivity.show(this, 1, mLocalMediaInfoBeanArrayList.get(0).path, 1f);
                    }
                }
                break;
            }
            // 430 skips the picker handling and goes straight to the upload step below.
            case 430:
                break;
            default:
                // Any other request code ends here, so only 202, 203, 204 and 430 reach the upload
                // step.
                return;
        }
        // An OK result whose intent holds a data Uri is treated as a cropped image. Any other
        // result, or a missing intent or Uri, leaves the photo and the server unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri cropImageUri = data.getData();
                if (cropImageUri != null) {
                    // The local path is wrapped with the file scheme and put in the first photo
                    // item. The viewer shows the cropped image at once, before the upload
                    // finishes.
                    String url = RecyclingUtils.Scheme.FILE.wrap(cropImageUri.getPath());
                    // Index 0 relies on the single-item list that show() builds.
                    photoItems.get(0).url = url;
                    mAdapter.notifyDataSetChanged();
                    uploadHead(cropImageUri.getPath());
                }
            }
        }
    }

    /**
     * Uploads the cropped file, then sets its URL as the head on the server. The local state and
     * the IM profile change only after both steps succeed.
     */
    private void uploadHead(String path) {
        // An empty or null path is ignored with no message.
        if (TextUtils.isEmpty(path)) return;

        // The file is uploaded with the "im-image" type; progress callbacks are ignored.
        FeedApiManager.uploadFile("im-image", path, new HttpResultListener<UpLoadFileResultBean>() {
            float lastLength;

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(String filePath, CommonHttpResult<UpLoadFileResultBean> httpResult) {
                // The head is updated only when the upload result is OK, carries data and has a
                // non-empty URL. Any other outcome shows "head upload failed".
                if (httpResult.resultIsOk() && httpResult.data != null && !TextUtils.isEmpty(httpResult.data.url)) {
                    // The same uploaded URL is passed for all four URL arguments of the update
                    // call.
                    PersonaNetManager.updateUserHead(httpResult.data.url, httpResult.data.url, httpResult.data.url, httpResult.data.url, CommonHttpResult.class, new CommonResponseListener() {
                        @Override
                        public void onFailure(Object failureObj) {

                        }

                        @Override
                        public void onSuccess(Object successOb, String successJsonObj) {
                            // The listener is registered with CommonHttpResult.class, and the
                            // result is checked with instanceof before it is used. A failure
                            // callback changes nothing.
                            if (successOb instanceof CommonHttpResult) {
                                CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                                if (commonHttpResult.resultIsOk()) {
                                    // The bean gets the new URL for both headUrl and largeUrl, so
                                    // a later "save image" from the caller's copy uses it.
                                    userInfoBean.largeUrl = httpResult.data.url;
                                    userInfoBean.headUrl = httpResult.data.url;
                                    Variables.head_url = httpResult.data.url;
                                    Methods.showToastWithResStr(R.string.publisher_upload_headimage_success);
                                    // A missing account DAO is only logged; the in-memory updates
                                    // above still stand.
                                    try {
                                        ((AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT))
                                                .updateUserInfo("head_url", httpResult.data.url);
                                    } catch (NotFoundDAOException e) {
                                        e.printStackTrace();
                                    }
                                    isChangeHead = true;
                                    isCheck = false;
                                    // The new URL is also set as the face URL of the Tencent IM
                                    // user profile.
                                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                    v2TIMUserFullInfo.setFaceUrl(httpResult.data.url);
                                    PersonaNetManager.setImUserInfo(v2TIMUserFullInfo);
                                } else {
                                    T.show(commonHttpResult.errorMsg);
                                    // Every rejection shows the server's error message. Only error
                                    // code 1098023 also sets isCheck, and the bean and
                                    // isChangeHead stay as they were.
                                    if (commonHttpResult.errorCode == 1098023) {
                                        isCheck =true;
                                    }
                                }
                            }
                        }
                    });
                } else {
                    T.show("头像上传失败");
                }
            }
        });
    }

    /**
     * Set by a successful head update and read by buildResultBundle. While it stays false, this
     * class adds no extras to the result.
     */
    private boolean isChangeHead = false;

    @Override
    protected void buildResultBundle(Intent intent) {
        super.buildResultBundle(intent);
        if (isChangeHead) {
            if (intent == null) {
                intent = new Intent();
            }
            // 更新入参列表和参数
            intent.putExtra(PARAMS_USERMODEL, userInfoBean);
            // The "isChangeUserName" key carries the head-changed flag, which the caller reads
            // under that name.
            intent.putExtra("isChangeUserName", isChangeHead);
            intent.putExtra("isCheck",isCheck);
        }
    }


    /**
     * Wraps headUrl in a one-item photo list at position 0 and sends the same URL and the bean
     * under this class's keys.
     */
    public static void show(Activity mActivity, String headUrl, PersonalUserInfoBean.DataBean.UserInfoBean userInfoBean) {
        ArrayList<PhotoItem> photoItems = new ArrayList<>(1);
        PhotoItem photoItem = new PhotoItem();
        photoItem.url = headUrl;
        photoItems.add(photoItem);
        Intent intent = new Intent(mActivity, HeadPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", photoItems);
        bundle.putInt("currentPosition", 0);
        bundle.putSerializable(PARAMS_USERMODEL, userInfoBean);
        bundle.putString(PARAMS_HEADURL, headUrl);
        intent.putExtras(bundle);
        // The caller gets its result under request code 2014, carrying the extras added by
        // buildResultBundle.
        mActivity.startActivityForResult(intent, 2014);
    }
}
