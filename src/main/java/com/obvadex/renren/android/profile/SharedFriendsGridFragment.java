/*
 * Shows a list of the friends shared with the user whose id is passed to `show`. `show` puts the
 * uid in the arguments and opens the fragment in `TerminalIAcitvity`. `onCreateView` reads the
 * arguments and builds the list, the empty-state view and the progress bar. The first request is
 * sent when the enter animation ends, and the same request is sent again on pull-down refresh. The
 * response is handled on the UI thread: `friend_list` is parsed into `mItems` for the grid
 * adapter, or a placeholder is shown, and the list and progress bar are then reset.
 */
package com.obvadex.renren.android.profile;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.RenrenBaseListView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SharedFriendsGridFragment extends BaseFragment implements
        ScrollOverListView.OnPullDownListener {

    private FriendGridAdapter mAdapter;
    /**
     * Set to true before each request. While it is true, a successful response clears `mItems`
     * before parsing.
     */
    private AtomicBoolean isRefresh = new AtomicBoolean(false);
    private ArrayList<FriendItem> mItems = new ArrayList<FriendItem>();

    private FrameLayout mListViewContainer;
    private RenrenBaseListView mListView;
    private ProfileEmptyView mListEmptyUtil;
    private BaseActivity mActivity;
    private ListViewScrollListener mScrollListener;
    private long mUid;
    /**
     * Screen height left below the top edge of the container, filled by `caculateHeight`.
     */
    int contentHeight = 0;

    public static void show(BaseActivity activity, long uid) {
        if (null == activity) {
            // A null activity or a negative uid throws at once. A uid of 0 is accepted.
            throw new NullPointerException(
                    "Application context must not be null!");
        }

        if (uid < 0) {
            throw new IllegalArgumentException("Illegal user id!");
        }

        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);

        TerminalIAcitvity.show(activity, SharedFriendsGridFragment.class, bundle, null);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before `findViews`, because the adapter is built with `mActivity` and `mUid`.
        initDatas();

        mListViewContainer = (FrameLayout) inflater.inflate(R.layout.vc_0_0_1_profile_visitor_container, container, false);
        findViews();
        // 占位图设置
        mListEmptyUtil = new ProfileEmptyView(mActivity, mListViewContainer,
                mListView);
        initProgressBar(mListViewContainer);
        return mListViewContainer;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first load waits for the enter animation to finish. The screen position read by
        // `caculateHeight` is taken at that moment.
        isRefresh.set(true);
        showProgressBar();
        caculateHeight();
        ServiceProvider.m_friendsGetSharedFriends(mUid, 1, 2000, response, false, 2);
    }

    /**
     * Subtracts the container's top y on screen from the display height. For example, a 1920 px
     * display with the container at y=300 gives 1620.
     */
    private void caculateHeight() {
                int[] location = new int[2];
                mListViewContainer.getLocationOnScreen(location);
                int y = location[1]; //view距离屏幕顶部的距离，包含该view的屏幕的左上角的Y轴坐标
                DisplayMetrics dm = getResources().getDisplayMetrics();
                contentHeight = dm.heightPixels - y;
    }

    public void initDatas() {
        mActivity = getActivity();
        // `args` is the bundle built in `show`, so "uid" is always present when the fragment is
        // opened that way.
        mUid = args.getLong("uid");
    }

    /**
     * Builds the list in code, then removes whatever the inflated container held so the list is
     * its only child.
     */
    public void findViews() {
        mListView = new RenrenBaseListView(mActivity);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFocusable(false);
        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDivider(null);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // Hides the footer through a posted runnable. Nothing in this class shows it, since
        // `onMore` does nothing.
        showAddMore(false);
        mAdapter = new FriendGridAdapter(mActivity, mUid);
        mScrollListener = new ListViewScrollListener(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
        mListView.setScrollingCacheEnabled(false);
        mListView.setAdapter(mAdapter);
        mListViewContainer.removeAllViews();
        mListViewContainer.addView(mListView);
        // Registers the background colour with `ThemeManager`, which applies it through
        // `setBackgroundColor` with an int argument.
        ThemeManager.getInstance().add(mListView, "setBackgroundColor", R.color.vc_0_0_1_newsfeed_border_color, Integer.TYPE);
    }

    /**
     * A null array leaves `mItems` unchanged. Otherwise `mItems` is replaced by one parsed
     * `FriendItem` per element, and each element must be a JSON object.
     */
    public void parseItems(final JsonArray jsonArray) {
        if (null == jsonArray) {
            return;
        }
        mItems.clear();
        final int size = jsonArray.size();
        final LinkedList<FriendItem> items = new LinkedList<FriendItem>();
        for (int i = 0; i < size; i++) {
            items.add(FriendFactory.parseFriendItem(
                    (JsonObject) jsonArray.get(i), 3));
        }
        mItems.addAll(items);
    }

    INetResponse response = new INetResponse() {

        @Override
        public void response(INetRequest req, final JsonValue obj) {
            // The cast is done off the UI thread. The result is used only inside the runnable.
            final JsonObject result = (JsonObject) obj;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Methods.noError(req, result)) {
                        if (isRefresh.get()) {
                            mItems.clear();
                        }

                        JsonArray jsonArray = result.getJsonArray("friend_list");
                        // A missing or empty list shows the EMPTY placeholder without passing new
                        // items to the adapter.
                        if (null != jsonArray && jsonArray.size() > 0) {
                            parseItems(jsonArray);
                            mAdapter.setItems(mItems);
                        } else {
                            mListEmptyUtil.show(ProfileEmptyView.EmptyType.EMPTY);
                        }
                    } else if (Methods.isNetworkError(result)) {
                        showAddMore(false);
                        mListEmptyUtil.show(ProfileEmptyView.EmptyType.NETERROR);
                    }
                    // Runs for every outcome, so the pull-down and load-more states always end and
                    // the progress bar is always dismissed.
                    if (mListView != null) {
                        mListView.notifyLoadMoreComplete();
                        mListView.refreshComplete();
                    }
                    dismissProgressBar();
                }
            });
        }
    };

    @Override
    public void onRefresh() {
        isRefresh.set(true);
        // The same request as the first load. `isRefresh` makes the response replace the current
        // items.
        ServiceProvider.m_friendsGetSharedFriends(mUid, 1, 2000, response, false, 2);
    }

    @Override
    public void onMore() {
    }

    /**
     * Posted to the UI thread so that it can be called from any thread.
     */
    protected void showAddMore(final boolean isShow) {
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

    class FriendGridAdapter extends ProfileAbstractGridAdapter<FriendItem> {

        public FriendGridAdapter(BaseActivity context, long uid) {
            super(context, uid);
        }

        @Override
        public void setConvertView(FriendItem item, LinearLayout linearLayout, AutoAttachRecyclingImageView ivPortrait, AutoAttachRecyclingImageView ivPortraitFrame, TextView tvName, TextView tvContent) {
            // Copied into finals for each row, so each row's click opens its own user's profile.
            final String name = item.name;
            final long uid = item.uid;
            final String url = item.headUrl;
            String network = item.network;
            tvName.setText(name);
            tvContent.setText(network);
            setPortrait(ivPortrait, url);
            linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserFragment2.show(SharedFriendsGridFragment.this.getActivity(), uid, name, url);
                }

            });
        }

        @Override
        public int getDeltaValue() {
            // Converts 5 dp to pixels with the application's display metrics. For example, density
            // 3.0 gives 15 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, RenrenApplication.getContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onDestroy() {
        // Empties the shared list and drops the placeholder reference before the base class cleans
        // up.
        if (null != mItems) {
            mItems.clear();
        }
        if (mListEmptyUtil != null) {
            mListEmptyUtil = null;
        }
        super.onDestroy();
    }

    @Override
    public void clear() {
    }

    @Override
    public String onSetTitleString() {
        // A fixed title meaning "shared friends", not read from resources.
        return "共同好友";
    }

}
