/*
 * Top-level settings screen: each row either opens a sub-screen (account binding, privacy, common
 * settings, about, debug server, login type, database viewer) or acts in place by toggling
 * LogMonitor or clearing collected log cache. Logging out goes through a confirmation dialog whose
 * positive button runs logout, which resets a series of singletons, static fields and stored
 * settings and then calls DesktopService.logout. initData registers a receiver for the logout
 * broadcast, so the screen closes itself whenever that broadcast arrives. onDestroy dismisses any
 * open dialog.
 */
package com.obvadex.renren.android.setting.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.debugtools.DebugManagerActivity;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.log.LogcatCollector;
import com.obvadex.renren.android.news.DelayRequestHelper;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.profile.oct.UserGroupsFragment2015;
import com.obvadex.renren.android.setting.BindAccountFragment;
import com.obvadex.renren.android.setting.LoginTypeControlFragment;
import com.obvadex.renren.android.setting.dbinquire.DBFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.view.LogMonitor;
import com.obvadex.renren.android.utils.BadgeUtils;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.common.activitys.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ondestory 时将dlg 干掉
	 */
	private RenrenConceptDialog logoutDlg;

    /**
	 * logmonitor 设置按钮的text
	 */
	private TextView tv_setting_logmonitor;
	
	@Override
	public int getContentLayout() {
		return R.layout.act_setting;
	}

	@Override
	public void initData(Bundle b) {
		initView();
		// The action string here must match the one onReceive compares against, or the screen will
		// not close on logout.
		registerReceiver(logoutReceiver, new IntentFilter("com.obvadex.renren.android.broadcast_logout"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_back:
			finish();
			break;
		case R.id.rl_setting_bindaccount:
			TerminalIAcitvity.show(this,
					BindAccountFragment.class,
					null,
					null);
			break;
		case R.id.rl_setting_safe:
			PrivacySettingActivity.show(this);
			break;
		case R.id.rl_setting_common:
			CommonSettingActivity.show(this);
			break;
		case R.id.rl_setting_about:
			AboutActivity.show(this);
			break;
		case R.id.rl_setting_logout:
			// A longer warning is shown when a video upload is in progress, because logging out
			// then loses the file.
			if(NewsfeedUtils.isVideoProcessing()) {
				showLogoutDialog("您正在上传视频流程中，如果退出将导致视频文件丢失及上传失败，请确认是否仍然要退出?");
			} else {
				showLogoutDialog("你确定要注销登录吗?");
			}
			break;
		case R.id.rl_setting_serverurl:
			startActivity(new Intent(this, DebugManagerActivity.class));
			break;
		case R.id.rl_setting_loginplan:
            TerminalIAcitvity.show(this,
					LoginTypeControlFragment.class,
					null,
					null);
			break;
		case R.id.rl_setting_logmonitor: {
			// The label names the next action: after turning the monitor on, the text becomes
			// "关闭LogMonitor".
			boolean isShow = ! SettingManager.getInstance().isShowLogMonitor();
			tv_setting_logmonitor.setText(isShow ? "关闭LogMonitor" : "打开LogMonitor");
			LogMonitor.INSTANCE.setIsAvailable(isShow);
			SettingManager.getInstance().setIsShowLogMonitor(isShow);
		}break;
			case R.id.rl_setting_clearcache:
				LogcatCollector.cleanCache();
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.rl_setting_database:
				TerminalIAcitvity.show(this, DBFragment.class, null, null);
				break;
		default:
			break;
		}
	}

	public  static void show(Context c) {
		Intent in = new Intent(c, SettingActivity.class);
		c.startActivity(in);
	}

	/**
	 * 在注销相应的广播后，关闭此Activity
	 */
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again even though the filter has only this one action.
			if ("com.obvadex.renren.android.broadcast_logout".equals(intent
					.getAction())) {
				finish();
			}
		}
	};

	private void initView() {
		findViewById(R.id.iv_setting_back).setOnClickListener(this);
		findViewById(R.id.rl_setting_bindaccount).setOnClickListener(this);
		findViewById(R.id.rl_setting_safe).setOnClickListener(this);
		findViewById(R.id.rl_setting_common).setOnClickListener(this);
		
		findViewById(R.id.rl_setting_about).setOnClickListener(this);
		findViewById(R.id.rl_setting_logout).setOnClickListener(this);

        LinearLayout ll_setting_debugshow = (LinearLayout)findViewById(R.id.ll_setting_debugshow);
        // The debug group is hidden, but its rows still get click listeners below.
        ll_setting_debugshow.setVisibility(View.GONE);
        findViewById(R.id.rl_setting_serverurl).setOnClickListener(this);
        findViewById(R.id.rl_setting_loginplan).setOnClickListener(this);

        findViewById(R.id.rl_setting_logmonitor).setOnClickListener(this);
        tv_setting_logmonitor = (TextView)findViewById(R.id.tv_setting_logmonitor);
		// Initial label follows the same rule as the toggle in onClick.
		tv_setting_logmonitor.setText(SettingManager.getInstance().isShowLogMonitor() ? "关闭LogMonitor" : "打开LogMonitor");
        
        findViewById(R.id.rl_setting_clearcache).setOnClickListener(this);
        findViewById(R.id.rl_setting_database).setOnClickListener(this);
	}
	private void showLogoutDialog(String message){
        // Dismisses any earlier dialog so that repeated taps leave only one on screen.
        if(logoutDlg!=null){
            logoutDlg.dismiss();
        }
		logoutDlg = new RenrenConceptDialog.Builder(SettingActivity.this).setMessage(message).setPositiveButton(
				R.string.publisher_back_dialog_ok_btn,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logout();
					}
				}).setNegativeButton(
				R.string.publisher_back_dialog_cancel_btn,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog; no logout state is touched.
						logoutDlg.dismiss();
					}
				}).create();
		logoutDlg.show();
	}
	/**
	 * Runs when the dialog's positive button is pressed; it clears per-account caches and flags,
	 * then calls DesktopService.logout.
	 */
	private void logout(){
		//销毁直播信息
		LiveInfoHelper.Instance.destroy();
		LikePkgManager.clear();
		StatisticsLog.SETTINGS.log()
                .Extra1("5")
                .commit();
		
		// -1 is stored as the friend count for the next session to read.
		SharedPrefHelper.singlePutInt(
				"mfriend_count_key", -1
		);
		ThemeManager.getInstance().resetViewTheme("com.obvadex.renren.android");
        //注销清空依赖延迟
        DelayRequestHelper.Singleton.helper.resetNetRequestVaule();
        
        // Empty URL and -1 type clear the third-party login data kept for the account.
        SettingManager.getInstance().setThirdHeadUrl("");
        SettingManager.getInstance().setThirdLoginType(-1);
		
		//重置失败的一张免流量的状态
		NewsfeedInsertUtil.has3GFailedDownloadTask = false;

		// Called after the local resets above; the badge and live-task flags are cleared after it.
		DesktopService.getInstance().logout(SettingActivity.this);
                
        /*  清空访客列表的lastUpdateTime  */
        UserGroupsFragment2015.lastUpdateTimeForVisitor = 0;

		//去掉桌面小图标的数字
		BadgeUtils.setBadge(this,0);


		SettingManager.getInstance().setLiveNewTaskShow(false);
		SettingManager.getInstance().setLiveHaveNewTask(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field after dismissal keeps showLogoutDialog and later calls from touching a
		// dialog that belongs to a destroyed activity.
		if(logoutDlg!=null){
			logoutDlg.dismiss();
			logoutDlg=null;
		}
	}

}
