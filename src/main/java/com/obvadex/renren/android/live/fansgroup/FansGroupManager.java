/*
 * Builds and drives the fan-group panel inside a live room. The panel is one inflated ViewStub
 * holding a main card, a ranking list, another group's card and a ranking-explanation overlay, and
 * the code switches between them by changing visibility. Each server call parses its JSON into
 * FansGroupCardInfo or FansGroupRankingInfo objects and then posts the view work to the
 * application handler, where adapters take copies of the lists. The card data lives in
 * mCurrentFansGroup and mOtherFansGroup, and mCurrentTitleIndex picks both the visible tab and the
 * request type. The views exist only after initViews, which the three-argument constructor runs;
 * hideGroupRootView resets every layer so the next show starts on the main card. The mission
 * methods report chat and gift tasks to the server from the same card data.
 */
package com.obvadex.renren.android.live.fansgroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.HListViewScrollListener;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.FlashChatUtil;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonString;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理直播间的粉丝后援团：后援团信息、任务、成员、排行榜以及其他后援团信息的展示。
 * 调用{@link #showCurrentGroupInfoView()}显示当前后援团，主播本人调用{@link #showPlayerGroupInfoView()}。
 * 在{@link #initViews()}中查找View并设置点击事件。
 */
public class FansGroupManager
{
    /**
     * Built from the application context, not the activity. It inflates the task rows, the
     * ranking-explanation rows and the member strip cells.
     */
    private LayoutInflater mInflater;
    private View mRootView;
    private LinearLayout mGroupInfoLayout;
    private LinearLayout mLiveRoomGroupLayout;
    private View mGroupInfoScrollView;
    private RoundedImageView mHeadImage;
    private TextView mGroupMemberCount;
    private TextView mGroupName;
    private TextView mGroupDesc;
    private TextView mGroupRank;
    private TextView mGroupChat;
    private RelativeLayout mGroupTaskLayout;
    private TextView mTaskProgress;
    private LinearLayout mGroupTaskContainer;
    private HListView mGroupMemberListView;
    private LinearLayout mGroupVisitorLayout;
    private Button mJoinGroupBtn;
    private BaseActivity mActivity;
    private FrameLayout mGroupRankingLayout;
    private LinearLayout mGroupRankingIntroLayout;
    private LinearLayout mGroupRankingIntroContainer;
    private TextView mRankingIntroTitle;
    private ImageView mRankingQuestionImg;
    private ScrollOverListView mGroupRankingListView;
    private RelativeLayout mGroupRankInfo;
    /**
     * Filled by day-tab responses, which only append to it, so every caller clears it before
     * asking for a new list. The adapter keeps its own copy, so clearing this list does not blank
     * the screen.
     */
    private List<FansGroupRankingInfo> mDayGroupRankingList = new ArrayList<FansGroupRankingInfo>();
    /**
     * Filled only by month-tab responses (request type 3). Like the day list, it is cleared by the
     * caller before each fetch and by hideGroupRootView.
     */
    private List<FansGroupRankingInfo> mMonthGroupRankingList = new ArrayList<FansGroupRankingInfo>();
    /**
     * 是否正在展示，true，是。false，否
     */
    private boolean mIsShowing = false;
    /**
     * Every successful card fetch replaces the whole object instead of updating it. The member
     * list therefore starts again from the first page in the card, and later appended pages come
     * from fansGroupGetMembers.
     */
    private FansGroupCardInfo mCurrentFansGroup = new FansGroupCardInfo();//当前直播间的粉丝后援团
    /**
     * Replaced by getOtherGroupInfo when a ranking row for another host is tapped. The member
     * strip and the join button on the other-group layer read from it.
     */
    private FansGroupCardInfo mOtherFansGroup = new FansGroupCardInfo();//从排行榜查看的其他粉丝后援团
    /**
     * 0 means the day tab and 1 means the month tab. getGroupRankingList and showRankingInfoView
     * map these to request types 1 and 3. The value is kept after the panel is hidden, so the
     * ranking view reopens on the last tab used.
     */
    private int mCurrentTitleIndex = 0;

    /**
     * Created lazily by updateGroupMember, together with its scroll listener. The ranking back
     * button and hideGroupRootView refill it or empty it only when it already exists.
     */
    private GroupMemberGridAdapter mAdapter;
    /**
     * Created lazily by updateOtherGroupMembers for the other-group layer, and emptied when that
     * layer is left.
     */
    private GroupMemberGridAdapter mOtherAdapter;
    /**
     * Host of the room this panel belongs to. It is the target of the current-group requests and
     * joins. Ranking entries and tapped rows are compared with it to recognise the host's own
     * group.
     */
    private long mPlayerId;
    private LinearLayout mDayRankingTitle;
    private LinearLayout mMonthRankingTitle ;
    private View mMonthTitleLine;
    private View mDayTitleLine ;
    private GroupRankingListAdapter mGroupRankingAdapter ;
    private LinearLayout mOtherGroupLayout;
    private ImageView mOtherGroupBack;
    private TextView mOtherGroupTitle;
    private TextView mOtherGroupMemberCount;
    private RoundedImageView mOtherGroupOwnerHead;
    private TextView mOtherGroupOwnerName;
    private TextView mOtherGroupOwnerDesc;
    private ImageView mOtherGroupOwnerVJ;
    private TextView mOtherGroupWealth;
    private HListView mOtherGroupMemberListView;
    private Button mJoinOtherGroupBtn;
    private LinearLayout mPlayerGroupInfoLayout;
    private TextView mPlayerScore;
    private OnClickCallback mOnClickCallback;
    /**
     * Read only when deciding whether to append the host's own ranking row after a fetch. While it
     * is false, the row is added if the host was not in the fetched page.
     */
    private boolean mDayHasMore;
    private boolean mMonthHasMore;
    private boolean mIsRefresh;
    /**
     * Number of members asked for per page. The request offset is the size of the list already
     * loaded.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Both page counters are set back to 1 each time the ranking view opens.
     */
    private int mCurPage;
    private int mOtherPage;
    private boolean mDayInRankList;//当天排名列表中是否有自己了
    private boolean mMonthInRankList;//月榜中是否有自己了
    /**
     * Holds the host's own ranking row from the last ranking response's anchorInfo. It is replaced
     * on every response that carries one.
     */
    private FansGroupRankingInfo mAnchorRankingInfo;
    /**
     * Explanation texts are cached per tab after their first fetch, so reopening the overlay on
     * the same tab makes no new request.
     */
    private RankingIntro mDayRankingIntro;
    private RankingIntro mMonthRankingIntro;

    /**
     * The callback may stay null. Every place that uses it checks for null first, so gift and head
     * taps simply do nothing without one.
     */
    public void setClickCallback(OnClickCallback clickCallback)
    {
        mOnClickCallback = clickCallback;
    }

    /**
     * Lets the hosting screen react to taps the panel cannot handle itself, such as opening the
     * gift UI or a user's profile card.
     */
    public interface OnClickCallback
    {
        /**
         * 发送礼物
         */
        void onSendGiftClick(boolean type);

        /**
         * The model always carries hideManagerBtn true, with playerId set to this room's host.
         * userId is the tapped fan, or the owner of another group.
         */
        void onHeadClick(LiveRoomAudienceModel model);
    }


    /**
     * Leaves every view field null and mPlayerId at 0. The show, hide and update methods all need
     * the views that initViews finds, and only the three-argument constructor runs it.
     */
    public FansGroupManager()
    {
    }

    /**
     * The root must contain the group_info_layout stub. initViews runs at once, so the panel views
     * exist, hidden, as soon as the constructor returns.
     */
    public  FansGroupManager(BaseActivity activity,View root,long playerId)
    {
        mActivity = activity;
        mInflater = (LayoutInflater) RenrenApplication.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRootView = root;
        mPlayerId = playerId;
        initViews();
    }

    /**
     * 获取所要的view
     */
    private void initViews(){
        /*首先要把粉丝后援团界面加载出来然后再查找它的内部控件*/
        if (mGroupInfoLayout == null){
            // A ViewStub can be inflated only once, because inflating removes it from its parent.
            // The null check on mGroupInfoLayout keeps this block from running a second time.
            mGroupInfoLayout = (LinearLayout) ((ViewStub) mRootView.findViewById(R.id.group_info_layout)).inflate();
            // The panel is built hidden, and only the show methods make it visible.
            mGroupInfoLayout.setVisibility(View.GONE);//加载出来了默认为"不可见"
            //初始化布局三个(一定要注意布局的层次关系，不然获取控件的时候可能回出现null的情况)
            //1.主体界面
            mLiveRoomGroupLayout = (LinearLayout) mGroupInfoLayout.findViewById(R.id.live_room_group_layout);
            mGroupInfoScrollView = mGroupInfoLayout.findViewById(R.id.group_info_scrollview);
            mHeadImage = (RoundedImageView) mGroupInfoLayout.findViewById(R.id.group_owner_head);//后援团头像
            mGroupMemberCount = (TextView) mGroupInfoLayout.findViewById(R.id.group_member_count);//粉丝团人数
            mGroupName = (TextView) mGroupInfoLayout.findViewById(R.id.group_name);//粉丝团名字
            mGroupDesc = (TextView) mGroupInfoLayout.findViewById(R.id.group_desc);//粉丝团签名
            // Returning true consumes every touch on the empty area, so touches never reach the
            // room views underneath. The panel closes only on ACTION_UP, which means a full tap
            // rather than a press.
            mGroupInfoLayout.findViewById(R.id.group_info_empty).setOnTouchListener(new View.OnTouchListener()
            {//设置点击空白区域回收
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        hideGroupRootView();
                    }
                    return true;
                }
            });
            mGroupRank = (TextView) mGroupInfoLayout.findViewById(R.id.group_rank_info);//粉丝团排名
            mGroupChat = (TextView) mGroupInfoLayout.findViewById(R.id.group_chat);//群聊
            mGroupChat.setOnClickListener(new View.OnClickListener()
            {//群聊CLick
                @Override
                public void onClick(View v)
                {
                    // A group id of 0 or less means no card has been parsed, so the chat is not
                    // opened. Before any fetch succeeds, the chat entry does nothing.
                    if (mCurrentFansGroup.fansGroupId > 0)
                    {
                        Session session = new Session();
                        session.sid = mCurrentFansGroup.fansGroupId + "";
                        session.source = MessageSource.GROUP;
                        session.name = mCurrentFansGroup.groupName;
                        FlashChatUtil.startFlashChat(mActivity, session);
                    }
                }
            });
            mGroupTaskLayout = (RelativeLayout) mGroupInfoLayout.findViewById(R.id.group_task_layout);//群任务
            mTaskProgress = (TextView) mGroupInfoLayout.findViewById(R.id.task_progress);//任务进度
            mGroupTaskContainer = (LinearLayout) mGroupInfoLayout.findViewById(R.id.group_task_container);//任务列表容器
            mGroupMemberListView = (HListView) mGroupInfoLayout.findViewById(R.id.group_member_list);//粉丝团成员
            mGroupVisitorLayout = (LinearLayout) mGroupInfoLayout.findViewById(R.id.group_visitor_layout);//游客模式的layout
            mJoinGroupBtn = (Button) mGroupInfoLayout.findViewById(R.id.join_group_btn);
            // Joining logs the tap, asks the server to add the current user to this host's group,
            // and on success fetches the card again. That fetch reruns updateGroupCardUI, and for
            // a joined user it hides the visitor layout that was just shown and adds the task
            // list.
            mJoinGroupBtn.setOnClickListener(new View.OnClickListener()
            {//加入群
                @Override
                public void onClick(View v)
                {
                    OpLog.For("Gf").lp("Aa").submit();
                    ServiceProvider.fansGroupJoin(new INetResponse()
                    {
                        @Override
                        public void response(INetRequest req, JsonValue response)
                        {
                            JsonObject object = (JsonObject) response;
                            if (Methods.noError(req, object)){
                                mGroupVisitorLayout.setVisibility(View.VISIBLE);
                                getCurrentGroupInfo(false);
                            }
                        }
                    }, mPlayerId,Variables.user_id);
                }
            });

            //2.排名界面
            mGroupRankingLayout = (FrameLayout) mGroupInfoLayout.findViewById(R.id.group_ranking_layout);//排行榜
            ImageView groupRankBack = (ImageView) mGroupInfoLayout.findViewById(R.id.group_rank_back);
            // Leaving the ranking layer refills the current member strip, because opening another
            // group never touches mAdapter, yet it may have been emptied by hideGroupRootView.
            groupRankBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning from the ranking layer refills the current member strip from the
                    // current card.
                    mGroupRankingLayout.setVisibility(View.GONE);
                    mLiveRoomGroupLayout.setVisibility(View.VISIBLE);
                    if(null != mAdapter){
                        mAdapter.setData(mCurrentFansGroup.fansList);
                    }
                }
            });
            mRankingQuestionImg = (ImageView) mGroupInfoLayout.findViewById(R.id.group_question_icon);
            mRankingQuestionImg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showRankingInfoView();
                }
            });
            mGroupRankInfo = (RelativeLayout) mGroupInfoLayout.findViewById(R.id.group_rank);
            // The rank row on the main card is the only way into the ranking layer.
            mGroupRankInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showGroupRankingView();
                }
            });
            //粉丝排名列表
            mGroupRankingListView = (ScrollOverListView) mGroupInfoLayout.findViewById(R.id.group_ranking_list_view);
            // Pull-to-refresh is turned off. The day and month tabs do the reloading instead.
            mGroupRankingListView.setRefreshable(false);

            mGroupRankingIntroLayout = (LinearLayout) mGroupInfoLayout.findViewById(R.id.group_ranking_intro_layout);//排名说明
            // A tap anywhere on the explanation overlay closes it without clearing the cached
            // texts.
            mGroupRankingIntroLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mGroupRankingIntroLayout.setVisibility(View.GONE);
                }
            });

            mRankingIntroTitle = (TextView) mGroupInfoLayout.findViewById(R.id.group_ranking_intro_title);
            mGroupRankingIntroContainer = (LinearLayout) mGroupInfoLayout.findViewById(R.id.group_ranking_intro_container);
            // Same touch handling as the empty area of the main card: every touch is consumed, and
            // the whole panel closes on ACTION_UP.
            mGroupInfoLayout.findViewById(R.id.group_ranking_empty).setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP){
                        hideGroupRootView();
                    }
                    return true;
                }
            });

            mDayTitleLine = mGroupInfoLayout.findViewById(R.id.day_bottom_line);
            mDayRankingTitle = (LinearLayout) mGroupInfoLayout.findViewById(R.id.day_ranking_title);
            // When the tab changes, the adapter first gets a copy of the day list, which may still
            // hold the last results. The list is then cleared and fetched again. Tapping the day
            // tab while it is already selected also reloads it.
            mDayRankingTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCurrentTitleIndex != 0){
                        mCurrentTitleIndex = 0;
                        mGroupRankingAdapter.setDataList(mDayGroupRankingList);
                        mDayTitleLine.setVisibility(View.VISIBLE);
                        mMonthTitleLine.setVisibility(View.INVISIBLE);

                    }
                    mDayGroupRankingList.clear();
                    getGroupRankingList();
                }
            });

            mMonthTitleLine = mGroupInfoLayout.findViewById(R.id.month_bottom_line);
            mMonthRankingTitle = (LinearLayout) mGroupInfoLayout.findViewById(R.id.month_ranking_title);
            // Works like the day tab, with index 1 and request type 3. The old month rows stay on
            // screen until the new response is posted.
            mMonthRankingTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mCurrentTitleIndex != 1){
                        mCurrentTitleIndex = 1;
                        mGroupRankingAdapter.setDataList(mMonthGroupRankingList);
                        mMonthTitleLine.setVisibility(View.VISIBLE);
                        mDayTitleLine.setVisibility(View.INVISIBLE);
                    }
                    mMonthGroupRankingList.clear();
                    getGroupRankingList();
                }
            });

            //3.其他界面信息(页面中转)目的是显示其他的后援团的信息
            mOtherGroupLayout = (LinearLayout) mGroupInfoLayout.findViewById(R.id.other_group_layout);
            mOtherGroupBack = (ImageView) mGroupInfoLayout.findViewById(R.id.other_group_back);
            // Going back from another group shows the ranking layer again and empties the other
            // member strip. The ranking data itself is kept.
            mOtherGroupBack.setOnClickListener(new View.OnClickListener() {//返回按钮
                @Override
                public void onClick(View view) {
                    mOtherGroupLayout.setVisibility(View.GONE);
                    mGroupRankingLayout.setVisibility(View.VISIBLE);
                    if(null != mOtherAdapter){
                        mOtherAdapter.setData(new ArrayList<FansInfo>());
                    }
                }
            });
            mOtherGroupTitle = (TextView) mGroupInfoLayout.findViewById(R.id.other_group_title);//群标题
            mOtherGroupMemberCount = (TextView) mGroupInfoLayout.findViewById(R.id.other_group_member_count);//群成员数量
            mOtherGroupOwnerHead = (RoundedImageView) mGroupInfoLayout.findViewById(R.id.other_group_owner_head);//群头像
            mOtherGroupOwnerVJ = (ImageView) mGroupInfoLayout.findViewById(R.id.other_group_owner_vj);//主播v
            mOtherGroupOwnerName = (TextView) mGroupInfoLayout.findViewById(R.id.other_group_owner_name);//主播名字
            mOtherGroupWealth = (TextView) mGroupInfoLayout.findViewById(R.id.other_group_owner_wealth_level);//主播财富等级
            mOtherGroupOwnerDesc = (TextView) mGroupInfoLayout.findViewById(R.id.other_group_owner_desc);//群签名
            mOtherGroupMemberListView = (HListView) mGroupInfoLayout.findViewById(R.id.other_group_member_list);//群成员
            mJoinOtherGroupBtn = (Button) mGroupInfoLayout.findViewById(R.id.join_other_group_btn);//加入群
            // Shown only by showPlayerGroupInfoView. Nothing in this class hides it again, so it
            // stays visible for later showCurrentGroupInfoView calls on the same instance.
            mPlayerGroupInfoLayout = (LinearLayout) mGroupInfoLayout.findViewById(R.id.player_group_info_layout);//主播查看自己后援团时的界面
            mPlayerScore = (TextView) mGroupInfoLayout.findViewById(R.id.player_group_score);//后援团积分
        }
    }

    /**
     * 显示当前粉丝后援团信息界面
     */
    public void showCurrentGroupInfoView()
    {
        // Needs the views from initViews. The card appears at once with whatever it last showed,
        // and the fetch response then refreshes it.
        mIsShowing = true;
        mGroupInfoLayout.setVisibility(View.VISIBLE);
        getCurrentGroupInfo(false);
    }

    /**
     * Fetches the card without touching any view, so finishMission and finishFlashChatMission can
     * see userState and missions before the panel opens. It returns the request object from
     * ServiceProvider, and isPlayerDetail is passed straight to that request.
     */
    public INetRequest preloadCurrentGroupInfo(boolean isPlayerDetail)
    {
        return ServiceProvider.fansGroupGetCurrent(isPlayerDetail, new INetResponse()
        {

            @Override
            public void response(INetRequest req, JsonValue response)
            {
                JsonObject obj = (JsonObject) response;
                if (Methods.noError(req, obj,false)){
                    mCurrentFansGroup = new FansGroupCardInfo();
                    mCurrentFansGroup.parseCardInfo(obj);
                }
            }
        }, mPlayerId);
    }

    /**
     * 主播（本人）查看自己的粉丝后援团，需要展示管理界面
     */
    public void showPlayerGroupInfoView(){
        // The visitor and task sections are hidden before the fetch. The fetch passes true, so
        // updateGroupCardUI fills the score instead of running the joined or visitor branch.
        mIsShowing = true;
        mGroupInfoLayout.setVisibility(View.VISIBLE);
        mPlayerGroupInfoLayout.setVisibility(View.VISIBLE);
        mGroupVisitorLayout.setVisibility(View.GONE);
        mGroupTaskLayout.setVisibility(View.GONE);
        getCurrentGroupInfo(true);
    }

    public boolean isShowing()
    {
        return mIsShowing;
    }

    /**
     * 添加粉丝后援团任务
     */
    public void   addGroupTasks(){
        // Rebuilds the task rows from scratch on each call, so calling it again never adds
        // duplicates. Example: with three missions of which two have status 1, the progress text
        // reads "2/3". Any status other than 1 is treated as not done.
        mGroupTaskContainer.removeAllViews();
        if(mCurrentFansGroup.fansMissionList.size() > 0){
            mGroupTaskLayout.setVisibility(View.VISIBLE);
            int commpleteCount = 0;//完成任务的数量
            for(int i = 0; i < mCurrentFansGroup.fansMissionList.size(); i ++){
                final FansMission fansMission = mCurrentFansGroup.fansMissionList.get(i);
                // Each row is inflated without a parent and then added to the container at the end
                // of the loop.
                RelativeLayout taskItem = (RelativeLayout) mInflater.inflate(R.layout.live_room_group_task_item, null);//布局填充
                Button unCompletedView = (Button) taskItem.findViewById(R.id.task_unfinished_view);//未完成任务时显示
                LinearLayout completedView = (LinearLayout) taskItem.findViewById(R.id.task_finished_view);//任务完成时显示
                TextView taskName = (TextView) taskItem.findViewById(R.id.group_task_name);
                TextView taskScore = (TextView) taskItem.findViewById(R.id.group_task_score);
                taskName.setText(fansMission.message);
                taskScore.setText(fansMission.score + "");
                if(fansMission.status == 1){//1:已完成，0 ：未完成
                    completedView.setVisibility(View.VISIBLE);
                    unCompletedView.setVisibility(View.GONE);
                    commpleteCount++;
                } else {//1:已完成，0 ：未完成
                    completedView.setVisibility(View.GONE);
                    unCompletedView.setVisibility(View.VISIBLE);
                    unCompletedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only type 1 (chat) and type 2 (gift) react to a tap. A pending
                            // mission of any other type shows the button, but tapping it does
                            // nothing.
                            if(fansMission.type == 1){//1 : 聊天
                                hideGroupRootView();//跳转到群聊
                                Session session = new Session() ;
                                session.sid = mCurrentFansGroup.fansGroupId + "";
                                session.name = mCurrentFansGroup.groupName;
                                session.source = MessageSource.GROUP;
                                FlashChatUtil.startFlashChat(mActivity, session);
                            } else if (fansMission.type == 2){// 2 : 发送礼物 ===》跳转到礼物界面
                                // The panel closes before the callback runs, so the gift UI is not
                                // covered by it. The false argument is passed as it is to
                                // onSendGiftClick.
                                hideGroupRootView();
                                if (mOnClickCallback != null)
                                {
                                    mOnClickCallback.onSendGiftClick(false);
                                }
                            }
                        }
                    });
                }
                mGroupTaskContainer.addView(taskItem);//添加到任务list中
            }
            mTaskProgress.setText(commpleteCount + "/" + mCurrentFansGroup.fansMissionList.size());
        } else {
            mGroupTaskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新后援团成员列表
     */
    public void updateGroupMember(){
        // The adapter and the load-more listener are set up once and reused. Example: with 20
        // members loaded and fansCount 45, scrolling to the end asks for the next page at offset
        // 20. Once 45 are loaded, no further request is sent.
        if (mAdapter == null)
        {
            mAdapter = new GroupMemberGridAdapter();//后援团成员的adapter
            mGroupMemberListView.setAdapter(mAdapter);
            HListViewScrollListener scrollListener = new HListViewScrollListener();//监听器
            scrollListener.setOnPullDownListener(new ScrollOverListView.OnPullDownListener()
            {

                @Override
                public void onRefresh()
                {
                }

                @Override
                public void onMore()
                {
                    if (mCurrentFansGroup.fansList.size() < mCurrentFansGroup.fansCount)
                    {
                        fansGroupGetMembers(mPlayerId, true);
                    }
                }
            });
            mGroupMemberListView.setOnScrollListener(scrollListener);
        }

        // An empty list hides the strip instead of showing an empty row. The adapter keeps its
        // previous contents until the next non-empty update.
        if (Methods.isCollectionEmpty(mCurrentFansGroup.fansList))
        {
            mGroupMemberListView.setVisibility(View.GONE);
        }
        else
        {
            mAdapter.setData(mCurrentFansGroup.fansList);
            mGroupMemberListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取当前粉丝群的信息
     * @param isPlayerDetail 是否是主播查看自己的粉丝群，如果是需要显示一些特殊的内容
     */
    private void getCurrentGroupInfo(final boolean isPlayerDetail)
    {
        // Shows the main layer first, so when this runs after a join or a back navigation, that
        // layer is visible again. The request is always sent with false; isPlayerDetail only
        // decides which sections updateGroupCardUI fills.
        mLiveRoomGroupLayout.setVisibility(View.VISIBLE);
        ServiceProvider.fansGroupGetCurrent(false, new INetResponse()
        {
            @Override
            public void response(INetRequest req, JsonValue response)
            {
                JsonObject obj = (JsonObject) response;
                if (Methods.noError(req, obj))
                {
                    mCurrentFansGroup = new FansGroupCardInfo();
                    mCurrentFansGroup.parseCardInfo(obj);
                    updateGroupCardUI(isPlayerDetail);//更新界面
                }
            }
        }, mPlayerId);
    }

    /**
     * 获取粉丝群成员
     * @param player 主播id
     * @param isCurrent 是否是当前群
     */
    private void fansGroupGetMembers(long player,boolean isCurrent){
        // The offset is the size of the chosen list at the moment the request is built. Example:
        // with 20 members loaded, this asks for 20 more starting at 20. Every parsed member is
        // appended and then triggers its own posted strip refresh, so a page of 20 posts 20 full
        // adapter updates.
        ServiceProvider.fansGroupGetMembers(new INetResponse()
        {
            @Override
            public void response(INetRequest req, JsonValue response)
            {
                JsonObject obj = (JsonObject) response;
                if (Methods.noError(req, obj))
                {
                    JsonArray array = obj.getJsonArray("groupFansInfoList");
                    if (array != null && array.size() > 0){
                        JsonObject objList;
                        FansInfo fansInfo;
                        for (int i = 0; i < array.size(); i++)
                        {
                            objList = (JsonObject) array.get(i);//取出一个fansInfo
                            fansInfo = new FansInfo();//每次一个粉丝的个数据
                            fansInfo.parseFansInfo(objList);
                            // isCurrent picks both the list that grows and the strip that is
                            // refreshed. The posted refresh reads the shared card object, so it
                            // shows every member appended up to that point.
                            if(isCurrent){
                                mCurrentFansGroup.fansList.add(fansInfo);//添加到当前粉丝团中
                                RenrenApplication.getApplicationHandler().post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        updateGroupMember();//在主线程里更新后援团成员
                                    }
                                });
                            } else {
                                mOtherFansGroup.fansList.add(fansInfo);
                                RenrenApplication.getApplicationHandler().post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        updateOtherGroupMembers();//在主线程里面更新成员
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }, player, isCurrent ? mCurrentFansGroup.fansList.size() : mOtherFansGroup.fansList.size(), PAGE_SIZE);
    }

    /**
     * 更新粉丝后援团信息界面
     */
    private void updateGroupCardUI(final boolean isPlayerDetail)
    {
        // The response may arrive from the network layer, so all the view work is posted to the
        // application handler. The posted code reads mCurrentFansGroup when it runs, not when it
        // is posted.
        RenrenApplication.getApplicationHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The default group head is used both as the placeholder and when loading fails.
                LoadOptions options = new LoadOptions();
                options.imageOnFail = R.drawable.group_head_default;
                options.stubImage = R.drawable.group_head_default;
                mHeadImage.loadImage(mCurrentFansGroup.groupHeadUrl, options, null);
                mGroupName.setText(mCurrentFansGroup.groupName);
                mGroupDesc.setText(mCurrentFansGroup.groupDesc);
                // A rank of 0 or below shows the "not ranked" text. Example: rank 0 shows that
                // text, and rank 3 shows "3".
                if (mCurrentFansGroup.rank <= 0)
                {
                    mGroupRank.setText("未上榜");
                }
                else
                {
                    mGroupRank.setText(String.valueOf(mCurrentFansGroup.rank));
                }

                mGroupMemberCount.setText(String.valueOf(mCurrentFansGroup.fansCount));
                if(!isPlayerDetail){//不是主播本人查看时，按是否已加入显示群聊、任务或游客界面
                    if(mCurrentFansGroup.userState == 1){//已加入
                        // For joined users the scroll area is fixed at the height computed from
                        // 185. Nothing in this class restores the height, so it stays at that
                        // value for later shows.
                        ViewGroup.LayoutParams layoutParams = mGroupInfoScrollView.getLayoutParams();
                        layoutParams.height = Methods.computePixelsWithDensity(185);
                        mGroupInfoScrollView.setLayoutParams(layoutParams);
                        mGroupChat.setVisibility(View.VISIBLE);
                        mGroupVisitorLayout.setVisibility(View.GONE);
                        addGroupTasks();
                    } else {
                        // INVISIBLE keeps the chat entry's space in the layout, while the task
                        // section is removed entirely with GONE.
                        mGroupChat.setVisibility(View.INVISIBLE);
                        mGroupTaskLayout.setVisibility(View.GONE);
                        mGroupVisitorLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The host's own view shows the group's score, and the task and visitor
                    // sections stay hidden as set by showPlayerGroupInfoView.
                    mPlayerScore.setText(String.valueOf(mCurrentFansGroup.score));
                }
                // Runs on every path, so the member strip always matches the card just parsed.
                updateGroupMember();
            }
        });
    }

    /**
     * 隐藏最上层的view
     */
    public void hideGroupRootView(){
        // Brings every layer back to the state that the show methods expect: main card visible,
        // other layers hidden, ranking lists empty. The card objects and cached explanations are
        // kept. Only the adapters are emptied, which clears the member strips until the next
        // update.
        mIsShowing = false;
        mGroupInfoLayout.setVisibility(View.GONE);
        mGroupRankingLayout.setVisibility(View.GONE);
        mGroupRankingIntroLayout.setVisibility(View.GONE);
        mOtherGroupLayout.setVisibility(View.GONE);
        mLiveRoomGroupLayout.setVisibility(View.VISIBLE);//恢复
        mDayGroupRankingList.clear();//清空日榜数据
        mMonthGroupRankingList.clear();//清空月榜数据
        if(null != mAdapter){
            mAdapter.setData(new ArrayList<FansInfo>());
        }
        if(null != mOtherAdapter){
            mOtherAdapter.setData(new ArrayList<FansInfo>());
        }
    }

    /**
     * 显示粉丝后援团排名列表
     */
    private void showGroupRankingView()
    {
        // The adapter and list listeners are created on the first open only. The onMore handler is
        // empty, so reaching the end of the list loads nothing more, and only one page per tab is
        // shown.
        OpLog.For("Gf").lp("Ab").submit();
        mCurPage = 1;
        mOtherPage = 1;

        // The membership flags are reset here so that the host row is judged again for this
        // opening.
        mDayInRankList = false;
        mMonthInRankList = false;
        if(null == mGroupRankingAdapter){
            mGroupRankingAdapter = new GroupRankingListAdapter();//设置一个adapter
            mGroupRankingListView.setAdapter(mGroupRankingAdapter);
            mGroupRankingListView.setOnPullDownListener(new ScrollOverListView.OnPullDownListener()
            {
                @Override
                public void onRefresh()
                {
                }

                @Override
                public void onMore()
                {
                }
            });
            ListViewScrollListener listener = new ListViewScrollListener(mGroupRankingAdapter);
            mGroupRankingListView.setOnScrollListener(listener);
            mGroupRankingListView.enableAutoFetchMore(true,1);
        }
        mGroupRankingLayout.setVisibility(View.VISIBLE);//显示排行榜
        mLiveRoomGroupLayout.setVisibility(View.GONE);//隐藏主页面
        mDayGroupRankingList.clear();
        mMonthGroupRankingList.clear();
        getGroupRankingList();
    }

    /**
     * 获取粉丝后援团排行榜
     */
    private void getGroupRankingList()
    {
        // Tab 0 asks for type 1, the day list, and tab 1 asks for type 3, the month list. The
        // value is captured now, so the response files its rows under the tab that made the
        // request.
        final int type = mCurrentTitleIndex == 0 ? 1 : 3;//1是日榜 3是月榜
        ServiceProvider.fansGroupGetRank(false, new INetResponse()
        {

            @Override
            public void response(INetRequest req, JsonValue response)
            {
              JsonObject object = (JsonObject) response;
              // Rows are appended to the list for the requested type, and the host's presence is
              // noted while parsing. The list is not cleared here, which is why callers clear it
              // before fetching.
              if(Methods.noError(req,object)){
                  JsonArray array = object.getJsonArray("fansGroupRankInfoList");
                  if(array != null && array.size() > 0){
                      JsonObject object1;
                      FansGroupRankingInfo fansGroupRankingInfo;
                      for(int i = 0; i < array.size(); i++){
                          object1 = (JsonObject) array.get(i);
                          fansGroupRankingInfo = new FansGroupRankingInfo();
                          fansGroupRankingInfo.parseFansGroupRankingInfo(object1);
                          if(type == 1){
                              if(fansGroupRankingInfo.playerId == mPlayerId){
                                  mDayInRankList = true;
                              }
                              mDayGroupRankingList.add(fansGroupRankingInfo);
                          } else if(type == 3){
                              if(fansGroupRankingInfo.playerId == mPlayerId){
                                  mMonthInRankList = true;
                              }
                              mMonthGroupRankingList.add(fansGroupRankingInfo);
                          }
                      }
                  }
                  // The host's own row is appended at the end of the list only when the host is
                  // not already in the page and no more pages are pending. Example: if the day
                  // list has 20 groups and none has mPlayerId, the host row becomes row 21.
                  JsonObject object2 = object.getJsonObject("anchorInfo");
                  if(object2 != null){
                      mAnchorRankingInfo = new FansGroupRankingInfo();//当前主播的后援团排名信息
                      mAnchorRankingInfo.parseFansGroupRankingInfo(object2);
                      if(type == 1 && !mDayInRankList && !mDayHasMore){//日榜
                          mDayGroupRankingList.add(mAnchorRankingInfo);
                      } else if(type == 3 && !mMonthInRankList && !mMonthHasMore){
                          mMonthGroupRankingList.add(mAnchorRankingInfo);
                      }
                  }
                  // The adapter is updated only if the visible tab still matches the request type.
                  // Example: a day response that arrives after the user switched to the month tab
                  // fills mDayGroupRankingList but leaves the month rows on screen.
                  RenrenApplication.getApplicationHandler().post(new Runnable() {
                      @Override
                      public void run() {
                          if(mCurrentTitleIndex == 0 && type == 1){//日榜
                              mGroupRankingAdapter.setDataList(mDayGroupRankingList);
                          } else if(mCurrentTitleIndex == 1 && type == 3){
                              mGroupRankingAdapter.setDataList(mMonthGroupRankingList);
                          }
                      }
                  });
              }
            }
        }, mPlayerId, mCurrentTitleIndex == 0 ? 1 :3);
    }

    /**
     * 显示粉丝后援团排名说明界面
     */
    private void showRankingInfoView(){
        // The overlay is cleared and shown at once, so stale texts from the other tab never appear
        // while a fetch is running.
        mGroupRankingIntroContainer.removeAllViews();
        mRankingIntroTitle.setText("");
        mGroupRankingIntroLayout.setVisibility(View.VISIBLE);
        // A cached explanation for the current tab is shown without a request. Otherwise the texts
        // are fetched with the same 1-or-3 mapping used for the ranking list.
        if(mCurrentTitleIndex == 0 && mDayRankingIntro != null){//首先查看缓存
            addRankingIntroItems(mDayRankingIntro);
        } else if(mCurrentTitleIndex == 1 && mMonthRankingIntro != null){
            addRankingIntroItems(mMonthRankingIntro);
        } else {
            // Captured so that the response fills the cache slot for the tab that was active when
            // the request started, even if the user has switched tabs since.
            final int titleIndex = mCurrentTitleIndex;
            ServiceProvider.fansGroupRankExplain(new INetResponse()
            {
                @Override
                public void response(INetRequest req, JsonValue response)
                {
                    JsonObject object = (JsonObject) response;
                    if(Methods.noError(req,object)){
                        // The cache slot is chosen by the tab selected at call time, the same tab
                        // the request used.
                        if(titleIndex == 0){
                            mDayRankingIntro = new RankingIntro();
                            mDayRankingIntro.parseRankingIntro(object);
                            addRankingIntroItems(mDayRankingIntro);
                        } else {
                            mMonthRankingIntro = new RankingIntro();
                            mMonthRankingIntro.parseRankingIntro(object);
                            addRankingIntroItems(mMonthRankingIntro);
                        }
                    }
                }
            }, mCurrentTitleIndex == 0 ? 1 : 3);
        }
    }

    /**
     * 添加粉丝后援团排名说明
     * @param rankingIntro 排名说明
     */
    private void addRankingIntroItems(final RankingIntro rankingIntro){
        // Both the cached and the fetched paths come through here, and the view work is posted to
        // the application handler. The container is cleared again inside the posted code, so two
        // quick calls do not stack rows. One row is inflated for each message string.
        RenrenApplication.getApplicationHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                mGroupRankingIntroContainer.removeAllViews();
                mRankingIntroTitle.setText(rankingIntro.title);;
                if(rankingIntro != null && rankingIntro.msgList.size() > 0){
                    for(String desc : rankingIntro.msgList){
                        LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.live_room_group_ranking_intro_item,null);
                        TextView descView = (TextView) itemLayout.findViewById(R.id.ranking_intro_item);
                        descView.setText(desc);
                        mGroupRankingIntroContainer.addView(itemLayout);
                    }
                }
            }
        });
    }

    /**
     * 更新其他后援团的成员列表
     */
    private void updateOtherGroupMembers(){
        // Mirrors updateGroupMember for the other-group layer. Its load-more requests go to the
        // other group's host id rather than this room's host.
        if (mOtherAdapter == null)
        {
            mOtherAdapter = new GroupMemberGridAdapter();
            mOtherGroupMemberListView.setAdapter(mOtherAdapter);
            HListViewScrollListener scrollListener = new HListViewScrollListener();
            scrollListener.setOnPullDownListener(new ScrollOverListView.OnPullDownListener()
            {

                @Override
                public void onRefresh()
                {
                }

                @Override
                public void onMore()
                {
                    // Paging stops once the loaded members reach the card's fansCount. Example: 20
                    // loaded of 20 sends no request.
                    if (mOtherFansGroup.fansList.size() < mOtherFansGroup.fansCount)
                    {
                        fansGroupGetMembers(mOtherFansGroup.playerId, false);
                    }
                }
            });
            mOtherGroupMemberListView.setOnScrollListener(scrollListener);
        }

        if (Methods.isCollectionEmpty(mOtherFansGroup.fansList))
        {
            mOtherGroupMemberListView.setVisibility(View.GONE);
        }
        else
        {
            mOtherAdapter.setData(mOtherFansGroup.fansList);
            mOtherGroupMemberListView.setVisibility(View.VISIBLE);
        }
    }

    /*--------------任务完成------------*/
    /**
     * 完成指定playerId的指定类型的任务
     *
     * @param playerId 主播id
     * @param type 任务类型
     */
    public void finishMission(long playerId, int type)
    {
        /* 告诉服务端我们完成了某个任务，未加入后援团时不处理 */
        if (mCurrentFansGroup.userState == 0){
            // Only userState 0 stops here, and any other value goes on to check missions. A card
            // that was never fetched also has userState 0, so nothing is reported for it.
            return;
        }
        // Only the first pending mission of the given type is reported per call, because of the
        // break. Example: with two pending chat missions, two calls are needed to report both.
        for(final FansMission mission : mCurrentFansGroup.fansMissionList){
            if(mission.type == type && mission.status == 0){
                ServiceProvider.fansGroupFinishMission(new INetResponse()
                {

                    @Override
                    public void response(INetRequest req, JsonValue response)
                    {
                        JsonObject object = (JsonObject) response;
                        if (Methods.noError(req, object,false))
                        {
                            // The object changed here is the one in fansMissionList. The next
                            // addGroupTasks therefore shows it as done. A failed request leaves it
                            // pending, so a later call can report it again.
                            mission.status = 1;
                        }
                    }
                }, playerId, Variables.user_id, mission.missionId);
                break;
            }
        }
    }

    /**
     * Targets the playerId parsed into the current card, which is 0 until a card or mission-status
     * response has filled it, not the room host in mPlayerId.
     */
    public void finishMission(int type){
        finishMission(mCurrentFansGroup.playerId,type);
    }

    /**
     * 完成 聊天的 任务
     * @param playerId 主播id
     */
    public void finishFlashChatMission(final long playerId)
    {
        // Without a local card (fansCount 0) the mission list is unknown, so the server is asked
        // first. The playerId argument is used only for that query; when a card exists, the card's
        // own playerId is used instead.
        if (mCurrentFansGroup == null || mCurrentFansGroup.fansCount == 0){
            //本地没有后援团信息时，先向服务端查询任务状态
            ServiceProvider.fansGroupGetMissionStatus(new INetResponse()
            {

                @Override
                public void response(INetRequest req, JsonValue response)
                {
                    JsonObject object = (JsonObject) response;
                    if (Methods.noError(req, object,false))
                    {
                        // Setting fansCount to 1 marks the card as loaded, so later calls take the
                        // local branch instead of querying again.
                        mCurrentFansGroup.fansCount = 1;
                        mCurrentFansGroup.playerId = object.getNum("playerId");
                        boolean join = object.getNum("result") == 1;
                        mCurrentFansGroup.userState = (int) object.getNum("userState");
                        // The missions are added only when result is 1 and the user has joined.
                        // Otherwise userState and playerId are still stored, and finishMission
                        // will later skip a userState of 0.
                        if (join && mCurrentFansGroup.userState == 1){//1表示已加入
                            JsonArray array = object.getJsonArray("fansMissionList");
                            if(array != null && array.size() > 0){
                                JsonObject object1;
                                FansMission groupRankingInfo;
                                for(int i = 0; i < array.size(); i++){
                                    object1 = (JsonObject) array.get(i);
                                    groupRankingInfo = new FansMission();
                                    groupRankingInfo.parseFansMission(object1);
                                    // Missions are appended without clearing, onto the list of the
                                    // card that was current when the response arrived.
                                    mCurrentFansGroup.fansMissionList.add(groupRankingInfo);
                                }
                                finishMission(mCurrentFansGroup.playerId, FansMission.MISSION_TYPE_CHAT);
                            }
                        }
                    }
                }
            }, playerId);
        }else {
            // The missions already parsed are reused, so no status query is sent.
            finishMission(mCurrentFansGroup.playerId, FansMission.MISSION_TYPE_CHAT);
        }
    }

    /**
     * Serves both the current and the other-group member strips. setData copies the given list, so
     * later appends to a card's fansList show only after setData is called again.
     */
    private class GroupMemberGridAdapter extends BaseAdapter{
        List<FansInfo> dataList = new ArrayList<FansInfo>();
        public GroupMemberGridAdapter(){
        }
        public void setData(List<FansInfo> data){
            this.dataList.clear();
            this.dataList.addAll(data);
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }


        @Override
        public long getItemId(int position) {
            // Rows have no stable id; the position is returned as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final FansInfo fansInfo = dataList.get(position);
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.live_room_group_member_item,null, false);
                holder.head = (RoundedImageView) convertView.findViewById(R.id.group_member_head);
                holder.symbolIcon = (ImageView) convertView.findViewById(R.id.member_symbol);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.member_vip);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.head.setTag(fansInfo.headUrl);

            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            if (!TextUtils.isEmpty(fansInfo.headUrl)){
                holder.head.loadImage(fansInfo.headUrl, options, null);
            } else {
                holder.head.loadImage("", options, null);
            }

            // Rows are recycled, so both badges are hidden before setTagBoth decides which one, if
            // any, to show for this fan.
            holder.symbolIcon.setVisibility(View.GONE);
            holder.vipIcon.setVisibility(View.GONE);
            setTagBoth(holder.symbolIcon,holder.vipIcon, fansInfo);

            // The listener is set again on each bind, so a recycled row always reports the fan it
            // currently shows. The room host goes in playerId, and the manager button is always
            // hidden.
            holder.head.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mOnClickCallback != null)
                    {
                        LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                        model.userId = fansInfo.userId;
                        model.playerId = mPlayerId;
                        model.hideManagerBtn =  true;
                        mOnClickCallback.onHeadClick(model);
                    }
                }
            });

            return convertView;
        }

        /**
         * At most one badge is shown. Example: a fan who is a guard and also has a vipUrl gets
         * only the guardian logo, because the guard check comes first.
         */
        private void setTagBoth( ImageView symbolIcon, ImageView vipIcon,FansInfo fansInfo)
        {
            if (symbolIcon == null || vipIcon == null)
                return;

            //按优先级只显示一个标识：销售 > 守护 > 星球贵族 > vip > 明星，都没有则清空
            if(fansInfo.salesmanType == 1 && !TextUtils.isEmpty(fansInfo.salesmanLogUrl)){
                symbolIcon.setVisibility(View.GONE);
                vipIcon.setVisibility(View.VISIBLE);
                NetImageSizeControlUtils.loadNetworkImage(vipIcon, fansInfo.salesmanLogUrl, 16, 9);
                vipIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else if(fansInfo.isGuard){//守护
                vipIcon.setVisibility(View.GONE);
                symbolIcon.setVisibility(View.VISIBLE);
                symbolIcon.setImageResource(R.drawable.live_room_comment_guardian_logo);
            } else if(fansInfo.planetType == 1 && !TextUtils.isEmpty(fansInfo.planetLogoUrl)){
                symbolIcon.setVisibility(View.GONE);
                vipIcon.setVisibility(View.VISIBLE);
                NetImageSizeControlUtils.loadNetworkImage(vipIcon, fansInfo.planetLogoUrl, 16, 16);
            } else if(!TextUtils.isEmpty(fansInfo.vipUrl)){
                symbolIcon.setVisibility(View.GONE);
                vipIcon.setVisibility(View.VISIBLE);
                NetImageSizeControlUtils.loadNetworkImage(vipIcon, fansInfo.vipUrl, 16, 12);
            } else if(fansInfo.starIconFlag == 1){
                vipIcon.setVisibility(View.GONE);
                symbolIcon.setVisibility(View.VISIBLE);
                symbolIcon.setImageResource(R.drawable.common_s_icon_32_32);
            } else {
                symbolIcon.setVisibility(View.GONE);
                symbolIcon.setImageDrawable(null);
                vipIcon.setVisibility(View.GONE);
                vipIcon.setImageDrawable(null);
            }
        }

        private class ViewHolder{
            RoundedImageView head;
            ImageView symbolIcon;    //V标志
            ImageView vipIcon;

        }
    }

    /**
     * One member as returned in groupFansInfoList, holding the head URL, user id and the flags
     * that setTagBoth reads to pick a badge.
     */
    private class FansInfo
    {
        public String headUrl;
        public long userId;
        public int vipLevel;
        public String vipUrl; //vip的图标地址
        public int starIconFlag; //是否为明星0：非 1：是
        public int redHostFlag;
        public boolean isGuard;
        /**
         * 0，不是星球
         * 1，是星球
         */
        public int planetType;
        public String planetLogoUrl = "";

        /**
         * 销售类型
         * 0: 无
         * 1：销售代表
         */
        public int salesmanType;
        public String salesmanLogUrl;

        /**
         * Sub-objects that are missing leave their fields at their defaults. Without
         * nobilityAndSaleResponse, the method returns early, planetType and salesmanType stay 0,
         * and setTagBoth skips both of those badges.
         */
        public void parseFansInfo(JsonObject obj)
        {
            headUrl = obj.getString("main_url");
            userId = obj.getNum("userId");
            // Any nonzero value counts as a guard.
            isGuard = obj.getNum("isGuard") != 0;
            vipUrl = obj.getString("newLogoWithMargin");
            JsonObject vipObj = obj.getJsonObject("userRedAndVipInfoResponse");
            if (vipObj != null)
            {
                redHostFlag = (int) vipObj.getNum("red_host_flag");
                starIconFlag = (int) vipObj.getNum("star_icon_flag");
                vipLevel = (int) vipObj.getNum("vip_level");
            }
            // nobilityAndSaleResponse 中包含 planetNobilityUserInfo（type、logo）和 salesmanInfo（type、logoUrl）
            if (!obj.containsKey("nobilityAndSaleResponse")) {
                return;
            }
            JsonObject nobility = obj.getJsonObject("nobilityAndSaleResponse").getJsonObject("planetNobilityUserInfo");
            if (nobility != null) {
                planetType = (int) nobility.getNum("type");
                planetLogoUrl = nobility.getString("logo");
            }
            JsonObject jsonObject = obj.getJsonObject("nobilityAndSaleResponse").getJsonObject("salesmanInfo");
            if (jsonObject != null) {
                salesmanType = (int) jsonObject.getNum("type");
                salesmanLogUrl = jsonObject.getString("logoUrl");
            }

        }
    }

    /**
     * Used for both the room's group and a group opened from the ranking. Callers always parse
     * into a new instance, and the two lists are cleared before parsing, so reusing an instance
     * would not duplicate entries either.
     */
    public class FansGroupCardInfo
    {
        public long playerId;
        public long fansGroupId;
        public String groupName;
        public String headFrameUrl;//头像框url
        public String playerName;
        public String groupDesc;
        public String groupHeadUrl;
        /**
         * 粉丝群排名
         */
        public int rank;
        public long score;
        public int star;
        public int redHost;
        /**
         * 粉丝群人数
         */
        public int fansCount;
        /**
         * 是否已经加入粉丝群，0：未加入，1：已加入
         */
        public int userState;
        public int wealthRank;
        public int wealthLevel;
        public String wealthUrl;

        //已完成的任务数
        public int missionCompletedCount;
        /**
         * 粉丝列表
         */
        public ArrayList<FansInfo> fansList = new ArrayList<FansInfo>();
        public ArrayList<FansMission> fansMissionList = new ArrayList<FansMission>();

        /**
         * Fields read from sub-objects change only when that sub-object is present. With a new
         * instance, a missing fansGroupRankInfo leaves fansGroupId and rank at 0, so the chat
         * entry is skipped and the card shows "not ranked".
         */
        public void parseCardInfo(JsonObject object)
        {
            userState = (int) object.getNum("userState");
            JsonObject object1 = object.getJsonObject("userRedAndVipInfoResponse");
            if(object1 != null){
                star = (int) object1.getNum("star_icon_flag");
                redHost = (int) object1.getNum("red_host_flag");
            }
            JsonObject levelObj = object.getJsonObject("userWealthLevelMessage");
            if (levelObj != null)
            {
                // 1 is passed as the fallback argument for both wealth values.
                wealthRank = (int) levelObj.getNum("rank", 1);
                wealthLevel = (int) levelObj.getNum("wealthLevel", 1);
                wealthUrl = levelObj.getString("url");
            }
            JsonObject fansGroupRankInfo = object.getJsonObject("fansGroupRankInfo");
            if(fansGroupRankInfo != null){
                groupHeadUrl = fansGroupRankInfo.getString("groupURL");
                groupName = fansGroupRankInfo.getString("fansGroupName");
                playerName = fansGroupRankInfo.getString("playerName");
                fansGroupId = fansGroupRankInfo.getNum("fansGroupId");
                groupDesc = fansGroupRankInfo.getString("description");
                rank = (int) fansGroupRankInfo.getNum("rank");
                score = fansGroupRankInfo.getNum("score");
                playerId = fansGroupRankInfo.getNum("playerId");
                // fansCount is the total that the load-more listeners compare with the number of
                // members already loaded.
                fansCount = (int) fansGroupRankInfo.getNum("fansCount");
                headFrameUrl = fansGroupRankInfo.getString("headFrameUrl");
            }
            JsonArray array = object.getJsonArray("groupFansInfoList");
            fansList.clear();
            if(array != null && array.size() > 0){
                JsonObject fansObj;
                FansInfo fansInfo;
                for(int i = 0; i < array.size(); i++){
                    fansObj = (JsonObject) array.get(i);
                    fansInfo = new FansInfo();
                    fansInfo.parseFansInfo(fansObj);
                    fansList.add(fansInfo);
                }
            }
            // Stored when parsed; the task progress text counts status values itself instead of
            // reading this field.
            missionCompletedCount = (int) object.getNum("missionCompletedCount");
            JsonArray array1 = object.getJsonArray("fansMissionList");
            fansMissionList.clear();
            if(array1 != null && array1.size() > 0){
                JsonObject cso;
                FansMission fansMission;
                for(int i = 0; i < array1.size(); i++){
                    cso = (JsonObject) array1.get(i);
                    fansMission = new FansMission();
                    fansMission.parseFansMission(cso);
                    fansMissionList.add(fansMission);
                }
            }
        }
    }

    /**
     * The two constants match the type values that addGroupTasks checks as the literals 1 and 2.
     * finishFlashChatMission reports chat missions through MISSION_TYPE_CHAT.
     */
    public class FansMission{
        public static final int MISSION_TYPE_CHAT = 1;
        public static final int MISSION_TYPE_GIFT = 2;
        /**
         * 1:聊天 2:送礼
         */
        public int type;
        /**
         * 是否完成任务  1:完成 0:未完成
         */
        public int status;
        /**
         * 任务id
         */
        public int missionId;
        /**
         *完成任务得分
         */
        public int score;
        /**
         * 任务详情
         */
        public String message;

        /**
         * The fields are read straight from the mission object. A type or status outside the
         * documented values gets no tap action and counts as not done in addGroupTasks.
         */
        public void parseFansMission(JsonObject cso){
            missionId = (int) cso.getNum("missionId");
            score = (int) cso.getNum("score");
            status =  (int) cso.getNum("status");
            message = cso.getString("message");
            type = (int) cso.getNum("type");
        }
    }

    /**
     * Shows one ranking list at a time. setDataList copies the given list, which lets the tab
     * handlers clear their own lists while the old rows stay on screen.
     */
    private class GroupRankingListAdapter extends BaseAdapter{
        private List<FansGroupRankingInfo> dataList = new ArrayList<FansGroupRankingInfo>();
        private LayoutInflater mInflater = null;
        private LoadOptions headOptions;

        public  GroupRankingListAdapter(){
            // The adapter inflates with its own inflater built from the application context, and
            // one set of head-image options is shared by all rows.
            mInflater = LayoutInflater.from(RenrenApplication.getContext());
            headOptions = new LoadOptions();
            headOptions.stubImage = R.drawable.common_default_head;
            headOptions.imageOnFail = R.drawable.common_default_head;
        }

        public void setDataList(List<FansGroupRankingInfo> datas){
            dataList.clear();
            dataList.addAll(datas);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The holder caches the row's subviews the first time a row is inflated. After that,
            // rows are only rebound through initView.
            final FansGroupRankingInfo item = (FansGroupRankingInfo) getItem(position);
            GroupRankingHolder viewHolder = null;
            if (convertView == null)
            {
                viewHolder = new GroupRankingHolder();
                convertView = mInflater.inflate(R.layout.group_rank_list_item, null);
                viewHolder.contentView = convertView;
                viewHolder.groupMedalImgView = (ImageView) convertView.findViewById(R.id.group_rank_img);
                viewHolder.groupRankIcon = (TextView) convertView.findViewById(R.id.group_rank_tv);
                viewHolder.groupRoundedImageView = (RoundedImageView) convertView.findViewById(R.id.group_head);
                viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
                viewHolder.groupDesc = (TextView) convertView.findViewById(R.id.group_desc);
                viewHolder.startAmount = (TextView) convertView.findViewById(R.id.star_amount);
                viewHolder.startUnit = (TextView) convertView.findViewById(R.id.star_unit);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (GroupRankingHolder) convertView.getTag();
            }
            initView(viewHolder, item, position);
            return convertView;
        }

        /**
         * The medal or number comes from the row position, not from the item's rank field.
         * Example: position 0 gets the first-place medal, and position 3 shows "4". A host row
         * appended after 20 groups therefore shows "21".
         */
        private void initView(GroupRankingHolder viewHolder,
                              final FansGroupRankingInfo item, final int position) {
            if (viewHolder == null || item == null) {
                return;
            }
            if (viewHolder.groupMedalImgView != null && viewHolder.groupRankIcon != null) {
                if(position== 0){
                    viewHolder.groupMedalImgView.setImageResource(R.drawable.gift_ranking_first_place_icon);
                    viewHolder.groupMedalImgView.setVisibility(View.VISIBLE);
                    viewHolder.groupRankIcon.setVisibility(View.GONE);
                }else if(position == 1){
                    viewHolder.groupMedalImgView.setImageResource(R.drawable.gift_ranking_second_place_icon);
                    viewHolder.groupMedalImgView.setVisibility(View.VISIBLE);
                    viewHolder.groupRankIcon.setVisibility(View.GONE);
                }else if(position == 2){
                    viewHolder.groupMedalImgView.setImageResource(R.drawable.gift_ranking_third_place_icon);
                    viewHolder.groupMedalImgView.setVisibility(View.VISIBLE);
                    viewHolder.groupRankIcon.setVisibility(View.GONE);
                }else {
                    String rank = String.valueOf(position+1);
                    viewHolder.groupRankIcon.setText(rank);
                    viewHolder.groupRankIcon.setVisibility(View.VISIBLE);
                    viewHolder.groupMedalImgView.setVisibility(View.GONE);
                }
            }
            //粉丝群头像
            if (!TextUtils.isEmpty(item.groupHeadUrl) && viewHolder.groupRoundedImageView != null){
                viewHolder.groupRoundedImageView.loadImage(item.groupHeadUrl,headOptions,null);
            }
            // 粉丝群名称
            if (!TextUtils.isEmpty(item.groupName) && viewHolder.groupName != null){
                viewHolder.groupName.setText(item.groupName);
            }
            // 粉丝群对应的主播名称
            if (!TextUtils.isEmpty(item.playerName) && viewHolder.groupDesc != null){
                viewHolder.groupDesc.setText("主播："+ item.playerName);
            }
            // 粉丝群对应的分数 （星球）
            if (viewHolder.startAmount != null){
                // A negative score hides the amount and its unit but keeps their space. Zero and
                // above is shown through DataService.dataToProcess.
                if (item.score >=0){
                    viewHolder.startAmount.setText(DataService.dataToProcess(item.score));
                    viewHolder.startAmount.setVisibility(View.VISIBLE);
                    viewHolder.startUnit.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.startAmount.setVisibility(View.INVISIBLE);
                    viewHolder.startUnit.setVisibility(View.INVISIBLE);
                }
            }

            // Row taps open that group's card, or return to the main card when the row is this
            // room's own group.
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpLog.For("Gf").lp("Ba").submit();
                    getOtherGroupInfo(item.playerId);
                }
            });
        }

        /**
         * 获取其他用户的后援团信息
         * @param playerId 主播id
         */
        private void getOtherGroupInfo(final long playerId){
            // The room's own group is not fetched again; the main layer is shown with the card
            // already loaded.
            if(playerId == mPlayerId){//如果是当前主播的粉丝后援团则直接回到主界面
                mGroupRankingLayout.setVisibility(View.GONE);
                mLiveRoomGroupLayout.setVisibility(View.VISIBLE);
            } else {//查看其他后援团就是中转界面
                ServiceProvider.fansGroupGetCard(false, new INetResponse()
                {
                    @Override
                    public void response(INetRequest req, JsonValue response)
                    {
                        JsonObject object = (JsonObject) response;
                        if (Methods.noError(req, object))
                        {
                            // A new object replaces the previous one, so its member list starts
                            // again from the page included in the card.
                            mOtherFansGroup = new FansGroupCardInfo();
                            mOtherFansGroup.parseCardInfo(object);
                            showOtherGroupInfo();
                        }
                    }
                }, playerId);
            }
        }

        /**
         * 显示其他后援团的信息
         */
        private void showOtherGroupInfo()
        {
            // Posted because the call comes from a network response. It switches from the ranking
            // layer to the other-group layer before filling it.
            RenrenApplication.getApplicationHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    mOtherGroupLayout.setVisibility(View.VISIBLE);
                    mGroupRankingLayout.setVisibility(View.GONE);
                    mOtherGroupTitle.setText(mOtherFansGroup.groupName);
                    LoadOptions headOptions = new LoadOptions();
                    headOptions.imageOnFail = R.drawable.group_head_default;
                    headOptions.stubImage = R.drawable.group_head_default;
                    mOtherGroupOwnerHead.loadImage(mOtherFansGroup.groupHeadUrl, headOptions, null);
                    // A tap on another group's head opens its owner, using the group's playerId as
                    // the user and this room's host as the player.
                    mOtherGroupOwnerHead.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (mOnClickCallback != null)
                            {
                                LiveRoomAudienceModel model = new LiveRoomAudienceModel();
                                model.userId = mOtherFansGroup.playerId;
                                model.playerId = mPlayerId;
                                model.hideManagerBtn = true;
                                mOnClickCallback.onHeadClick(model);
                            }
                        }
                    });


                    mOtherGroupOwnerName.setText(mOtherFansGroup.playerName);
                    mOtherGroupOwnerDesc.setText(mOtherFansGroup.groupDesc);
                    mOtherGroupMemberCount.setText(String.valueOf(mOtherFansGroup.fansCount));

                    StarUtil.setTagToView(mOtherGroupOwnerVJ, mOtherFansGroup.redHost, mOtherFansGroup.star);
                    ProfileIconUtils.getInstance().setRankListWealthLevelBackground(mOtherFansGroup.wealthRank,
                            mOtherFansGroup.wealthLevel, mOtherGroupWealth);
                    LoadOptions wealthIconOptions = new LoadOptions();
                // A separate image view is created only to load the wealth icon; the loaded
                // drawable is then drawn inside the wealth text view.
                AutoAttachRecyclingImageView view = new AutoAttachRecyclingImageView(mActivity);
                    view.loadImage(mOtherFansGroup.wealthUrl, wealthIconOptions, new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingFailed(String url, RecyclingImageView imageView, LoadOptions options, FailReason reason)
                    {
                    }

                    @Override
                    public void onLoadingComplete(String url,
                                                  RecyclingImageView view, LoadOptions options, Drawable drawable,
                                                  boolean fromCache)
                    {
                        // Bounds must be set because setCompoundDrawables, unlike the variant with
                        // intrinsic bounds, draws the drawable at its current bounds.
                        drawable.setBounds(0, 0, Methods.computePixelsWithDensity(16), Methods.computePixelsWithDensity(16));
                        mOtherGroupWealth.setCompoundDrawables(drawable, null, null, null);
                        mOtherGroupWealth.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
                    }

                    @Override
                    public void onLoadingCancelled(String url, RecyclingImageView imageView, LoadOptions options)
                    {
                    }

                    @Override
                    public void onLoadingStarted(String url, RecyclingImageView imageView, LoadOptions options)
                    {
                    }

                    @Override
                    public void onLoadingProgress(int progress, int total)
                    {

                    }

                    @Override
                    public boolean onNeedProgress()
                    {
                        return false;
                    }
                });
                // Joined and not-joined states use the same background, so only the text and the
                // listener differ. A joined group's button ignores taps.
                if(mOtherFansGroup.userState == 1){//已加入
                    mJoinOtherGroupBtn.setText("已加入");
                    mJoinOtherGroupBtn.setBackgroundResource(R.drawable.join_group_btn_bg);
                    mJoinOtherGroupBtn.setOnClickListener(null);
                } else {
                    mJoinOtherGroupBtn.setText("加入粉丝群");
                    mJoinOtherGroupBtn.setBackgroundResource(R.drawable.join_group_btn_bg);
                    mJoinOtherGroupBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            OpLog.For("Gf").lp("Aa").submit();
                            // On success only the button is changed, and the change is posted to
                            // the handler. The member count and mOtherFansGroup are not fetched
                            // again.
                            ServiceProvider.fansGroupJoin(new INetResponse()
                            {
                                @Override
                                public void response(INetRequest req, JsonValue response)
                                {
                                    JsonObject object = (JsonObject) response;
                                    if (Methods.noError(req, object))
                                    {
                                        RenrenApplication.getApplicationHandler().post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                mJoinOtherGroupBtn.setText("已加入");
                                                mJoinOtherGroupBtn.setBackgroundResource(R.drawable.join_group_btn_bg);
                                                mJoinOtherGroupBtn.setOnClickListener(null);
                                            }
                                        });
                                    }
                                }
                            }, mOtherFansGroup.playerId, Variables.user_id);
                        }
                    });
                }
                // Fills the other member strip from the card's first page and sets up paging
                // against the other host.
                updateOtherGroupMembers();//更新其他粉丝后援团的成员
                }
            });
        }

        private class GroupRankingHolder{
            public View contentView ;
            public TextView groupRankIcon ;
            public ImageView groupMedalImgView;
            public RoundedImageView groupRoundedImageView;
            public TextView groupName;
            public TextView groupDesc;
            public TextView startAmount;
            public TextView startUnit;
        }
    }

    /**
     * Title and lines for the ranking-explanation overlay. Each msgList entry is cast to
     * JsonString and added through its toString value.
     */
    private class RankingIntro{
        public String title;
        public ArrayList<String> msgList = new ArrayList<>();
        public void parseRankingIntro(JsonObject object){
            title = object.getString("title");
            JsonArray array = object.getJsonArray("msgList");
            // Clearing first means parsing into the same object again would not repeat lines.
            msgList.clear();
            if(array != null && array.size()>0){
                JsonString jsonString;
                for(int i = 0; i < array.size(); i++){
                    jsonString = (JsonString) array.get(i);
                    msgList.add(jsonString.toString());
                }
            }
        }
    }

    /**
     * One ranking row. Its playerId is compared with mPlayerId to detect the host's own group, and
     * it is the id sent when the row is tapped.
     */
    private class FansGroupRankingInfo{
        public String groupName;
        public String playerName;
        public String groupHeadUrl;
        public long fansGroupId ;
        public int rank;
        public long score;
        public long playerId ;
        public String groupDesc;
        public void parseFansGroupRankingInfo(JsonObject cso){
            playerName = cso.getString("playerName");
            groupName = cso.getString("fansGroupName");
            rank = (int) cso.getNum("rank");
            score = cso.getNum("score");
            groupHeadUrl = cso.getString("groupURL");
            playerId = cso.getNum("playerId");
            fansGroupId = cso.getNum("fansGroupId");
            groupDesc = cso.getString("description");
        }
    }
}
