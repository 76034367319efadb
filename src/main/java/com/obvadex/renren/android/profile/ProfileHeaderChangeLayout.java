/*
 * Shows and changes the avatar at the top of a profile page. The constructor finds the avatar
 * view, sizes it as a square and makes it clickable. `setProfileModel` must be called before
 * anything is drawn: it stores the model, decides whether the profile is the signed-in user's, and
 * draws the avatar. On the user's own profile a click offers a dialog that starts the avatar
 * change through the hosting `BaseActivity`. The cropped image is uploaded, the new head URL is
 * fetched through `responseHead`, and the avatar is redrawn. Every view update is posted to the
 * application handler.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatImageViewActivity;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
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

public class ProfileHeaderChangeLayout {
    
    /**
     * True only when the model's uid equals `Variables.user_id`; it decides whether clicks edit or
     * view, and whether the global head URL may be touched.
     */
    private boolean me = false;
    private View mRootView;
    private Context mContext;
    private RoundedImageView mHead;
    private LinearLayout mHeadPhotoWall;
    private ProfileModel mModel;
    /**
     * Side length in pixels of the square avatar, computed once in `setHeaderPhotoWidth`.
     */
    private int mPhotoWidth = 0;
    private long mUid; 
    
    /**
     * `root` must contain both avatar and wall views. `context` is later cast to `BaseActivity` or
     * `Activity` in `onModifyHead`, so it has to be one.
     */
    public ProfileHeaderChangeLayout(View root, Context context){
        mRootView = root;
        mContext = context;
        initViews();
    }
    
    public void setProfileModel(ProfileModel model){
    	mModel = model;
    	// Compares the uid as a primitive value, so `me` is recomputed each time a new model
    	// arrives.
    	me = mModel.uid == Variables.user_id;
    	mUid = mModel.uid;
    	setView();
    }
    
    /**
     * 更新ProfileTab的头像，主要是profile上半部分的头像展示
     */
    private void setView() {
    	if (mModel == null) {
			return;
		}
    	setHeadView(false);
	}
    
    private void initViews(){
        mHead = (RoundedImageView) mRootView.findViewById(R.id.profile_details_2015_photo);
        mHeadPhotoWall = (LinearLayout) mRootView.findViewById(R.id.profile_header_wall_layout);
        setHeaderPhotoWidth();
        setOnClickListener();
    }
    
    /**
     * setHeaderPhotoWidth 设置头像宽度
     */
    private void setHeaderPhotoWidth() {
        // Half the portrait width minus a margin, with integer division: if the width is 1080 and
        // `computePixelsWithDensity(20)` returns 60, the side is 540 - 60 = 480.
        mPhotoWidth = Variables.screenWidthForPortrait / 2 - Methods.computePixelsWithDensity(20);
        // The cast requires the avatar's parent to be a `LinearLayout`; width and height are both
        // set to keep the avatar square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHead.getLayoutParams();
        params.width = mPhotoWidth;
        params.height = mPhotoWidth;
        mHead.setLayoutParams(params);
    }
    
    private void setOnClickListener(){
        mRootView.findViewById(R.id.profile_details_2015_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onModifyHead();
            }
        });
    }
    
    /**
     * onModifyHead 修改头像
     */
    public void onModifyHead() {
        // Before `setProfileModel` runs, `me` is false and `mModel` is null, so a click then does
        // nothing.
        if (me) {
        	String [] item = {"修改头像", "取消"};
        	new RenrenConceptDialog.Builder(mContext).setItems(item, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int which, long arg3) {
					// Index 0 is the change-avatar item; index 1, cancel, only closes the dialog.
					if (which == 0) {
	                    ((BaseActivity) mContext).changeAvatar(mCropListener);
					}
				}
			}).create().show();
        } else {
            if (mModel != null) {
                // Another user's avatar opens the full image viewer with both the small and large
                // URLs.
                ChatImageViewActivity.show(mModel.head_decoration,true,false, (Activity) mContext, mModel.headUrl, mModel.largeUrl, true);
            }
        }
    }
    
    /**
     * Gets the cropped image's `Uri` once the user finishes cropping, then uploads it.
     */
    private PhotoManager.CropListener mCropListener = new PhotoManager.CropListener() {
        @Override
        public void onCropFinish(Uri uri) {
            INetResponse listener = new INetResponse() {
                @Override
                public void response(final INetRequest req, final JsonValue value) {
                    // The network reply is posted to the application handler so the toast and the
                    // follow-up request start from that handler's thread.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (value instanceof JsonObject) {
                                JsonObject obj = (JsonObject) value;
                                if (Methods.noError(req, obj)) {
                                    long result = obj.getNum("result");
                                    // Only a result of exactly 1 counts as success; any other
                                    // value is dropped without feedback.
                                    if (result == 1) {
                                    	Methods.showToastWithResStr(R.string.publisher_upload_headimage_success);
                                        if (me) {
                                        	// Asks for the user's current head URL so the
                                        	// displayed avatar matches the upload; the reply goes
                                        	// to `responseHead`.
                                        	ServiceProvider.getHeadUrlbyUid(mModel.uid, 4, responseHead);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            };
            // Reads the whole cropped file at the `Uri`'s path into memory before uploading.
            byte[] imageData = Methods.toByteArray(uri.getPath());
            ServiceProvider.uploadHeadPhoto(imageData, 0, "10551", "", listener, 0);
        }
    };
    
    private INetResponse responseHead = new INetResponse() {

		@Override
		public void response(INetRequest request, JsonValue response) {
			final JsonObject json = (JsonObject)response;
			if (Methods.noError(request, json)) {
				JsonArray urlList = json.getJsonArray("url_list");
				if (urlList != null) {
					// Only the first entry of `url_list` is used.
					JsonObject obj = (JsonObject)urlList.get(0);
					if (obj != null) {
						JsonObject userUrl = obj.getJsonObject("user_urls");
						final String headUrl = userUrl.getString("main_url");
						
						if (!TextUtils.isEmpty(headUrl)) {
							RenrenApplication.getApplicationHandler().post(new Runnable() {

								@Override
								public void run() {
									// `largeUrl` is what `setHeadView` loads, so it is replaced
									// before the redraw.
									mModel.largeUrl = headUrl;
									
									if (mModel.isDefaultHead == 1) {//换新头像之后变为非默认头像
										mModel.isDefaultHead = 0;
										// The stored setting is also cleared, so the upload prompt
										// in `setHeadView` is not shown on later loads.
										SettingManager.getInstance().setHeadIsDefault(false);
									}

									if (me) {
										//保存最新的用户头像信息
										ProfileDataHelper.getInstance().saveUserInfo(mContext, mModel);
									}
									// Passing true also publishes the new URL to
									// `Variables.head_url`.
									setHeadView(true);
								}
							});
						}
					}
				}
			}
	
		}
    	
    };
 
    /**
     * Runs on the application handler. On the user's own default avatar, while the setting flag is
     * on, it shows an upload prompt; otherwise it loads `largeUrl` at a fixed pixel size with the
     * default head as the stub and the failure image.
     */
    private void setHeadView(final boolean forceRefreshTab){
    	RenrenApplication.getApplicationHandler().post(new Runnable(){
			@Override
			public void run() {
				int headsize = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.edit_info_head_size_167);
				if (me && mModel.isDefaultHead == 1 && SettingManager.getInstance().getDefaultHead()) {
					mHead.setImageResource(R.drawable.common_default_head_upload);
				}else{
					LoadOptions loadOption = LoadOptions.defaultOption();
					loadOption.stubImage = R.drawable.common_default_head;
					loadOption.imageOnFail = R.drawable.common_default_head;
					loadOption.setSize(headsize, headsize);
					mHead.loadImage(mModel.largeUrl,loadOption,new BaseImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								RecyclingImageView view, LoadOptions options,
								Drawable resource, boolean loadFromCache) {
							super.onLoadingComplete(imageUri, view, options, resource, loadFromCache);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								RecyclingImageView view, LoadOptions options,
								FailReason failReason) {
							view.setImageResource(R.drawable.common_default_head);
						}

						@Override
						public void onLoadingStarted(String imageUri,
								RecyclingImageView view, LoadOptions options) {
							// The default head is shown as soon as loading starts, so a recycled
							// view never shows the previous user's face.
							view.setImageResource(R.drawable.common_default_head);
						}
						
					});
				}
				
				// Other users' profiles never change the global head URL.
				if (!me) {
					return;
				}
				if (forceRefreshTab) {
					// Only a refresh after an upload publishes the URL; the first draw from
					// `setProfileModel` passes false.
					Variables.head_url = mModel.largeUrl;
				}
			}
    	});
    }
}
