/*
 * Shows a screen for one topic: a header with the topic's cover, head image, name and description,
 * above a paged list of the topic's feed items. Loading starts only when the enter animation ends.
 * The first refresh runs the topic-detail request and the first feed page together in one batch.
 * Later refreshes and "load more" requests fetch only feed pages, and each response fills the
 * shared mDataList that the adapter shows. While the fragment is alive, broadcast receivers and a
 * photo-tag listener change mDataList in place: they remove deleted items, add new comments,
 * update counts and open the share dialog. Scrolling shows a blurred strip made from the cover
 * behind the pinned title once the header has scrolled far enough up.
 */
package com.obvadex.renren.android.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.FeedShareDialog;
import com.obvadex.renren.android.chat.FeedShareDialogDataModel;
import com.obvadex.renren.android.discover.HotListFragment;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.newsfeed.NewsfeedAdapter;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedEventWrapper;
import com.obvadex.renren.android.newsfeed.NewsfeedFactory;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.profile.CoverViewV2;
import com.obvadex.renren.android.profile.ProfileListView;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.parser.AeroGlassUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class TopicCollectionFragment extends MiniPublishFragment implements ProfileListView.OnPullDownListener, AbsListView.OnScrollListener, PhotoTagUpdater.onTagUpdateListener {

    /**
     * Copies the optional caller bundle first and then writes topic_name and topic_hash_tag, so
     * these two arguments win over the same keys in the bundle; other keys such as "source" and
     * "stype" pass through to getExtras.
     */
    public static void show(final Context context, String topicName, String topicHashTag, Bundle bundle) {
        Bundle args = new Bundle();
        if (null != bundle) {
            args.putAll(bundle);
        }
        args.putString("topic_name", topicName);
        args.putString("topic_hash_tag", topicHashTag);
        TerminalIAcitvity.show(context, TopicCollectionFragment.class, args);
    }
    /**
     * Host activity, captured in getContentView; the receivers, the runOnUiThread calls and the
     * show and hide of the progress bar all go through it.
     */
    private BaseActivity mActivity;
    /**
     * 根布局
     */
    private ViewGroup                mRootView;

    /**
     * Inflater given to getContentView, kept so the root layout and the list header are inflated
     * by the same inflater.
     */
    private LayoutInflater   mLayoutInflater;
    /**
     * The one list the adapter shows; responses, delete and update broadcasts, and tag updates all
     * change it in place and then re-notify the adapter.
     */
    private ArrayList<NewsfeedEvent> mDataList = new ArrayList<NewsfeedEvent>();
    /**Fragment是否已销毁*/
    private boolean isFragmentDestroyed = false;
    /**当前页*/
    private int                      curPage        = 1;
    /**当前新鲜事数量*/
    private int                      curFeedCount   = 0;
    /**一页容纳的新鲜事数*/
    private final int                DATA_SIZE_PER_PAGE = 20;
    /**
     * 距离底部几个页面时自动分页
     */
    private int                      mAheadPullUpCount  = 0;
    /**
     * Starts at -1, which no real index can equal, so the first onScroll call never looks like a
     * repeat of the previous bottom position.
     */
    private int                      mLastVisibleIndex  = -1;
    /**
     * Item count seen by the previous onScroll call; onScroll compares against it to tell whether
     * the user has only now reached the bottom.
     */
    private int                      mLastItemCount     = -1;
    private ProfileListView          mListView;
    private NewsfeedAdapter          mAdapter;
    /**加载动画*/
    private ImageView                mRefreshProgress;
    private TextView                 mBtnViewMore;
    /**准备好高斯模糊之前的背景图*/
    private View                     mCeilingTitleBelowMaskView;
    /**准备好高斯模糊之后的背景图*/
    private ViewGroup                mCeilingTitleLayout;
    /** 根据不同的情况显示不同提示语*/
    private EmptyErrorView           mEmptyViewUtil;
    /**返回按钮*/
    private ImageView                mBtnViewBack;
    private TextView                 mTxtCeilingTitle;
    private Drawable                 mGaussDrawable;
    private Bitmap                   mGaussBmp;
    private BroadcastReceiver        mSendToFriendReceiver;
    private BroadcastReceiver mMinifeedDeleteItemReceiver;
    private BroadcastReceiver mShareDeleteItemReceiver;
    private BroadcastReceiver mStatusDeleteItemReceiver;
    private BroadcastReceiver mFeedUpdateReceiver;
    private ProgressBar mProgressBar;
    private String mSource;
    private int mSourceType;

    /**
     * Becomes true only after a topic-detail response without errors; until then every refresh
     * asks for the detail again along with the first feed page.
     */
    private boolean isBaseInfoGet = false;
    //Fragment数据
    private TopicInfo mTopicInfo = new TopicInfo();
    //ListView的HeaderView
    private ViewGroup mlistViewHeaderLayout;

    /**
     * Header widgets, found inside mlistViewHeaderLayout rather than the root view because the
     * header is inflated separately and added to the list.
     */
    private CoverViewV2 imgTopicCover;
    private AutoAttachRecyclingImageView imgTopicHead;
    private TextView tvTopicName;
    private TextView tvTopicDescription;
    private LinearLayout   layoutTopicDescription;
    private ViewGroup tvTopicPublishBtn;
    private ViewGroup tvTopicShareBtn;
    private TextView mNewsfeedDes;
    /**
     * Not assigned by the code here, so it keeps the default 0.
     */
    private int mHeaderViewHeight;
    // 封面滑动处理相关
    int mUpdateCoverTopStart    = Methods.computePixelsWithDensity(175);
    /**
     * The same pixel value as a float.
     */
    float updateBgRateOffset    = mUpdateCoverTopStart * 1.0f;


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is returned for display, while the header is only held here; initViews attaches
        // it to the list later.
        mLayoutInflater = inflater;
        mActivity = getActivity();
        mRootView = (FrameLayout) mLayoutInflater.inflate(R.layout.topic_collection_layout, null);
        mlistViewHeaderLayout = (ViewGroup) mLayoutInflater.inflate(R.layout.topic_collection_list_header, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the extras fill mTopicInfo first, initListeners needs the views that
        // initViews looks up, and the receivers use mAdapter, which initViews creates.
        getExtras();
        initViews();
        initListeners();
        registerReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Set first, so network responses that arrive during or after teardown return at once
        // instead of touching views.
        isFragmentDestroyed = true;
        // The backgrounds are detached before the blurred bitmap is recycled, so no view is left
        // trying to draw a recycled bitmap.
        mCeilingTitleBelowMaskView.setBackgroundDrawable(null);
        mCeilingTitleLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        if (mGaussBmp != null && !mGaussBmp.isRecycled()) {
            mGaussBmp.recycle();
            mGaussBmp = null;
        }
        mGaussDrawable = null;
        // Every receiver registered in registerReceiver is unregistered here.
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * 注册广播接收私信并显示
     */
    private void registerReceiver() {
        // Handles ordered share-to-chat broadcasts; it acts only while this fragment is the
        // activity's top fragment, so a copy of this screen lower in the back stack leaves the
        // broadcast alone.
        mSendToFriendReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The message is read and wrapped before the top-fragment check, so this runs on
                // every broadcast even when no dialog is shown.
                MessageHistory feed = (MessageHistory) intent.getSerializableExtra("feed_message");
                FeedShareDialogDataModel feedDataModel = new FeedShareDialogDataModel(feed);

                if (mActivity.getTopFragment() == TopicCollectionFragment.this) {
                    // Aborting the ordered broadcast keeps receivers with lower priority from also
                    // handling it; it is aborted even when target_type matches none of the three
                    // branches below, in which case no dialog is shown.
                    abortBroadcast();
                    Log.i("FeedDev","feedDataModel.getContent()"+feedDataModel.getContent()+"-mTopicInfo.mName"+mTopicInfo.mName);
                     FeedShareDialog dialog = new FeedShareDialog(mActivity);
                        String type = intent.getStringExtra("target_type");
                        if ("contacts".equals(type)) {
                            ArrayList contacts = (ArrayList) (intent.getSerializableExtra("contact"));
                            dialog.setViews(feed, contacts);
                            dialog.show();
                        } else if ("room".equals(type)) {
                            Room room = (Room) intent.getSerializableExtra("room");
                            dialog.setViews(feed, room);
                            dialog.show();
                        } else if ("session".equals(type)) {
                            Session session = (Session) intent.getSerializableExtra("session");
                            dialog.setViews(feed, session);
                            dialog.show();
                        }
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.obvadex.renren.android.TALK_TOPIC_FEED_ACTION");
        // Priority 1000 puts this receiver ahead of receivers with lower priority for the same
        // action, which is what makes the abortBroadcast call above take effect.
        filter.setPriority(1000);
        mActivity.registerReceiver(mSendToFriendReceiver, filter);
        // Registers this fragment for photo-tag changes, which arrive through onAddTag and
        // onDeleteTag.
        PhotoTagUpdater.getInstance().registerUpdateLisener(this);
        // Applies edits made elsewhere to the matching feed item: an added comment, a new share
        // count and a new comment count, where -1 for either count means it was not sent.
        mFeedUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getLongExtra("PID", -1);

                if (mActivity == null) {
                    return;
                }

                String comment = intent.getStringExtra("UPDATE_FEED_COMMENT_CONTENT");
                long commentTime=intent.getLongExtra("UPDATE_FEED_TIME",-1);
                long feedId = intent.getLongExtra("UPDATE_FEED_ID", -1);
                // The counts are read as int extras and widened to long; -1 still marks a missing
                // value, and they are cast back to int when stored.
                long commentCount = intent.getIntExtra("UPDATE_FEED_COMMENT_COUNT", -1);
                long shareCount = intent.getIntExtra("UPDATE_FEED_SHARE_COUNT", -1);
                if (mDataList != null && mDataList.size() > 0) {
                    for (NewsfeedEvent event : mDataList) {
                        // Only the first event whose id matches is updated; the break below ends
                        // the search.
                        if (event.getId() == feedId) {

                            if (comment != null) {


                                String[] userNameOfComment = event.getItem().getUserNameOfComment();
                                long[] userIdsOfComment = event.getItem().getUserIdsOfComment();
                                String[] contentOfComment = event.getItem().getContentOfComment();
                                long[] timeOfComment = event.getItem().getTimeOfComment();

                                String[] names;
                                long[] ids;
                                String[] contents;
                                long[] times;
                                // The existing comments are kept only if the name, content and
                                // time arrays are all non-empty; otherwise the new comment
                                // replaces them as a one-element list.
                                if (userNameOfComment != null && userNameOfComment.length > 0 && contentOfComment != null && contentOfComment.length > 0 && timeOfComment != null && timeOfComment.length > 0){
                                    String[] oldNames;
                                    long[] oldIds;
                                    String[] oldContents;
                                    long[] oldTimes;
                                    oldNames = new String[userNameOfComment.length];
                                    oldIds = new long[userNameOfComment.length];
                                    oldContents = new String[userNameOfComment.length];
                                    oldTimes = new long[userNameOfComment.length];

                                    // The loop runs over the name array's length and indexes the
                                    // id, content and time arrays the same way, so all four must
                                    // be parallel arrays of equal length.
                                    for (int i = 0; i < userNameOfComment.length; i++) {
                                        oldNames[i] = userNameOfComment[i];
                                        oldIds[i] = userIdsOfComment[i];
                                        oldContents[i] = contentOfComment[i];
                                        oldTimes[i] = timeOfComment[i];
                                    }
                                    // 最多保留10条评论，超出时丢弃最早的一条
                                    if (userNameOfComment.length < 10) {

                                        // Fewer than 10 comments: the arrays grow by one, the old
                                        // entries keep their positions and the last slot is left
                                        // for the new comment, so 3 old comments become 4 with the
                                        // new one at index 3.
                                        names = new String[oldNames.length + 1];
                                        ids = new long[oldIds.length + 1];
                                        contents = new String[oldIds.length + 1];
                                        times = new long[oldIds.length + 1];
                                        for (int i = names.length - 2; i > -1; i--) {
                                            names[i] = oldNames[i];
                                            ids[i] = oldIds[i];
                                            contents[i] = oldContents[i];
                                            times[i] = oldTimes[i];
                                        }
                                    } else {
                                        names = new String[oldNames.length];
                                        ids = new long[oldNames.length];
                                        contents = new String[oldNames.length];
                                        times = new long[oldNames.length];
                                        // At 10 or more the length stays the same and entries
                                        // shift left by one; with 10 old comments, old[1..9] move
                                        // to new[0..8] and new[9] takes the new comment, so old[0]
                                        // is dropped.
                                        for (int i = oldNames.length - 1; i > 0; i--) {
                                            names[i - 1] = oldNames[i];
                                            ids[i - 1] = oldIds[i];
                                            contents[i - 1] = oldContents[i];
                                            times[i - 1] = oldTimes[i];
                                        }
                                    }
                                    // The new comment always goes in the last slot and is credited
                                    // to the signed-in user from Variables, with the time taken
                                    // from the intent.
                                    names[names.length - 1] = Variables.user_name;
                                    ids[ids.length - 1] = Variables.user_id;
                                    contents[contents.length - 1] = comment;
                                    times[times.length - 1] = commentTime;

                                }else {
                                    names = new String[1];
                                    ids = new long[1];
                                    contents = new String[1];
                                    times = new long[1];
                                    names[0] = Variables.user_name;
                                    ids[0] = Variables.user_id;
                                    contents[0] = comment;
                                    times[0] = commentTime;

                                }

                                event.getItem().setUserNameOfComment(names);
                                event.getItem().setUserIdsOfComment(ids);
                                event.getItem().setContentOfComment(contents);
                                event.getItem().setTimeOfComment(times);

                            }

                            if (shareCount != -1) {
                                event.getItem().setShareCount((int)shareCount);
                            }

                            if (commentCount != -1) {
                                event.getItem().setCommentCount((int)commentCount);
                            }
                            // initData is called after the item fields change, before the adapter
                            // is re-notified below.
                            event.initData();
                            break;
                        }
                    }
                }
                // The adapter is re-notified even when no event matched feedId.
                if (mAdapter != null) {
                    mAdapter.setDataAndNotify(mDataList);
                }
            }
        };
        /**
         * 更新普通新鲜事内容
         */
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mAdapter.notifyDataSetChanged();
            }
        };

        // 删除新鲜事
        mMinifeedDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long feedId = intent.getLongExtra("DELETE_FEED_ID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mDataList != null && mDataList.size() > 0) {
                    for (NewsfeedEvent event : mDataList) {
                        if (event.getId() == feedId) {
                            // The break right after remove is needed, because going on with the
                            // for-each loop over a list changed this way would throw
                            // ConcurrentModificationException.
                            mDataList.remove(event);
                            break;
                        }
                    }
                }
                if (mAdapter != null) {
                    mAdapter.setDataAndNotify(mDataList);
                }
                // This is reached even when no event matched, so an empty list shows the no-data
                // background again.
                if (mDataList.size() == 0) {
                    showNoDataBackground();
                }
            }
        };

        // 删除分享
        mShareDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Share deletions are matched by comparing the share id with the event id.
                long shareId = intent.getLongExtra("DELETE_PROFILE_SHARE_ID", -1);
                intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mDataList != null && mDataList.size() != 0) {
                    for (NewsfeedEvent event : mDataList) {
                        if (event.getId() == shareId) {
                            mDataList.remove(event);
                            break;
                        }
                    }
                }
                if (mAdapter != null) {
                    mAdapter.setDataAndNotify(mDataList);
                }
                if (mDataList.size() == 0) {
                    showNoDataBackground();
                }
            }
        };

        // 删除状态
        mStatusDeleteItemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Status deletions are matched by comparing the status id with the event id.
                long statusId = intent.getLongExtra("DELETE_PROFILE_STATUS_ID", -1);
                intent.getLongExtra("PID", -1);
                if (mActivity == null) {
                    return;
                }
                if (mDataList != null && mDataList.size() != 0) {
                    for (NewsfeedEvent event : mDataList) {
                        if (event.getId() == statusId) {
                            mDataList.remove(event);
                            break;
                        }
                    }
                }
                if (mAdapter != null) {
                    mAdapter.setDataAndNotify(mDataList);
                }
                if (mDataList.size() == 0) {
                    showNoDataBackground();
                }
            }
        };

        // These receivers are registered without a priority, because unlike the share-to-chat
        // receiver they never abort their broadcasts.
        mActivity.registerReceiver(mMinifeedDeleteItemReceiver, new IntentFilter("com.obvadex.renren.android.DELETE_FEED_ACTION"));
        mActivity.registerReceiver(mShareDeleteItemReceiver, new IntentFilter("com.obvadex.renren.android.DELETE_PROFILE_SHARE"));
        mActivity.registerReceiver(mStatusDeleteItemReceiver, new IntentFilter("com.obvadex.renren.android.DELETE_PROFILE_STATUS"));
        mActivity.registerReceiver(mRefreshReceiver, new IntentFilter("com.obvadex.renren.android.REFRESH_FEED_ACTION"));
        mActivity.registerReceiver(mFeedUpdateReceiver, new IntentFilter("com.obvadex.renren.android.UPDATE_FEED_ACTION"));

    }

    /**
     * Declared after registerReceiver but still a field; it is assigned there and unregistered
     * with the others.
     */
    private BroadcastReceiver mRefreshReceiver = null;

    /**
     * Expects registerReceiver to have run; the activity unregisters each of the six receivers it
     * registered.
     */
    private void unregisterReceiver() {
        mActivity.unregisterReceiver(mSendToFriendReceiver);
        mActivity.unregisterReceiver(mMinifeedDeleteItemReceiver);
        mActivity.unregisterReceiver(mShareDeleteItemReceiver);
        mActivity.unregisterReceiver(mStatusDeleteItemReceiver);
        mActivity.unregisterReceiver(mRefreshReceiver);
        mActivity.unregisterReceiver(mFeedUpdateReceiver);
    }

    private void initViews() {

        // The fragment's own title bar is hidden; the ceiling title layout in the root view takes
        // its place.
        showTitleBar(false);
        mListView = mRootView.findViewById(R.id.event_detail_listView);
        mListView.setOnPullDownListener(this);
        mListView.setItemsCanFocus(true);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setSelector(R.color.transparent);
        mListView.setDivider(null);
        mListView.setRefreshable(true);
        mListView.setFooterDividersEnabled(false);
        // Rows moving to the scrap heap are handed to NewsfeedUtils.recycle so that it can release
        // what they hold before they are reused.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                NewsfeedUtils.recycle(view);
            }
        });
        // The refresh spinner is inside the list header, so it scrolls with the header.
        mRefreshProgress = mlistViewHeaderLayout.findViewById(R.id.refresh_progress);
        mListView.setProgress(mRefreshProgress);
        mListView.setShowPullRefreshAnimation(false);

        imgTopicCover = mlistViewHeaderLayout.findViewById(R.id.topic_summery_cover);
        imgTopicCover.setScaleType(ImageView.ScaleType.FIT_XY);
        imgTopicHead = mlistViewHeaderLayout.findViewById(R.id.topic_summery_head);
        tvTopicName = mlistViewHeaderLayout.findViewById(R.id.topic_title);
        tvTopicDescription = mlistViewHeaderLayout.findViewById(R.id.topic_description);
        layoutTopicDescription = mlistViewHeaderLayout.findViewById(R.id.topic_description_layout);
        tvTopicPublishBtn = mlistViewHeaderLayout.findViewById(R.id.topic_publish_topic);
        tvTopicShareBtn = mlistViewHeaderLayout.findViewById(R.id.topic_share_topic);
        // 设置新鲜事Header 为动态
        mNewsfeedDes = mlistViewHeaderLayout.findViewById(R.id.topic_nwesfeed_description);
        // The header is added before setAdapter; older platform ListView versions throw
        // IllegalStateException if addHeaderView comes after setAdapter.
        mListView.addHeaderView(mlistViewHeaderLayout);
        mListView.setProfileHeader(mlistViewHeaderLayout);

        // 设置适配器
        mAdapter = new NewsfeedAdapter(mActivity, mListView, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        mBtnViewMore = mRootView.findViewById(R.id.event_detail_ceiling_more);
        // The empty/error view helper covers the list area within the root, and the no-data and
        // net-error backgrounds go through it.
        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView, mListView);

        mBtnViewBack = mRootView.findViewById(R.id.event_detail_img_back);

        mCeilingTitleBelowMaskView = mRootView.findViewById(R.id.event_detail_ceiling_title_below_mask_view);
        mCeilingTitleLayout = mRootView.findViewById(R.id.event_detail_ceiling_title_layout);
        mTxtCeilingTitle = mRootView.findViewById(R.id.event_detail_ceiling_title);
        mTxtCeilingTitle.setVisibility(View.VISIBLE);

        // Returning true takes every touch on the pinned title, so touches on it do not reach the
        // list behind it.
        mTxtCeilingTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        mProgressBar = mRootView.findViewById(R.id.topic_loading_progressbar);
        // Starts hidden; showProgressBar makes it visible when a refresh begins.
        mProgressBar.setVisibility(View.GONE);
    }

    private void initListeners() {

        mBtnViewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开话题页
                HotListFragment.show(mActivity);

            }
        });

        // Opens the publisher with the topic name filled in; the name comes from the arguments or
        // from the detail response.
        tvTopicPublishBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 创建
                InputPublisherActivity.showPublisherWithTopic(mActivity, mTopicInfo.mName);
            }
        });

        tvTopicShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分享
                if (SettingManager.getInstance().isAccountBanned()) {
                    Methods.showToast(R.string.share_ugc_account_banned_toast, false);
                    return;
                }
                Bundle bundle = new Bundle();
                // Strips the first and last character, which removes the wrapping '#' marks, so
                // "#travel#" becomes "travel"; names shorter than 2 characters are used as they
                // are.
                String title = mTopicInfo.mName.length() >= 2 ? mTopicInfo.mName.substring(1, mTopicInfo.mName.length() - 1)
                        : mTopicInfo.mName;
                bundle.putString("title", title);
                bundle.putString("description", mTopicInfo.mDescription);
                bundle.putString("img_url", mTopicInfo.mHeadUrl);
                StringBuffer sb = new StringBuffer();
                // The share link is built from the topic id returned by the detail request (0 if
                // it has not arrived yet) and the hash tag.
                sb.append("http://activity.example/outshare/topic/" + mTopicInfo.mId);
                sb.append("?suffix=" + mTopicInfo.mHashTag);
                bundle.putString("share_url", sb + "");
                Log.d("ShareDev##", sb.toString());
                bundle.putString("type", "chart");
                // The share screen is started from the current activity as VarComponent reports
                // it, not from mActivity.
                WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
            }
        });
        mBtnViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.popFragment();
            }
        });
    }

    private void getExtras() {
        // args holds the arguments bundle built by show; without it the screen has no topic to
        // load, so the host activity is finished.
        if (null != args) {
            if (null == mTopicInfo) {
                mTopicInfo = new TopicInfo();
            }
            mTopicInfo.mName = args.getString("topic_name");
            mTopicInfo.mHashTag = args.getString("topic_hash_tag");
            mSource = args.getString("source");
            // Missing keys come back as null for the strings and 0 for stype, and both are passed
            // along in the topic-detail request.
            mSourceType = args.getInt("stype");
        }else{
            mActivity.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-up while the loading bar is visible only hides the bar and consumes the key;
        // any other back press goes on to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (null != mProgressBar && mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden 50 ms after resume, which gives the focused child time to settle;
        // any exception from the call is logged and ignored.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Methods.hideSoftInputMethods(mRootView.getFocusedChild());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);

    }

    // 将高斯模糊设置好
    private void onPinnedTitleShow() {
        // Uses the blurred cover as the title strip background with a 30% black tint once the blur
        // exists; otherwise both layers stay transparent, so calling this before the cover loads
        // does no harm.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mGaussDrawable) {
                    mCeilingTitleBelowMaskView.setBackgroundDrawable(mGaussDrawable);
                    mCeilingTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black_30_percent));
                } else {
                    mCeilingTitleBelowMaskView.setBackgroundDrawable(null);
                    mCeilingTitleLayout.setBackgroundColor(getResources().getColor(R.color.trans));

                }

            }
        });
    }

    // 将高斯模糊去掉
    private void onPinnedTitleHide() {
        // Puts back the transparent look that onDestroy and the blur-less case of
        // onPinnedTitleShow also set.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCeilingTitleBelowMaskView.setBackgroundDrawable(null);
                mCeilingTitleLayout.setBackgroundColor(getResources().getColor(R.color.trans));
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // The first load of topic detail and feeds starts here, so no request is sent before the
        // enter animation ends.
        this.getDatasFromNet(true);
    }

    @Override
    public void onRefresh() {
        getDatasFromNet(true);
    }

    @Override
    public void onMore() {
        getDatasFromNet(false);
    }

    /**
     * @param isRefresh
     *            true 刷新 false 加载更多
     */
    private void getDatasFromNet(boolean isRefresh) {
        // A refresh resets the offset to 0 before any request, so the first page is always
        // requested from the start; "load more" keeps the running count.
        if (isRefresh) {
            curFeedCount = 0;
            showProgressBar();
            if (!isBaseInfoGet) {

                INetRequest[] requests = new INetRequest[2];
                requests[0] = ServiceProvider.getTopicBySuffix(mTopicInfo.mHashTag, mSource, mSourceType, true,
                        topicDetailResponse);
                // curPage is set to 1 inside the argument list, and the same request carries the
                // offset that was just reset to 0.
                requests[1] = ServiceProvider.getTopicFeeds(mTopicInfo.mHashTag, DATA_SIZE_PER_PAGE, curPage = 1,
                        curFeedCount, Variables.user_id, true, topicFeedResponse);
                // Both requests go out as one batch; each has its own response handler.
                ServiceProvider.batchRun(requests);
            } else {
                getTopicFeeds(true);
            }
        } else {
            getTopicFeeds(false);

        }
    }

    /**
     * Works out the page to ask for: 1 on refresh (which also resets curPage), otherwise curPage +
     * 1, so after page 2 has loaded "more" asks for page 3 at offset curFeedCount.
     */
    private void getTopicFeeds(boolean isRefresh) {
        int requestPage = 1;

        if (isRefresh) {
            requestPage = curPage = 1;
        } else {
            requestPage = curPage + 1;
        }
        // curPage is not advanced here; topicFeedResponse sets it from the page recorded in the
        // request once the answer arrives.
        ServiceProvider
                .getTopicFeeds(mTopicInfo.mHashTag, DATA_SIZE_PER_PAGE, requestPage, curFeedCount, Variables.user_id, false,
                        topicFeedResponse);
    }

    /**
     * Fills the header from mTopicInfo on the UI thread: head image, name, description, and the
     * cover, which also feeds the blurred title strip.
     */
    private void refreshViews() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != mTopicInfo) {
                    // An empty head URL shows a built-in default image and sends no image request.
                    if (TextUtils.isEmpty(mTopicInfo.mHeadUrl)) {
                        imgTopicHead.setImageResource(R.drawable.default_topic_head_img);
                    } else {
                        LoadOptions options = new LoadOptions();
                        options.imageOnFail = R.drawable.group_bg_album_image;
                        options.stubImage = R.drawable.group_bg_album_image;
                        // The head image is requested at 160 x 160 with the same drawable as
                        // placeholder and fallback.
                        options.setSize(160, 160);
                        imgTopicHead.loadImage(mTopicInfo.mHeadUrl, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, final RecyclingImageView view, LoadOptions options,
                                    final Drawable loadedImage, boolean isCache) {

                                // Checked because the load can finish after the fragment leaves
                                // its activity, and then there is no activity to post the result
                                // to.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {

                                        public void run() {
                                            imgTopicHead.setImageDrawable(loadedImage);
                                            imgTopicHead.invalidate();
                                        }

                                    });
                                }

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                            }

                            @Override
                            public boolean onNeedProgress() {
                                return false;
                            }

                            @Override
                            public void onLoadingProgress(int current, int total) {
                            }
                        });
                    }

                    tvTopicName.setText(mTopicInfo.mName);
                    // An empty description hides its whole row; otherwise the text is parsed into
                    // rich text with a link movement method, so links in it can be tapped.
                    if (TextUtils.isEmpty(mTopicInfo.mDescription)) {
                        layoutTopicDescription.setVisibility(View.GONE);
                    } else {
                        SpannableStringBuilder text = RichTextParser.getInstance().parse(getActivity(), mTopicInfo.mDescription);
                        tvTopicDescription.setText(text, TextView.BufferType.SPANNABLE);
                        tvTopicDescription.setMovementMethod(CustomLinkMovementMethod.getInstance());
                        tvTopicDescription.setVisibility(View.VISIBLE);
                        layoutTopicDescription.setVisibility(View.VISIBLE);

                    }

                    LoadOptions loadOptions = new LoadOptions();
                    loadOptions.imageOnFail = R.drawable.group_bg_album_image;
                    loadOptions.stubImage = R.drawable.group_bg_album_image;
                    // The cover is requested at 400 x 400; a failed load shows the fallback
                    // drawable and leaves the title strip without blur.
                    loadOptions.setSize(400, 400);

                    imgTopicCover.loadImage(mTopicInfo.mCoverUrl, loadOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason reason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable d,
                                boolean isCache) {
                            // Assumes the loaded drawable is a BitmapDrawable; a null drawable
                            // skips both the cover and the blur.
                            final BitmapDrawable bd = (BitmapDrawable) d;
                            if (null != bd) {
                                try {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            imgTopicCover.setImageDrawable(bd);
                                        }
                                    });
                                    Bitmap loadedImage = bd.getBitmap();
                                    // The blur is built only when none exists or the old one was
                                    // recycled, so later cover loads reuse the first blurred
                                    // strip.
                                    if (loadedImage != null && (mGaussBmp == null || mGaussBmp.isRecycled())) {
                                        Bitmap temp;
                                        try {
                                            // The strip is full portrait screen width by 44 dp,
                                            // the height used for the pinned title; a return in
                                            // the catch blocks leaves the whole callback, so the
                                            // background code below does not run.
                                            temp = Bitmap.createBitmap(Variables.screenWidthForPortrait, DisplayUtil.dip2px(44), Bitmap.Config.ARGB_8888);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                            return;
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                            try {
                                                // After an out-of-memory error a second try uses
                                                // RGB_565, which takes 2 bytes per pixel instead of
                                                // 4.
                                                temp = Bitmap.createBitmap(Variables.screenWidthForPortrait, DisplayUtil.dip2px(110), Bitmap.Config.RGB_565);
                                            } catch (OutOfMemoryError e2) {
                                                e2.printStackTrace();
                                                return;
                                            }
                                        }
                                        Canvas canvas = new Canvas(temp);
                                        Paint p = new Paint();
                                        p.setAntiAlias(true);
                                        p.setDither(true);
                                        int tempWidth = loadedImage.getWidth();
                                        // Scales the cover to screen width: for a 1080 px screen
                                        // and a 540 x 800 image, times = 2.0 and intHeight = 400,
                                        // so the source rectangle is 540 x 400 (capped at the
                                        // image height) and is drawn into the 1080 px by 44 dp
                                        // strip.
                                        float times = Variables.screenWidthForPortrait / (float) tempWidth;
                                        int intHeight = (int) (loadedImage.getHeight() / times);
                                        canvas.drawBitmap(
                                                loadedImage,
                                                new Rect(0, 0, loadedImage.getWidth(), loadedImage.getHeight() > intHeight ? intHeight
                                                        : loadedImage.getHeight()), new RectF(0, 0, Variables.screenWidthForPortrait,
                                                        DisplayUtil.dip2px(44)), p);
                                        // The strip is blurred with radius 10; the result is kept
                                        // in mGaussBmp for the pinned title and recycled in
                                        // onDestroy.
                                        mGaussBmp = AeroGlassUtils.fastblur(mActivity, temp, 10);
                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    System.gc();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The strip is applied at once, whatever the scroll position;
                                // later scrolling swaps it with onPinnedTitleShow and
                                // onPinnedTitleHide.
                                if (mGaussBmp != null && !mGaussBmp.isRecycled()) {
                                    mGaussDrawable = new BitmapDrawable(mGaussBmp);
                                    mCeilingTitleBelowMaskView.setBackgroundDrawable(mGaussDrawable);
                                    mCeilingTitleLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black_30_percent));
                                } else {
                                    mCeilingTitleBelowMaskView.setBackgroundColor(getResources().getColor(R.color.trans));
                                    mCeilingTitleLayout.setBackgroundColor(getResources().getColor(R.color.trans));

                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {
                        }

                        @Override
                        public boolean onNeedProgress() {
                            return false;
                        }

                        @Override
                        public void onLoadingProgress(int current, int total) {
                        }
                    });

                } else {
                    Log.i("TopicDev", "mTopicInfo is null");
                }

            }
        });
    }

    @Override
    public void showProgressBar() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress bar is made visible only if it is not already, and the ceiling
                // title is set to INVISIBLE, not GONE, so the layout keeps its space.
                if (null != mProgressBar && mProgressBar.getVisibility() != View.VISIBLE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mTxtCeilingTitle.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void dismissProgressBar() {
        // Can be called more than once for one response (from the response thread and again inside
        // the UI runnable); setting GONE and VISIBLE again changes nothing.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mProgressBar) {
                    if (mProgressBar.getVisibility() != View.GONE)
                        mProgressBar.setVisibility(View.GONE);
                }
                mTxtCeilingTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the no-feed illustration and message; any error while showing it, including
     * OutOfMemoryError, is logged and ignored.
     */
    private void showNoDataBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mEmptyViewUtil.show(R.drawable.common_ic_wu_feed, "玩人人易 看新鲜事不易 且行且珍惜");
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used only when a feed request fails and the list is empty; if items are shown the list stays
     * and only the footer stays visible.
     */
    private void showNetErrorBackground() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mEmptyViewUtil.showNetError();
            }
        });
    }

    /**
     * Called whenever a response leaves items in the list, to clear any earlier empty or error
     * view.
     */
    private void hideErrorBackgroundView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.hide();
            }
        });
    }
    /**
     * Answer to the topic-detail request: it fills mTopicInfo, marks the detail as loaded and
     * redraws the header.
     */
    INetResponse topicDetailResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            if (isFragmentDestroyed) {
                return;
            }
            // The progress bar is dismissed even when the response is not a JSON object.
            dismissProgressBar();

            if (response instanceof JsonObject) {
                JsonObject jo = (JsonObject) response;
                if (Methods.noError(req, jo)) {
                    if (null == mTopicInfo) {
                        mTopicInfo = new TopicInfo();
                    }

                    // Fields missing from the JSON get defaults: 0 for numbers and "" for strings.
                    mTopicInfo.mId = jo.containsKey("id") ? jo.getNum("id") : 0;
                    // A name already passed in the arguments is kept; the server title is used
                    // only when none was given.
                    if (TextUtils.isEmpty(mTopicInfo.mName) && jo.containsKey("title")) {
                        /**关键字前后加上#*/
                        mTopicInfo.mName = "#" + jo.getString("title") + "#";
                    }
                    mTopicInfo.mMainTitle = jo.containsKey("main_title") ? jo.getString("main_title") : "";
                    mTopicInfo.mSummary = jo.containsKey("summary") ? jo.getString("summary") : "";
                    mTopicInfo.mHeadUrl = jo.containsKey("summary_thumb_url") ? jo.getString("summary_thumb_url") : "";
                    mTopicInfo.mCoverUrl = jo.containsKey("cover_url") ? jo.getString("cover_url") : "";
                    String description = jo.containsKey("share_description") ? jo.getString("share_description") : "";
                    if (!TextUtils.isEmpty(description)) {
                        // Carriage returns and line feeds become spaces and the ends are trimmed;
                        // an empty or missing description leaves the previous value as it was.
                        mTopicInfo.mDescription = description.replace('\r', ' ').replace('\n', ' ').trim();
                    }

                    mTopicInfo.mCreateTimeMilles = jo.containsKey("create_time") ? jo.getNum("create_time") : 0;

                    // Set before refreshViews, so any later refresh fetches only feed pages.
                    isBaseInfoGet = true;

                    refreshViews();

                } else {
                    /**如果状态码为34002，表示没有发话题权限*/
                    if (jo.containsKey("error_code")&&(int)jo.getNum("error_code") == 34002){
                        // In this error case the publish button is disabled; for every other error
                        // the header stays as it is.
                        tvTopicPublishBtn.setEnabled(false);
                    }

                }
            }
        }
    };

    /**
     * Answer to every feed-page request: it works out whether the page appends or replaces, fills
     * mDataList, and sets the footer and the empty or error views.
     */
    INetResponse topicFeedResponse = new INetResponse() {

        @Override
        public void response(INetRequest req, JsonValue response) {
            if (isFragmentDestroyed) {
                return;
            }
            dismissProgressBar();
            if (response instanceof JsonObject) {
                int requestPage = 1;
                int dataCount = 0;
                boolean isAppending = false;
                if (req != null) {
                    Bundle bundle = (Bundle) req.getExtraData();
                    if (bundle != null) {
                        // The page number is read back from the request's extra bundle under
                        // "requst_page"; a page above 1 means "load more", and a missing bundle
                        // counts as page 1, a refresh.
                        requestPage = bundle.getInt("requst_page");
                        if (requestPage > 1) {
                            isAppending = true;
                        }
                    }
                }
                // curPage follows what the server was asked for, so a failed "more" request still
                // moves curPage to the requested page.
                curPage = requestPage;

                boolean isRefreshing = !isAppending;
                JsonObject jo = (JsonObject) response;
                if (null == mDataList) {
                    mDataList = new ArrayList<NewsfeedEvent>();
                }
                ArrayList<NewsfeedEvent> dataArrls = new ArrayList<NewsfeedEvent>();
                if (Methods.noError(req, jo)) {
                    JsonArray ja = jo.getJsonArray("feed_list");
                    if (ja != null && ja.size() > 0) {
                        JsonObject[] jobjArr = new JsonObject[ja.size()];
                        ja.copyInto(jobjArr);
                        NewsfeedItem item;

                        for (int i = 0; i < jobjArr.length; i++) {
                            item = NewsfeedFactory.parseNewsfeed(jobjArr[i]);
                            item.setIsTopicFeed(true);
                            dataArrls.add(NewsfeedEventWrapper.getInstance().parseNewsfeedItem(item, TopicCollectionFragment.this));
                        }
                        // curFeedCount adds up the items received since the last refresh and is
                        // sent as the offset of the next "more" request; for example two pages of
                        // 20 give 40.
                        dataCount = jobjArr.length;
                        curFeedCount += dataCount;
                    }

                    // On refresh the old items are cleared only after a response without errors,
                    // so a failed refresh keeps the list that was already on screen.
                    if (isRefreshing) {
                        mDataList.clear();
                    }
                    mDataList.addAll(dataArrls);
                    // 自动加载更多

                    final boolean isShownMore = jo.containsKey("has_more") && jo.getNum("has_more") == 1 ? true : false;

                    // 显示到UI界面
                    final boolean refreshing = isRefreshing;
                    // List and footer changes are posted to the UI thread; the parsed data is
                    // already in mDataList, the list the adapter shows.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setDataAndNotify(mDataList);
                            // Only has_more == 1 keeps the footer and clears the list's fetching
                            // flag, which allows the next "load more".
                            if (isShownMore) {
                                mListView.setFooterViewBackground(0);
                                mListView.setShowFooter();
                                mListView.resetIsFetchMoreing();
                            } else {
                                mListView.setHideFooter();

                            }
                            dismissProgressBar();
                            // Refresh and "load more" each end their own list animation.
                            if (refreshing) {
                                mListView.refreshComplete();
                            } else {
                                mListView.notifyLoadMoreComplete();
                            }

                            if (null != mDataList && mDataList.size() == 0) {
                                showNoDataBackground();
                            } else {
                                hideErrorBackgroundView();
                            }

                        }
                    });
                } else {
                    // 显示到UI界面
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissProgressBar();
                            mAdapter.setDataAndNotify(mDataList);
                            mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
                            mListView.notifyLoadMoreComplete();

                            if (null != mDataList && mDataList.size() == 0) {
                                showNetErrorBackground();
                                mListView.setHideFooter();
                                Log.i("TopicDev", "setHideFooter");
                            } else {
                                hideErrorBackgroundView();
                                mListView.setShowFooter();
                                mListView.resetIsFetchMoreing();
                                Log.i("TopicDev", "setShowFooter");
                            }
                        }
                    });
                }
            } else {
                // 显示到UI界面
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressBar();
                        mAdapter.setDataAndNotify(mDataList);
                        mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
                        mListView.notifyLoadMoreComplete();

                        if (null != mDataList && mDataList.size() == 0) {
                            showNetErrorBackground();
                            mListView.setHideFooter();
                            Log.i("TopicDev", "setHideFooter");

                        } else {
                            hideErrorBackgroundView();
                            mListView.setShowFooter();
                            mListView.resetIsFetchMoreing();
                            Log.i("TopicDev", "setShowFooter");
                        }
                    }
                });
            }
        }
    };
    /**
     * Not read or written anywhere else in this class.
     */
    private int lastY      = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof ProfileListView) {
            ProfileListView listView = (ProfileListView) view;
            listView.setFirstItemIndex(firstVisibleItem);

            // Asks the list to load more either the first time the last item comes into view (a
            // repeat of the same bottom position does not count) or when a fast fling jumps from
            // above the bottom straight to it; with an ahead count of 0, first=5, visible=10 and
            // total=15 trigger once.
            int lastVisibleIndex = firstVisibleItem + visibleItemCount;
            // 自动加载更多的条件函数
            // 1.滚到最后一项 2.快速拖动翻页到达最后一项
            if ((lastVisibleIndex == totalItemCount && lastVisibleIndex != mLastVisibleIndex)
                    || (lastVisibleIndex + mAheadPullUpCount >= totalItemCount && mLastVisibleIndex + mAheadPullUpCount < mLastItemCount)) {
                listView.onListViewBottomAndPullUp(0);
            }
            // Kept after the check so the next call can tell a repeat of the same bottom position
            // from a new arrival there.
            mLastVisibleIndex = lastVisibleIndex;
            mLastItemCount = totalItemCount;
            // 判断是否显示动态标题,listview的第一项代表的是下拉刷新的头
            int headerCount = listView.getHeaderViewsCount();
            // 判断第一项是什么类型，显示什么View
            if (headerCount > 0 && firstVisibleItem == headerCount - 1) {
                // When the topic header is the first visible row, the blurred title is shown only
                // after the header's upper part has scrolled under the 44 dp title.
                if (imgTopicCover != null){
                    // Works out where the cover part of the header ends by subtracting from the
                    // header's bottom the description height, 10 dp, the feed-label height, 4 px
                    // and 50 dp; at 44 dp or less the title strip shows.
                    int firstViewBottom = mlistViewHeaderLayout.getBottom() - tvTopicDescription.getMeasuredHeight() - DisplayUtil.dip2px(10) - mNewsfeedDes.getMeasuredHeight() - 4 - DisplayUtil.dip2px(50);
                    if (firstViewBottom - DisplayUtil.dip2px(44) <= 0) {
                        onPinnedTitleShow();
                    } else {
                        onPinnedTitleHide();
                    }
                } else {

                    Log.i("TopicDev", "firstView is null");
                    onPinnedTitleHide();
                }
            } else if (headerCount > 1 && firstVisibleItem == 0) {
                // With more than one header and the first one, the pull-to-refresh header, at the
                // top, the page is at its top and the title stays clear.
                onPinnedTitleHide();
            } else {
                // Once scrolling is past the header and into the feed rows, the blurred title is
                // always shown.
                onPinnedTitleShow();

            }

        }
    }
    /**
     * Main-thread handler used to post the adapter refresh when scrolling stops.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {
        // The static ImageLoader flag is cleared while the list is dragged or flung and set again
        // when it stops.
        switch (scrollState) {
            // 当不滚动时
            case SCROLL_STATE_IDLE:
                ImageLoader.mIsDownLoad = true;
                // When scrolling stops the adapter is re-notified, so the visible rows bind again
                // with the flag set.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
            // 拖动
            case SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.mIsDownLoad = false;
                break;
            // 正在滚动 fling
            case SCROLL_STATE_FLING:
                ImageLoader.mIsDownLoad = false;
                break;
        }
    }

    @Override
    public void onAddTag(long pid, CommentTag... tags) {
        // The tag is added to the matching items in mDataList first, then the rows are redrawn on
        // the UI thread.
        PhotoTagUpdater.addTag(mDataList, pid, tags);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDeleteTag(long pid) {
        // The tag is removed from mDataList first, then the adapter is told on the UI thread so
        // the rows redraw.
        PhotoTagUpdater.deleteTag(mDataList, pid);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only hands the result to the parent class; this fragment does nothing more with it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
