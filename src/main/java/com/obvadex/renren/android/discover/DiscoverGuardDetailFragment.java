/*
 * Fragment that shows the guard ranking list for one user. It is opened through show inside
 * TerminalIAcitvity with a Bundle of user fields. onCreateView reads the user id and display data
 * from args and hands them to a GuardianListUtil bound to the pull-down list. Loading starts only
 * when the enter animation ends. onResume and pull-down refresh both call refreshData with the
 * isRefreshData flag. A title-bar button shows a full-screen explanation overlay, one at a time.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.guard.GuardianListUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;

public class DiscoverGuardDetailFragment extends BaseFragment {

    private LayoutInflater mInflater;
    private FrameLayout mRootView;
    private ScrollOverListView mGuardList;
    private GuardianListUtil mGuardianUtil;
    /**
     * Boxed from Bundle.getLong, so it is 0 rather than null when the key is absent.
     */
    private Long mUserNum;
    private String mUserName, mUserImg;
    private long mUserId ;
    private boolean isMe;
    private int mUserRank = 0;
    private int livestar;
    private int star;
    private long mUserRoomId;
    private long starCountSub;
    private int liveVipState;
    private String liveVipLogo;
    private int planetState;
    private String planetLogoUrl;
    /**
     * Set true by a pull-down refresh, and cleared by the next onResume after being passed to
     * refreshData there.
     */
    private boolean isRefreshData = false;

    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, DiscoverGuardDetailFragment.class, bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.profile_guard_list_layout, null);
        mGuardList = (ScrollOverListView)mRootView.findViewById(R.id.guard_list);
        mGuardList.setOnPullDownListener(discoverPulldownListener);
        scrollListener = new ListViewScrollListener(null);
        mGuardList.setOnScrollListener(scrollListener);
        mInflater = inflater;
        ThemeManager.getInstance().add(mRootView, "setBackgroundColor", R.color.white, int.class);
        // Args must be read before GuardianListUtil is configured, because setUid and setZhuboInfo
        // read the fields these two calls fill.
        getUid();
        getUserInfo();
        mGuardianUtil = new GuardianListUtil(3, mInflater,mGuardList,getActivity());

        mGuardianUtil.setUid(mUserId);
        mGuardianUtil.setZhuboInfo(mUserRank, mUserName, mUserImg, mUserNum, livestar,
                star, mUserRoomId, starCountSub, liveVipState, liveVipLogo, planetState, planetLogoUrl);

        return mRootView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first data load is delayed until the enter animation ends, not started in
        // onCreateView.
        mGuardianUtil.initData();
        super.onEnterAnimationEnd(animation);
    }

    private void getUid() {
        if (args != null){
            // Without args, mUserId keeps its default of 0.
            mUserId = args.getLong("user_id");
        }
        isMe = (mUserId == Variables.user_id); 
    }

    private void getUserInfo() {
        if (args != null) {
            // Each Bundle getter returns 0 or null for a missing key, so absent fields reach
            // setZhuboInfo as 0 or null.
            mUserRank = args.getInt("user_rank");
            mUserName = args.getString("user_name");
            mUserImg = args.getString("user_img");
            mUserNum = args.getLong("user_star_count");
            mUserRoomId = args.getLong("user_room_id");
            livestar = args.getInt("user_live_star");
            star = args.getInt("user_star");
            starCountSub = args.getLong("user_star_count_sub");
            liveVipState = args.getInt("user_live_state");
            liveVipLogo = args.getString("vip_logo_url");
            planetState = args.getInt("user_planet_type");
            planetLogoUrl = args.getString("user_planet_logo_url");
        }
    }

    private FullScreenGuideView guide;

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.guard_rank_band_title);
    }
    
    @Override
    public View getRightView(Context context,ViewGroup group) {
        // The back-button view is reused as the right-side button, with its image replaced by the
        // note icon.
        ImageView button = TitleBarUtils.getLeftBackView(context);
        button.setImageResource(R.drawable.discover_online_star_note);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpLog.For("Bs").lp("Am").rp("Bd").submit();
                showGuide();
            }
        });
        return button;
    }
    
    @Override
    public void onResume() {
        if(mGuardianUtil != null){
           // The current flag is passed and then cleared, so only the first resume after a
           // pull-down refresh passes true.
           mGuardianUtil.refreshData(isRefreshData);
        }
        isRefreshData = false;
        super.onResume();
    }
    
    public void showGuide() {

        // At most one overlay is shown. The field is cleared both by tapping the explanation and
        // by the dismiss listener, so the next button tap can open it again.
        if (guide != null)
            return;
        guide = new FullScreenGuideView(getActivity());

        View contentView = mInflater.inflate(R.layout.discover_guard_rank_explain_layout, null);
        LinearLayout next = (LinearLayout) contentView.findViewById(R.id.guard_explain);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                guide = null;
            }
        });
        guide.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {

            @Override
            public void viewDismiss() {
                guide = null;
            }
        });

        guide.addView(contentView, Gravity.CENTER, Methods.computePixelsWithDensity(36), 0, Methods.computePixelsWithDensity(28),
                0, null);

        guide.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.transparent_dark_black));
        guide.setAutoDismiss(true);
        guide.show();

    }
    
    
    private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {

        @Override
        public void onRefresh() {
            // The pull-down indicator is ended right after refreshData returns.
            isRefreshData = true;
            if (mGuardianUtil != null && mGuardList != null) {
                mGuardianUtil.refreshData(isRefreshData);
                mGuardList.refreshComplete();
            }
        }

        @Override
        public void onMore() {
        }
    };
    
    private ListViewScrollListener scrollListener ;
    
    @Override
    public void refreshData(){
        // When the list exists, it is switched to its refresh state. Otherwise, the pull-down
        // handler is run directly.
        if(mGuardList != null){
            mGuardList.update2RefreshStatus();
        }else{
            if(discoverPulldownListener != null){
                discoverPulldownListener.onRefresh();
            }else{
                mGuardianUtil.refreshData(isRefreshData);
                mGuardList.refreshComplete();
            }
        }
    }
    
}
