/*
 * Sets up the publisher for a user who is not logged in. initTheme hides topic, mention, voice,
 * privacy, share2mass and location controls, restyles the share-to-third bar with its own
 * drawables, margins and label, and wires the two share buttons to a third-party login screen. The
 * send button does not publish; it logs and opens the registration page. The constructor stores
 * the photo list in a static field, so it is shared across instances. initTheme must run before
 * onStart or any click, because they use mFragment, which initTheme sets.
 */
package com.obvadex.renren.android.publisher;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.wxapi.WXEntryActivity;

import java.util.ArrayList;

public class NoLoginStatusPublisherTheme extends PublisherTheme{

	private InputPublisherViews mViews;
	private InputPublisherFragment mFragment;
    public String content = null;
	private long contentId = -1;
	public NoLoginStatusPublisherTheme(ArrayList photoInfoList ,long id ,String content) {
		// Static assignment: each new instance replaces the list for all instances, and it stays
		// reachable after this theme is gone.
		NoLoginStatusPublisherTheme.photoInfoList = photoInfoList;
		this.contentId = id ;
		this.content = content;
	}
	public static ArrayList photoInfoList;
	@Override
	public void initTheme(InputPublisherFragment fragment) {
		this.mFragment = fragment;
		mViews = fragment.getViews();
		//隐藏加话题tab
		mViews.mAddTopicBtn.setVisibility(View.GONE);
		//隐藏@按钮
		mViews.mSelectAtFriendBtn.setVisibility(View.GONE);
		//隐藏语音输入按钮
		mViews.mMicBtn.setVisibility(View.GONE);
		//不需要显示隐私权限设置layout
		mViews.mPrivacyLayout.setVisibility(View.GONE);
		//不需要分享收图功能
		mViews.mShare2MassOrgLayout.setVisibility(View.GONE);
		//不需要显示输入poi界面
		mViews.mPoiInternalLayout.setVisibility(View.INVISIBLE);
		//更改分享转第三方的image样式
		LinearLayout.LayoutParams viewParams	= (LinearLayout.LayoutParams) mViews.mShareToThirdView.getLayoutParams();
		// Height WRAP_CONTENT lets the bar size itself to the restyled buttons and label; the cast
		// requires its parent to be a LinearLayout.
		viewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mViews.mShareToThirdView.setLayoutParams(viewParams);
		mViews.mShareToThirdBottomLine.setVisibility(View.GONE);
		
		// Each cast here requires the button's or label's parent to be a RelativeLayout;
		// reassigning the params applies the new sizes and margins.
		RelativeLayout.LayoutParams wxParams	= (RelativeLayout.LayoutParams) mViews.mShareToWXBtn.getLayoutParams();
		wxParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wxParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wxParams.setMargins(Methods.computePixelsWithDensity(40), Methods.computePixelsWithDensity(15), 0, Methods.computePixelsWithDensity(10));
		mViews.mShareToWXBtn.setLayoutParams(wxParams);
		mViews.mShareToWXBtn.setImageResource(R.drawable.nologin_publisher_wx_share_btn);
		
		RelativeLayout.LayoutParams wbParams	= (RelativeLayout.LayoutParams) mViews.mShareToWeiboBtn.getLayoutParams();
		wbParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wbParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		wbParams.setMargins(Methods.computePixelsWithDensity(0), Methods.computePixelsWithDensity(15), 0, Methods.computePixelsWithDensity(15));
		mViews.mShareToWeiboBtn.setLayoutParams(wbParams);
		mViews.mShareToWeiboBtn.setImageResource(R.drawable.nologin_publisher_wb_share_btn);
		
		RelativeLayout.LayoutParams titleParams	= (RelativeLayout.LayoutParams) mViews.mShareToThirdLabel.getLayoutParams();
		titleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		titleParams.setMargins(Methods.computePixelsWithDensity(20), Methods.computePixelsWithDensity(15), 0, Methods.computePixelsWithDensity(15));
		mViews.mShareToThirdLabel.setLayoutParams(titleParams);
		mViews.mShareToThirdLabel.setText(mFragment.getResources().getString(R.string.share_to_third));
		LinearLayout.LayoutParams showPhotoParams = (android.widget.LinearLayout.LayoutParams) mViews.photoShowRelativeLayout.getLayoutParams();
		// A negative top margin pulls the photo area up over the view above it by the amount
		// computePixelsWithDensity gives for 10.
		showPhotoParams.setMargins(0, Methods.computePixelsWithDensity(-10), 0, 0);
		mViews.photoShowRelativeLayout.setLayoutParams(showPhotoParams);
		
		//分享到微信
		mViews.mShareToWXBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: the install check comes before the account check, and failing
				// either returns before any log or launch.
				if (!mFragment.isWXAppInstalled()) {
					Methods.showToast("对不起，请先安装微信再分享", true);
					return;
				}
				if (!mFragment.checkoutAccountAvailable()) {
					return;
				}
				Log.d("pubdebug", "NoLoginStatusPublisherTheme啦啦啦我去微信登陆啦");
				OpLog.For("Zj").lp("Ea").submit();
				// Login type 2, as documented on goToThirdRegister.
				goToThirdRegister(2);
			}
		});
		//分享到微博
		mViews.mShareToWeiboBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other share button, there is no install check here; only the account
				// check gates the launch.
				if (!mFragment.checkoutAccountAvailable()) {
					return;
				}
				Log.d("pubdebug", " NoLoginStatusPublisherTheme去微博登陆啦");
				OpLog.For("Zj").lp("Eb").submit();
				goToThirdRegister(3);
			}
		});
	}

	@Override
	public View.OnClickListener sendBtnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpLog.For("Zj").lp("Ec").submit();
				// Sending while logged out goes to registration; no content is published from this
				// click.
				toRegister();
			}

		};
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Runs after the base onStart, so base setup happens before the photo location check.
		mFragment.checkPhotoLocation();
	}
	
	
	  /**
     * 跳转第三方登录注册接口
     * 
     * @param type
     *            登录类型：2 为微信，3 为微博
     */
    private void goToThirdRegister(int type) {

        // The current activity is used both as the Intent's context and to start it; the three
        // extras carry the type code and mark the launch as a third-party login from the
        // publisher.
        Intent intent = new Intent(VarComponent.getCurrentActivity(),WXEntryActivity.class);
        intent.putExtra("login_type", type);
        intent.putExtra("is_third_login", true);
        intent.putExtra("is_from_publisher", true);
        VarComponent.getCurrentActivity().startActivity(intent);
    }
	
	/**
	 * Submits an operation log and a local statistic before navigating, so both are recorded even
	 * if the register page fails to open.
	 */
	private void toRegister(){
		OpLog.For("Zc").lp("Aa").submit();
		//统计点
		Methods.addLocalStatistics(String.valueOf(10109));
		LoginUtils.gotoRegisterPage(mFragment.getActivity());
	}
}
