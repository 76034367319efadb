/*
 * Wires an avatar image view so a tap opens a two-item dialog whose first item starts the
 * activity's avatar change with a crop listener. When cropping finishes, the file at the URI's
 * path is read into bytes and uploaded; a result of 1 shows a success toast and requests the
 * user's head URL list. The first entry's main_url then replaces both the large and head URLs in
 * the ProfileModel, clears the default-head flag in the model and in settings, hands the model to
 * ProfileDataHelper.saveUserInfo and reloads the image. Network callbacks post to the application
 * handler before touching the model or views, and setmModel swaps the model the whole chain reads.
 */
package com.obvadex.renren.android.profile.personal.interfaces;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 设置头像的工具类
 * */
public class PersonalHeadViewUtil {
    private BaseActivity mActivity;
    private AutoAttachRecyclingImageView headImageView;
    private ProfileModel mModel;
    /**
     * Registers the click listener at once, so the view is clickable as soon as this object
     * exists; a null model is allowed here and only checked when the first dialog item is tapped.
     */
    public PersonalHeadViewUtil(BaseActivity activity, AutoAttachRecyclingImageView headImageView, ProfileModel model){
        this.mActivity=activity;
        this.headImageView=headImageView;
        this.mModel=model;
        setHeadClick();
    }
    /**
     * Receives the cropped image's URI after the user picks and crops a new avatar through
     * changeAvatar.
     */
    private PhotoManager.CropListener mCropListener = new PhotoManager.CropListener() {
        @Override
        public void onCropFinish(Uri uri) {
            // 进行上传操作
            INetResponse callback = new INetResponse() {

                @Override
                public void response(final INetRequest req, final JsonValue obj) {
                    // The handling is posted to the application handler, so the toast and the
                    // follow-up URL request run there rather than on the callback's thread.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (obj instanceof JsonObject) {
                                JsonObject object = (JsonObject) obj;
                                if (Methods.noError(req, object)) {
                                    // Only a result of exactly 1 counts as success; any other
                                    // value, or a response that is not a JsonObject, ends with no
                                    // toast and no URL request.
                                    long res = object.getNum("result");
                                    if (res==1) {
                                        //上传头像成功
                                        Methods.showToastWithResStr(R.string.publisher_upload_headimage_success);
                                        // Fetches the new avatar URLs for the current model's uid;
                                        // responseHead applies them.
                                        ServiceProvider.getHeadUrlbyUid(mModel.uid,4,responseHead);
                                    }

                                }
                            }
                        }
                    });
                }
            };
            // The whole cropped file is read into one byte array before the upload starts.
            ServiceProvider.uploadHeadPhoto(Methods
                    .toByteArray(uri.getPath()), 0, "10551", "",
                    callback, 0);
        }
    };
    private INetResponse responseHead = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue value) {
            final JsonObject object=(JsonObject) value;
            if(Methods.noError(request,object)){
                // A missing url_list or a null first entry stops here and leaves the model
                // untouched.
                JsonArray array=object.getJsonArray("url_list");
                if(array!=null){
                    JsonObject jsonObject=(JsonObject) array.get(0);
                    if(jsonObject!=null){
                        // main_url comes from the first entry's user_urls object; an empty value
                        // leaves the model and the view unchanged.
                        final String headUrl=jsonObject.getJsonObject("user_urls").getString("main_url");
                        if(!TextUtils.isEmpty(headUrl)){
                            // Model changes and the reload are posted to the same application
                            // handler the upload callback uses.
                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both URL fields get the same value, and setHeadView reads
                                    // largeUrl, so the new image is what gets loaded.
                                    mModel.largeUrl= headUrl;
                                    mModel.headUrl=headUrl;
                                    // The flag goes from 1 to 0 once, and the settings copy is
                                    // updated alongside so both agree the head is no longer the
                                    // default.
                                    if (mModel.isDefaultHead == 1) {
                                        mModel.isDefaultHead = 0;
                                        SettingManager.getInstance().setHeadIsDefault(false);
                                    }
                                    // Saved before the reload, so the stored profile already holds
                                    // the new URLs when the image starts loading.
                                    ProfileDataHelper
                                            .getInstance().saveUserInfo(
                                            mActivity, mModel);
                                    setHeadView();
                                }
                            });
                        }
                    }
                }
            }
        }
    };
    /**
     * Replaces the model that later clicks, uploads and URL updates read; the uid used for the URL
     * request comes from whichever model is set when the upload succeeds.
     */
    public void setmModel(ProfileModel mModel){
        this.mModel=mModel;
    }
    private void setHeadClick(){
        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] mItems = new String[2];
                mItems[0]="修改头像";
                mItems[1]="取消";
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                        mActivity);
                builder.setItems(mItems,
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int w, long id) {
                                // Only index 0 acts; index 1, the cancel item, and any other index
                                // do nothing here.
                                switch (w) {
                                    case 0:
                                            // A null model means profile data is not set yet, so
                                            // the user gets a retry toast instead of starting a
                                            // change whose upload path later reads the model's
                                            // uid.
                                            if (mModel == null) {
                                                Toast.makeText(mActivity, "请稍后再试",
                                                        Toast.LENGTH_LONG).show();
                                                break;
                                            }
                                            mActivity.changeAvatar(mCropListener);
                                        break;

                                    default:
                                        break;
                                }

                            }
                        });
                builder.create().show();
            }
        });

    }
    /**
     * Posts itself to the application handler, so any thread may call it; it always loads largeUrl
     * from the model current at run time.
     */
    private void setHeadView(){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                LoadOptions options = LoadOptions.defaultOption();
                options.stubImage = R.drawable.common_default_head;
                options.imageOnFail = R.drawable.common_default_head;
                // Requests a square decode size, both sides taken from
                // Methods.computePixelsTextSize(75).
                options.setSize(
                        Methods.computePixelsTextSize(75),
                        Methods.computePixelsTextSize(75));
                headImageView.loadImage(mModel.largeUrl, options,
                        new BaseImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          RecyclingImageView view, LoadOptions options,
                                                          Drawable drawable, boolean isLoadFromCache) {
                                super.onLoadingComplete(imageUri, view, options, drawable,isLoadFromCache);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                                // Shows the default head on failure, and also when loading starts,
                                // so the old picture is replaced while the new one loads.
                                view.setImageResource(R.drawable.common_default_head);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                                view.setImageResource(R.drawable.common_default_head);
                            }
                        });
                // Records the URL in Variables.head_url right after starting the load, not after
                // it completes.
                Variables.head_url = mModel.largeUrl;
            }
        });


    }

}
