/*
 * Full-screen viewer for a user's profile picture that also lets the current user (Variables)
 * replace their own. The model comes from the fragment arguments, falling back to the current
 * user's globals. The more button and a long press both open a bottom menu whose choices go to
 * clickMenuItem. Replacing runs camera or album, then crop, through onActivityResult;
 * mCropListener then uploads the bytes and responseHead fetches the new URLs. The new picture is
 * then shown, saved and returned to the host activity with RESULT_CODE. Saving downloads the large
 * image once storage permission is granted.
 */
package com.obvadex.renren.android.profile.personal.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.photo.RenrenPhotoView;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.personal.view.BottomMenuDialog;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.publisher.imgpicker.ImageTakeActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.effect.CropImageActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览头像（个人主页里使用）
 */
public class UserHeadPersonalFragment extends BaseFragment implements BottomMenuDialog.OnClickMenuItemListener {

    /**
     * Request code that onActivityResult pairs with a returned photo list to start cropping;
     * RESULT_CODE is what the host activity receives after a successful upload.
     */
    public static final int REQUEST_CODE = 40961;
    public static final int RESULT_CODE = 40962;
    public static final String PARAM_USER_MODEL = "ProfileModel";
    private View rootView;


    /**
     * Starts as an empty model so uid comparisons and setImageUrl have something to read even when
     * no arguments are present.
     */
    private ProfileModel mModel = new ProfileModel();

    private RenrenPhotoView userHead;
    /**
     * Time of the last accepted crop result, used to drop repeats within 500 ms.
     */
    private long lastTime;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        rootView = inflater.inflate(R.layout.fragment_user_head_layout, container, false);
        userHead = (RenrenPhotoView) rootView.findViewById(R.id.iv_big_image_head);
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        rootView.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the current user's own picture offers camera and album; anyone else's menu
                // has the single save item, which changes what position 0 means in clickMenuItem.
                if (mModel.uid == Variables.user_id) {
                    BottomMenuDialog dialog = new BottomMenuDialog(getActivity(), "拍照", "从手机相册选择", "保存图片");
                    dialog.setOnClickMenuItemListener(UserHeadPersonalFragment.this);
                    dialog.show();
                } else {
                    BottomMenuDialog dialog = new BottomMenuDialog(getActivity(), "保存图片");
                    dialog.setOnClickMenuItemListener(UserHeadPersonalFragment.this);
                    dialog.show();
                }
            }
        });
        // Long press opens the same menu as the more button; returning false reports the long
        // press as not consumed.
        userHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mModel.uid == Variables.user_id) {
                    BottomMenuDialog dialog = new BottomMenuDialog(getActivity(), "拍照", "从手机相册选择", "保存图片");
                    dialog.setOnClickMenuItemListener(UserHeadPersonalFragment.this);
                    dialog.show();
                } else {
                    BottomMenuDialog dialog = new BottomMenuDialog(getActivity(), "保存图片");
                    dialog.setOnClickMenuItemListener(UserHeadPersonalFragment.this);
                    dialog.show();
                }
                return false;
            }
        });
        initData();
        return rootView;
    }

    /**
     * With arguments but no model in them, the current user's globals fill the model and the head
     * URL is used as the large URL too. With no arguments at all, the default model is kept.
     * Either way the large URL is then loaded.
     */
    private void initData() {
        if (args != null) {
            ProfileModel profileModel = (ProfileModel) args.getSerializable(PARAM_USER_MODEL);
            if (profileModel != null) {
                mModel = profileModel;
            } else {
                mModel.uid = Variables.user_id;
                mModel.user_name = Variables.user_name;
                mModel.headUrl = Variables.head_url;
                mModel.largeUrl = Variables.head_url;
            }
        }
        setImageUrl(mModel.largeUrl);
    }


    /**
     * Position is read against the menu that was shown. For another user's picture, position 0 is
     * save, so the uid check comes first; for the current user, 0 is camera, 1 is album and 2 is
     * save. Each action waits for its runtime permission and does nothing if it is refused.
     */
    @Override
    public void clickMenuItem(View view, String content, int position) {
        if (position == 0) {
            if (mModel.uid != Variables.user_id) {
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    NewsfeedImageHelper.savePhoto(mModel.largeUrl);
                                }
                            }
                        });
            } else {
                //拍照
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Bundle bundle = new Bundle();
                                    // Request code 1000 brings the captured photo back to
                                    // onActivityResult, which reads its selectList the same way as
                                    // an album pick.
                                    bundle.putBoolean("onlyImage", true);

                                    Intent intent = new Intent(getActivity(), ImageTakeActivity.class);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 1000);
                                }
                            }
                        });
            }
        } else if (position == 1) {
            //从相册中选择
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                ImageSelecterActivity.show(getActivity(), "", 1, false, true);
                            }
                        }
                    });

        } else {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                NewsfeedImageHelper.savePhoto(mModel.largeUrl);
                            }
                        }
                    });
        }
    }


    /**
     * Shows the loading animation centered while the image loads, then switches to FIT_CENTER with
     * the loaded drawable. A null drawable leaves the loading image in place, and a null userHead
     * makes this a no-op.
     */
    private void setImageUrl(String url) {
        if (userHead != null) {
            userHead.setScaleType(ImageView.ScaleType.CENTER);
            userHead.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.anim_jvhua_loading));
            userHead.loadImage(url, null, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean is) {
                    super.onLoadingComplete(imageUri, view, options, drawable, is);
                    if (drawable != null) {
                        userHead.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        userHead.setImageDrawable(drawable);
                    }
                }
            });
        }
    }


    /**
     * 裁剪完成后上传头像
     */
    private PhotoManager.CropListener mCropListener = new PhotoManager.CropListener() {
        @Override
        public void onCropFinish(final Uri uri) {
            // Ignores a second crop result within 500 ms of the last accepted one; the first call
            // always passes because lastTime starts at 0, far below the current clock.
            if(System.currentTimeMillis()-lastTime<500){
                return ;
            }
            lastTime = System.currentTimeMillis();
            // The whole cropped file is read from the URI path into memory and sent as the upload
            // body.
            byte[] data = Methods.toByteArray(uri.getPath());
            INetResponse uploadResponse = new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    // The reply is posted to the application handler before touching UI or
                    // starting the follow-up request.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (response instanceof JsonObject) {
                                final JsonObject obj = (JsonObject) response;
                                if (Methods.noError(req, obj)) {
                                    // A result of 1 means success here: only then is the toast
                                    // shown and the new head URLs requested for the same uid,
                                    // answered by responseHead.
                                    if (obj.getNum("result") == 1) {
                                        Methods.showToastWithResStr(R.string.publisher_upload_headimage_success);
                                        // 获取头像信息
                                        ServiceProvider.getHeadUrlbyUid(mModel.uid, 22, responseHead);
                                    }
                                }
                            }
                        }
                    });
                }
            };
            ServiceProvider.uploadHeadPhoto(data, 0, "10551", "", uploadResponse, 0);
        }
    };

    /**
     * Reads the first url_list entry's user_urls and continues only when head_url is non-empty;
     * main_url becomes the stored head URL and large_url the viewer image.
     */
    private INetResponse responseHead = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            final JsonObject obj = (JsonObject) response;
            if (Methods.noError(req, obj)) {
                JsonArray taglist = obj.getJsonArray("url_list");
                if (taglist != null) {
                    JsonObject json = (JsonObject) taglist.get(0);
                    if (json != null) {
                        json = json.getJsonObject("user_urls");
                        if (json == null) {
                            return;
                        }
                        final String head_url = json.getString("head_url");
                        final String main_url = json.getString("main_url");
                        final String largeUrl = json.getString("large_url");
                        if (!TextUtils.isEmpty(head_url)) {
                            RenrenApplication.getApplicationHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    mModel.largeUrl = largeUrl;
                                    mModel.headUrl = main_url;
                                    Variables.head_url = main_url;
                                    // The default-head flag is cleared in both the model and
                                    // settings once a real photo exists.
                                    if (mModel.isDefaultHead == 1) {
                                        mModel.isDefaultHead = 0;
                                        SettingManager.getInstance().setHeadIsDefault(false);
                                    }
                                    // The model is saved before the activity check, so the stored
                                    // profile reflects the upload even if the fragment has been
                                    // detached; only the redraw and the result need a live
                                    // activity.
                                    Activity activity = getActivity();
                                    ProfileDataHelper.getInstance().saveUserInfo(activity, mModel);
                                    if (activity == null) {
                                        return;
                                    }
                                    setImageUrl(mModel.largeUrl);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra(PARAM_USER_MODEL, mModel);
                                    mIntent.putExtra("isChangeUserName", true);
                                    activity.setResult(RESULT_CODE, mIntent);
                                }
                            });
                        }
                    }
                }
            }
        }

    };

    /**
     * Three stages of replacing the picture meet here, each matched by request code and RESULT_OK.
     * A photo list under REQUEST_CODE starts PhotoManager cropping. Code 1000 or 4097 with a
     * non-empty selectList opens CropImageActivity for the first item. Code 105 carries the
     * cropped URI to mCropListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList list = data.getParcelableArrayListExtra("photo_info_list");
                //进入编辑图片页
                PhotoManager.startCrop(getActivity(), list);
            }
        }
        // 105 is the request code given to CropImageActivity.show below.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("extra_image_uri");
            if(uri!=null){
                mCropListener.onCropFinish(uri);
            }
        }
        /** 拍照或从相册选择 */
        if (requestCode == 1000 || requestCode == 4097) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<LocalMedia> selectMedia = (List<LocalMedia>) data.getSerializableExtra("selectList");
                    if (selectMedia != null && selectMedia.size() > 0) {
                        final Uri uri = Uri.parse("file://" + selectMedia.get(0).path);
                        // Posting to the application handler defers opening the crop screen until
                        // after this callback returns.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                CropImageActivity.show(getActivity(), uri, false, true, 105);
                            }
                        });
                    }
                }
            }
        }
    }
}
