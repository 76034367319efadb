/*
 * Shows one user's photos and albums as two swipeable pages, with the tab indicator placed in the
 * title bar's middle view. The uid and name start from Variables.user_id and Variables.user_name
 * and are replaced by the "user_id" and "user_name" arguments when those are valid. initFragments
 * then builds a ProfilePhotoFragment and a ProfileAlbumFragmentV2 from them, attaches an
 * RRFragmentAdapter to the ViewPager and links the indicator. The calls must run in order:
 * onCreateView stores the inflater, getMiddleView uses it to inflate the indicator, and
 * onViewCreated then looks the indicator up. Lifecycle callbacks are passed on to the adapter once
 * it exists.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.RRFragmentAdapter;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;
import com.obvadex.renren.android.viewpagerIndicator.TitleBarTabPageIndicator;

import java.util.ArrayList;

public class ProfileNewAlbumPagerFragment extends BaseFragment implements ITitleBar{

		private BaseActivity mActivity;
		private ViewGroup mRootView;
		private ViewPager mViewPager;
		/**
		 * List order is tab order: position 0 is the photo fragment and position 1 the album
		 * fragment, matching the indicator titles and tabPageOnSelectable.
		 */
		private ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>(2);

		ProfileAlbumFragmentV2 mAlbumFragment;
		ProfilePhotoFragment mPhotoFragment;

	    /**
	     * 对应user_id的字段
	     */
		private long mUid = Variables.user_id;
	    /**
	     * 对应user_name的字段
	     */
		private String mUserName = Variables.user_name;

		private RRFragmentAdapter mFragmentAdapter;
		/**
		 * Set to the photo fragment by initFragments and switched on each tab selection.
		 */
		private BaseFragment mCurrentFragment = null;
		private ImageView mLeftTitleBtn;
		private View middleView;
		private TitleBarTabPageIndicator mTabPageIndicator;
	    /**
	     * 默认初始化时显示第几页的标识，从0开始。
	     */
		private int mInitIndex = 0;
	    
		/**
		 * Saved in onCreateView because getMiddleView inflates the tab indicator with it; calling
		 * getMiddleView earlier would dereference null.
		 */
		private LayoutInflater inflater;

		/**
		 * Keeps mCurrentFragment and the flip-page flag in step with the tab: index 0 selects the
		 * photo fragment with true, index 1 the album fragment with false, and any other index
		 * changes nothing.
		 */
		private ITabPageOnSelectable tabPageOnSelectable = new ITabPageOnSelectable() {
	        @Override
	        public void onTabSelected(int index) {
	            if (index == 0) {
	                mCurrentFragment = mPhotoFragment;
	                setFragmentFlipPage(true);
	            }else if (index == 1) {
	                mCurrentFragment = mAlbumFragment;
	                setFragmentFlipPage(false);
	            }
	        }
	    };
	    @Override
	    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // The initial true matches tab 0, the photo page that is shown first.
	        setFragmentFlipPage(true);
	        this.inflater = inflater;
	        mActivity = getActivity();
	        mRootView = (ViewGroup) inflater.inflate(R.layout.profile_new_album_pager_layout, null);
	        return mRootView;
	    }
	    
	    @Override
	    public void onViewCreated(View view, Bundle savedInstanceState) {
	    	super.onViewCreated(view, savedInstanceState);
	    	
	    	Log.i("onViewCreated", "onViewCreated");
	    	
	    	mViewPager = (ViewPager)view.findViewById(R.id.home_viewpager);
	    	// initView reads middleView, so getMiddleView must already have run. getExtraData must
	    	// come before initFragments because the child fragments are built from mUid and
	    	// mUserName.
	    	initView();
	    	
	        getExtraData();
	        initFragments();
	    }
	    
	    private void initView() {
	    	mViewPager = (ViewPager) mRootView.findViewById(R.id.profile_album_view_pager);
	    	mTabPageIndicator = (TitleBarTabPageIndicator) middleView.findViewById(R.id.titlebar_two_tab_page_indicator);
		}
	    
	    private void initFragments() {
	    	mTabPageIndicator.setTabInfo(new String[] { "照片", "相册"}, 0, tabPageOnSelectable);
	        mPhotoFragment = new ProfilePhotoFragment(mUid, mUserName);
	        mAlbumFragment = new ProfileAlbumFragmentV2(mUid, mUserName, true);
	        mFragments.add(mPhotoFragment);
	        mFragments.add(mAlbumFragment);
	        mCurrentFragment = mPhotoFragment;
	        mFragmentAdapter = new RRFragmentAdapter(getActivity(), null, null) {
	            @Override
	            public int getCount() {
	                return mFragments.size();
	            }
	            
	            @Override
	            public BaseFragment getItem(int position) {
	                // Each child has titleBarEnable cleared when the adapter hands it out.
	                mFragments.get(position).titleBarEnable = false;
	                return mFragments.get(position);
	            }
	        };
	        
	        mViewPager.setAdapter(mFragmentAdapter);
	        mTabPageIndicator.setViewPager(mViewPager);
	        // Only 0 and 1 are valid pages; any other value falls back to the photo tab.
	        if (mInitIndex < 0 || mInitIndex > 1) {
	            mInitIndex = 0;
	        }
	        
	        mViewPager.setCurrentItem(mInitIndex);
	    }
	    
	    /**
	     * Arguments replace the defaults only when user_id is positive, and the name only when it
	     * is also non-empty. For example, user_id 0 keeps both Variables values, while user_id 42
	     * with an empty name uses 42 with the default name.
	     */
	    private void getExtraData() {
	        if (args != null) {
	            long userId = args.getLong("user_id");
	            if (userId > 0) {
	                mUid = userId;
	                
	                String userName = args.getString("user_name");
	                if (!TextUtils.isEmpty(userName)) {
	                    mUserName = userName;
	                }
	            }
	        }
	    }
	    
	    @Override
	    public View getLeftView(Context context, ViewGroup container) {
	        // Built once and cached, so repeated title-bar requests return the same view; the
	        // click handler uses mActivity, which onCreateView sets.
	        if (mLeftTitleBtn == null) {
	            mLeftTitleBtn = TitleBarUtils.getLeftBackView(context);
	            mLeftTitleBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    mActivity.popFragment();
	                }
	            });
	        }
	        
	        return mLeftTitleBtn;
	    }
	    
	    @Override
	    public View getMiddleView(Context context, ViewGroup container) {
	        if (middleView == null) {
	            middleView = (TitleBarTabPageIndicator) inflater.inflate(R.layout.titlebar_tab_page_indicator, null);
	        }
	        
	        return middleView;
	    }
	    
	    @Override
	    public void onResume() {
	    	super.onResume();
	    	
	    	// The adapter exists only after onViewCreated, so each lifecycle call is skipped until
	    	// then.
	    	if (mFragmentAdapter != null) {
				mFragmentAdapter.onResume();
			}
	    }
	    
	    @Override
	    public void onPause() {
	    	super.onPause();
	    	
	    	if (mFragmentAdapter != null) {
				mFragmentAdapter.onPause();
			}
	    }
	    
	    @Override
	    public void onStart() {
	    	super.onStart();
	    	
	    	if (mFragmentAdapter != null) {
				mFragmentAdapter.onStart();
			}
	    }
	    
	    @Override
	    public void onStop() {
	    	super.onStop();
	    	
	    	if (mFragmentAdapter != null) {
				mFragmentAdapter.onStop();
			}
	    }
	    
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    	
	    	if (mFragmentAdapter != null) {
				mFragmentAdapter.onDestroy();
			}
	    }


	    /**
	     * Packs the same "user_id" and "user_name" keys that getExtraData reads and opens this
	     * fragment through TerminalIAcitvity.
	     */
	    public static void show(Context context,long userId, String userName) {
	        Bundle bundle = new Bundle();
	        bundle.putLong("user_id", userId);
	        bundle.putString("user_name", userName);
	        TerminalIAcitvity.show(context, ProfileNewAlbumPagerFragment.class, bundle);
	    }

}
