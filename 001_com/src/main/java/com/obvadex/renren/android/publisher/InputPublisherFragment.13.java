package com.obvadex.renren.android.publisher;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.loginfree.WelcomeActivity;
import com.obvadex.renren.android.loginfree.register.LoginStatusHelper;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoSaveService;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.IThirdAPI;
import com.obvadex.renren.android.wxapi.ThirdAPIUtil;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.meltavex.renren_account_manager.sdk.RenrenAccountManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Publisher input screen. It keeps the share and privacy selections, persists them through
 * SettingManager per publisher type, and drives the place (POI) toggle.
 */
public class InputPublisherFragment extends BaseFragment
    implements SelectAlbumPopupWindow.OnAlbumSelectListener {

  private InputPublisherActivity mActivity;
  public String mThemeTag;
  public InputPublisherViews mViews;
  private IThirdAPI mThirdAPI;
  private BDMapLocationImpl mBDMapLocation;
  private int mLonlatSource = 1;
  private boolean mGetPositionSuccess = false;
  private boolean mPositionOn = true;
  /**
   * Both coordinates start at 255000000. The POI click handler looks places up only when both
   * differ from it, and the same value is the default for the cached gps_lat/gps_lon reads.
   */
  private long mPhotoLat = 255000000L;
  private long mPhotoLon = 255000000L;
  private int mNeed2deflect;
  public JsonObject mPlacesData = new JsonObject();
  private JsonObject mPlacesDataSave = null;
  private String mPoiName = "";
  private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList();
  private SharedPreferences mPreference;
  private SharedPreferences mPreferenceWithExif;
    /**
     * setWxWbPrivacyStatus stores "open" (1) only while this equals 99. Any other value is stored
     * as 0.
     */
    private int mPrivacyStateValue = 99;
    /**
     * initWxWbPrivacyStatus restores the saved photo-publisher state only while this still equals
     * 10086.
     */
    private int mInitPrivacyStateValue = 10086;
  /**
   * 标记从何处跳转而来进入输入发布器
   */
  private int registerFrom = 0;
  String content = "";
  BroadcastReceiver phoneRegisterReceicer;
  BroadcastReceiver thirdRegisterReceiver;
  IThirdAPI.WeiboInfoInterface weiboInfoInterface;

  /**
   * Loads the third-party API on first use. Returns false if it can't be loaded or WeChat init
   * fails.
   */
  public boolean isWXAppInstalled() {
    if (mThirdAPI == null) {
      mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(mActivity);
    }
    if (mThirdAPI != null) {
      if (mThirdAPI.initWXApi(mActivity)) {
        return mThirdAPI.isWXInstalled();
      } else {
        return false;
      }
    }
    return false;
  }

  public boolean isQQApkInstalled() {
    ApplicationInfo packageInfo = null;
    try {
      // GET_UNINSTALLED_PACKAGES also matches a package removed with its data kept.
      packageInfo = mActivity.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
    } catch (PackageManager.NameNotFoundException e) {
      packageInfo = null;
    }
    if (packageInfo == null) {
      return false;
    }
    return true;
  }

  /**
   * registerFrom 0 means no register entry, so nothing is restored.
   */
  private void initFromRegisterView(){
    if(registerFrom != 0){

      if(!content.equals("")){
        SpannableString spannableString = RenrenEmotionTools.translateEmotionStringToPic(content);
        if(spannableString != null){
          mViews.mEditor.setText(spannableString);
          // Puts the cursor after the restored text.
          mViews.mEditor.setSelection(spannableString.length());
        }
      }
      if(registerFrom == InputPublisherActivity.REGISTER_FROM_MOBILE){
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            //隐私状态变为仅自己可见
            mViews.mShareToWeiboBtn.setSelected(false);
            mViews.mShareToWXBtn.setSelected(false);
            mViews.mShareToQQBtn.setSelected(false);
            mViews.mPrivacyTxt.setText(mActivity.getResources().getString(R.string.publisher_privacy_state_private));
          }
        });
      }
      if(registerFrom == InputPublisherActivity.REGISTER_FROM_WEIBO || registerFrom == InputPublisherActivity.REGISTER_FROM_WX || registerFrom == InputPublisherActivity.REGISTER_FROM_QQ){
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            //隐私状态变为全部公开
            changePublic(true);
            //点击平台图标后变亮
            if(registerFrom == InputPublisherActivity.REGISTER_FROM_WEIBO){
              mViews.mShareToWeiboBtn.setSelected(true);
            } else if(registerFrom == InputPublisherActivity.REGISTER_FROM_WX){
              mViews.mShareToWXBtn.setSelected(true);
            } else if(registerFrom == InputPublisherActivity.REGISTER_FROM_QQ){
              mViews.mShareToQQBtn.setSelected(true);
            }
          }
        });
        // Called after the UI updates are handed to runOnUiThread, not inside them.
        setPrivacyState();
      }

    }
  }

  /**
   * 注册广播
   */
  public void registerReceiver() {
    IntentFilter phoneRegisterfilter = new IntentFilter();
    phoneRegisterfilter.addAction("register_from_nologin_publisher");
    getActivity().registerReceiver(phoneRegisterReceicer, phoneRegisterfilter);
    IntentFilter thirdRegisterFilter = new IntentFilter();
    thirdRegisterFilter.addAction("register_from_third_publisher");
    getActivity().registerReceiver(thirdRegisterReceiver, thirdRegisterFilter);
    Log.d("jdoe", "注册的广播");
  }
  /**
   * 取消注册广播
   */
  public void unRegisterReceiver(){
    if(null != phoneRegisterReceicer) {
      getActivity().unregisterReceiver(phoneRegisterReceicer);
      Log.d("jdoe","取消手机注册的广播");
    }
    if(null != thirdRegisterReceiver) {
      getActivity().unregisterReceiver(thirdRegisterReceiver);
    }
  }
  /**
   * Opens the desktop in a new task with the editor text, the photo list and the origin code. The
   * local content shadows the field.
   */
  private void gotoDeskTop(int from){
    String content = parseTextEditorContent(false,false,false);
    Log.d("jdoe", "registerFrom" + registerFrom + content);
    Log.d("jdoe", "从其他地方登陆后进入首页的");
    Intent intent = null;
    intent = new Intent(getActivity(), NewDesktopActivity.class);
    intent.putExtra("autoLogin",false);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Bundle bundle = new Bundle();
    bundle.putInt("from", from);
    bundle.putParcelableArrayList("photo_info_list",
            mPhotoInfoList);
    bundle.putString("content", content);
    intent.putExtras(bundle);
    startActivity(intent);
    Log.d("jdoe","InputPublisherFragment收到广播前往真正的发布器Welcome啦phone");
  }

  /**
   * 初始化微信和微博隐私状态，只有照片发布器：公开否？微信？微博？QQ;分享发布器：微信？微博？QQ
   */
  private void initWxWbPrivacyStatus() {
    // Only the photo and share publishers keep these selections.
    if (!mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER) && !mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      return;
    }

    if (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)) {
      //照片发布器
      int isOpen = SettingManager.getInstance().getPublisherPrivacyIsopen();
      // -1 means nothing was saved, so the default state is left alone.
      if (isOpen == -1) {
        //无(wx,wb,qq,公开否)状态记录
        return;
      } else {
        if(mInitPrivacyStateValue != 10086) {
            //已经设置过隐私状态
            return;
        }
        boolean wxChecked = SettingManager.getInstance().getPublisherIsWxSelect();
        boolean wbChecked = SettingManager.getInstance().getPublisherIsWbSelect();
        boolean qqChecked = SettingManager.getInstance().getPublisherIsQqSelect();
        // WeChat and QQ are restored only when the app is installed and an account is available.
        // Weibo selection is left to the weiboInfoInterface callback.
        if (isOpen == 1) {
          //上次还是公开
          changePublic(false);
          if (wxChecked && isWXAppInstalled() && checkoutAccountAvailable()) {
            mViews.mShareToWXBtn.setSelected(true);
          }
          if (qqChecked && isQQApkInstalled() && checkoutAccountAvailable()) {
            mViews.mShareToQQBtn.setSelected(true);
          }
          if (wbChecked) {
            if (mThirdAPI == null) {
              mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(getActivity());
            }
            if (mThirdAPI != null) {
              mThirdAPI.getWeiBoShareInfo(getActivity(), weiboInfoInterface);
            }
          }

        } else {
          //上次不公开
          changePrivacy();

          mViews.mShareToWeiboBtn.setSelected(false);
          mViews.mShareToWXBtn.setSelected(false);
          mViews.mShareToQQBtn.setSelected(false);
          mViews.mPrivacyTxt.setText(mActivity.getResources().getString(R.string.publisher_privacy_state_private));

        }
      }
    } else if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      //站外分享发布器
      boolean wxChecked = SettingManager.getInstance().getSharePublisherIsWxSelect();
      boolean wbChecked = SettingManager.getInstance().getSharePublisherIsWbSelect();
      boolean qqChecked = SettingManager.getInstance().getSharePublisherIsQqSelect();
      if (wxChecked && isWXAppInstalled() && checkoutAccountAvailable()) {
        mViews.mShareToWXBtn.setSelected(true);
      }
      if (wbChecked) {
        if (mThirdAPI == null) {
          mThirdAPI = ThirdAPIUtil.loadThirdAPIClass(getActivity());
        }
        if (mThirdAPI != null) {
          mThirdAPI.getWeiBoShareInfo(getActivity(), weiboInfoInterface);
        }
      }
      if (qqChecked && isQQApkInstalled() && checkoutAccountAvailable()) {
        mViews.mShareToQQBtn.setSelected(true);
      }
    }
  }

  /**
   * 设置微信和微博隐私状态，只有照片发布器：公开否？微信？微博？QQ;分享发布器：微信？微博？QQ
   */
  public void setWxWbPrivacyStatus() {

    if (!mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER) && !mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      return;
    }
    if (mThemeTag.equals(InputPublisherActivity.TAG_PHOTO_PUBLISHER)) {
      //照片发布器
      int isOpen = mPrivacyStateValue == 99 ? 1 : 0;
      SettingManager.getInstance().setPublisherPrivacyIsopen(isOpen);
      boolean wxChecked = mViews.mShareToWXBtn.isSelected();
      SettingManager.getInstance().setPublisherIsWxSelect(wxChecked);
      boolean wbChecked = mViews.mShareToWeiboBtn.isSelected();
      SettingManager.getInstance().setPublisherIsWbSelect(wbChecked);
      boolean qqChecked = mViews.mShareToQQBtn.isSelected();
      SettingManager.getInstance().setPublisherIsQqSelect(qqChecked);

    } else if (mThemeTag.equals(InputPublisherActivity.TAG_SHARE_PUBLISHER)) {
      //站外分享发布器
      boolean wxChecked = mViews.mShareToWXBtn.isSelected();
      SettingManager.getInstance().setSharePublisherIsWxSelect(wxChecked);
      boolean wbChecked = mViews.mShareToWeiboBtn.isSelected();
      SettingManager.getInstance().setSharePublisherIsWbSelect(wbChecked);
      boolean qqChecked = mViews.mShareToQQBtn.isSelected();
      SettingManager.getInstance().setSharePublisherIsQqSelect(qqChecked);
    }
  }

  public int getPrivacyValue(){
    return mPrivacyStateValue;
  }
  private class OnPoiClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      // Any click discards the saved place data.
      if (mPlacesDataSave != null) {
        mPlacesDataSave = null;
      }
      // Toggles location. Turning it off clears "flag" in the preference matching mLonlatSource,
      // where 0 means the EXIF one.
      if (mPositionOn) {
        mPositionOn = false;
        setLocateState(5);
        mGetPositionSuccess = false;
        if (mLonlatSource == 0) {
          SharedPreferences.Editor editor = mPreferenceWithExif.edit();
          editor.putBoolean("flag", false);
          editor.commit();
        } else {
          SharedPreferences.Editor editor = mPreference.edit();
          editor.putBoolean("flag", false);
          editor.commit();
        }
      } else {
        mPositionOn = true;

        if (mPhotoLat != 255000000L
            && mPhotoLon != 255000000L) {
          // The cached place data is reused only when its flag is set, its need2deflect matches
          // this one, and isPoiCacheCanUse accepts the cached coordinates against the photo's.
          if (mPreferenceWithExif.getBoolean("flag", false)
              && mPreferenceWithExif.getInt("need2deflect", -1) == mNeed2deflect
              && isPoiCacheCanUse(
              mPreferenceWithExif.getLong("gps_lat",
                  255000000L),
              mPreferenceWithExif.getLong("gps_lon",
                  255000000L), mPhotoLat,
              mPhotoLon)) {
            try {
              mPlacesData = (JsonObject) JsonParser.parse(mPreferenceWithExif
                  .getString("data", ""));
            } catch (Exception e) {
              e.printStackTrace();
            } finally {
              // This runs even when parsing throws, and then mPlacesData keeps its earlier value.
              // Without a place_name it falls back to a fresh POI lookup.
              if (mPlacesData != null
                  && mPlacesData
                  .getString("place_name") != null) {
                mPoiName = mPlacesData
                    .getString("place_name");
              } else {
                getPoiList(mBDMapLocation.isNeedWait());
              }
            }

          } else {
            getPoiList(mPhotoLat, mPhotoLon, 1, null, true);
          }
        }
        // With photos and a known POI name the state becomes 4. Otherwise a location check starts
        // and the state becomes 1.
        if (mPhotoInfoList != null && mPhotoInfoList.size() > 0
            && !TextUtils.isEmpty(mPoiName)) {
          setLocateState(4);
        } else {
          checkLocation();
          Methods.log("checkLocation");
          setLocateState(1);
        }
      }

      setLocateOnFlag(mPositionOn);
      if (isPhotoPublisher()) {
        PublisherOpLog.logBtnClick("Fg");
      } else if (isVideoPublisher()) {
        PublisherOpLog.logBtnClick("Jc");
      } else if (isStatusPublisher()) {
        PublisherOpLog.logBtnClick("Kc");
      }
    }
  }

  private class SDBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Shows the toast only when storage is no longer mounted after an eject.
      if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
          Methods.showToast(R.string.gallery_sd_moved, true);
        }
      }
    }
  }

  private class AfterLoginAsyTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
      // Storing the account runs off the UI thread. The broadcasts follow in onPostExecute.
      RenrenAccountManager manager = new RenrenAccountManager(getActivity(), null);
      manager.setDefaultAccount(new RenrenAccountManager.AccountInfo(Variables.account, Variables.password));
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      Methods.logInfo("jdoe", ">>onPostExecute()");
      if (LoginStatusHelper.isLoginWithInitialPwd()) {
        LoginStatusHelper.clearLoginWithInitialPwdTag();
      }
      // Keeps the first recorded start time.
      if (Variables.startTime == 0) {
        Variables.startTime = System.currentTimeMillis();
      }
      Intent intent = new Intent();
      intent.setAction(getResources().getString(R.string.action_log_in));
      intent.putExtra("name", Variables.account);
      getActivity().sendBroadcast(intent);
      super.onPostExecute(result);

      // Sent after the login broadcast.
      getActivity().sendBroadcast(new Intent(WelcomeActivity.FINISH_WELCOME_ACTION));
    }
  }

  private class AlbumInfo {
    private long albumId = -1;
    private String albumTitle = "";
    private int albumVisible = 99;
  }

  @Override
  public void clear() {

  }

    /**
     * 拷贝编辑过的照片到相册目录
     */
    private void copyEditedPhotos(List<PhotoInfoModel> photos) {
        // i makes file names unique within one second, for example "<yyyyMMddHHmmss>2.jpg". It
        // still counts photos that need no copy, but photos with a random stamp skip the
        // increment.
        int i = 0;
        for (PhotoInfoModel info : photos) {
            if (RandomStampUtil.isHasRandom(info.mStampList)) {
                continue;
            }
            // Only photos changed from their origin path or carrying tag info are copied. They
            // also need an edited save path, which saveEditedPhotoWithWatermark sets.
            if ((!info.mPhotoPath.equals(info.mOriginPhotoPath)
                    || !TextUtils.isEmpty(info.mTagInfo)) && !TextUtils.isEmpty(info.mEditedToSavePhotoPath)) {
                String uploadPhotoOutputName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                                + i + ".jpg";
                String selectedPhotoPath = Methods.getRenrenImageSaveDir(null) + File.separator
                        + uploadPhotoOutputName;
                Methods.copyFile(info.mEditedToSavePhotoPath, selectedPhotoPath, true);
                // Asks the media scanner to index the copy so it shows in the gallery.
                RenrenApplication.getContext().sendBroadcast(
                        new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(selectedPhotoPath))));
            }
            i++;

        }

    }


    /**
     * 保存编辑后的照片
     */
    private void saveEditedPhotoWithWatermark(String originPhotoPath, PhotoInfoModel photo) {
        ArrayList<PhotoInfoModel> photos = new ArrayList<>();
        //照片名
        String photoname = "edited_" + System.currentTimeMillis() + ".jpg";
        //照片路径
        String selectedPhotoPath = Methods.getRenrenImageSaveDir(null) + File.separator + photoname;
        // This is set on the caller's photo, so later copies can read it as their source. The copy
        // sent to the service points at the origin path instead.
        photo.mEditedToSavePhotoPath = selectedPhotoPath;
        PhotoInfoModel photoInfoModel = photo.clone();
        photoInfoModel.mPhotoPath = originPhotoPath;
        photos.add(photoInfoModel);
        Intent intent = new Intent(mActivity, PhotoSaveService.class);
        intent.putParcelableArrayListExtra("photo_list", photos);
        intent.putExtra("is_scan", true);
        mActivity.startService(intent);
    }


}
