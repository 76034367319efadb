/*
 * Shows the message list: a main list of stored news rows read through a cursor loader, with four
 * header rows above it (notify, reward, birthday, greet). Pull-to-refresh and load-more send
 * server requests. Their replies go to ProcessUGCNewsHelper and related helpers, and the loaders
 * re-query when the stored rows change. Each header has its own loader or helper, and each update
 * path ends in checkEmpty, which weighs header visibility and adapter emptiness to decide whether
 * the empty view shows. onDestroy marks news read, zeroes the unread counters, cancels message
 * notifications and unregisters the two receivers registered in onCreateView.
 */
package com.obvadex.renren.android.news;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.GreetDAO;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.model.GreetModel;
import com.obvadex.renren.android.model.NewsModel;
import com.obvadex.renren.android.model.NotifyNewsModel;
import com.obvadex.renren.android.model.RewardNewsModel;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.CommonSettingFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CommonHeadView;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * The BackTop annotation names returnTop as the method to call for scrolling back to the top. The
 * fragment is the pull listener for its list (onRefresh, onMore), the title bar callback
 * (getRightView) and the loader callback for the main list under INIT_LOADER_ID.
 */
@BackTop(method = "returnTop")
public class NewsNewFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener, ITitleBar,
                                                             LoaderManager.LoaderCallbacks<Cursor> {

    //常规消息类型
    public static final String newsType = "16,17,18,19,27,28,1054,1055," +
            "1056,1057,1058,1059," +
            "100001,100002,100003,100004,100005,100006,100007,100008,100009,100010," +
            "170,171,172,173,175,196,197," +
            "100011,100012,100013,100014,100015,100016,100017" +
            ",100018,100019,100020," +
            "142," +
            "635,1031,1032,1050,1052,100501,100502,100503,100504,100505,543," +
            "100032,1106,1107,100033,1109,1110,1111,1116";
    /**
     * All four loaders are registered with the activity's LoaderManager, so these IDs must stay
     * distinct from each other and from any other loader in the same activity.
     */
    private static final int INIT_LOADER_ID = 0;
    private static final int NOTIFY_LOADER_ID = 1;
    private static final int GREET_LOADER_ID = 2;
    private static final int REWARD_LOADER_ID = 3;
    /**
     * Broadcast action that getGreetChangeReceiver listens for; receiving it restarts the greet
     * loader.
     */
    public static final String GREET_DAO_CHANGE = "com.meltavex.greet.dao.change";
    /**
     * Static, so it is shared by every instance in the process. Only the first onLoadFinished
     * after the process starts sets newsHasMore from the cursor and sets the footer text.
     */
    private static boolean isFirstLoadData = true;
    private final String TAG = "NewsFragment";
    /**
     * Matches the type list that the selection in onCreateLoader excludes from the main list.
     */
    private final String shieldType = "100100,100026,100027,100101,100028,100506,100507,100060,400155,400156,1089";
    private ScrollOverListView mListView;
    private NewsCurserAdapter mCursorAdapter;
    private View mRootView;
    /**
     * True from onCreateView until the end of the first onResume. While it is true, checkEmpty
     * keeps the empty view hidden even when nothing is loaded yet.
     */
    private boolean isFirstComeIn;
    /**
     * Read from the activity intent's "from_push" extra. onDestroy uses it to decide whether to
     * open the newsfeed.
     */
    private boolean mFromPush = false;
    /**
     * Columns that onCreateLoader requests for the main list cursor.
     */
    public static String[] newsProjection = new String[]{
            "_id", "id", "type", "user_id", "user_name", "head_url", "head_star", "official_logo",
            "official_type", "time", "source_id", "owner_id", "owner_name", "prefix", "title",
            "sufix", "brief", "latest", "user_count", "thumb_url", "comment_content",
            "source_type", "source_content", "to_id", "to_name", "group_id", "album_id", "floor",
            "ids", "share_id", "source_owner_id", "share_name", "share_time", "share_img",
            "like_count", "gift_name", "gift_count"
    };
    /**
     * Each header follows the same pattern: an inflated root view added to the list, an inner
     * LinearLayout whose visibility decides whether the header shows, an unread dot and a
     * description text. Hiding the inner layout hides the header while its root stays in the list.
     */
    LinearLayout notifyHeaderLy;
    private View notifyHeaderView;
    private View notifyUnreadIcon;
    private TextView notifyTv;
    LinearLayout birthdayHeaderLy;
    private View birthdayHeaderView;
    private View birthdayUnreadIcon;
    private TextView birthTv;
    LinearLayout greetHeaderLy;
    private View greetHeaderView;
    private View greetUnreadIcon;
    private TextView greetTv;
    LinearLayout rewardHeaderLy;
    private View rewardHeardView;
    private View rewardUnreadIcon;
    private TextView rewardTv;


    /**
     * Bound to the main looper, so its cases may touch views. It is given to NewsCurserAdapter and
     * to CommonSettingFragment, and they send the long-click and birthday messages handled below.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each NotificationInfo case casts msg.obj, so a sender using one of these codes must
            // attach a NotificationInfo or the cast throws.
            switch (msg.what) {
                // Deletes the single news row; the true flag is the only difference from the
                // ignore case below.
                case R.id.on_long_click_delete:
                    NotificationInfo info = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsByNewsId(info.getItem(), true);
                    break;
                case R.id.on_long_click_ingore:
                    NotificationInfo info1 = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsByNewsId(info1.getItem(), false);
                    break;
                case R.id.delete_birthday_cell:
                    updateBirthdayHeader();
                    break;
                // This case matches the plain value 2 rather than a resource id. It clears every
                // news row that shares the item's source id and type.
                case 2:
                    NotificationInfo info2 = (NotificationInfo) msg.obj;
                    LocalNewsHelper.getInstance().clearNewsBySourceId(info2.getItem().sourceId,
                            info2.getItem().type);
                    break;
            }
        }
    };

    private View mEmptyView;
    protected TextView titleView;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Marked as a first entry before any loader is started, so the first checkEmpty calls
        // cannot show the empty view.
        mRootView = inflater.inflate(R.layout.news_new_fragment_root, container);
        isFirstComeIn = true;

        //1.init ListView
        initView();
        //2. init Loader
        getActivity().getSupportLoaderManager().initLoader(INIT_LOADER_ID, null, this);
        // initView must already have run, because all these loader callbacks write straight into
        // the header views and mCursorAdapter. The main list loader is started just above with
        // this fragment as its callback.
        initNotifyLoader();
        initRewardLoader();
        initGreetLoader();

        // A missing intent leaves mFromPush false.
        if (getActivity().getIntent() != null) {
            mFromPush = getActivity().getIntent().getBooleanExtra("from_push", false);
        }
        // Paired with the unregister call in onDestroy. The receiver reacts only to message-count
        // updates of type 0.
        getActivity().registerReceiver(updateNotifyReceiver,
                new IntentFilter("com.obvadex.renren.android.update_message_count"));

        // A density of 0 is treated as not yet set, so it is filled in from the activity here.
        if (Variables.density == 0) {
            Variables.setDensity(getActivity(), false);
        }
        // Paired with the unregister at the end of onDestroy.
        getActivity().registerReceiver(getGreetChangeReceiver, new IntentFilter(GREET_DAO_CHANGE));
        return mRootView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the greet list returns with RESULT_CANCELED, the greet loader is restarted so the
        // header reflects whatever changed there.
        if (requestCode == REQUEST_GREET) {
            if (resultCode == Activity.RESULT_CANCELED) {
                getActivity().getSupportLoaderManager().restartLoader(GREET_LOADER_ID, null, mGreetLoaderCallbacks);
            }
        }
    }

    /**
     * 通知header loader
     */
    private void initNotifyLoader() {
        // Notify header loader. Rows are sorted "time DESC", so the first row is the newest, and
        // that is the row updateNotifyHeader reads.
        getActivity().getSupportLoaderManager()
                .initLoader(NOTIFY_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        return new CursorLoader(RenrenApplication.getContext(),
                                NotifyNewsModel.getInstance().getUri(), NotifyNewsFragment.notifyProjection,
                                null, null, "time DESC");
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        // Watching the notify URI lets the loader reload and call back again when
                        // those rows change. A null cursor goes on to updateNotifyHeader, which
                        // hides the header.
                        if (data != null) {
                            data.setNotificationUri(getActivity().getContentResolver(),
                                    NotifyNewsModel.getInstance().getUri());
                        }
                        updateNotifyHeader(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {

                    }
                });
    }

    /**
     * 打招呼助手消息loader
     * */
    private void initGreetLoader() {
        // Uses the shared mGreetLoaderCallbacks field so that onActivityResult and
        // getGreetChangeReceiver can restart the same loader with the same callbacks.
        getActivity().getSupportLoaderManager().initLoader(GREET_LOADER_ID, null, mGreetLoaderCallbacks);
    }

    @Override
    public void onResume() {
        // NewsItem.clickLock is set before super.onResume runs.
        NewsItem.clickLock = true;
        super.onResume();
        // On the first resume isFirstComeIn is still true here, so this check keeps the empty view
        // hidden. The flag is cleared just after, so later checks may show the empty view.
        checkEmpty();
        // Resume clears the message bubbles and turns off the message view setting each time the
        // fragment returns.
        NewsFragment.clearBubbles();
        isFirstComeIn = false;
    }

    private void initView() {
        setTitle("消息");
        //2. init ListView
        mListView = (ScrollOverListView) mRootView.findViewById(R.id.pullDownListView);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setDivider(null);
        mListView.setDisallowFastMoveToTop(true);
        // Headers are added before setAdapter. A ListView before API 19 throws if addHeaderView is
        // called after setAdapter.
        initHeader();
        // The adapter gets mHandler, so long-click actions in rows come back through
        // handleMessage.
        mCursorAdapter = new NewsCurserAdapter(getActivity(), null, true, mHandler,
                getActivity());
        mListView.setAdapter(mCursorAdapter);
        mListView.setOnScrollListener(new ListViewScrollListener(mCursorAdapter));
        // When a row goes to the scrap heap, its image drawables are released. A ViewGroup row
        // passes each child through recycle(), which recurses. The else branch handles a row that
        // is itself a single view, and it also cleans a GifView, which recycle() does not do.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) view;
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        recycle(vg.getChildAt(i));
                    }
                } else {
                    if (view instanceof AutoAttachRecyclingImageView) {
                        AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view;
                        imageView.setImageDrawable(null);
                        imageView.reset();
                        Log.d(TAG, view + "");
                    }
                    if (view instanceof CommonHeadView) {
                        ((CommonHeadView) view).clearImg();
                        Log.d(TAG, view + "");
                    }
                    if (view instanceof GifView) {
                        Log.d(TAG, "clean gif view :" + view);
                        ((GifView) view).clean();
                        ((GifView) view).setImageDrawable(null);
                    }
                }
            }
        });

        // Toggled by checkEmpty and by removeAllNews.
        mEmptyView = mRootView.findViewById(R.id.newsframe_empty_view);

        // Overlay that the greet loader shows once as a guide over the greet header.
        mGreetHelperMaskRL = (RelativeLayout) mRootView.findViewById(R.id.greet_helper_mask_rl);
        mGreetHelperMaskIV = (ImageView) mRootView.findViewById(R.id.greet_helper_mask_iv);
    }

    /**
     * Depth-first walk that clears drawables only on leaf AutoAttachRecyclingImageView and
     * CommonHeadView views; other leaf types are left as they are. The method is static, so it
     * needs no fragment state.
     */
    public static void recycle(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                recycle(vg.getChildAt(i));
            }
        } else {
            if (view instanceof AutoAttachRecyclingImageView) {
                AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view;
                imageView.setImageDrawable(null);
                imageView.reset();
            }
            if (view instanceof CommonHeadView) {
                ((CommonHeadView) view).clearImg();
            }
        }
    }

    /**
     * Inflates the same header layout four times. The order of the addHeaderView calls sets the
     * display order: notify, reward, birthday, greet. Each header starts with its inner layout
     * GONE until its loader or helper decides to show it.
     */
    private void initHeader() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //1.通知
        notifyHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        notifyHeaderLy = (LinearLayout) notifyHeaderView.findViewById(R.id.news_fragment_header_ly);
        notifyHeaderLy.setVisibility(View.GONE);
        AutoAttachRecyclingImageView notifyIcon = (AutoAttachRecyclingImageView) notifyHeaderView
                .findViewById(R.id.header_icon);
        TextView notifyTitle = (TextView) notifyHeaderView.findViewById(R.id.header_title);
        notifyTv = (TextView) notifyHeaderView.findViewById(R.id.header_desc);
        notifyUnreadIcon = notifyHeaderView.findViewById(R.id.header_unread_icon);
        notifyIcon.setImageResource(R.drawable.message_notify_head_img);
        notifyTitle.setText("通知");
        // The tap hides the dot only in the view; the stored notify count is not changed here.
        notifyHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NotifyNewsFragment.class);
                getActivity().startActivity(intent);
                notifyUnreadIcon.setVisibility(View.GONE);
            }
        });
        mListView.addHeaderView(notifyHeaderView);

        //2.人人打赏
        rewardHeardView = inflater.inflate(R.layout.news_fragment_header, null);
        rewardHeaderLy = (LinearLayout) rewardHeardView
                .findViewById(R.id.news_fragment_header_ly);
        rewardHeaderLy.setVisibility(View.GONE);
        AutoAttachRecyclingImageView rewardIcon = (AutoAttachRecyclingImageView) rewardHeardView
                .findViewById(R.id.header_icon);
        TextView rewardTitle = (TextView) rewardHeardView.findViewById(R.id.header_title);
        rewardTv = (TextView) rewardHeardView.findViewById(R.id.header_desc);
        rewardUnreadIcon = rewardHeardView.findViewById(R.id.header_unread_icon);
        rewardIcon.setImageResource(R.drawable.icon_cell_reward);
        rewardTitle.setText("人人打赏");
        rewardHeardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RewardNewsFragment.class);
                getActivity().startActivity(intent);
                rewardUnreadIcon.setVisibility(View.GONE);
            }
        });
        // Long press opens a one-item dialog. Picking the item hides the header, zeroes the reward
        // counters, deletes the stored reward news and re-runs checkEmpty. The position is ignored
        // because there is only one item.
        rewardHeardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] items = new String[1];
                items[0] = "删除";
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                        getActivity());
                builder.setTitle("title").setItems(items,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                rewardHeaderLy.setVisibility(View.GONE);
                                clearRewardNews();
                                checkEmpty();
                            }
                        }).setCanceledOnTouchOutside(true).create().show();
                return true;
            }
        });
        mListView.addHeaderView(rewardHeardView);

        //3。生日提醒
        birthdayHeaderView = inflater.inflate(R.layout.news_fragment_header, null);
        birthdayHeaderLy = (LinearLayout) birthdayHeaderView
                .findViewById(R.id.news_fragment_header_ly);
        birthdayHeaderLy.setVisibility(View.GONE);
        AutoAttachRecyclingImageView birthdayIcon = (AutoAttachRecyclingImageView) birthdayHeaderView
                .findViewById(R.id.header_icon);
        TextView birthdayTitle = (TextView) birthdayHeaderView.findViewById(R.id.header_title);
        birthTv = (TextView) birthdayHeaderView.findViewById(R.id.header_desc);
        birthdayUnreadIcon = birthdayHeaderView.findViewById(R.id.header_unread_icon);
        birthdayIcon.setImageResource(R.drawable.icon_cell_friends_birthday);
        birthdayTitle.setText("生日提醒");
        // Runs after birthTv is assigned, because it writes the cell text. The birthday header has
        // no loader and is refreshed here and through the delete_birthday_cell message.
        updateBirthdayHeader();
        birthdayHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsBirthdayFragment.show(getActivity());
                NewsBirthdayHelper.getInstance().hideRedPoint();
                birthdayUnreadIcon.setVisibility(View.GONE);
            }
        });
        // Two steps: a one-item dialog, then a yes/no prompt. The positive button opens
        // CommonSettingFragment with mHandler, which can send delete_birthday_cell back. The
        // negative button hides the header, deletes all birthday entries and re-checks emptiness.
        birthdayHeaderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View longClickedView) {
                String[] items = new String[1];
                items[0] = "删除";
                RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                        getActivity());
                builder.setTitle("title").setItems(items,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                new RenrenConceptDialog.Builder(getActivity())
                                        .setMessage("是否永久删除生日提醒？")
                                        .setPositiveButton("是", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                CommonSettingFragment.show(
                                                        getActivity(), BaseCommentFragment.From_newsList, mHandler);
                                            }
                                        })
                                        .setNegativeButton("否", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                birthdayHeaderLy.setVisibility(View.GONE);
                                                NewsBirthdayHelper.getInstance()
                                                        .deleteAllNewsBirthday();
                                                checkEmpty();
                                            }
                                        })
                                        .create().show();
                            }
                        }).setCanceledOnTouchOutside(true).create().show();
                return true;
            }
        });
        mListView.addHeaderView(birthdayHeaderView);

        //4. 打招呼助手
        greetHeaderView  = inflater.inflate(R.layout.news_fragment_header, null);
        greetHeaderLy = (LinearLayout) greetHeaderView
                .findViewById(R.id.news_fragment_header_ly);
        greetHeaderLy.setVisibility(View.GONE);
        AutoAttachRecyclingImageView greetIcon = (AutoAttachRecyclingImageView) greetHeaderView
                .findViewById(R.id.header_icon);
        // greetTitle is kept as a field because the guide mask hides and restores it.
        greetTitle = (TextView) greetHeaderView.findViewById(R.id.header_title);
        greetTv = (TextView) greetHeaderView.findViewById(R.id.header_desc);
        greetUnreadIcon = greetHeaderView.findViewById(R.id.header_unread_icon);
        greetIcon.setImageResource(R.drawable.greet_helper);
        greetTitle.setText(getActivity().getString(R.string.greet_helper));
        greetTv.setText(getActivity().getString(R.string.new_greet_hint));
        // Unlike the other headers, this click listener sits on the inner layout, so taps register
        // only while the greet header is visible. Counts are zeroed before the list opens; the
        // list's result is handled in onActivityResult.
        greetHeaderLy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GreetListActivity.class);
                clearGreets();
                greetUnreadIcon.setVisibility(View.GONE);
                getActivity().startActivityForResult(intent, REQUEST_GREET);
            }
        });
        mListView.addHeaderView(greetHeaderView);
    }


    /**
     * Does nothing while the greet header is hidden. The dot needs both a positive count and the
     * remind setting. For example, sGreetCount 3 with reminders off hides the dot, and clearGreets
     * produces that state.
     */
    public void updateGreetHelperRedPoint() {
        if (greetHeaderLy.getVisibility() == View.VISIBLE) {
            if (Variables.sGreetCount > 0 && SettingManager.getInstance().getRemindByGreet()) {
                greetUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                greetUnreadIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the title bar listener to this fragment and sets the title.
     */
    private final void initTitle() {
        TitleBar titleBar = (TitleBar) mRootView.findViewById(R.id.titlebar);
        titleBar.setTitleBarListener(this);
        setTitle("消息");
    }

    @Override
    public void onRefresh() {
        // Refresh asks for the newest page; see getNewsList2.
        getNewsList2(false);
    }

    @Override
    public void onMore() {
        Methods.logInfo(TAG, "onMore");
        getNewsList2(true);
    }

    /**
     * Fetches one page of common news. On a valid reply the helper stores it. Whatever the reply,
     * the UI callback ends the refresh or load-more and sets the footer from
     * ProcessUGCNewsHelper.newsHasMore. The list itself updates through the main loader, not from
     * this reply.
     */
    private void getNewsList2(final boolean isLoadMore) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A null or non-object reply skips processing but still reaches the completion
                // step below, so the pull indicator never stays spinning.
                if (response != null && response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        ProcessUGCNewsHelper.getInstance().processNewsData(result,
                                RenrenApplication.getContext(), isLoadMore);
                    }
                }
                // List view calls are posted with runOnUiThread because this callback may run off
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListView.refreshComplete();
                        if (isLoadMore) {
                            mListView.notifyLoadMoreComplete();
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
        // Load-more continues from the smallest stored id with 30 rows; a refresh starts from the
        // common news id with 100 rows. For example, onMore uses getNewsMinNid() and 30.
        long nid = 0;
        int pageSize = 0;
        if (isLoadMore) {
            nid = SettingManager.getInstance().getNewsMinNid();
            pageSize = 30;
        } else {
            nid = SettingManager.getInstance().getCommonNewsNid();
            pageSize = 100;
        }
        ServiceProvider.getNewsList2(response, newsType, nid, isLoadMore, pageSize,
                false);
        // 刷新的时候取一次通知和好友列表
        if (!isLoadMore) {
            getNotifyAndFriendsNews();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Main list query: every type except the excluded list, newest first.
        return new CursorLoader(getActivity(), NewsModel.getInstance().getUri(), newsProjection, "type not in" +
                " (100100,100026,100027,100101,100028,100506,100507,100060,400155,400156,1089)", null,
                "time DESC");
    }

    /**
     * Swaps in the new cursor and derives the footer. On the first load in the process,
     * newsHasMore is true when the cursor has rows. An empty cursor always forces it false.
     * Example: a first load with 12 rows shows the footer with its history text; a later load with
     * 0 rows hides it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Methods.logInfo(TAG, ">>onLoadFinished()");
        // Watching the news URI makes the loader reload after ProcessUGCNewsHelper or
        // LocalNewsHelper change the rows.
        if (data != null) {
            data.setNotificationUri(getActivity().getContentResolver(),
                    NewsModel.getInstance().getUri());
        }
        // swapCursor does not close the old cursor; the CursorLoader owns and closes it.
        mCursorAdapter.swapCursor(data);
        if (isFirstLoadData) {
            ProcessUGCNewsHelper.newsHasMore = !mCursorAdapter.isEmpty();
        }
        if (mCursorAdapter.isEmpty()) {
            ProcessUGCNewsHelper.newsHasMore = false;
        }
        if (ProcessUGCNewsHelper.newsHasMore) {
            mListView.setShowFooter();
            if (isFirstLoadData) {
                mListView.setFooterViewText("查看历史消息");
            }
        } else {
            mListView.setHideFooter();
        }
        if (isFirstLoadData) {
            isFirstLoadData = false;
        }
        checkEmpty();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Methods.logInfo(TAG, ">>onLoadReset()");
        // Drops the adapter's reference because the loader is about to close the cursor.
        mCursorAdapter.swapCursor(null);
    }

    @Override
    public void onDestroy() {
        // Leaving the screen marks all common news read and zeroes the greet, watched and bubble
        // state, so unread dots elsewhere start from zero.
        super.onDestroy();
        // 退出之后所有的消息都会置为已读
        LocalNewsHelper.getInstance().readAllCommonNews();
        clearGreets();// 打招呼未读数清零
        clearWatched();
        clearNewsNotification();
        clearBubbles();
        SettingManager.getInstance().showNotifyBubble(false);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught and logged here.
        try {
            if (updateNotifyReceiver != null) {
                getActivity().unregisterReceiver(updateNotifyReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        //桌面第一次登陆，并且是从推送进来的
        if (mFromPush && !DesktopActivityManager.getInstance().isDesktopActivityStarted()) {
            String option = NewsfeedContentFragment.SORT_OPTION_ALL;
            DesktopActivityManager.getInstance().startNewsfeedFragment(getActivity(), option);
        }
        if (getGreetChangeReceiver != null) {
            getActivity().unregisterReceiver(getGreetChangeReceiver);
        }
    }

    /**
     * Zeroes the watched count in memory and in settings and turns its reminder off.
     */
    private void clearWatched() {
        Variables.sWatchedCount = 0;
        SettingManager.getInstance().setWatchedCount(0);
        SettingManager.getInstance().setRemindByWatched(false);
    }

    /**
     * Used on greet tap and in onDestroy. Turning the remind flag off also makes
     * updateGreetHelperRedPoint hide the dot.
     */
    private void clearGreets() {
        Variables.sGreetCount = 0;
        SettingManager.getInstance().setGreetCount(0);
        SettingManager.getInstance().setRemindByGreet(false);
    }

    /**
     * Both branches pass true as the second argument: false selects the default back animation,
     * true the default one.
     */
    private void overridePendingTransition(boolean isFinish) {
        if (!isFinish) {
            AnimationManager.overridePendingTransition(getActivity(), true,
                    AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
        } else {
            AnimationManager.overridePendingTransition(getActivity(), isFinish,
                    AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
        }
    }

    /**
     * Zeroes the reward count in memory and in settings and deletes every stored reward news row.
     * Callers hide the reward header themselves.
     */
    private void clearRewardNews() {
        Variables.rewardCount = 0;
        SettingManager.getInstance().setRewardCount(0);
        LocalNewsHelper.getInstance().removeAllRewardNews();
    }

    /**
     * Cancels each stored notification id through the application context, then empties the list.
     * It is static, so it works without a live fragment.
     */
    public static void clearNewsNotification() {
        for (int i = 0; i < NewsConstant.newsNotificationList.size(); i++) {
            ((NotificationManager) RenrenApplication.getContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(NewsConstant.newsNotificationList.get(i));
        }
        NewsConstant.newsNotificationList.removeAllElements();
    }

    /**
     * Static, so onResume and onDestroy can both call it; the cleared bubble index is 0.
     */
    public static void clearBubbles() {
        SettingManager.getInstance().setShowMessageView(false);
        LocalNewsHelper.getInstance().clearNewsBubbles(0);
    }

    @ProguardKeep
    public void returnTop() {
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * The confirm dialog is built on first use and then reused from menuDialog. Only the confirm
     * button acts, by calling removeAllNews.
     */
    private void showMenuDialog() {
        //菜单
        if (menuDialog == null) {
            RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
            builder.setPositiveBinderButton("确定", new RenrenConceptDialog.BinderOnClickListener() {
                @Override
                public void OnClick(View v, RenrenConceptDialog.Binder binder) {
                    removeAllNews();
                }
            });
            builder.setNegativeBinderButton("取消", new RenrenConceptDialog.BinderOnClickListener() {
                @Override
                public void OnClick(View v, RenrenConceptDialog.Binder binder) {
                }
            });
            builder.setMessage("确定清空所有消息？");
            menuDialog = builder.create();
        }
        menuDialog.show();

    }

    /**
     * Deletes all stored news, then hides the birthday, greet and reward headers, zeroes the
     * birthday and reward counts and hides the footer. The empty view is shown directly rather
     * than through checkEmpty.
     */
    private void removeAllNews() {
        LocalNewsHelper.getInstance().removeAllNews();
        birthdayHeaderLy.setVisibility(View.GONE);
        greetHeaderLy.setVisibility(View.GONE);
        rewardHeaderLy.setVisibility(View.GONE);
        SettingManager.getInstance().setBirthdayCount(0);
        clearRewardNews();
        mListView.setHideFooter();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the notify header when the newest row yields non-empty title text. Visibility is set
     * before updateNotifyCount, because that method acts only on a visible header. A null or empty
     * cursor leaves the text empty and hides the header.
     */
    private void updateNotifyHeader(Cursor notifyCursor) {
        String text = "";
        if (notifyCursor != null && notifyCursor.moveToFirst()) {
            text = NewsConstant.getTitleContent(
                    NewsCurserAdapter.getNewsItemFromCursor(notifyCursor));
        }
        if (!TextUtils.isEmpty(text)) {
            notifyTv.setText(text);
            notifyHeaderLy.setVisibility(View.VISIBLE);
            updateNotifyCount(SettingManager.getInstance().getNotifyCount());
        } else {
            notifyHeaderLy.setVisibility(View.GONE);
        }
        checkEmpty();
    }

    /**
     * Same steps as the notify header, with an extra check that the row converts to a non-null
     * item before asking for its title.
     */
    private void updateRewardHeader(Cursor rewardCursor) {
        String text = "";
        if (rewardCursor != null && rewardCursor.moveToFirst()
                && NewsCurserAdapter.getNewsItemFromCursor(rewardCursor) != null) {
            text = NewsConstant
                    .getTitleContent(NewsCurserAdapter.getNewsItemFromCursor(rewardCursor));
        }
        if (!TextUtils.isEmpty(text)) {
            rewardTv.setText(text);
            rewardHeaderLy.setVisibility(View.VISIBLE);
            updateRewardCount(SettingManager.getInstance().getRewardCount());
        } else {
            rewardHeaderLy.setVisibility(View.GONE);
        }
        checkEmpty();
    }

    /**
     * With the header hidden, this leaves the dot as it is. A count of 0 or less hides the dot.
     */
    private void updateNotifyCount(int notifyCount) {
        if (notifyHeaderLy.getVisibility() == View.VISIBLE) {
            if (notifyCount > 0) {
                notifyUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                notifyUnreadIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rule as updateNotifyCount, for the reward header.
     */
    private void updateRewardCount(int rewardCount) {
        if (rewardHeaderLy.getVisibility() == View.VISIBLE) {
            if (rewardCount > 0) {
                rewardUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                rewardUnreadIcon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the header only when the setting allows it and the helper has entries; the dot follows
     * the stored birthday count. An empty cell string then hides the header, overriding the first
     * branch. Example: setting on, entries present, count 0, empty text ends with the header
     * hidden.
     */
    private void updateBirthdayHeader() {
        if (SettingManager.getInstance().showBirthdayHeader() &&
                !NewsBirthdayHelper.getInstance().isEmpty()) {
            birthdayHeaderLy.setVisibility(View.VISIBLE);
            int birthdayCount = SettingManager.getInstance().getBirthdayCount();
            if (birthdayCount > 0) {
                birthdayUnreadIcon.setVisibility(View.VISIBLE);
            } else {
                birthdayUnreadIcon.setVisibility(View.GONE);
            }
        } else {
            birthdayHeaderLy.setVisibility(View.GONE);
        }
        String birthdayText = NewsBirthdayHelper.getInstance().getCellStr();
        if (!TextUtils.isEmpty(birthdayText)) {
            birthTv.setText(birthdayText);
        } else {
            birthdayHeaderLy.setVisibility(View.GONE);
        }
    }

    /**
     * 人人打赏header loader
     */
    private void initRewardLoader() {
        // Reward header loader, newest row first, with the same flow as the notify loader but
        // ending in updateRewardHeader.
        getActivity().getSupportLoaderManager()
                .initLoader(REWARD_LOADER_ID, null, new LoaderManager.LoaderCallbacks<Cursor>() {

                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        return new CursorLoader(RenrenApplication.getContext(),
                                RewardNewsModel.getInstance().getUri(),
                                RewardNewsFragment.rewardNewsProjection, null, null, "time DESC");
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        if (data != null) {
                            data.setNotificationUri(getActivity().getContentResolver(),
                                    RewardNewsModel.getInstance().getUri());

                        }
                        updateRewardHeader(data);
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {

                    }
                });
    }

    /**
     * Handles only update type 0. Missing extras fall back to the stored counts, and the sum
     * drives the notify dot. Example: notify 0 plus reward 2 gives 2, which shows the notify dot
     * if that header is visible.
     */
    private BroadcastReceiver updateNotifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.obvadex.renren.android.update_message_count".equals(intent.getAction())) {
                int type = intent.getIntExtra("extra_int_update_message_type", -1);
                if (type == 0) {
                    checkEmpty();
                    int notifyCount = intent.getIntExtra("notify_news_count",
                            SettingManager.getInstance().getNotifyCount());
                    int rewardCount = intent.getIntExtra("reward_news_count",
                            SettingManager.getInstance().getRewardCount());
                    int count = rewardCount + notifyCount;
                    updateNotifyCount(count);
                }
            }
        }
    };


    /**
     * 打招呼助手header的loader
     */
    public static final int REQUEST_GREET = 1;
    /**
     * Guide overlay views for the greet header, assigned in initView.
     */
    private RelativeLayout mGreetHelperMaskRL;
    private ImageView mGreetHelperMaskIV;
    private TextView greetTitle;
    /**
     * Greet header loader. It selects only the id of rows with latest = 1, so the row count alone
     * decides visibility; there is no sort order because no row is read.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mGreetLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Uri uri = GreetModel.getInstance().getUri();
            String[] projection = {
                    "id",
            };
            String selection = "latest = ?";
            String[] selectionArgs = {
                    "1"
            };
            return new CursorLoader(RenrenApplication.getContext(), uri, projection, selection, selectionArgs, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                data.setNotificationUri(getActivity().getContentResolver(), GreetModel.getInstance().getUri());
                int count = data.getCount();
                if (count > 0) {
                    greetHeaderLy.setVisibility(View.VISIBLE);
                    updateGreetHelperRedPoint();
                    // After 300 ms, if the setting still asks for it, the guide mask is shown. The
                    // delay lets the other headers settle, since the mask's offset depends on
                    // whether they are visible.
                    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(SettingManager.getInstance().showGreetHelperMask()){
                                mGreetHelperMaskRL.setBackgroundColor(getResources().getColor(R.color.sixty_percent_alpha_black));
                                greetTitle.setVisibility(View.INVISIBLE);
                                mGreetHelperMaskRL.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mGreetHelperMaskIV.getLayoutParams();
                                // The offset adds 60 dp for each visible notify or birthday
                                // header, then 4 dp. Example: both visible gives dip2px(124) top
                                // margin and dip2px(55) left margin.
                                int height = 0;
                                if(notifyHeaderLy.getVisibility() == View.VISIBLE){
                                    height += 60;
                                }
                                if(birthdayHeaderLy.getVisibility() == View.VISIBLE){
                                    height += 60;
                                }
                                layoutParams.setMargins(DisplayUtil.dip2px(55),
                                        DisplayUtil.dip2px(height+4), 0, 0);
                                mGreetHelperMaskRL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the mask stores false, so the guide does not
                                        // appear on later loads.
                                        SettingManager.getInstance().setGreetHelperMask(false);
                                        greetTitle.setVisibility(View.VISIBLE);
                                        mGreetHelperMaskRL.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }, 300);
                } else {
                    greetHeaderLy.setVisibility(View.GONE);
                }
                // The count has already been read. The loader owns the cursor and closes it, so it
                // is left open here.
            } else {
                greetHeaderLy.setVisibility(View.GONE);
            }
            // Runs for both the null and non-null cursor paths, after greet visibility is settled.
            checkEmpty();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Any non-null intent restarts the greet loader, so the header re-counts latest greets.
     */
    private BroadcastReceiver getGreetChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                getActivity().getSupportLoaderManager().restartLoader(GREET_LOADER_ID, null, mGreetLoaderCallbacks);
            }
        }
    };


    /**
     * The empty view shows only when all four headers are GONE, the adapter has no rows and the
     * first entry has passed. Example: no rows, all headers hidden, first onResume gives hidden; a
     * later check gives shown.
     */
    private void checkEmpty() {
        if (notifyHeaderLy.getVisibility() == View.GONE
                && birthdayHeaderLy.getVisibility() == View.GONE
                && greetHeaderLy.getVisibility() == View.GONE
                && rewardHeaderLy.getVisibility() == View.GONE
                && mCursorAdapter.isEmpty()) {
            if (isFirstComeIn) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    // 请求通知 添加好友 打招呼
    public void getNotifyAndFriendsNews() {
        INetResponse notifyResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response != null && (response instanceof JsonObject)) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        ProcessUGCNewsHelper.getInstance().processNotifyData(result,
                                RenrenApplication.getContext(), false);
                    }
                }
            }
        };
        long lastNid = SettingManager.getInstance().getNotifyNid();
        INetRequest requestNotify = ServiceProvider.getNewsList2(notifyResponse,
                NotifyNewsFragment.getNotifyTypes(), lastNid, false, 50, true);
        INetResponse friendsResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // instanceof is false for null, so a null reply falls through without a separate
                // check.
                if (response instanceof JsonObject) {
                    JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        GetNewsListHelper.getInstance().processNewsList(request, response,
                                3, false);
                        try {
                            // The DAO query runs inside the reply callback; only the visibility
                            // change is posted to the UI thread. A missing DAO is logged and
                            // leaves the header as it is.
                            final int unReadCount = ((GreetDAO) DAOFactory.getInstance()
                                    .getDAO(DAOFactory.DAOTYPE.GREET))
                                    .getUnreadGreetCount(NewsNewFragment.this.getActivity());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (unReadCount > 0) {
                                        greetHeaderLy.setVisibility(View.VISIBLE);
                                    } else {
                                        greetHeaderLy.setVisibility(View.GONE);
                                    }
                                }
                            });

                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        long timeFriendsNews = SettingManager.getInstance().getFriendsNewsNid();
        INetRequest requestFriendsNews = null;
        // The type list gets one extra type when contact matching is on; both calls otherwise pass
        // the same arguments.
        if (SettingManager.getInstance().isContactMatchTurnOn()) {
            requestFriendsNews = ServiceProvider.getNewsList(friendsResponse,
                    "256,581,1088,1089", 4,
                    timeFriendsNews, Variables.friendRequestNewsStartTime, true);
        } else {
            requestFriendsNews = ServiceProvider.getNewsList(friendsResponse,
                    "256,1088,1089", 4, timeFriendsNews,
                    Variables.friendRequestNewsStartTime, true);
        }
        ServiceProvider.batchRun(requestNotify, requestFriendsNews);
    }

    @Override
    public void refreshData()
    {
        // Puts the list into its refreshing state; this does nothing before initView has created
        // the list.
        if (mListView != null){
            mListView.update2RefreshStatus();
        }
    }


    @Override
    public void preTitleBar(ViewGroup titleBarView) {
    }

    @Override
    public void postTitleBar(ViewGroup titleBarView) {
    }

    /**
     * The right title-bar text opens the clear-all confirmation from showMenuDialog.
     */
    @Override
    public View getRightView(Context context, ViewGroup titleBarView) {
        TextView rightTextView = TitleBarUtils.getRightTextView(getActivity(), "清空");

        rightTextView.setTextSize(15);
        rightTextView.setTextColor(Color.parseColor("#666666"));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });
        return rightTextView;
    }

}
