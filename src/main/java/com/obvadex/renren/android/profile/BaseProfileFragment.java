/*
 * Base for profile pages, holding a pinned title bar, an optional cover-mask bottom bar and a
 * news-feed list with a header view. onCreate sets mActivity and mDataHelper, then calls the
 * subclass hooks getDatas and initDatas before creating the progress dialog. getContentView
 * inflates the layout and calls its setup steps in a fixed order: initHeaderView must set
 * mListViewHeader before initListView adds it to the list, and initCoverMaskListeners runs after
 * initCoverMask has found the cover buttons. The list adapter is a NewsfeedAdapter wrapped in
 * SwingBottomInAnimationAdapter, and ProfileEmptyView is attached to the same list.
 */
package com.obvadex.renren.android.profile;

import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedAdapter;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.SwingBottomInAnimationAdapter;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;

public abstract class BaseProfileFragment extends MiniPublishFragment implements ListViewForCover.CoverListRefreshListener {
    private SwingBottomInAnimationAdapter mAnimationAdapter = null;
    /**
     * Broadcast action strings for profile data, name and signature changes; signatureFilter below
     * is built from the signature one.
     */
    public static final String CHANGE_DATA_FILTER = "com.meltavex.android.mobile.profile.info.data";
    public static final String CHANGE_NAME_FILTER = "com.meltavex.android.mobile.profile.info.name";
    public static final String CHANGE_SIG_FILTER = "com.meltavex.android.mobile.profile.signature";

    protected BaseActivity mActivity;
    protected LayoutInflater mInflater;
    protected FrameLayout mViewContainer;
    protected LinearLayout mCoverMaskLayout;
    protected RelativeLayout mBottomLayout;
    protected Button mCoverCancel;

    protected RenrenConceptProgressDialog mProgressDialog;

    protected Button mCoverUse;
    protected ViewGroup mListViewHeader;
    protected ListViewForCover mListView;
    /**
     * When false at the time initCoverMask runs, the bottom layout is removed from the container,
     * so a subclass that wants the cover buttons must set it to true before getContentView.
     */
    protected Boolean mUseCoverMask = false;
    protected ViewPager mCoverPager;
    protected NewsfeedAdapter mNewsFeedAdapter;
    protected LinearLayout mPinnedTitle;
    protected TextView mPinnedTitleText;
    protected ImageView mPinnedBack;
    protected ProgressBar mInitLoadingProgressBar;
    protected ImageView mPinnedRightMenu;
    protected ImageView pinnedMenuVisitorDivider;
    protected ProfileDataHelper mDataHelper;
    protected ProfileEmptyView mEmptyErrorView;
    protected IntentFilter signatureFilter = new IntentFilter(BaseProfileFragment.CHANGE_SIG_FILTER);

    protected ObjectAnimator mPinnedTitleAnimator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // mActivity and mDataHelper are assigned first because the subclass hooks called next and
        // initDialog can use them.
        mDataHelper = ProfileDataHelper.getInstance();

        getDatas();
        initDatas();
        initDialog();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated with attachToRoot false, so the fragment base receives the detached FrameLayout
        // and does the attaching itself.
        mViewContainer = (FrameLayout) inflater.inflate(R.layout.vc_0_0_1_profile_mainv2, container, false);
        mPinnedTitle = (LinearLayout) mViewContainer.findViewById(R.id.pinnedtitlebar);

        initProgressBar(mViewContainer);
        mPinnedBack = (ImageView) mViewContainer.findViewById(R.id.pinnedback);
        mPinnedRightMenu = (ImageView) mViewContainer.findViewById(R.id.pinnedright);
        mPinnedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        });
        mPinnedTitleText = (TextView) mViewContainer.findViewById(R.id.pinnedtitle);
        // Runs before initListView, which passes mListViewHeader to addHeaderView and
        // setHeaderView.
        initHeaderView();
        initCoverMask();
        initCoverMaskListeners();
        initListView();
        initListScrollListener();
        initListeners();
        mPinnedTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    // Tapping the pinned title scrolls the list back to the first row, which is
                    // the header.
                    mListView.setSelection(0);
                }
            }
        });
        return mViewContainer;
    }


    @Override
    public void clear() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
    }


    protected void initCoverMask() {
        mBottomLayout = (RelativeLayout) mViewContainer.findViewById(R.id.bottomlayout);

        mCoverMaskLayout = (LinearLayout) mViewContainer.findViewById(R.id.mask);

        mCoverMaskLayout.setClickable(true);

        mCoverCancel = (Button) mViewContainer.findViewById(R.id.covercancel);
        mCoverUse = (Button) mViewContainer.findViewById(R.id.coveruse);


        // Removing the bottom layout also takes out mCoverCancel and mCoverUse, which are still
        // looked up above so they hold non-null references either way.
        if (!mUseCoverMask) {
            mViewContainer.removeView(mBottomLayout);
        }

    }


    protected void initListView() {
        mListView = (ListViewForCover) mViewContainer.findViewById(R.id.listview);
        mListView.setCoverListRefreshListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        // The header is added before setAdapter below; on older Android versions ListView rejects
        // addHeaderView once an adapter is set.
        mListView.addHeaderView(mListViewHeader);
        mListView.setHeaderView(mListViewHeader);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setFooterDividersEnabled(false);
        // Called only after mListView is assigned, because the posted runnable dereferences it.
        showAddMore(false);
        mNewsFeedAdapter = new NewsfeedAdapter(mActivity, mListView, this);
        mListView.setScrollingCacheEnabled(false);
        // The animation adapter wraps the feed adapter and is what the list actually uses, so
        // notifications on mNewsFeedAdapter reach the list through this wrapper.
        mAnimationAdapter = new SwingBottomInAnimationAdapter(mNewsFeedAdapter);
        mAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(mAnimationAdapter);
        // Built last, after the list and its adapter exist, since it is given both the container
        // and the list.
        mEmptyErrorView = new ProfileEmptyView(mActivity, mViewContainer, mListView);
    }

    protected void showAddMore(final boolean isShow) {
        // The footer change runs through runOnUiThread, so callers on any thread can toggle the
        // load-more footer.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }
            }
        });

    }

    public void initDialog() {
        mProgressDialog = new RenrenConceptProgressDialog(mActivity);
    }

    public void showProfileDialog(String message) {
        // While the dialog is already showing, a new message is ignored rather than replacing the
        // current text.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }


    public void dismissInitProgressBar() {
        if (mInitLoadingProgressBar != null) {
            mInitLoadingProgressBar.setVisibility(View.GONE);
        }
    }

    public void hideProfileDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected boolean isPagePluginOpen() {
        // The base returns true; subclasses can override it to report the plugin as off.
        return true;
    }

    protected void openPagePlugin() {
        SettingManager.getInstance().setPlugPageStatus(true);

    }

    protected void showOpenPagePluginDialog() {
        // The positive button turns the page plugin setting on and shows a toast; the negative
        // button's listener does nothing.
        new RenrenConceptDialog.Builder(getActivity())
                .setMessage("是否开启公共主页插件")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPagePlugin();
                        Methods.showToast("开启成功，现在可以关注了", false);


                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .create().show();
    }


    protected abstract void populateBaseInfoViews();

    protected abstract void initListScrollListener();


    protected abstract void initDatas();

    protected abstract void getDatas();

    protected abstract void initListeners();

    /**
     * An empty default hook, called right after initCoverMask, so overrides can attach listeners
     * to mCoverCancel and mCoverUse.
     */
    protected void initCoverMaskListeners() {
    }


    protected abstract void populateListeners();

    protected abstract void initHeaderView();
}
