/*
 * Settings screen fragment that builds the settings menu, routes each row tap through one onClick
 * switch and keeps SettingManager in step with server-side settings. onCreate builds three
 * response handlers. syncSetting runs after the enter animation and sends them, plus a push-shield
 * handler, in one batch. The bind-phone handler writes isBindPhone, and onResume asks again while
 * isFromBindPhoneFragment is set. Logout always passes through a confirmation dialog from
 * showLogoutDialog, and confirming runs logout(), which resets per-user state around the
 * DesktopService logout. The title bar's middle view counts taps to reveal the right-side
 * debug-log upload icon.
 */
package com.obvadex.renren.android.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.loginB.register.ui.AccountManagerFragment;
import com.obvadex.renren.android.news.DelayRequestHelper;
import com.obvadex.renren.android.newsRecommend.ui.CollectActivity;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.oct.UserGroupsFragment2015;
import com.obvadex.renren.android.queue.NewQueueActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.dbinquire.DBFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionSettingFragment;
import com.obvadex.renren.android.ui.emotion.common.StoresFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.view.FullScreenViewForNewRegisterTask;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.BadgeUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.RenrenPowerWebFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One OnClickListener serves every menu row, and ITitleBar supplies the title string plus the
 * middle and right title-bar views.
 */
public class SettingFragment extends BaseFragment implements OnClickListener,ITitleBar {
	/**
	 * Checked in onActivityResult: a result with request code 48161 and this value triggers only
	 * DesktopService logout, not the local cleanup done in logout().
	 */
	public static final int RESULT_CONFIRM_LOGOUT = 1;
	private BaseActivity mActivity;
	/** 是否已经弹出过退出确认框 */
	private AtomicBoolean isExitDialogShowed = new AtomicBoolean(false);
    /**
     * Response handlers are kept as fields so syncSetting and onResume can reuse the same
     * instances built in onCreate.
     */
    private INetResponse mMainPrivacyResp;
    
    private INetResponse mUgcConfigResp;
    private INetResponse mIsBindPhoneResp;
	private View expressionDownloadFlagView;
	private ImageView pluginBoardGuideView;
    private Dialog mDialog;
    private FullScreenViewForNewRegisterTask mFullView;
    private ProfileModel mModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The cached activity is used for navigation in onClick and for building the logout
        // dialog.
        mActivity = getActivity();
        
        mMainPrivacyResp = new INetResponse() {
		@Override
		public void response(INetRequest req, JsonValue response) {
			if (response instanceof JsonObject) {
				JsonObject jsonObject = (JsonObject) response;
				if (Methods.noError(req, jsonObject, false)) {
					// 主隐私设置 返回99则是新隐私
					long hasRight = jsonObject.getNum("has_right");
					// Any has_right value other than 99 stores false.
					SettingManager.getInstance().setMainPrivacy(hasRight == 99);
				}
			}
	    }
		};
		mUgcConfigResp = new INetResponse(){

			@Override
			public void response(INetRequest req, JsonValue response) {
				if(response instanceof JsonObject){
					JsonObject jsonObject = (JsonObject)response;
					// Unlike the other handlers, an error response actively turns the UGC switch
					// off instead of leaving the stored value alone.
					if(Methods.noError(req, jsonObject, false)){
						String content = jsonObject.getString("content");
						// Only the exact string "1" enables the switch, and calling equals on the
						// literal gives false rather than throwing when content is null.
						SettingManager.getInstance().setConvertUgc("1".equals(content));
					}else{
						SettingManager.getInstance().setConvertUgc(false);
					}
				}
			}
			
		};
		mIsBindPhoneResp = new INetResponse(){

			@Override
			public void response(INetRequest req, JsonValue response) {
				if(response instanceof JsonObject){
					JsonObject jsonObject  = (JsonObject) response;
				   // On an error the previous value is kept, which is false until a successful
				   // response arrives.
				   if(Methods.noError(req, jsonObject, false)){
					   isBindPhone = jsonObject.getBool("is_bind_mobile");
				   }
				}
			}
			
		};
		
		// Logs the settings page being opened with Extra1 "1"; logout() logs the same event with
		// "5".
		StatisticsLog.SETTINGS.log().Extra1("1").commit();
		if (args != null) {
			// mModel stays null when no arguments are given, and it is forwarded as-is in the
			// collection row's bundle.
			mModel = (ProfileModel) args.getSerializable("model");
		}

	}
    public void showLogout(){
    	// Both the statistic and the dialog run inside the posted runnable, so nothing happens
    	// until the UI thread executes it.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				  Methods.addLocalStatistics("10127");
		    	     showLogoutDialog(R.string.confirm_logout);
			}
		});
    }
	public void showLogoutForVideoProcessing() {
	     // Here the statistic is recorded on the calling thread before posting, and only the
	     // dialog with the video-processing message is deferred.
	     Methods.addLocalStatistics("10127");
	     runOnUiThread(new Runnable() {
		
		    @Override
		    public void run() {
			  showLogoutDialog(R.string.confirm_logout_video_processing);
		    }
	});
       
    }
	/**
	 * Builds the push-shield handler locally because only this batch uses it; result 1 stores
	 * shielded as true, and any other number stores false.
	 */
	private void syncSetting(){
		//请求是否获取屏蔽我的人人推送配置开关
        INetResponse mPushShiledResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) response;
					if (Methods.noError(req, jsonObject, false)) {
						long value = jsonObject.getNum("result");
						if(value==1){
							SettingManager.getInstance().setShieldWatched(true);;
						}else{
							SettingManager.getInstance().setShieldWatched(false);;
						}
					}
				}
			}
		};
		// 以批量方式发送以下请求
		ServiceProvider.batchRun(
				//请求主隐私配置接口
				ServiceProvider.getBasicConfig(Variables.user_id,
						mMainPrivacyResp, true),
				//请求获取转ugc配置开关
				ServiceProvider.getClientConfig(true, "is_show_change_ugc", "appsetting", mUgcConfigResp),
				//是否开启了人人推送配置功能
				ServiceProvider.getPush(true,5, mPushShiledResponse),
				//请求是否绑定手机
				ServiceProvider.isBindMobile(mIsBindPhoneResp, true));
	}
	/** 是否绑定手机 **/
	private boolean isBindPhone = false;
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// attachToRoot is false because the fragment returns the root and the framework attaches
		// it.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.vc_0_0_1_setting, container, false);
		// ThemeManager records the root, the setter name and the color resource so it can call
		// setBackgroundColor(int) with the themed default background.
		ThemeManager.getInstance().add(root, "setBackgroundColor", R.color.default_bg, int.class);
		initViewAndEvent(root);
		return root;
	}
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		super.onEnterAnimationEnd(animation);
		// The server sync runs each time the enter animation finishes, not in onCreate.
		syncSetting();
	}

	@Override
	public void onResume() {
	  // The flag is cleared before re-querying, so the bind state is fetched once per return
	  // rather than on every resume.
	  if (isFromBindPhoneFragment) {
		isFromBindPhoneFragment = false;
		ServiceProvider.isBindMobile(mIsBindPhoneResp, false);
	}
	  super.onResume();
	}
	private View titleView;
	private View.OnClickListener titleViewClick;
    private int clickCount = 0;
    /**
     * Static, so once unlocked it persists for later instances of this fragment, and getRightView
     * shows the icon as soon as it is created.
     */
    private static boolean enableUploadDebuglog = false;
	private void initViewAndEvent(ViewGroup root) {			
		root.findViewById(R.id.text_sending_queue).setOnClickListener(this);
		root.findViewById(R.id.text_common_setting).setOnClickListener(this);
		root.findViewById(R.id.text_privacy_setting).setOnClickListener(this);
		root.findViewById(R.id.expression_download_setting).setOnClickListener(this);
		root.findViewById(R.id.my_rp_setting).setOnClickListener(this);
		root.findViewById(R.id.store_layout).setOnClickListener(this);
		root.findViewById(R.id.collection_layout).setOnClickListener(this);
		root.findViewById(R.id.text_plug_in_board).setOnClickListener(this);
		root.findViewById(R.id.tv_about_renren).setOnClickListener(this);
		root.findViewById(R.id.account_bind).setOnClickListener(this);

		root.findViewById(R.id.setting_main_account_manager).setOnClickListener(this);
		// The live-data row becomes visible and clickable only for VJ users; otherwise it keeps
		// its layout visibility and has no listener.
		if (Variables.isVj) {
			root.findViewById(R.id.setting_main_live_data).setVisibility(View.VISIBLE);
			root.findViewById(R.id.setting_main_live_data).setOnClickListener(this);
		}

		// Each debug-only row is both made visible and given the click listener only when the
		// debug manager is enabled.
		if (DebugManager.isDebugManagerEnable()) {
			root.findViewById(R.id.service_configuration).setVisibility(
					View.VISIBLE);
			root.findViewById(R.id.service_configuration)
					.setOnClickListener(this);
		}
		//注册方式
		if (DebugManager.isDebugManagerEnable()) {
			root.findViewById(R.id.register_type_control).setVisibility(
					View.VISIBLE);
			root.findViewById(R.id.register_type_control)
					.setOnClickListener(this);
		}

		if (DebugManager.isDebugManagerEnable()) {
			TextView saiyaren = (TextView)root.findViewById(R.id.log_monitor_control);
			saiyaren.setVisibility(View.VISIBLE);
			saiyaren.setOnClickListener(this);
			// The label reflects the persisted LogMonitor state, offering "close" when it is on
			// and "open" when it is off.
			saiyaren.setText(SettingManager.getInstance().isShowLogMonitor() ? "关闭LogMonitor" : "打开LogMonitor");
		}
		
		if(DebugManager.isDebugManagerEnable()){
			TextView tv_log_clean = (TextView) root.findViewById(R.id.logcat_clean);
			tv_log_clean.setVisibility(View.VISIBLE);
			tv_log_clean.setOnClickListener(this);
		}

		if (DebugManager.isDebugManagerEnable()) {
			TextView tv_db_inquire = (TextView) root.findViewById(R.id.db_inquire);
			tv_db_inquire.setVisibility(View.VISIBLE);
			tv_db_inquire.setOnClickListener(this);
		}

        root.findViewById(R.id.text_logout).setOnClickListener(this);
        	expressionDownloadFlagView = root.findViewById(R.id.expression_download_setting_new_flag);
        	// The "new" marker stays visible until the expression row is tapped, because onClick
        	// sets the guide flag and hides the view.
        	if (!SettingManager.getInstance().isGuideShowExpressionFlag()) {
        		expressionDownloadFlagView.setVisibility(View.VISIBLE);
    		}
        pluginBoardGuideView = (ImageView) root.findViewById(R.id.image_plugin_board_setting_new_flag);
        // The plugin-board marker is shown whenever its guide flag is unset.
        if (!SettingManager.getInstance().isGuideShowPluginBoardFlag()) {
		pluginBoardGuideView.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	private boolean isFromBindPhoneFragment = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result code is ignored.
		if (48161 == requestCode) {
			if (RESULT_CONFIRM_LOGOUT == resultCode) {
				DesktopService.getInstance().logout(getActivity());
			}
		}
	}
    
	@Override
	public String onSetTitleString() {
		return getActivity().getResources().getString(R.string.setting_fragment_title);
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id, so only ids given this listener in initViewAndEvent
		// can reach a case.
		switch (v.getId()) {
		case R.id.text_sending_queue:
			OpLog.For("Hp").lp("Ba").rp("Aa").submit();
			Intent sendingQueue = new Intent(mActivity,NewQueueActivity.class);
			mActivity.startActivity(sendingQueue);
			break;
		case R.id.text_common_setting:
			mActivity.pushFragment(CommonSettingFragment.class, null, null);
			break;
		case R.id.text_privacy_setting:
			mActivity.pushFragment(PrivacySettingFragment.class, null, null);
			break;
		case R.id.expression_download_setting:
				// Marks the guide as seen and hides the marker before opening the page, so the
				// marker does not come back when this screen is rebuilt.
				SettingManager.getInstance().setGuideShowExpressionFlag(true);
				expressionDownloadFlagView.setVisibility(View.GONE);
			mActivity.pushFragment(EmotionSettingFragment.class, null, null);
			break;
		case R.id.text_logout:
			OpLog.For("Xb").lp("Aa").submit();
			// A running video upload gets its own warning text; every other case shows the
			// standard confirmation.
			if(NewsfeedUtils.isVideoProcessing()){
				showLogoutForVideoProcessing();
			}else if(isBindPhone){
				showLogout();
			}else{
				showLogout();
			}
			// This reset happens on the tap itself, even if the user later cancels the dialog.
			UserGroupsFragment2015.lastUpdateTimeForVisitor = 0;
			break;
		case R.id.store_layout:
			OpLog.For("Hj").lp("Aa").submit();
			TerminalIAcitvity.show(mActivity, StoresFragment.class, null, null);
			break;
		case R.id.collection_layout:
			Bundle b = new Bundle();
			b.putString("type", "profile_collection");
			// The model may be null when the fragment was created without arguments.
			b.putSerializable("model", mModel);
			b.putBoolean("is_my_collection", true);
			CollectActivity.startCollectActivity(mActivity, b);
			break;
		case R.id.tv_about_renren:
			mActivity.pushFragment(AboutRenrenFragment.class, null, null);
			break;
		case R.id.saiyaren_mode_control:
			gotoSettingSaiyaren();
			break;
		case R.id.service_configuration:
			setServiceConfig();
			break;
		case R.id.account_bind:// 账号绑定
			mActivity.pushFragment(BindAccountFragment.class, null, null);
			break;
		
		case R.id.register_type_control:
			gotoSettingRegisterType();
			break;
			case R.id.my_rp_setting:
				RenrenPowerWebFragment.show(mActivity,"http://rp.portal.example/wap/myrp");
				SettingManager.getInstance().setProfileRpButtonMarkShow(false);
				break;
			case R.id.setting_main_live_data:
				// 直播数据网页
				BaseWebViewFragment.show(getActivity(),null, "http://events.portal.example/common/vjpage");

				break;
			case R.id.log_monitor_control:
				// The toggle computes the new state once, then updates the label, the live
				// LogMonitor and the persisted setting, so all three agree.
				boolean newIsShow = !SettingManager.getInstance().isShowLogMonitor();
				((TextView)v).setText(newIsShow ? "关闭LogMonitor" : "打开LogMonitor");
				LogMonitor.INSTANCE.setIsAvailable(newIsShow);
				SettingManager.getInstance().setIsShowLogMonitor(newIsShow);
				break;

			case R.id.logcat_clean:
				// Clears collected logcat files and then confirms with a toast.
				LogcatCollector.cleanCache();
				Methods.showToast("删除成功", false);
				break;
			case R.id.db_inquire:
				mActivity.pushFragment(DBFragment.class, null, null);
				break;
			case R.id.setting_main_account_manager:
				// 打开账号管理页面
				OpLog.For("Ho").lp("Aa").submit();
				AccountManagerFragment.show(mActivity);
				break;
		default:
			break;
	     }
       }


	/**
	 * 标题视图，连续点击10次后开启调试日志上传按钮
	 */
	@Override
	public View getMiddleView(Context context, ViewGroup parent) {
		// The tap listener is created and attached only on the first call, while titleView is
		// reassigned on every call.
		titleView = super.getMiddleView(context,parent);
		if (titleViewClick == null) {
			titleViewClick = new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickCount++;
					// Taps keep counting past 10, so with 12 taps made while debug info is hidden,
					// the 13th tap after it is turned on still unlocks the icon.
					if ((clickCount >= 10) && DebugManager.isDebugInfoShow()) {
						enableUploadDebuglog = true;
						// uploadLogView is null if getRightView has not run yet; the static flag
						// then makes it visible when it is created.
						if (uploadLogView != null) {
							uploadLogView.setVisibility(View.VISIBLE);
						}
					}
				}
			};
			titleView.setOnClickListener(titleViewClick);
		}
		return titleView;
	}

	private ImageView uploadLogView;

	@Override
	public View getRightView(Context context, ViewGroup parent) {
		// The icon is built lazily once, and its initial visibility comes from the static unlock
		// flag at that moment.
		if (uploadLogView == null) {
			uploadLogView = TitleBarUtils.getRightImageView(context, R.drawable.feed_icon_xiang_sending);;
			uploadLogView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the unlocked icon uploads the debug file through Methods.
					Methods.uploadDebugFile();
				}
			});
			if(enableUploadDebuglog)
			{
				uploadLogView.setVisibility(View.VISIBLE);
			} else {
				uploadLogView.setVisibility(View.GONE);
			}
		}
		return uploadLogView;
	}
	@Override
	public void clear() {
	}
	private void setServiceConfig() {
		// Opens the debug server-configuration activity, reachable only from the debug-only row.
		Intent intent = new Intent(getActivity(),
				DebugManagerActivity.class);
		getActivity().startActivity(intent);
	}
	
	/**
	 * 进入注册方式控制页
	 */
	private void gotoSettingRegisterType() {
		getActivity().pushFragment(LoginTypeControlFragment.class, null,
				null);
	}
	
	private void gotoSettingSaiyaren() {
		getActivity().pushFragment(SaiyarenModeControlFragment.class, null,
				null);
	}
	private void showBindMobile() {
		BindPhoneUtils.showBindPhonePopover(mActivity);
	}
	/**
	 * Dismissing any earlier dialog before building a new one leaves at most one confirmation on
	 * screen.
	 */
	private void showLogoutDialog(int msgId) {
		isExitDialogShowed.set(true);
		if (mDialog != null) mDialog.dismiss();
		mDialog = new RenrenConceptDialog.Builder(mActivity)
				.setMessage(msgId)
				.setPositiveButton(R.string.publisher_back_dialog_ok_btn, new OnClickListener() {
					@Override
					public void onClick(View v) {
						logout();
					}
				})
		.setNegativeButton(R.string.publisher_back_dialog_cancel_btn, new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Cancel clears the flag; confirming leaves it true because the user is leaving.
				isExitDialogShowed.set(false);
			}
		}).create();
		mDialog.show();
	}
	
	/**
	 * Live and like caches are cleared and the statistic is logged before DesktopService logout;
	 * visitor time, the app badge and live-task flags are reset afterwards.
	 */
	private void logout() {
		LiveInfoHelper.Instance.destroy();
		LikePkgManager.clear();
		// 添加统计，此为退出操作
		StatisticsLog.SETTINGS.log().Extra1("5").commit();
		//退出登录后 重置好友数量记录
		SharedPrefHelper.singlePutInt("mfriend_count_key", -1);
		
		//如果更换皮肤，退出后需要将皮肤置为默认
		ThemeManager.getInstance().resetViewTheme(
				"com.obvadex.renren.android");
		
		// 重置上一次请求的延迟时间
		DelayRequestHelper.Singleton.helper.resetNetRequestVaule();
		// 清空第三方登录绑定用户的头像
		SettingManager.getInstance().setThirdHeadUrl("");
		// Third-party login type -1 together with the empty avatar URL clears the stored
		// third-party identity.
		SettingManager.getInstance().setThirdLoginType(-1);
		NewsfeedInsertUtil.has3GFailedDownloadTask = false;
		DesktopService.getInstance().logout(getActivity());

		UserGroupsFragment2015.lastUpdateTimeForVisitor = 0;
		// A badge count of 0 clears the launcher badge.
		BadgeUtils.setBadge(getActivity(),0);
		SettingManager.getInstance().setLiveNewTaskShow(false);
		SettingManager.getInstance().setLiveHaveNewTask(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the full-screen view is showing, the back key only closes it and consumes the
		// event; otherwise the key goes to the base class.
		if (mFullView != null && mFullView.isShowing()) {
			mFullView.dismiss();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	

}
