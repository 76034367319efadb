/*
 * Shows the screen that appears after a group is created. It is opened inside TerminalIAcitvity.
 * Its button to view nearby groups appears only when a non-empty "summary" argument is given. A
 * click either returns to the nearby-group screen it came from, or closes this activity with a
 * back animation and opens that screen fresh.
 */
package com.obvadex.renren.android.lbsgroup.create;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lbsgroup.neargroup.LbsGroupNearGroupFragment;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

/**
 * 创建群完成
 * 
 */
public class LbsGroupCreateCompleteFragment extends BaseFragment{
	
	private View mRootView;
	private BaseActivity mActivity;
	private Button mCheckNearbyGroupBtn;
	private String summaryText = null;
	private Boolean mIsFromNearGroup = false;
	
	/**
	 * Nothing opens unless the context is a BaseActivity.
	 */
	public static void show(Context context, Bundle bundle){
		if (context instanceof BaseActivity) {
            TerminalIAcitvity.show(context, LbsGroupCreateCompleteFragment.class, bundle);
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mRootView = getActivity().getLayoutInflater().inflate(R.layout.v6_0_3_lbsgroup_create_complete_fragment, null);
		initView();
		// initView must run first because getData changes the button's visibility; initEvent then
		// attaches the click handler.
		getData(args);
		initEvent();
		return mRootView;
	}
	
	private void getData(Bundle arguments){
		if (arguments != null) {
			summaryText = arguments.getString("summary");
			if(summaryText!=null&&!summaryText.equals("")){
				mCheckNearbyGroupBtn.setVisibility(View.VISIBLE);
			}else{
				mCheckNearbyGroupBtn.setVisibility(View.GONE);
			}
			// Defaults to false when the flag is absent. The whole block is skipped when args is
			// null, which leaves the button visible as the layout defines it.
			mIsFromNearGroup = arguments.getBoolean("is_from_neargroup",false);
		}
	}
	
	private void initView(){
		mCheckNearbyGroupBtn = (Button) mRootView.findViewById(R.id.v6_0_3_lbsgroup_create_complete_nearby_group_btn);
	}
	
	private void initEvent(){
		//查看附近群组点击事件
		mCheckNearbyGroupBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When arriving from the nearby-group screen, popping this fragment goes back to
				// it. Otherwise the activity is finished before the nearby-group screen is shown
				// from it.
				if(mIsFromNearGroup){
					mActivity.popFragment();
				}else{
					AnimationManager.overridePendingTransition(mActivity,
							true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
					mActivity.finish(false);
					LbsGroupNearGroupFragment.show(mActivity, null);
				}
			}
		});
	}
	
	@Override
    public String onSetTitleString() {
		return getActivity().getString(R.string.v6_0_3_lbsgroup_create_complete_title);
	}
}
