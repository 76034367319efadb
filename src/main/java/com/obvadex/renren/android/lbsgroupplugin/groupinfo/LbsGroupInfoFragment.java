/*
 * Shows a group's profile page: a list header holding cover photos, the group avatar, name, member
 * count with up to three member avatars, owner, address, intro, group number and creation time,
 * plus a bottom bar that either offers joining or opens chat and settings. onCreate reads the
 * arguments and any cached GroupInfo and registers two broadcast receivers. After the view is
 * built, the profile is requested from the network. On success the response is parsed into
 * mGroupInfo, cached in GroupManager, rendered by setProfileViewData and written to the local
 * database through DataLoadTask. On a server or network error the stored Room is read, copied into
 * mGroupInfo and rendered instead. The fields current_user_type and current_group_type are copied
 * on every load and decide what the header and bottom bar show and what a tap on the join button
 * does.
 */
package com.obvadex.renren.android.lbsgroupplugin.groupinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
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
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.ChatImageViewActivity;
import com.obvadex.renren.android.chat.view.GroupMembersGridView;
import com.obvadex.renren.android.friends.nearby.BaseNearbyUserFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.album.LbsGroupAlbumTimeGridView;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupBarcodeFragmentProxy;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupJoinReasonFragment;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupMembersFragmentProxy;
import com.obvadex.renren.android.lbsgroup.groupprofile.LbsGroupProfileSettingFragmentProxy;
import com.obvadex.renren.android.lbsgroup.model.GroupCovPhotoModel;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.lbsgroup.util.FreshmanGroupReferences;
import com.obvadex.renren.android.lbsgroupplugin.view.CoverViewV3;
import com.obvadex.renren.android.lbsgroupplugin.view.ListViewForCover2;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.RoomContactRelation;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.profile.SignatureFullScreenActivity;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料页
 */
public class LbsGroupInfoFragment extends BaseFragment implements ListViewForCover2.CoverListRefreshListener {
    /**
     * Cover area at the top of the header; setProfileViewData sets its height to the computed
     * bottom value, so the cover grows or shrinks with the number of photo rows.
     */
    protected CoverViewV3     mCover;
    // 群资料的容器
    public ListViewForCover2 mListView;
    /**
     * Inflated once in initHeaderView without a parent and added as the list header; almost every
     * profile view is looked up inside it.
     */
    private ViewGroup         mListViewHeader;
    /**
     * Grid of cover photos; a tap on a cell goes to clickImg with the cell's position.
     */
    private GroupMembersGridView mGridView;
    /**
     * Created in initHeaderView but attached to mGridView only in setProfileViewData; clickImg
     * reads its item ids to tell the add tile apart from real photos.
     */
    private GroupInfoCoverPhotoAdapter mCoverPhotoAdapter;
    /**
     * The see-more row; setSeeMoreViewStatus switches the text and arrow held in the next two
     * fields.
     */
    private View              mSeeMoreView;
    private TextView          mSeeMoreText;
    private ImageView         mSeeMoreImg;
    /**
     * Group avatar; a tap opens the image viewer with the largest URL known.
     */
    private RoundedImageView    mGroupHeadImg;
    private FrameLayout mBackButton;
    private TextView mEditButton;
    private TextView mGroupName;
    private TextView mGroupMembers;
    private TextView mGroupOwnerName;
    private RoundedImageView mGroupOwnerImg;
    private TextView mGroupAddress;
    private View mGroupAddressSeparator;
    private View mGroupInfoIntroSeparator;
    private View mGroupIntroSeparator;
    /**
     * Row holding the group number; a tap offers to copy the number to the clipboard.
     */
    private View mGroupIdLayout;
    private View     mGroupAddressLayout;
    private TextView mGroupId;
    private TextView mGroupIntro;
    private TextView mGroupCreateTime;

    private AutoAttachRecyclingImageView mGroupVipIcon;
    private AutoAttachRecyclingImageView mGroupLevelIcon;

    /**
     * Shows up to three member avatars through GridAdapter; its width is set to fit exactly that
     * many columns.
     */
    private LbsGroupAlbumTimeGridView mGroupMembersGrid;

    private LayoutInflater       mInflater;

    private View                 mViewContainer;

    /**
     * Hosting activity, taken in onCreate; used for receivers, dialogs, navigation and finishing
     * the page.
     */
    private BaseActivity         mActivity;

    /**
     * Local database row for the group. It comes from the arguments, from the background lookup in
     * getData, from the DB_QUERY_ROOM read, or from the value returned by the
     * DB_INSERT_GROUP_PROFILE write. The chat branch of the join button parses its roomId, so it
     * must be filled before that tap.
     */
    private Room                 mCurrentRoom;

    /**
     * The one model that every view reads; filled in getData, then overwritten by network parsing
     * or by the database copy in DataLoadTask.
     */
    private GroupInfo            mGroupInfo;
    /**
     * Threshold for the cover photo grid: collapsed, at most 8 photos are shown, and more than 8
     * photos counts as having more to show.
     */
    public  static final int GROUP_COVER_PHOTO_NUM_FOR_MORE = 8;
    /**
     * Whether every cover photo is listed; it starts false and decides between the full list and
     * the first 8.
     */
    private boolean hasExpanded = false;

    /**
     * Operation codes passed to DataLoadTask.execute; db_operation keeps the code of the last task
     * started.
     */
    private static final int DB_QUERY_ROOM = 3;
    private static final int DB_INSERT_GROUP_PROFILE = 4;
    private int db_operation = DB_INSERT_GROUP_PROFILE;

    /**
     * 1、2:群主或管理员  3:已申请加入  4:没有加入群组
     */
    private int current_user_type = 4;

    /**
     * 通知类型  1:开启通知 2:免打扰
     */
    private int current_notify_type = 1;

    /**
     * Chooses the join path when the user is not a member: 1, 2 or 3 opens the reason page, 0
     * applies directly.
     */
    private int current_group_type = 1;

    /**
     * Derived from current_notify_type in DB_INSERT_GROUP_PROFILE and written with the group row;
     * notify types other than 1 or 2 keep the last value.
     */
    private boolean isSendNotification = true;

    private TextView mJoinGroupTxt;
    private ImageView mJoinGroupIcon;
    private View mGoSettingLayout;

    /**
     * Entry statistic sent with the profile request; an argument naming another constant replaces
     * this default.
     */
    private StatisticsEnum.EnterGroupProfile mEnterGroupProfileType = StatisticsEnum.EnterGroupProfile.OTHERS_ENTER_WAY;

    /**
     * Join source taken from the arguments; it stays null when absent, and the join code then
     * falls back to the homepage type.
     */
    private StatisticsEnum.ClickTypeApplyToGroup mRequestJoinGroupType;
    /**
     * Current user's id, captured when the fragment is constructed; used in the membership lookup
     * and passed to the settings page.
     */
    private long mUserId = Variables.user_id;

    /**
     * Receivers registered here are unregistered in onDestroy on the same activity. getData has to
     * run before onCreateView, because the first network request there reads mGroupInfo.groupId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // A delete-group broadcast closes the whole activity through dismissGroupReceiver.
        IntentFilter intentFilter = new IntentFilter("com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action");
        mActivity.registerReceiver(dismissGroupReceiver, intentFilter);
        mActivity.registerReceiver(mRefreshReceiver, new IntentFilter("LbsGroupProfileFragment_refresh_action_tag"));
        initDatasBeforeOnViewCreated();
    }

    /**
     * Order matters: the header is inflated before initListView adds it to the list, and
     * onViewFoundAndCreated comes last because it starts the request whose callback touches all
     * these views.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        mViewContainer = inflater.inflate(R.layout.group_info_main, container, false);
        mBackButton = (FrameLayout) mViewContainer.findViewById(R.id.group_info_back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the hosting activity rather than popping only this fragment.
                mActivity.finish();
            }
        });
        mEditButton = (TextView) mViewContainer.findViewById(R.id.group_info_edit_button);
        initHeaderView();
        initBottomButtonView();
        initListView();
        onViewFoundAndCreated();
        return mViewContainer;
    }

    /**
     * At most one task is kept; each new database read or write cancels the previous task before
     * starting its own.
     */
    private DataLoadTask dataLoadTask;

    /**
     * Cleared by the first render; after that, onResume resets the list adapter on each return to
     * the page.
     */
    private boolean isFirstShow = true;

    /**
     * A refresh deferred by mRefreshReceiver is served here with a silent reload. The flag is
     * cleared before the request, so the next resume does not repeat it. Example: a refresh
     * broadcast arrives while another fragment is on top, needRefresh becomes true, and coming
     * back here triggers one reload.
     */
    @Override
    public void onResume() {
        if(needRefresh) {
            needRefresh = false;
            getGroupProfileWithNewFeed(true);
        } else if(!isFirstShow){
            mListView.setAdapter(null);
        }
        super.onResume();
        showTitleBar(false);
    }

    /**
     * Unregisters both receivers that onCreate registered on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(dismissGroupReceiver);
        mActivity.unregisterReceiver(mRefreshReceiver);
    }

    private String TAG = "LbsGroupInfoFragment";

    /**
     * Creates the first DataLoadTask, so the first read or write has a task to cancel, then reads
     * the arguments through getData.
     */
    protected void initDatasBeforeOnViewCreated() {
        dataLoadTask = new DataLoadTask();
        getData();
    }

    /**
     * 获取Intent中数据
     */
    private void getData() {
        if (args != null) {
            long groupId = args.getLong("group_id");
            // A GroupInfo already cached by GroupManager becomes the base model; otherwise a blank
            // one carrying only the id is made, and the network response fills it later.
            mGroupInfo = GroupManager.INSTANCE.getLocalGroupInfo(groupId);
            if(mGroupInfo == null){
                mGroupInfo = new GroupInfo();
                mGroupInfo.groupId = groupId;
            }
            // May be null when the caller passes no room; the block below then looks it up.
            mCurrentRoom = (Room) args.getSerializable("mCurrentRoom");
            String enterGroupProfileType = args.getString("enter_group_profile_type");
            if (!TextUtils.isEmpty(enterGroupProfileType)) {
                // A name that matches no constant makes valueOf throw IllegalArgumentException
                // here, during onCreate.
                mEnterGroupProfileType = StatisticsEnum.EnterGroupProfile.valueOf(enterGroupProfileType);//enum的valueof里面，必须是参数中对应的name
            }
            String requestJoinGroupType = args.getString("request_join_group_type");
            if (!TextUtils.isEmpty(requestJoinGroupType)) {
                mRequestJoinGroupType = StatisticsEnum.ClickTypeApplyToGroup.valueOf(requestJoinGroupType);//enum的valueof里面，必须是参数中对应的name
            }
            /**
             * mCurrentRoom为null时，从数据库查询该群
             */
            if(mCurrentRoom == null){
                // Queued database request: mCurrentRoom is assigned later, when the request runs,
                // so code that runs right after onCreate cannot count on it being set.
                DBEvent.sendDbRequest(new NoArgDBRequest() {

                    @Override
                    public void dbOperation() {
                        mCurrentRoom = Room.getRoom(String.valueOf(mGroupInfo.groupId), null);
                    }
                });
            }

        }
    }

    /**
     * 初始化头部view
     */
    private void initHeaderView() {
        // Inflated without a root; its layout params are applied when the list adds it as a
        // header.
        mListViewHeader = (ViewGroup) mInflater
                .inflate(R.layout.group_info_header, null);
        mCover = (CoverViewV3) mListViewHeader.findViewById(R.id.cover);
        // The cover takes no clicks and cannot be edited here; cover photos are changed through
        // gotoEditPage.
        mCover.setOnClickListener(null);
        mCover.setEditable(false);

        mGroupHeadImg = (RoundedImageView) mListViewHeader.findViewById(R.id.group_head_img);
        mGroupHeadImg.setBorderColor(getResources().getColor(R.color.group_info_group_header_border_color));
        // Sizes are in dp and converted to pixels: at density 2 the border is 6 px and the corner
        // radius is 98 px.
        mGroupHeadImg.setBorderWidth(Methods.computePixelsWithDensity(3));
        mGroupHeadImg.setCornerRadius(Methods.computePixelsWithDensity(49));
        mGroupHeadImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Prefers group_main_url as the large image with the head URL as the thumbnail,
                // and falls back to the head URL for both. With neither URL the tap does nothing.
                if (mGroupInfo.group_main_url != null) {
                    ChatImageViewActivity.show(mActivity, mGroupInfo.groupHeadUrl, mGroupInfo.group_main_url, true);
                } else if (mGroupInfo.groupHeadUrl != null) {
                    ChatImageViewActivity.show(mActivity, mGroupInfo.groupHeadUrl, mGroupInfo.groupHeadUrl, true);
                }
            }
        });

        mGroupName = (TextView) mListViewHeader.findViewById(R.id.group_name);

        ImageView qrcode_img = (ImageView) mListViewHeader.findViewById(R.id.lbsgroup_qrcode_img);
        qrcode_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The barcode page gets the group's identity and the user's role. barcode_url is
                // added only when known; qrCodeUrl is set by profile parsing or by the
                // REQUEST_FOR_AVATAR result.
                Bundle bundle = new Bundle();
                bundle.putLong("group_id", mGroupInfo.groupId);
                bundle.putString("group_name", mGroupInfo.groupName);
                bundle.putString("group_head_img_url", mGroupInfo.groupHeadUrl);
                bundle.putString("group_number", mGroupInfo.groupNumber);
                bundle.putInt("current_user_type", current_user_type);
                if(mGroupInfo.qrCodeUrl != null) {
                    bundle.putString("barcode_url", mGroupInfo.qrCodeUrl);
                }
                LbsGroupBarcodeFragmentProxy.show(mActivity, bundle);
            }
        });

        mGridView = (GroupMembersGridView) mListViewHeader
                .findViewById(R.id.lbsgroup_groupinfo_cover_photo_grid_view);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickImg(position);
            }

        });
        // The adapter starts empty; setProfileViewData fills it through setData after deciding
        // which photos to show.
        mCoverPhotoAdapter = new GroupInfoCoverPhotoAdapter(this);
        mSeeMoreView = mListViewHeader.findViewById(R.id.lbsgroup_cover_photo_more);
        mSeeMoreText = (TextView) mListViewHeader.findViewById(R.id.lbsgroup_cover_photo_more_text);
        mSeeMoreImg = (ImageView) mListViewHeader.findViewById(R.id.lbsgroup_cover_photo_more_img);

        // Looks up the remaining header views and sets their click handlers.
        initGroupInfoViews();
    }

    /**
     * Sets up the join-or-chat button and the settings entry; the settings entry stays hidden for
     * non-members after each render.
     */
    private void initBottomButtonView() {
        initJoinGroupView();
        mGoSettingLayout = mViewContainer.findViewById(R.id.lbsgroup_go_setting_layout);
        mGoSettingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转到群设置页
                Bundle bundle = new  Bundle();
                // The settings page gets its values from mGroupInfo, not from the current_*
                // fields, so it reflects the last parsed or database-read values.
                bundle.putSerializable("info", mGroupInfo);
                bundle.putInt("current_user_type", mGroupInfo.userType);
                bundle.putInt("current_notify_type", mGroupInfo.groupNotifyType);
                bundle.putInt("current_visible_type", mGroupInfo.groupVisibleType);
                bundle.putInt("current_group_type", mGroupInfo.groupType);
                bundle.putLong("mUserId", mUserId);
                bundle.putBoolean("fromChat", false);
                bundle.putBoolean("fromChatToSetting", false);
                LbsGroupProfileSettingFragmentProxy.show(getActivity(), bundle);
            }
        });

    }

    /**
     * 初始化加入群按钮
     */
    private void initJoinGroupView(){
        // The same button joins or chats depending on current_user_type at tap time. In chat mode,
        // mCurrentRoom must be set and its roomId numeric, or parseLong fails.
        LinearLayout mJoinGroupLayout = (LinearLayout) mViewContainer.findViewById(R.id.lbsgroup_join_group_layout);
        mJoinGroupTxt = (TextView) mViewContainer.findViewById(R.id.lbsgroup_join_group);
        mJoinGroupIcon = (ImageView) mViewContainer.findViewById(R.id.lbsgroup_join_group_icon);
        mJoinGroupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 4 means not a member; every other type opens the group chat instead.
                if (current_user_type == 4) {
                    // A fan group is joined at once with no reason page; success triggers a silent
                    // reload so the page switches to the member view.
                    if(mGroupInfo.isFansGroup == 1){
                        // 粉丝群直接加入，成功后刷新群资料
                        INetResponse response = new INetResponse() {

                            @Override
                            public void response(INetRequest request, JsonValue response) {
                                if(Methods.noError(request, (JsonObject)response)){
                                    getGroupProfileWithNewFeed(true);
                                }
                            }
                        };
                        // Sends a fixed reason text and always the homepage click type, ignoring
                        // mRequestJoinGroupType.
                        ServiceProvider.requestToJoinGroup(response, mGroupInfo.groupId, "\u7528\u6237\u52a0\u5165\u7c89\u4e1d\u7fa4", StatisticsEnum.ClickTypeApplyToGroup.homepage.type, false);
                    }
                    else if(current_group_type == 1 || current_group_type == 2 || current_group_type == 3){
                        // 需要填写申请理由
                        Bundle bundle = new Bundle();
                        bundle.putLong("group_id", mGroupInfo.groupId);
                        bundle.putInt("group_type", mGroupInfo.groupType);
                        if(mRequestJoinGroupType != null) {
                            bundle.putString("click_type", mRequestJoinGroupType.name());
                        }
                        LbsGroupJoinReasonFragment.show(mActivity, bundle);
                    }

                    else if (current_group_type == 0) {
                        // 直接申请加群
                        requestToJoinGroup();
                    }
                } else {
                    // 进入聊天界面

                    ChatContentFragment.show(mActivity, Long.parseLong(mCurrentRoom.roomId),
                            mCurrentRoom.roomName, MessageSource.GROUP, ChatAction.GROUP_CHAT);


                }

            }
        });
    }

    /**
     * 申请加群的处理
     */
    private void requestToJoinGroup(){
        // Shows progress, then sends the application. Every path through the callback ends with
        // the progress bar hidden exactly once.
        progressSwitcher(true);
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                // A non-JSON or error response skips to the final progressSwitcher(false) and
                // changes no state.
                if(response instanceof JsonObject){
                    JsonObject jo = (JsonObject) response;
                    if (Methods.noError(request, jo)) {
                        // The numeric code is cast to int before comparing with 1.
                        int code = (int) jo.getNum("code");
                        final String summary = jo.getString("summary");
                        // Code 1 means the application went through. The user becomes type 3 and
                        // the group row is stored as joined. Any other code switches the progress
                        // bar off, shows the server's summary in a dialog and returns.
                        if (code == 1) {
                            // 申请加入成功的处理
                            current_user_type = 3;
                            // Stores the group row with current_user_type already set to 3 and the
                            // joined flag true; the notification flag is true unless
                            // current_notify_type is 2.
                            DBEvent.sendDbRequest(new SampleDBUIRequest() {

                                @Override
                                public void dbOperation() {
                                    LbsGroupDao.insertOrUpdateGroupById(String.valueOf(mGroupInfo.groupId), mGroupInfo.groupName,
                                            mGroupInfo.groupHeadUrl, mGroupInfo.groupIntro, mGroupInfo.groupMemberCount, mGroupInfo.groupMaxMemCount,
                                            mGroupInfo.groupNotifyType, mGroupInfo.groupVisibleType,
                                            mGroupInfo.groupNumber, String.valueOf(mGroupInfo.groupOwnerId), current_notify_type != 2,
                                            mGroupInfo.groupOwnerName, current_user_type, true,mGroupInfo.latitude, mGroupInfo.longitude, mGroupInfo.poi_name
                                            , mGroupInfo.groupType, mGroupInfo.groupLevel, mGroupInfo.groupScore, mGroupInfo.groupVipType, mGroupInfo.levelIconUrl);
                                }
                                @Override
                                public void onDbOperationFinishInUI() {

                                }
                            });

                        } else {
                            // The dialog is built inside runOnUiThread because the response
                            // callback may not run on the UI thread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    new RenrenConceptDialog.Builder(mActivity).setMessage(summary)
                                    .setNegativeButton(R.string.yes, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setCanceledOnTouchOutside(false).create().show();
                                }
                            });
                            // Hides progress here and returns, so the shared
                            // progressSwitcher(false) below is not reached twice.
                            progressSwitcher(false);
                            return;
                        }

                    }
                }
                progressSwitcher(false);
            }
        };
        // Uses the click type from the arguments when given, otherwise the homepage type.
        if(mRequestJoinGroupType != null) {
            ServiceProvider.requestToJoinGroup(response, mGroupInfo.groupId, null, mRequestJoinGroupType.type,false);
        } else {
            ServiceProvider.requestToJoinGroup(response, mGroupInfo.groupId, null,StatisticsEnum.ClickTypeApplyToGroup.homepage.type,false);
        }

    }

    /**
     * 初始化列表
     */
    private void initListView() {

        // Configures the list that hosts the header, with no dividers and no focus on items.
        mListView = (ListViewForCover2) mViewContainer.findViewById(R.id.group_info_list);
        mListView.setDivider(null);

        // Pull-to-refresh calls back into refresh(), which reloads silently.
        mListView.setCoverListRefreshListener(this);
        // The scroll listener gets a new adapter instance of its own, not mCoverPhotoAdapter.
        mListView.setOnScrollListener(new ListViewScrollListener(new GroupInfoCoverPhotoAdapter(this)));

        mListView.setItemsCanFocus(false);
        mListView.setFocusable(false);

        mListView.setAddStatesFromChildren(true);
        mListView.setFocusableInTouchMode(false);
        mListView.setVerticalFadingEdgeEnabled(false);

        // The header is added as a normal list header and also handed to the list's cover
        // handling; setProfileViewData calls setHeaderView again after resizing the cover.
        mListView.addHeaderView(mListViewHeader);
        mListView.setHeaderView(mListViewHeader);

        // The list's loading view is anchored to the same header.
        mListView.initProfileLoadingView(mListViewHeader);

        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);
        mListView.setFooterDividersEnabled(false);

        mListView.setScrollingCacheEnabled(false);

    }

    /**
     * 显示群资料信息
     */
    protected void onViewFoundAndCreated() {
        // Attaches the progress bar to the root view, then starts the first load non-silently, so
        // the spinner shows.
        initProgressBar((ViewGroup) mViewContainer.getRootView());
        getGroupProfileWithNewFeed(false);
    }

    /**
     * 获取群资料和更新群动态
     */
    private void getGroupProfileWithNewFeed(final boolean silentRefresh) {
        if (!silentRefresh) {
            progressSwitcher(true);
        }

        INetRequest groupProfileTask = ServiceProvider.getGroupProfile(new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                // Set on every response, before the result is inspected.
                FreshmanGroupReferences.LBSGROUP_NETREQUEST_SWITCHER = true;
                JsonObject jo = null;
                if (response instanceof JsonObject) {
                    // noError returns a pair: first the result category, second the JSON object
                    // that the branches below read.
                    Pair pair = BaseNearbyUserFragment.noError(response, request);
                    jo = (JsonObject) pair.second;
                    BaseNearbyUserFragment.NoErrorResult result = (BaseNearbyUserFragment.NoErrorResult) pair.first;
                    switch (result) {
                        case NOERROR:
                            // Parses into the existing model, caches it globally, then copies the
                            // role and group type before rendering, so setProfileViewData sees the
                            // new values. The database write comes after the render.
                            mGroupInfo.parserGroupProfileFromJo(jo);
                            GroupManager.INSTANCE.storeGroupInfo(mGroupInfo);
                            current_user_type = mGroupInfo.userType;
                            current_group_type = mGroupInfo.groupType;
                            setProfileViewData();
                            writeGroupProfileToDB();
                            break;
                        case OTHERERROR:
                            // Both branches show error_msg. Code 27100 also pops this fragment,
                            // and the stored data is still loaded afterwards.
                            long error_code = jo.getNum("error_code");
                            String error_msg = jo.getString("error_msg");
                            if(error_code == 27100) { // 该错误码时关闭当前页面
                                Methods.showToast(error_msg, false);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mActivity.popFragment();
                                    }
                                });
                            } else {
                                Methods.showToast(error_msg, false);
                            }
                            // Falls back to the stored group so the page still shows something.
                            setPastInfoToView();
                            break;
                        case NETWORKERROR:
                            // A network failure shows a toast and falls back to the database copy,
                            // as in the error branch above.
                            Methods.showToast(mActivity,R.string.network_exception, false);
                            setPastInfoToView();
                            break;
                        default:
                            break;
                    }
                }
                // Runs for every response, including non-JSON ones: it ends pull-to-refresh, hides
                // progress and makes the back button visible if it was gone.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mListView.refreshComplete();
                        progressSwitcher(false);

                        if (mBackButton.getVisibility() == View.GONE){
                            mBackButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, mGroupInfo.groupId,
                255000000L, 255000000L, mEnterGroupProfileType.getType(), true);
        // The single profile request is wrapped in an array and sent through the batch runner.
        INetRequest[] batchRequests = new INetRequest[] {groupProfileTask};
        ServiceProvider.m_batchRun(batchRequests);
    }

    /**
     * 获取群资料数据后，存入数据库
     */
    private void writeGroupProfileToDB() {
        // Cancels any pending task, because an AsyncTask can execute only once, and starts a new
        // one that stores mGroupInfo.
        Log.d("Hito", "writeGroupProfileToDB");
        db_operation = DB_INSERT_GROUP_PROFILE;
        if (dataLoadTask != null) {
            dataLoadTask.cancel(true);
        }
        dataLoadTask = new DataLoadTask();
        dataLoadTask.execute(db_operation);

    }

    /**
     * Same replacement pattern as the write, but for the DB_QUERY_ROOM read used after a failed
     * network load.
     */
    private void readGroupProfileFromDB() {
        Log.d("Hito", "readGroupProfileFromDB");
        db_operation = DB_QUERY_ROOM;
        if (dataLoadTask != null) {
            dataLoadTask.cancel(true);
        }
        dataLoadTask = new DataLoadTask();
        dataLoadTask.execute(db_operation);
    }


    /**
     * doInBackground only queues a DBEvent request; the database work runs inside that request.
     * Cancelling therefore stops the queuing only if it happens before doInBackground checks
     * isCancelled.
     */
    class DataLoadTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            // params[0] is the operation code; any code other than the two constants does nothing.
            switch (params[0]) {
                case DB_QUERY_ROOM:
                    // 从数据库读取数据

                    DBEvent.sendDbRequest(new DBInUiRequest<Room, Object>(null) {

                        @Override
                        public Room dbOperation(Object params) {
                            // mCurrentRoom为null时从数据库查询
                            if (mCurrentRoom == null) {
                                return Room.getRoom(String.valueOf(mGroupInfo.groupId), null);
                            }
                            return mCurrentRoom;
                        }

                        @Override
                        public void onDbOperationFinishInUI(Object params, Room room) {
                            mCurrentRoom = room;
                            // Copies only a room whose userType is known; otherwise mGroupInfo is
                            // left as it is, but it is still rendered below.
                            if(mCurrentRoom != null && mCurrentRoom.userType != null){
                               // Queues a separate membership lookup that sets hasAlreadyJoined;
                               // it feeds the joined flag of a later DB_INSERT_GROUP_PROFILE
                               // write, not this render.
                               isMembersQuery(mCurrentRoom);
                                mGroupInfo.groupName = mCurrentRoom.roomName;
                                mGroupInfo.groupIntro = mCurrentRoom.groupDescription;
                                if(mCurrentRoom.groupOwnerId != null) {
                                    // A null owner id keeps the previous owner id in the model.
                                    mGroupInfo.groupOwnerId = Long.parseLong(mCurrentRoom.groupOwnerId);
                                }
                                mGroupInfo.groupOwnerName = mCurrentRoom.groupOwnerName;
                                mGroupInfo.groupMemberCount = mCurrentRoom.groupMemberCount;
                                mGroupInfo.groupMaxMemCount = mCurrentRoom.maxMemberCount;
                                mGroupInfo.groupHeadUrl = mCurrentRoom.groupHeadUrl;

                                mGroupInfo.groupNotifyType = mCurrentRoom.notifyType;
                                mGroupInfo.groupVisibleType = mCurrentRoom.visibleType;
                                mGroupInfo.groupType = mCurrentRoom.groupType;
                                mGroupInfo.userType = mCurrentRoom.userType;

                                current_notify_type = mGroupInfo.groupNotifyType;
                                current_user_type = mGroupInfo.userType;
                                current_group_type = mGroupInfo.groupType;

                                // 用数据库中的数据更新groupId等字段
                                mGroupInfo.groupId = Long.parseLong(mCurrentRoom.roomId);
                                mGroupInfo.groupNumber = mCurrentRoom.groupNumber;
                                mGroupInfo.poi_name = mCurrentRoom.poiName;
                                mGroupInfo.latitude= mCurrentRoom.latitude;
                                mGroupInfo.longitude = mCurrentRoom.longitude;
                                mGroupInfo.groupLevel = mCurrentRoom.groupLevel;
                                mGroupInfo.groupScore = mCurrentRoom.groupScore;
                                mGroupInfo.groupVipType = mCurrentRoom.groupVipType;
                                mGroupInfo.levelIconUrl = mCurrentRoom.levelIcon;
                            }

                            // Renders whether or not a room was found, so a missing row still
                            // shows the model held so far.
                            setProfileViewData();
                        }
                    });
                    break;
                case DB_INSERT_GROUP_PROFILE:
                    Log.d(TAG, "DB_INSERT_GROUP_PROFILE in db");
                    // Copies notify and group type from the freshly parsed model;
                    // current_user_type was already set by the response handler.
                    current_notify_type = mGroupInfo.groupNotifyType;
                    current_group_type = mGroupInfo.groupType;

                    // 根据通知类型设置是否接收群消息
                    switch (current_notify_type) {
                        case 1:
                            isSendNotification = true;
                            break;
                        case 2:
                            isSendNotification = false;
                            break;
                    }

                    DBEvent.sendDbRequest(new SampleDBUIRequest() {

                        @Override
                        public void dbOperation() {
                            // The returned row becomes mCurrentRoom, so a later chat tap has a
                            // room id. The joined flag is false for non-members, otherwise it is
                            // true only when hasAlreadyJoined is 1.
                            mCurrentRoom = LbsGroupDao.insertOrUpdateGroupById(String.valueOf(mGroupInfo.groupId), mGroupInfo.groupName,
                                    mGroupInfo.groupHeadUrl, mGroupInfo.groupIntro, mGroupInfo.groupMemberCount, mGroupInfo.groupMaxMemCount,
                                    mGroupInfo.groupNotifyType, mGroupInfo.groupVisibleType,
                                    mGroupInfo.groupNumber, String.valueOf(mGroupInfo.groupOwnerId), isSendNotification,
                                    mGroupInfo.groupOwnerName, current_user_type,current_user_type == 4? false : mGroupInfo.hasAlreadyJoined == 1,
                                    mGroupInfo.latitude, mGroupInfo.longitude, mGroupInfo.poi_name,
                                    mGroupInfo.groupType, mGroupInfo.groupLevel, mGroupInfo.groupScore, mGroupInfo.groupVipType, mGroupInfo.levelIconUrl);
                        }
                        @Override
                        public void onDbOperationFinishInUI() {

                        }
                    });
                    break;
            }
            return null;
        }

        /**
         * A cancelled task stops here without further work.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (isCancelled()) {
                return;
            }
            cancel(true);
            super.onPostExecute(result);
        }
    }

    /**
     * Closes the activity when the group-deleted broadcast arrives; the null check covers a
     * broadcast that arrives before onCreate set mActivity.
     */
    private BroadcastReceiver dismissGroupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    };

    /**
     * Looks up the current user's contact, then a relation row linking that contact to the room.
     * It sets hasAlreadyJoined to 1 when a row exists and 0 when not. With no contact or no room,
     * the flag is left unchanged.
     */
    private void isMembersQuery(final Room room) {
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void dbOperation() {
                Contact contact = Model.load(Contact.class, "userid=?", Long.toString(mUserId));
                if (contact != null && room != null) {
                    RoomContactRelation relation = Model.load(RoomContactRelation.class,"room=? and contact=?", room.getId(), contact.getId());
                    if (relation != null) {
                        mGroupInfo.hasAlreadyJoined = 1;
                    } else {
                        mGroupInfo.hasAlreadyJoined = 0;
                    }
                }
            }

            @Override
            public void onDbOperationFinishInUI() {

            }
        });
    }

    /**
     * 进度条显示切换
     */
    protected void progressSwitcher(final boolean show) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (show) {
                    if (isInitProgressBar()) {
                        showProgressBar();
                    }
                } else {

                    if (isProgressBarShow()) {
                        dismissProgressBar();
                    }
                }
            }
        });
    }

    /**
     * Set by mRefreshReceiver when this page is not on top; onResume consumes it.
     */
    private boolean needRefresh = false;

    /**
     * Reloads at once when this fragment is the activity's top fragment; otherwise marks the
     * reload for the next onResume.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mActivity.getTopFragment() instanceof LbsGroupInfoFragment){
                getGroupProfileWithNewFeed(true);
            } else {
                needRefresh = true;
            }
        }
    };


    /**
     * 若获取网络出错，显示数据库中的
     */
    private void setPastInfoToView() {
        readGroupProfileFromDB();
    }

    /**
     * 初始化群信息view
     */
    private void initGroupInfoViews() {
        mGroupMembers = (TextView) mListViewHeader.findViewById(R.id.group_info_members_count);
        mGroupMembersGrid =  (LbsGroupAlbumTimeGridView)mListViewHeader.findViewById(R.id.group_info_members_gridview);

        // Opens the member list, passing the role so the list can act on it.
        mListViewHeader.findViewById(R.id.group_info_members_grid).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LbsGroupMembersFragmentProxy.show(mActivity, mGroupInfo, current_user_type);
            }
        });
        mGroupOwnerName = (TextView) mListViewHeader.findViewById(R.id.group_info_owner_name);
        mGroupOwnerImg = (RoundedImageView) mListViewHeader.findViewById(R.id.group_info_owner_img);
        // 35 dp corner radius, matching the member avatar cells in GridAdapter.
        mGroupOwnerImg.setCornerRadius(Methods.computePixelsWithDensity(35));
        mListViewHeader.findViewById(R.id.group_info_owner).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the owner's profile only when both owner id and owner name are known;
                // otherwise it only logs.
                if ( mGroupInfo.groupOwnerId != 0
                        && !TextUtils.isEmpty(mGroupInfo.groupOwnerName)) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", mGroupInfo.groupOwnerId);
                    bundle.putString("name", mGroupInfo.groupOwnerName);
                    UserFragment2.show(mActivity, mGroupInfo.groupOwnerId, mGroupInfo.groupOwnerName);
                } else {
                    Log.d(tag, "group info loading fail:gotoUserFragment2");
                }
            }
        });
        mGroupAddress = (TextView) mListViewHeader.findViewById(R.id.group_info_address);
        mGroupAddressSeparator = mListViewHeader.findViewById(R.id.group_info_address_separator);
        mGroupInfoIntroSeparator = mListViewHeader.findViewById(R.id.group_info_introduce_separator);
        mGroupIntroSeparator = mListViewHeader.findViewById(R.id.group_info_intro_address_separator);
        mGroupAddressLayout = mListViewHeader.findViewById(R.id.group_info_group_address);
        mGroupId = (TextView) mListViewHeader.findViewById(R.id.group_info_id);
        mGroupIdLayout = mListViewHeader.findViewById(R.id.group_info_group_id);
        mGroupIntro = (TextView) mListViewHeader.findViewById(R.id.group_info_group_intro);
        // Shows the intro text full screen, passing 0 as the id argument and the text currently
        // displayed.
        mGroupIntro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Long id = new Long(0l);
                String groupIntro = mGroupIntro.getText().toString();
                SignatureFullScreenActivity.show(mActivity, id, groupIntro);
            }
        });
        mGroupCreateTime = (TextView) mListViewHeader.findViewById(R.id.group_info_create_time);
        mGroupLevelIcon = (AutoAttachRecyclingImageView)mListViewHeader.findViewById(R.id.group_level_icon);
        mGroupVipIcon = (AutoAttachRecyclingImageView)mListViewHeader.findViewById(R.id.group_vip_icon);
        // The icon image is fixed here; setProfileViewData only toggles its visibility.
        mGroupVipIcon.setImageResource(R.drawable.group_vip_icon);
    }

    /**
     * 把GroupInfo中的数据赋值到view中
     */
    private void setProfileViewData() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mGroupName.setText(mGroupInfo.groupName);
                mGroupId.setText(mGroupInfo.groupNumber);
                // The click listener is set again on every render; the dialog copies the group
                // number text shown at tap time.
                mGroupIdLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The first item of the string array is used as the dialog message; the
                        // positive button puts the group number on the clipboard.
                        String[] items = mActivity.getResources()
                                .getStringArray(R.array.groupprofile_groupid_longclick_items);
                        new RenrenConceptDialog.Builder(mActivity)
                                .setMessage(items[0])
                                .setPositiveButton(
                                        mActivity.getResources().getString(
                                                R.string.lbsgroup_groupprofile_invitefriends_dialogbt_comfirm),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                ClipboardManager cmb = (ClipboardManager) mActivity
                                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                                cmb.setText(mGroupId.getText());
                                            }
                                        })
                                .setNegativeButton(
                                        mActivity.getResources().getString(
                                                R.string.lbsgroup_groupprofile_invitefriends_dialogbt_cancel),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                return;
                                            }
                                        })
                                .create(R.style.RenrenConceptDialog).show();
                    }
                });
                Resources resource = getResources();
                // The first length characters are sized at 18 and the rest at 13, on the
                // assumption that the formatted text starts with the member count. Example: count
                // 125, max 500 gives length 3, so characters 0 to 3 are large and the rest small.
                SpannableString membres = new SpannableString(resource.getString(R.string.lbsgroup_groupinfo_member,
                        mGroupInfo.groupMemberCount, mGroupInfo.groupMaxMemCount));
                // 设置数目部分的字体大小
                int length = String.valueOf(mGroupInfo.groupMemberCount).length();
                membres.setSpan(new AbsoluteSizeSpan((int) (Methods.computePixelsTextSize(18))),0, length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置单位部分的字体大小
                membres.setSpan(new AbsoluteSizeSpan((int) (Methods.computePixelsTextSize(13))),length, membres.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mGroupMembers.setText(membres);
                mGroupOwnerName.setText(mGroupInfo.groupOwnerName);
                // The address row and its separator are hidden together when poi_name is empty.
                if (!TextUtils.isEmpty(mGroupInfo.poi_name)) {
                    mGroupAddress.setText(mGroupInfo.poi_name);
                    mGroupAddressLayout.setVisibility(View.VISIBLE);
                    mGroupAddressSeparator.setVisibility(View.VISIBLE);
                } else {
                    mGroupAddressLayout.setVisibility(View.GONE);
                    mGroupAddressSeparator.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mGroupInfo.groupIntro)) {
                    mGroupInfoIntroSeparator.setVisibility(View.VISIBLE);
                    mGroupIntro.setVisibility(View.VISIBLE);
                    mGroupIntro.setText(mGroupInfo.groupIntro);
                } else {
                    mGroupInfoIntroSeparator.setVisibility(View.GONE);
                    mGroupIntro.setVisibility(View.GONE);
                }

                // Only the text before the first space of the create time is shown; an empty value
                // leaves the previous text in place.
                if (!TextUtils.isEmpty(mGroupInfo.groupCreateTime)) {
                    mGroupCreateTime.setText(mGroupInfo.groupCreateTime.split(" ")[0]);
                }

                //有URL时加载群头像，失败时显示默认群头像
                if (mGroupInfo.groupHeadUrl != null && mGroupHeadImg != null) {
                    LoadOptions mOptions = new LoadOptions();
                    mOptions.imageOnFail = R.drawable.group_head_default;
                    mOptions.stubImage = R.drawable.group_head_default;

                    mGroupHeadImg.loadImage(mGroupInfo.groupHeadUrl, mOptions, null);
                }

                if (mGroupInfo.groupOwnerImg != null && mGroupOwnerImg != null) {
                    mGroupOwnerImg.loadImage(mGroupInfo.groupOwnerImg);
                }

                // An empty avatar list leaves the previous grid untouched. The width fits num 35
                // dp avatars with 10 dp gaps: at density 2, three avatars give 70*3 + 20*2 = 250
                // px.
                if (mGroupInfo.groupMemberHeadImgUrls.size() > 0) {
                    // 最多显示3个群成员头像
                    int num = 3;
                    if (mGroupInfo.groupMemberHeadImgUrls.size() <= 3) {
                        num = mGroupInfo.groupMemberHeadImgUrls.size();
                    }
                    GridAdapter groupMembersAdapter = new GridAdapter(GridItem.COMMON_ITEM,mGroupInfo.groupMemberHeadImgUrls);
                    ViewGroup.LayoutParams params = mGroupMembersGrid.getLayoutParams();
                    params.width = Methods.computePixelsWithDensity(35) * num
                            + Methods.computePixelsWithDensity(10) * (num - 1);
                    mGroupMembersGrid.setLayoutParams(params);
                    mGroupMembersGrid.setNumColumns(num);
                    mGroupMembersGrid.setAdapter(groupMembersAdapter);
                }
                // 只有管理员和群主才能编辑

                if (current_user_type == 1 || current_user_type == 2) {
                    mEditButton.setVisibility(View.VISIBLE);
                    mEditButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoEditPage();
                        }
                    });
                } else {
                    mEditButton.setVisibility(View.GONE);
                }
                //跟据类型显示不同内容
                if (current_user_type == 4) {
                    mJoinGroupTxt.setText(R.string.v6_0_3_lbsgroup_join_group_btn);
                    mJoinGroupTxt.setTextColor(getResources().getColor(R.color.group_info_apply_to_join_font_color));
                    mJoinGroupIcon.setImageResource(R.drawable.icon_apply_to_join);
                    mViewContainer.findViewById(R.id.group_info_bottom_line).setVisibility(View.GONE);
                    mGoSettingLayout.setVisibility(View.GONE);
                } else {
                    mJoinGroupTxt.setText(R.string.lbsgroup_sys_msg_item_btn_goto_chat);
                    mJoinGroupTxt.setTextColor(getResources().getColor(R.color.group_info_apply_to_join_font_color));
                    mJoinGroupIcon.setImageResource(R.drawable.icon_to_chat);
                    mViewContainer.findViewById(R.id.group_info_bottom_line).setVisibility(View.VISIBLE);
                    mGoSettingLayout.setVisibility(View.VISIBLE);
                }
                // The bottom bar is revealed only once a render has happened.
                mViewContainer.findViewById(R.id.lbsgroup_groupinfo_bottom_bts_layout).setVisibility(View.VISIBLE);
                mGridView.setAdapter(mCoverPhotoAdapter);

                // Four columns by default; the branches below may reduce this to fit fewer photos.
                mGridView.setNumColumns(4);
                List<GroupCovPhotoModel> covPhotoList = new ArrayList<GroupCovPhotoModel>();
                // True when there are more than 8 cover photos, that is, more than the collapsed
                // view shows.
                boolean hasMoreUse = (mGroupInfo.groupSpecialPhotos.size() > GROUP_COVER_PHOTO_NUM_FOR_MORE) ? true
                        : false;
                // x is one cell's width plus spacing. Example: screen width 720, density 2 gives
                // (720 - 70) / 4 + 20 = 182.5, cast to 182.
                int x = (int) ((Variables.screenWidthForPortrait - Variables.density * 35) / 4.0 + Variables.density * 10); // ImageView的宽度+间距
                // Default cover height of 198 dp, used for one row of photos; later branches
                // change it to 240 or 104 dp.
                int bottom = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 198, getResources()
                        .getDisplayMetrics()));
                // An admin with no photos gets a single add tile (photoId -2) centered in one
                // column. Example at 720 px and density 2: bottom 396, paddingBottom = (396 - 182)
                // / 2 - 6 = 101, margin = (720 - 182 - 24) / 2 = 257.
                if(mGroupInfo.groupSpecialPhotos.size() == 0 && (current_user_type == 1 || current_user_type == 2)) {
                    GroupCovPhotoModel temp = new GroupCovPhotoModel();
                    temp.photoId = -2L; // 添加照片项
                    covPhotoList.add(temp);
                    int paddingBottom = (int) ((bottom - x)/2 - Variables.density * 3);
                    int margin = (int) ((Variables.screenWidthForPortrait - x - Variables.density * 12) / 2.0);
                    mGridView.setNumColumns(1);
                    mGridView.setPadding(margin, 0, margin,paddingBottom);
                } else {
                    // When expanded, every photo is listed and no add tile is added.
                    if (hasExpanded) {
                         //展开状态显示全部照片
                         covPhotoList.addAll(mGroupInfo.groupSpecialPhotos);
                    } else {
                        // Collapsed admins see the first 8 photos when there are 8 or more, with
                        // no add tile; with fewer they see all photos plus a trailing add tile.
                        if (current_user_type == 1 || current_user_type == 2) {
                            if (mGroupInfo.groupSpecialPhotos.size() >= GROUP_COVER_PHOTO_NUM_FOR_MORE) {
                                covPhotoList.addAll(mGroupInfo.groupSpecialPhotos.subList(0, GROUP_COVER_PHOTO_NUM_FOR_MORE));
                            } else {
                                List<GroupCovPhotoModel> modelList = mGroupInfo.groupSpecialPhotos;
                                covPhotoList.addAll(modelList);
                                GroupCovPhotoModel temp = new GroupCovPhotoModel();
                                temp.photoId = -2L; // 添加照片项
                                covPhotoList.add(temp);
                            }
                        } else {
                            //在群内或非群成员都一样展示
                            covPhotoList.addAll(hasMoreUse ? mGroupInfo.groupSpecialPhotos.subList(0,GROUP_COVER_PHOTO_NUM_FOR_MORE) : mGroupInfo.groupSpecialPhotos);
                        }
                        // Up to four items fit one row, so the cover stays 198 dp. With two or
                        // fewer, the columns shrink to that count and side margins center them.
                        // Example: 2 items at 720 px, x 182, density 2 gives margin (720 - 364 -
                        // 24) / 2 = 166.
                        if (covPhotoList.size() <= 4) {
                            int paddingBottom = (int) ((bottom - x)/2.0 - Variables.density * 3);
                            int margin = 0;
                            if ( covPhotoList.size() <= 2) {
                                margin = (int) ((Variables.screenWidthForPortrait - covPhotoList.size() * x - Variables.density * 12) / 2.0);
                                mGridView.setNumColumns(covPhotoList.size());//根据GridView的宽决定显示宽度 非内容
                            }

                            mGridView.setPadding(margin, 0, margin,paddingBottom);
                        } else {
                            bottom = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources()
                                    .getDisplayMetrics()));
                            mGridView.setPadding(0, 0, 0, (int) (Variables.density * 5));
                        }
                    }
                    // Shows the shrink label only when expanded with more than 8 photos; the admin
                    // branch with no photos never reaches this call.
                    setSeeMoreViewStatus(hasExpanded && hasMoreUse);
                }


                // An empty photo list hides the grid and shrinks the cover to 104 dp.
                if (covPhotoList.size() > 0) {
                    mGridView.setVisibility(View.VISIBLE);
                    mCoverPhotoAdapter.setData(covPhotoList);
                } else {
                    bottom = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104, getResources()
                            .getDisplayMetrics()));
                    mGridView.setVisibility(View.GONE);
                }
                // The cover spans the portrait screen width at the chosen height, then the list
                // re-reads the header and recomputes its scroll values.
                ViewGroup.LayoutParams params2 = mCover.getLayoutParams();
                params2.width = Variables.screenWidthForPortrait;
                params2.height = bottom;
                mCover.setLayoutParams(params2);
                mCover.setCoverHeight(bottom);
                mListView.setHeaderView(mListViewHeader);
                mListView.setNewScrollValue(mActivity);

                // Only VIP type 1 shows the VIP icon; the level icon shows whenever a level icon
                // URL is present.
                if(mGroupInfo.groupVipType == 1) {
                    mGroupVipIcon.setVisibility(View.VISIBLE);
                } else {
                    mGroupVipIcon.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(mGroupInfo.levelIconUrl)) {
                    mGroupLevelIcon.setVisibility(View.VISIBLE);
                    mGroupLevelIcon.loadImage(mGroupInfo.levelIconUrl);
                } else {
                    mGroupLevelIcon.setVisibility(View.GONE);
                }

                // The first render clears the list adapter once; onResume repeats that on later
                // returns.
                if(isFirstShow) {
                    isFirstShow = false;
                    mListView.setAdapter(null);
                }
            }
        });
    }

    /**
     * Switches the see-more text and arrow between the expanded and collapsed states.
     */
    private void setSeeMoreViewStatus(boolean isExpanded){
        if(isExpanded){
            mSeeMoreText.setText(R.string.lbsgroup_profile_checkmore_txt_shrink);
            mSeeMoreImg.setImageResource(R.drawable.icon_up_arrow_for_group_info);
        }else{
            mSeeMoreText.setText(R.string.lbsgroup_profile_checkmore_txt );
            mSeeMoreImg.setImageResource(R.drawable.icon_down_arrow_for_group_info);
        }


    }

    /**
     * Request code whose result carries a barcode_url extra; a non-empty value replaces qrCodeUrl.
     */
    private final static int REQUEST_FOR_AVATAR = 7415;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "requestCode = " + requestCode + ",resultCode:" + resultCode);

        // Request 301 with RESULT_OK triggers a silent reload; any other result for 301 is
        // ignored.
        switch (requestCode){

        case 301: { // 群设置页返回
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    getGroupProfileWithNewFeed(true);
                }
            }
            break;
        }
        case REQUEST_FOR_AVATAR:
            if(resultCode == Activity.RESULT_OK && data != null) {
                String avatar_url = data.getStringExtra("barcode_url");
                if(!TextUtils.isEmpty(avatar_url)) {
                    mGroupInfo.qrCodeUrl = avatar_url;
                }
            }
            break;
    }
    }
    /**
     * Title text for the hosting activity's title bar, although onResume hides the title bar.
     */
    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.lbsgroup_groupinfo_title);
    }

    /**
     * No action for the more button on this page.
     */
    @Override
    public void onMore() {


    }

    /**
     * Pull-to-refresh entry point; reloads without showing the progress bar.
     */
    @Override
    public void refresh() {
        getGroupProfileWithNewFeed(true);
    }

    /**
     * 去往编辑页面
     */
    public void gotoEditPage() {
        LbsGroupInfoEditFragment.ParamsBuilder builder = new LbsGroupInfoEditFragment.ParamsBuilder(
                mGroupInfo.groupId,
                mGroupInfo.groupHeadUrl,mGroupInfo.groupName,mGroupInfo.poi_name,mGroupInfo.groupIntro,current_group_type);
         builder.setCoverPhotos(mGroupInfo.groupSpecialPhotos);
        builder.setUploadAllowedMaxNum(mGroupInfo.groupMaxCovPhotoCount - mGroupInfo.groupSpecialPhotos.size());
        builder.setMaxCovPhotoCount(mGroupInfo.groupMaxCovPhotoCount);
        args =  builder.parseAllParams();
        TerminalIAcitvity.show(mActivity, LbsGroupInfoEditFragment.class, args);
    }


    /**
     * Item id -2 (the add tile) or 0 opens the editor. Any other tap opens the viewer over every
     * cover photo starting at index. Grid positions match list indexes because the shown list is a
     * prefix of groupSpecialPhotos, with any add tile at the end.
     */
    private void clickImg(final int index) {

        if (mCoverPhotoAdapter.getItemId(index) == -2L
                || mCoverPhotoAdapter.getItemId(index) == 0L) {

            // 更改群封面图跳转
            gotoEditPage();
        } else {

            ArrayList<Bundle> images = new ArrayList<Bundle>();
            for (int i = 0; i < mGroupInfo.groupSpecialPhotos.size(); i++) {
                Bundle bundle = new Bundle();
                GroupCovPhotoModel groupCovPhotoModel = mGroupInfo.groupSpecialPhotos.get(i);
                bundle.putString("small_url", groupCovPhotoModel.tinyUrl);
                bundle.putString("large_url", groupCovPhotoModel.largeUrl);
                bundle.putString("local_url", groupCovPhotoModel.mainUrl);
                images.add(bundle);
            }
            ChatImageViewActivity.show(mActivity, images, index);
        }
    }
    /**
     * Adapter for the member avatar grid. COMMON_ITEM keeps at most the first three URLs;
     * EMPTY_ITEM pads the list to three with blank items.
     */
    private class GridAdapter extends BaseAdapter {
        private int type = GridItem.COMMON_ITEM;
        private List<GridItem> items = new ArrayList<GridItem>();
        private final LoadOptions options = new LoadOptions();
        public GridAdapter(int type, List<String> userImgUrls) {
            this.type = type;

            for (String url : userImgUrls) {
                items.add(new GridItem(GridItem.COMMON_ITEM, url));
            }
            // EMPTY_ITEM类型时不足3个用空项补齐
            while (type == GridItem.EMPTY_ITEM && items.size() < 3 ) {
                // Appends blank items until there are three, for the EMPTY_ITEM type only.
                items.add(items.size(),new GridItem(GridItem.EMPTY_ITEM, ""));
            }
            // Drops items from the end, keeping the first three URLs.
            while (type == GridItem.COMMON_ITEM && items.size() > 3) {
                items.remove(items.size() -1 );
            }
            options.imageOnFail = R.drawable.group_album_ic_image_defaul;
            options.stubImage = R.drawable.group_album_ic_image_defaul;
        }

        /**
         * Picks the layout by the adapter's type, not by the item's type, so both layouts must
         * contain img_item. Recycled views reuse the holder stored in the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                if(type == GridItem.COMMON_ITEM) {
                    convertView = View.inflate(getActivity(), R.layout.group_info_member_grid_item, null);
                } else if (type == GridItem.EMPTY_ITEM) {
                    convertView = View.inflate(getActivity(), R.layout.group_info_album_grid_item, null);
                }
                vh = new ViewHolder();
                vh.image = (RoundedImageView) convertView.findViewById(R.id.img_item);
                vh.image.setCornerRadius(Methods.computePixelsWithDensity(35));

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
         // Only common items load an image; empty items keep whatever their layout shows.
         if(getItemViewType(position) == GridItem.COMMON_ITEM) {
             String url = getItem(position);
             vh.image.loadImage(url, options, null);

         }
            return convertView;
        }
        @Override
        public String getItem(int position) { return items.get(position).url; }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public int getItemViewType(int position) {
            return items.get(position).itemType;
        }

        /**
         * Item ids are positions; clickImg does not use this adapter.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types, matching COMMON_ITEM 0 and EMPTY_ITEM 1, both within the 0 to count-1
         * range ListView requires.
         */
        @Override
        public int getViewTypeCount() {
           return 2;
        }


    }
    /**
     * One cell of the member grid: its type and the avatar URL, which is empty for blank items.
     */
    public static class GridItem {
        public static final int COMMON_ITEM = 0, EMPTY_ITEM = 1;
        public int itemType = GridItem.COMMON_ITEM;
        public String url;

        public GridItem(int itemType, String url) {
            this.itemType = itemType;
            this.url = url;
        }
    }
    /**
     * Caches the avatar view of a grid cell so recycled cells skip findViewById.
     */
    public static class ViewHolder {
        RoundedImageView image;
    }
}
