/*
 * Activity that lists the user's messages from the news content provider through a CursorLoader
 * and a cursor adapter, with a title bar offering back and clear-all actions. On create, loader 0
 * queries only rows with latest=1. The first load-more swaps in a loader over all rows, and later
 * load-mores fetch from the server through getNewsList2, whose response goes to
 * ProcessUGCNewsHelper. The footer follows the static ProcessUGCNewsHelper.newsHasMore flag, which
 * both loader callbacks and the network response set or read. Finishing clears notifications and
 * bubbles and, 500 ms later, marks all common news read.
 */
package com.obvadex.renren.android.news;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.model.NewsModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 新鲜事（消息来源）列表
 */
public class InstantNewsFragment extends NewsActivity implements LoaderManager.LoaderCallbacks<Cursor>, ITitleBar, ScrollOverListView.OnPullDownListener {
    private static final String TAG = "InstantNewsFragment";
    private ScrollOverListView mListView;
    private NewsCurserAdapter mCursorAdapter;
    /**
     * True until the first onMore call. That call only widens the local query instead of fetching
     * from the server, unless loadMoreFromServer is set.
     */
    private boolean firstLoadMore = true;
    /**
     * Public static switch read by onMore; while it is true, even the first load-more goes to the
     * server.
     */
    public static boolean loadMoreFromServer = false;
    /**
     * Set once the widened loader first delivers. After that, getNewsList2 no longer restarts the
     * loader after a server page.
     */
    private boolean restartLoader = false;
    /**
     * Row count of the latest-only query, taken in the initial onLoadFinished. The widened loader
     * compares its count against this to decide whether history exists.
     */
    private int newsCount = 0;
    private TextView titleView;
    private View viewBackBtn,viewDelteAllBtn;
    private static final String DELETE_ALL = "清空所有消息";
    /**
     * Created once and reused; showMenuDialog dismisses a showing instance before setting its
     * items again.
     */
    private RenrenConceptDialog menuDialog;
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_fragment_root);
        // Loader 0 starts with this activity's callbacks. reStartLoader later replaces them on the
        // same id with an all-rows query.
        getSupportLoaderManager().initLoader(0, null, this);
        initView();
        //进入“通知”，清除未读通知新鲜事条目
        NewsFragment.clearNewsNotification();
        NewsFragment.clearBubbles();
        // Sets the display density only if it is still 0, meaning it has not been set yet.
        if(Variables.density == 0){
            Variables.setDensity(this,false);
        }
    }

    private void initView() {
        initTitle();
        mListView = (ScrollOverListView) findViewById(R.id.pullDownListView);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDivider(null);
        mListView.setDisallowFastMoveToTop(true);
        mListView.setHideHeader();
        // mHandler is passed to the adapter; the ignore and delete messages it receives are
        // handled in mHandler below.
        mCursorAdapter = new NewsCurserAdapter(this, null, true, mHandler,this);
        mListView.setAdapter(mCursorAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mCursorAdapter));
        mEmptyView = findViewById(R.id.newsframe_empty_view);
    }
    private final void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleBarListener(this);
        super.setTitle("我的消息");
    }
    @Override
    protected void onResume() {
        super.onResume();
        NewsItem.clickLock = true;
    }

    @Override
    public View getLeftView(Context context, final ViewGroup container) {
        // Created once and cached, so repeated title bar calls get the same view and listener.
        if (viewBackBtn == null) {
            viewBackBtn = TitleBarUtils.getLeftBackView(context);
            viewBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        return viewBackBtn;
    }

    @Override
    public View getMiddleView(Context context, final ViewGroup container) {
        if (titleView == null) {
            titleView = TitleBarUtils.getTitleView(context);
            titleView.setText("我的消息");
        }
        return titleView;
    }

    @Override
    public View getRightView(Context context, final ViewGroup container) {
        // The loader callbacks toggle this button's enabled state. They dereference it directly,
        // so the title bar must have built it before they run.
        if (viewDelteAllBtn == null) {
            viewDelteAllBtn = TitleBarUtils.getRightTextView(context,"清空");
            viewDelteAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuDialog();
                }
            });
        }
        return viewDelteAllBtn;
    }

    @Override
    public void preTitleBar(ViewGroup container) {

    }

    @Override
    public void postTitleBar(ViewGroup container) {

    }
    private void showMenuDialog() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (menuDialog == null) {
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
            menuDialog = builder.create();
        }
        String[] names = {DELETE_ALL};
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView deleteTxt = (TextView)view.findViewById(R.id.menu_text);
                // Matches the row by its displayed text, so the label must stay equal to
                // DELETE_ALL. After removing all common news it shows the empty view and hides the
                // footer directly, without waiting for a loader callback.
                if(deleteTxt.getText().equals(DELETE_ALL)){
                    LocalNewsHelper.getInstance().removeAllCommonNews();
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setHideFooter();
                }
            }
        };
        menuDialog.setItems(names, clickListener);
        menuDialog.show();
    }
    /**
     * Bound to the main looper, so deletions requested by list items run on the UI thread. msg.obj
     * must be a NotificationInfo; ignore passes false and delete passes true to clearNewsByNewsId.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.on_long_click_ingore: {
                    NotificationInfo info = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsByNewsId(info.getItem(), false);
                    break;
                }
                case R.id.on_long_click_delete: {
                    NotificationInfo info = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsByNewsId(info.getItem(), true);
                    break;
                }
            }
        }
    };

    @Override
    public void onMore() {
        Methods.logInfo(TAG, ">>>onMore()");
        Log.d("message_test", "onMore: firstLoadMore="+firstLoadMore+" loadMoreFromServer="+loadMoreFromServer);
        // First call with loadMoreFromServer false: restart the loader over all local rows and end
        // the load-more state at once. Any later call, or a first call with the flag true,
        // requests a page from the server. firstLoadMore is cleared either way.
        if (firstLoadMore && !loadMoreFromServer) {
            reStartLoader();
            mListView.notifyLoadMoreComplete();
        } else {
            getNewsList2(true);
        }
        firstLoadMore = false;
    }

    private void reStartLoader() {
        Methods.logInfo(TAG, ">>reStartLoader()");
        // Restarts loader 0 with an unfiltered query sorted by latest and then by time, both
        // descending. Rows with the higher latest value come first, each group newest first.
        getSupportLoaderManager().restartLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(InstantNewsFragment.this, NewsModel.getInstance().getUri(), NewsFragment.newsProjection, null, null, "latest DESC, time DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                Methods.logInfo(TAG, ">> onLoadFinished new Loader");
                if (cursor != null) {
                    // Registers the cursor on the news URI, so a change notified on that URI makes
                    // the loader reload.
                    cursor.setNotificationUri(
                            getContentResolver(),
                            NewsModel.getInstance().getUri()
                    );
                }
                mCursorAdapter.swapCursor(cursor);


                if (mCursorAdapter.isEmpty()) {
                    if (mEmptyView != null && mEmptyView.getVisibility() != View.VISIBLE) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setHideFooter();
                    }
                    // An empty result means nothing is left to load, so the flag is cleared and
                    // clear-all is disabled.
                    ProcessUGCNewsHelper.newsHasMore = false;
                    viewDelteAllBtn.setEnabled(false);
                } else {
                    if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    viewDelteAllBtn.setEnabled(true);
                }

                // If widening added no rows, for example 12 before and 12 after, there is no
                // history and the footer is hidden. With 12 before and 40 after, the flag keeps
                // the true value set by the initial load.
                if (mCursorAdapter.getCount() == newsCount) {
                    ProcessUGCNewsHelper.newsHasMore = false;
                }

                Log.d("message_test", "onLoadFinished: mCursorAdapter.getCount()="+mCursorAdapter.getCount()+" newsCount="+newsCount);
                Methods.logInfo(TAG, "ProcessUGCNewsHelper.newsHasMore = " + ProcessUGCNewsHelper.newsHasMore);
                if (ProcessUGCNewsHelper.newsHasMore) {
                    mListView.setShowFooter();
                } else {
                    mListView.setHideFooter();
                }

                // Marks that the widened loader has delivered once, so getNewsList2 stops
                // restarting it.
                if (!restartLoader) {
                    restartLoader = true;
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                mCursorAdapter.swapCursor(null);
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    private void getNewsList2(final boolean isLoadMore) {
        INetResponse rsResponse = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // Data is processed only for a JsonObject that Methods.noError accepts. The UI
                // reset below runs in every case, so a failed request still ends the refresh and
                // load-more state.
                if (response != null && response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj))
                        ProcessUGCNewsHelper.getInstance().processNewsData(obj, RenrenApplication.getContext(), isLoadMore);
                }

                // List updates are posted with runOnUiThread, because this code touches views from
                // the network response callback.
                InstantNewsFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.refreshComplete();
                        if (isLoadMore) {
                            mListView.notifyLoadMoreComplete(); // 通知PullDownListView加载更多完毕
                            // Restarts the widened loader only if it has never delivered.
                            if (!restartLoader) {
                                reStartLoader();
                            }
                        }

                        if (ProcessUGCNewsHelper.newsHasMore) {
                            mListView.setShowFooter();
                        } else {
                            mListView.setHideFooter();
                        }
                    }
                });
            }
        };
        long nid;
        int count;
        // A load-more request starts from the stored minimum nid with a count of 30. Otherwise it
        // starts from the stored common-news nid with a count of 100.
        if (isLoadMore) {
            nid = SettingManager.getInstance().getNewsMinNid();
            count = 30;
        } else {
            nid = SettingManager.getInstance().getCommonNewsNid();
            count = 100;
        }
        // The comma-separated type list is sent as given, and so are the remaining arguments.
        ServiceProvider.getNewsList2(rsResponse, "16,17,18,19,27,28,1054,1055,1056,1057,1058,1059,100001,100002,100003,100004,100005,100006,100007,100008,100009,100010,170,171,172,173,175,196,197,100011,100012,100013,100014,100015,100016,100017,100018,100019,100020,142,635,1050,1052,100501,100502,100503,100504,100505,543,100032,1106,1107,100033,1109,1110,1111,1116", nid, isLoadMore, count, false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Initial query: only rows with latest=1, newest time first.
        return new CursorLoader(this, NewsModel.getInstance().getUri(), NewsFragment.newsProjection, "latest=1", null, "time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Methods.logInfo(TAG, ">>onLoadFinished()");
        if (cursor != null) {
            cursor.setNotificationUri(
                    getContentResolver(),
                    NewsModel.getInstance().getUri()
            );
        }
        mCursorAdapter.swapCursor(cursor);
        if(mCursorAdapter.isEmpty()){
            viewDelteAllBtn.setEnabled(false);
        }else{
            viewDelteAllBtn.setEnabled(true);
        }
        // Kept for the widened loader's comparison in reStartLoader.
        newsCount = mCursorAdapter.getCount();
        // Any rows at all mean older messages may exist, so the footer offers to view message
        // history.
        ProcessUGCNewsHelper.newsHasMore = !mCursorAdapter.isEmpty();
        //有消息时，底部显示查看历史消息
        if (ProcessUGCNewsHelper.newsHasMore) {
            mListView.setShowFooter();
            mListView.setFooterViewText("查看历史消息");
        } else {
            mListView.setHideFooter();
        }
        // Shows the empty view only when it is hidden, and hides it only when it is visible, so
        // the visibility is not set again when already in the wanted state.
        if (mCursorAdapter.isEmpty()) {
            if (mEmptyView != null && mEmptyView.getVisibility() != View.VISIBLE) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setHideFooter();
            }
        } else {
            if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Methods.logInfo(TAG, ">>onLoadReset()");
        mCursorAdapter.swapCursor(null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from here uses the default enter animation.
        overridePendingTransition(true);
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(false);
        // Marking all common news read is posted to the main looper 500 ms later, not run during
        // finish.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LocalNewsHelper.getInstance().readAllCommonNews();
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(runnable, 500);
        //清除未读通知新鲜事条目
        NewsFragment.clearNewsNotification();
        NewsFragment.clearBubbles();
    }

    /**
     * Both directions pass true as the second argument and differ only in animation type: default
     * when entering, default-back when leaving.
     */
    private void overridePendingTransition(boolean enter) {
        if (enter) {
            AnimationManager.overridePendingTransition(this, enter, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
        } else {
            AnimationManager.overridePendingTransition(this, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
        }
    }
}
