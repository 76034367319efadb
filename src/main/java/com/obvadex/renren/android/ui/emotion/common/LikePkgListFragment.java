/*
 * Shows the list of like packages and a banner gallery above it. On view creation, PkgListTask
 * reads the locally stored packages, then requests the server list. mPkgListResp merges local
 * state into the server entries, asks LikePkgManager to update changed packages and delete local
 * ones the server no longer lists, and collects banner entries. It then switches to the UI thread
 * to show the banner and install the list adapter. Later broadcasts and row clicks change load
 * percent and in-use flags on mServerPkgList, which the adapter, receiver and click handlers all
 * share. The banner auto-advances through a Timer task that posts messages to autoGalleryHandler.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.type.LikeLoader;
import com.obvadex.renren.android.like.type.LikeParser;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.like.type.LikePkgObserver;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.skinUtils.GuideGallery;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.LikePkgDetailFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.InnerWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *包管理页面.
 */
public class LikePkgListFragment extends BaseFragment {
    /**
     * Log tag for this fragment's lifecycle and merge logging.
     */
    public static final String TAG = "FragmentLikePkgList";
    private FrameLayout mRootView;
    private BaseActivity mActivity;
    /**
     * 本地好友圈包列表
     */
    private volatile List<LikePkg> mLocalPkgList = new ArrayList<LikePkg>();
    /**
     * 服务器端最新好友圈包列表
     */
    private volatile List<LikePkg> mServerPkgList = new ArrayList<LikePkg>();

    /**
     * 首页banner类列表
     */
    private volatile List<LikePkg> mBannerPkgList = new ArrayList<LikePkg>();

    /**
     * List whose rows come from mServerPkgList behind header rows; refresh is turned off in
     * onCreateView.
     */
    private ScrollOverListView mPkgLV;

    /**
     * Stays null until the server response arrives, so every notifyDataSetChanged caller checks
     * for null first.
     */
    private LikePkgAdapter mPkgAdapter;

    private LikeParser mLikeParser;

    //banner
    private View mHeaderview;

    private GuideGallery mBannerGallery;

    /**
     * Holds one dot per banner entry and is rebuilt on every gallery selection.
     */
    private LinearLayout banner_points;

    /**
     * Maps each package broadcast to a change on mServerPkgList: delete sets the load percent to
     * 0, loaded sets it to 100, set marks one package in use, and random clears every in-use flag.
     * With no pkg_id extra the id is -2, so the update only touches entries whose id equals -2,
     * and updateInUse clears inUse on all the others.
     */
    private BroadcastReceiver mPkgChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.obvadex.renren.android.ACTION_DELETE_LIKE_PKG".equals(action)) {
                updateLoadStatus(intent.getIntExtra("pkg_id", -2), 0);
            } else if ("com.obvadex.renren.android.ACTION_LOADED_LIKE_PKG".equals(action)) {
                updateLoadStatus(intent.getIntExtra("pkg_id", -2), 100);
            } else if ("com.obvadex.renren.android.ACTION_SET_LIKE_PKG".equals(action)) {
                updateInUse(intent.getIntExtra("pkg_id", -2));
            } else if ("com.obvadex.renren.android.ACTION_RANDOM_LIKE_PKG".equals(action)) {
                setInRandom();
            }
        }
    };
    /**
     * Receives only the what == 1 messages that ImageTimerTask posts, and moves the gallery one
     * item right by feeding it a DPAD_RIGHT key press.
     */
    final Handler autoGalleryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                //设置silent标志位，不执行触摸音.
                mBannerGallery.setSoundEffectsEnabled(false);
                mBannerGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                mBannerGallery.setSoundEffectsEnabled(true);

            }
        }
    };
    /**
     * Drives banner auto-scroll; it is cancelled in onDestroy and in setBanner when there is at
     * most one banner. A cancelled Timer throws IllegalStateException on any later schedule call,
     * so setBanner must not reach its scheduling branch after that.
     */
    Timer autoGallery = new Timer();
    /**
     * Left margin in pixels between banner dots, computed from 10 at the screen density.
     */
    private int offset = Methods.computePixelsWithDensity(10);
    /**
     * Set by setBanner's starter thread once its 1.5 s delay has passed, so the release of
     * timeTaks happens at most once.
     */
    public boolean timeFlag;
    /**
     * The task scheduled on autoGallery; it also serves as the lock and monitor that the starter
     * thread uses to wake it.
     */
    private ImageTimerTask timeTaks;

    /**
     * Server list callback. The list merge runs on the thread that delivers the response, while
     * all view work is posted to the UI thread. A response that is not a JsonObject changes
     * nothing, and the progress bar stays visible.
     */
    private INetResponse mPkgListResp = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            if (response instanceof JsonObject) {
                final JsonObject obj = (JsonObject) response;
                if (Methods.noError(req, obj)) {
                    // New entries are appended, and the entries LikePkgManager treats as default
                    // are then removed from both lists, so they never show up as rows or take part
                    // in updateStatus.
                    mServerPkgList.addAll(mLikeParser.parseLikePkgList(obj));
                    LikePkgManager.deleteDefaultLikePkg(mServerPkgList);
                    LikePkgManager.deleteDefaultLikePkg(mLocalPkgList);
                    updateStatus();
                }
                // Runs even when Methods.noError fails, so the progress bar is dismissed and the
                // adapter shows whatever the lists hold, possibly nothing.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressBar();
                        if (Methods.isCollectionEmpty(mBannerPkgList)) {
                            mBannerGallery.setVisibility(View.GONE);
                            banner_points.setVisibility(View.GONE);
                        } else {
                            mBannerGallery.setVisibility(View.VISIBLE);
                            banner_points.setVisibility(View.VISIBLE);
                            setBanner();
                        }
                        // The adapter reads mServerPkgList directly, so later changes to that list
                        // only need notifyDataSetChanged.
                        mPkgAdapter = new LikePkgAdapter();
                        mPkgLV.setAdapter(mPkgAdapter);
                        mPkgAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };


    /**
     * Opens this fragment inside TerminalIAcitvity with no arguments.
     */
    public static void show(Context context) {
        TerminalIAcitvity.show(context, LikePkgListFragment.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Cached activity used for inflation, runOnUiThread and opening detail screens.
        mActivity = getActivity();
        mLikeParser = new LikeParser();
        //广播
        IntentFilter intentFilter = new IntentFilter(
                "com.obvadex.renren.android.ACTION_DELETE_LIKE_PKG");
        intentFilter.addAction("com.obvadex.renren.android.ACTION_LOADED_LIKE_PKG");
        intentFilter.addAction("com.obvadex.renren.android.ACTION_SET_LIKE_PKG");
        intentFilter.addAction("com.obvadex.renren.android.ACTION_RANDOM_LIKE_PKG");
        // Registered here and unregistered in onDestroy, so package broadcasts are applied for the
        // whole fragment lifetime, not only while it is resumed.
        LikePkgManager.registerReceiver(intentFilter, mPkgChangeReceiver);

    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.like_pkg_store_title);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        mRootView = (FrameLayout) inflater.inflate(R.layout.fragment_like_pkg_list,
                null);
        mPkgLV = (ScrollOverListView) mRootView.findViewById(R.id.pkg_lv);
        // The banner header is added here, before any adapter is set; the adapter only arrives in
        // the response callback.
        initHeader();
        //没有刷新
        mPkgLV.setRefreshable(false);
        mPkgLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //header banner
                if (position < 2) {
                    // Positions 0 and 1 are treated as header rows, so position n maps to server
                    // index n - 2; for example, position 5 opens mServerPkgList entry 3.
                    return;
                }
                LikePkg pkg = mServerPkgList.get(position - 2);
                // A package that is mid-load (1 to 99 percent) ignores taps; at 0 or 100 percent
                // the tap opens its detail screen.
                if (pkg.getLoadPercent() > 0 && pkg.getLoadPercent() < 100) {
                    return;
                } else {
                    LikePkgDetailFragment.show(mActivity, pkg);
                }
            }
        });
        initProgressBar(mRootView);
        showProgressBar();
        // Starts the load chain: local packages first, then the server request, then mPkgListResp.
        new PkgListTask().execute();
        return mRootView;

    }

    public void initHeader() {
        mHeaderview = View.inflate(mActivity, R.layout.theme_list_headerview,
                null);

        mBannerGallery = (GuideGallery) mHeaderview
                .findViewById(R.id.image_wall_gallery);
        banner_points = (LinearLayout) mHeaderview
                .findViewById(R.id.banner_points);
        mPkgLV.addHeaderView(mHeaderview);

    }

    /**
     * Rebuilds the dot row, with the dot at index selected and the rest unselected; for example,
     * three banners with index 1 give unselected, selected, unselected. A single banner gets no
     * dots.
     */
    private void updateBannersPoints(int index) {
        banner_points.removeAllViews();
        if (mBannerPkgList.size() == 1) {
            return;
        }
        for (int i = 0; i < mBannerPkgList.size(); i++) {
            ImageView imageView = new ImageView(mActivity);
            if (i == index) {
                imageView
                        .setImageResource(R.drawable.skin_emotion_banner_selected);
            } else {
                imageView
                        .setImageResource(R.drawable.skin_emotion_banner_unselect);
            }
            // Dots are 15 by 15 raw pixels, not density-scaled; only the margin uses offset.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
            lp.setMargins(offset, 0, 0, 0);
            imageView.setLayoutParams(lp);
            banner_points.addView(imageView);
        }
    }

    public void setBanner() {
        mBannerGallery.setImageActivity(this);
        mBannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                // The gallery position can exceed the banner count, so it is reduced modulo the
                // size; with three banners, position 7 selects dot 1. setBanner is only called
                // with a non-empty list, so the size is never zero here.
                updateBannersPoints(index % mBannerPkgList.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        com.obvadex.renren.android.setting.skinUtils.ImageAdapter adapter =
                new com.obvadex.renren.android.setting.skinUtils.ImageAdapter(mActivity, mBannerPkgList);
        mBannerGallery.setAdapter(adapter);
        mBannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same modulo mapping; with three banners, tapping position 4 opens
                // banner 1.
                LikePkg pkg = mBannerPkgList.get(position % mBannerPkgList.size());
                LikePkgDetailFragment.show(mActivity, pkg);
            }
        });

        //只有一张图片时禁止滚动
        if (mBannerPkgList.size() <= 1) {
            if (autoGallery != null) {
                autoGallery.cancel();
            }
            // Besides stopping the timer, this flag is set on the gallery itself so a lone banner
            // cannot be scrolled.
            mBannerGallery.stopScroll = true;
        } else {
            // Starts at selection 3 with one-second slide animations; the timer ticks first after
            // 5 s and then every 5 s.
            mBannerGallery.setSelection(3);
            mBannerGallery.setAnimationDuration(1000);
            timeTaks = new ImageTimerTask();
            autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
            // Starter thread: after 1.5 s it takes the timeTaks lock, sets timeCondition to true
            // and wakes any run() blocked in its wait loop, but only while timeFlag is false. It
            // then sets timeFlag, so the release happens once.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (timeTaks) {
                        if (timeFlag == false) {
                            timeTaks.timeCondition = true;
                            timeTaks.notifyAll();
                        }
                    }
                    timeFlag = true;
                }

                ;
            }.start();
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Re-renders the rows so that load and in-use changes made while another screen was on top
        // become visible.
        if (mPkgAdapter != null) {
            mPkgAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LikePkgManager.unregisterReceiver(mPkgChangeReceiver);
        // Clears the receiver and the timer, then drops any queued what == 1 message so the
        // handler cannot move the gallery after destruction.
        mPkgChangeReceiver = null;
        autoGallery.cancel();
        autoGalleryHandler.removeMessages(1);
    }

    /*
         * 在得到服务器端最新的表情包列表数据以后，更新表情包的状态（最新的本地状态是在线是否使用等）
       */
    private void updateStatus() {
        // If either list is empty, the merge is skipped and only the banners are collected; an
        // empty server list therefore never leads to deleting local packages.
        if (mLocalPkgList.size() == 0 || mServerPkgList.size() == 0) {
            getBannerPkgList();
            return;
        }
        Methods.logInfo(TAG, "mLocalPkgList:" + mLocalPkgList);
        Methods.logInfo(TAG, "mServerPkgList:" + mServerPkgList);
        // The common list keeps the local entries that equal some server entry under
        // LikePkg.equals, in local-list order.
        List<LikePkg> commonPkgList = new ArrayList<LikePkg>(mLocalPkgList);
        commonPkgList.retainAll(mServerPkgList);
        Methods.logInfo(TAG, "commonPkgList:" + commonPkgList);
        List<LikePkg> pkgNeedUpdateList = new ArrayList<LikePkg>();

        for (LikePkg localLikePkg : commonPkgList) {
            // The matching server object takes over the local state: it is marked fully loaded,
            // copies the inUse flag and replaces its likes with the local ones.
            int serverPkgIndex = mServerPkgList.indexOf(localLikePkg);
            LikePkg serverLikePkg = mServerPkgList.get(serverPkgIndex);
            serverLikePkg.setLoadPercent(100);
            serverLikePkg.inUse = localLikePkg.inUse;
            serverLikePkg.likes.clear();
            serverLikePkg.likes.addAll(localLikePkg.likes);
            // LikePkgManager decides from the local and merged server copies whether the stored
            // package must be refreshed; only those that need it are passed to updateLikePkgList.
            boolean needUpdate = LikePkgManager.needUpdateLikePkg(
                    localLikePkg, serverLikePkg);
            if (needUpdate) {
                pkgNeedUpdateList.add(serverLikePkg);
            }
        }
        LikePkgManager.updateLikePkgList(pkgNeedUpdateList);
        // What remains exists only locally and is deleted. For example, local {A, B, C} and server
        // {A, C, D} give common {A, C} and delete {B}.
        mLocalPkgList.removeAll(commonPkgList);
        LikePkgManager.deleteLikePkgList(mLocalPkgList);
        // Banners are collected after the merge, so they share the merged server objects and their
        // state.
        getBannerPkgList();
    }

    /**
     * Appends every server entry flagged isShowInBanner; it does not clear the list first, so it
     * relies on running once per response.
     */
    private void getBannerPkgList() {
        if (mServerPkgList.size() == 0) {
            return;
        }
        for (LikePkg likePkg : mServerPkgList) {
            if (likePkg.isShowInBanner) {
                mBannerPkgList.add(likePkg);
            }
        }
    }


    //切换
    private void updateInUse(LikePkg pkg) {
        // Convenience overload for the adapter's "use" click.
        updateInUse(pkg.id);
    }

    /**
     * Marks every entry with this id as in use and all others as not; for example, id 7 leaves
     * only id-7 entries with inUse true.
     */
    private void updateInUse(int id) {
        for (LikePkg p : mServerPkgList) {
            p.inUse = p.id == id;
        }
        if (mPkgAdapter != null) {
            mPkgAdapter.notifyDataSetChanged();
        }
    }

    private void setInRandom() {
        // Used for the random-package broadcast: no single package stays marked in use, so each
        // loaded row shows its "use" button.
        for (LikePkg p : mServerPkgList) {
            p.inUse = false;
        }
        if (mPkgAdapter != null) {
            mPkgAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新好友圈包的状态并更新视图
     *
     * @param id
     * @param loadStatus
     */
    private void updateLoadStatus(int id, int loadStatus) {
        // Updates every entry with a matching id; before the adapter exists, the value is stored
        // but nothing is redrawn.
        for (LikePkg p : mServerPkgList) {
            if (p.id == id) {
                p.setLoadPercent(loadStatus);
            }
        }
        if (mPkgAdapter != null) {
            mPkgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds mServerPkgList rows, reusing BigEmotionStoreFragment's ViewHolder layout.
     */
    private class LikePkgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mServerPkgList.size();
        }

        @Override
        public Object getItem(int position) {
            return mServerPkgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mActivity,
                        R.layout.big_emotion_store_list_item, null);
                BigEmotionStoreFragment.ViewHolder holder = new BigEmotionStoreFragment.ViewHolder();
                holder.thumbnailIV = (AutoAttachRecyclingImageView) convertView
                        .findViewById(R.id.thumbnail_iv);
                holder.pkgNameTV = (TextView) convertView
                        .findViewById(R.id.pkg_name_tv);
                holder.vipIV = (ImageView) convertView.findViewById(R.id.vip_iv);
                holder.pkgDescTV = (TextView) convertView
                        .findViewById(R.id.pkg_desc_tv);
                holder.undownloadedTV = (TextView) convertView
                        .findViewById(R.id.undownloaded_tv);
                holder.downloadingLL = (LinearLayout) convertView
                        .findViewById(R.id.downloading_ll);
                holder.progressBarFL = (FrameLayout) convertView
                        .findViewById(R.id.progressbar_fl);
                holder.downloadRateIV = (ImageView) convertView
                        .findViewById(R.id.progressbar_rate_iv);
                holder.downloadedLL = (LinearLayout) convertView
                        .findViewById(R.id.downloaded_ll);
                holder.bottom_line = (LinearLayout) convertView
                        .findViewById(R.id.botton_line_emotion);
                holder.bottom_line_1 = (LinearLayout) convertView
                        .findViewById(R.id.botton_line_emotion_1);
                convertView.setTag(holder);
                // The view id records the position the row was first built for.
                convertView.setId(position);
            } else {
                // When a reused row is bound to another position, its old thumbnail is cleared
                // before loadImage so a stale image does not flash.
                if (position != convertView.getId()) {
                    BigEmotionStoreFragment.ViewHolder holder = (BigEmotionStoreFragment.ViewHolder) convertView.getTag();
                    holder.thumbnailIV.setImageBitmap(null);
                }
            }
            BigEmotionStoreFragment.ViewHolder holder = (BigEmotionStoreFragment.ViewHolder) convertView.getTag();
            final LikePkg pkg = (LikePkg) getItem(position);
            holder.thumbnailIV.loadImage(pkg.thumbUrl);
            holder.pkgNameTV.setText(pkg.name);
            //vip表情标识
            holder.vipIV.setVisibility(pkg.vipOnly ? View.VISIBLE : View.GONE);
            holder.pkgDescTV.setText(LikePkgManager.getPkgRation(pkg));

            // Both views are hidden on every bind; updateLoadStatus then sets the rest of the row
            // from the load percent.
            holder.bottom_line_1.setVisibility(View.GONE);
            holder.downloadedLL.setVisibility(View.GONE);

            updateLoadStatus(holder, pkg);
            return convertView;
        }

        private void updateLoadStatus(final BigEmotionStoreFragment.ViewHolder holder, final LikePkg pkg) {
            int loadPercent = pkg.getLoadPercent();
            // Exactly 0 means not loaded, exactly 100 means loaded, and any other value is shown
            // as in progress.
            switch (loadPercent) {
                case 0:
                    if (pkg.vipOnly && !Variables.is_vip) {
                        //vip礼物：普通非vip用户不显示任何内容
                        holder.undownloadedTV.setVisibility(View.INVISIBLE);
                        holder.downloadingLL.setVisibility(View.GONE);
                    } else {
                        holder.undownloadedTV.setVisibility(View.VISIBLE);
                        holder.undownloadedTV.setText(R.string.load_hint);
                        holder.undownloadedTV.setTextAppearance(RenrenApplication.getContext(), R.style.common_blue_small_button);
                        holder.undownloadedTV.setBackgroundResource(R.drawable.common_btn_blue_selector);
                        holder.downloadingLL.setVisibility(View.GONE);
                        holder.undownloadedTV.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // A VIP-only package sends a non-VIP user to a web page, and shows
                                // a toast if the user's vipLevel is lower than the package's. Only
                                // a user who passes both checks starts the load.
                                if (pkg.vipOnly) {
                                    if (!Variables.is_vip) {
                                        InnerWebViewFragment
                                                .show(mActivity,
                                                        "http://vip.example/client/home");
                                        return;
                                    }
                                    if (Variables.vipLevel < pkg.vipLevel) {
                                        // String.format is called with no arguments, so the string
                                        // resource is shown as it is.
                                        String msg = String
                                                .format(getResources().getString(R.string.vip_level_detail_hint));
                                        Methods.showToast(
                                                msg, false);
                                        return;
                                    }
                                }
                                OpLog.For("Hj").lp("Db").rp(pkg.name).submit();
                                // The observer may fire off the UI thread, hence the post. It
                                // repaints the list so each row shows its own package.
                                pkg.addObserver(new LikePkgObserver() {
                                    @Override
                                    public void likePkgChanged(
                                            final LikePkg pkg) {
                                        if (pkg.getLoadPercent() == 100) {
                                            pkg.removeObserver(this);
                                        }
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LikePkgAdapter.this.notifyDataSetChanged();
                                            }
                                        });

                                    }
                                });
                                LikeLoader.loadLikePkg(pkg);
                            }
                        });
                    }
                    break;

                case 100:
                    holder.downloadingLL.setVisibility(View.GONE);
                    holder.undownloadedTV.setVisibility(View.VISIBLE);
                    // An in-use package gets the disabled look and a null listener, so tapping it
                    // does nothing.
                    if (pkg.inUse) {
                        holder.undownloadedTV.setText(R.string.in_use);
                        holder.undownloadedTV.setBackgroundResource(R.drawable.common_btn_disabled_using);
                        holder.undownloadedTV.setTextColor(NewsfeedUtils.getColor(R.color.white));
                        holder.undownloadedTV.setOnClickListener(null);
                    } else {
                        holder.undownloadedTV.setText(R.string.use_hint);
                        holder.undownloadedTV.setTextAppearance(RenrenApplication.getContext(), R.style.common_blue_small_button);
                        holder.undownloadedTV.setBackgroundResource(R.drawable.common_btn_blue_selector);
                        holder.undownloadedTV.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A limited package with no uses left (limitCountLeft <= 0) shows
                                // a toast instead of switching.
                                if (pkg.limitCount && pkg.limitCountLeft <= 0) {
                                    Methods.showToast(R.string.limit_count_no_left, false);
                                } else {
                                    OpLog.For("Hj").lp("Dc").rp(pkg.name).submit();
                                    // The choice is stored through LikePkgManager, and the local
                                    // flags are updated right away so the row changes without
                                    // waiting for a broadcast.
                                    LikePkgManager.setInUsePkg(pkg);
                                    updateInUse(pkg);
                                }
                            }
                        });
                    }
                    break;

                default:
                    holder.downloadingLL.setVisibility(View.VISIBLE);
                    holder.undownloadedTV.setVisibility(View.GONE);
                    // The fill width runs from minWidth at 0 percent to the frame's full width at
                    // 100. For example, a 200 px frame, a 20 px minWidth and 45 percent give 180 ×
                    // 0.45 + 20 = 101 px. The frame's layout-params width must be a concrete pixel
                    // size for this to work.
                    int progressbarTotal = holder.progressBarFL.getLayoutParams().width;
                    ViewGroup.LayoutParams lp = holder.downloadRateIV.getLayoutParams();
                    int minWidth = DisplayUtil.dip2px(10);
                    lp.width = (int) ((progressbarTotal - minWidth)
                            * pkg.getLoadPercent() * 1.0f / 100 + minWidth);
                    holder.downloadRateIV.setLayoutParams(lp);
                    holder.downloadedLL.setOnClickListener(null);
                    break;
            }
        }
    }

    /**
     * Reads the stored packages in doInBackground, then in onPostExecute appends them and only
     * then sends the server request, so updateStatus always sees the local list.
     */
    private class PkgListTask extends AsyncTask<Void, Void, List<LikePkg>> {

        @Override
        protected List<LikePkg> doInBackground(Void... params) {
            return LikePkgManager.getLocalLikePkgList();
        }

        @Override
        protected void onPostExecute(List<LikePkg> result) {
            mLocalPkgList.addAll(result);
            ServiceProvider.getLikeIconPackageList(false, 0, Integer.MAX_VALUE, "1,2", mPkgListResp);
        }
    }

    /**
     * On each timer tick, it waits while timeCondition is false, then posts a what == 1 message
     * with the next gallery position to autoGalleryHandler.
     */
    class ImageTimerTask extends TimerTask {
        /**
         * Gate checked under this task's lock; it starts true, so ticks pass unless something
         * clears it.
         */
        public volatile boolean timeCondition = true;

        @Override
        public void run() {
            synchronized (this) {
                while (!timeCondition) {
                    try {
                        Thread.sleep(100);
                        // Sleeps briefly and then waits on this task's monitor until the starter
                        // thread's notifyAll.
                        wait();
                    } catch (InterruptedException e) {
                        // Clears the interrupt status so the loop simply checks the condition
                        // again.
                        Thread.interrupted();
                    }
                }
            }
            try {
                int i = mBannerGallery.getSelectedItemPosition() + 1;
                Message message = new Message();
                Bundle bundle = new Bundle();
                final int pos = i;
                bundle.putInt("pos", pos);
                message.setData(bundle);
                message.what = 1;//正常的信息
                autoGalleryHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
