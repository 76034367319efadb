package com.obvadex.renren.android.live;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.guessgame.LiveGuessGameViewHelperForViewer;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.player.LiveVideoShortVideoRecorderManager;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.live.service.GagService;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.LiveRoomDialogHelper;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;

/**
 * Shared base for the live and VOD room screens. The parsing code branches on whether this is a
 * LiveRoomFragment or a VODRoomFragment, so subclass type changes which fields get filled.
 */
public class BaseLiveRoomFragment extends BaseFragment implements View.OnClickListener,
        LiveVideoShortVideoRecorderManager.OnContractListener {

    protected String mStartTime;

    private boolean isRequest = false;
    public View mView;

    private TextView mTagNameTextView;

    public TextView mHostName;

    private CommonHeadImageView mHostHeadIamge;

    private int tagId;

    private String tagName;

    private boolean fisrtRequest = true;

    private long auidenceCount;

    private LiveRoomDialogHelper mLiveRoomDialogHelper;
    private AutoAttachRecyclingImageView mMarkIv;

    /**
     * 直播间信息
     */
    public LiveRoomInfo mLiveRoomInfo = new LiveRoomInfo();

    /**
     * 主播信息
     */
    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();

    public ArrayList<LiveRoomAudienceModel> audienceList = new ArrayList<LiveRoomAudienceModel>();

    private String title = "";
    public int timeSeconds;// 视频时长

    public LiveVideoActivity mActivity;

    /**
     * 观众列表
     */
    public HListView audiencesListView;
    public LiveRoomAudienceListAdapter mLiveRoomAudienceListAdapter;

    private TextView audienceCountTV;
    public LiveCommentManager commentManager;
    /**
     * 观看按钮
     */
    private TextView mWatchBtn;

    private RelationStatus mRelationStatus;
    public LiveGiftShowManager liveGiftShowManager;

    public LiveGuessGameViewHelperForViewer mGameViewHelper;

    /**
     * 是否是VJ
     */
    private boolean mIsVJ;

    /**
     * 点赞View
     */
    public View mLiveVideoLike;
    private ImageView ImageView;
    private int reportType, reportReason;

    private int userRelation;

    private LikeData likeData = new LikeDataImpl();

    /**
     * Copies the room response into mLiveRoomInfo, then passes it to initLiveRoomData in a Bundle.
     * In a LiveRoomFragment whose player is the current user, it hands off to enterMyLiveRoom and
     * returns, so initLiveRoomData is never called.
     */
    private void parseLiveRoomOrVodRoomParams(JsonObject jsonObject) {
        mLiveRoomInfo.id = (int) jsonObject.getNum("live_room_id");
        mLiveRoomInfo.activityId = jsonObject.getString("activity_id");
        mLiveRoomInfo.playerId = jsonObject.getNum("player_id");
        mLiveRoomInfo.playerName = jsonObject.getString("name");
        mLiveRoomInfo.title = jsonObject.getString("title");
        mLiveRoomInfo.coverImgUrl = jsonObject.getString("cover_img_url");
        mLiveRoomInfo.gapState = (int) jsonObject.getNum("gag_state");
        mLiveRoomInfo.headUrl = jsonObject.getString("head_url");
        mLiveRoomInfo.likeCount = jsonObject.getNum("like_total_count");
        mLiveRoomInfo.sourceState = (int) jsonObject.getNum("sourceState");
        mLiveRoomInfo.liveState = (int) jsonObject.getNum("live_state");
        mLiveRoomInfo.pgcTagId = (int) jsonObject.getNum("pgcTagId");
        mLiveRoomInfo.pgcTagTitle = jsonObject.getString("pgcTagTitle");
        mLiveRoomInfo.pgcTagUrl = jsonObject.getString("pgcTagUrl");
        // clientType falls back to 0 when the key is absent. The other numeric reads have no
        // default here.
        mLiveRoomInfo.clientType = (int) jsonObject.getNum("clientType", 0L);
        // headFrameUrl is overwritten only when the key exists, so a value from an earlier parse
        // survives a response without it.
        if (jsonObject.containsKey("headFrameUrl")) {
            mLiveRoomInfo.headFrameUrl = jsonObject.getString("headFrameUrl");
        }
        // mainUrl is likewise set only when a userUrls object is present.
        JsonObject userUrlsObj = jsonObject.getJsonObject("userUrls");
        if (userUrlsObj != null) {
            mLiveRoomInfo.mainUrl = userUrlsObj.getString("main_url");
        }

        tagId = (int) jsonObject.getNum("tagId");
        tagName = jsonObject.getString("tagName");


        // url stays "" when there are no args. A non-empty url replaces playUrl, and an empty one
        // leaves it unchanged.
        String url = "";
        if (args != null) {
            url = args.getString("url");
        }
        if (this instanceof LiveRoomFragment) {
            //liveRoom Info
            if (mLiveRoomInfo.playerId == Variables.user_id) {
                // mActivity is declared as LiveVideoActivity, so this check fails only when
                // mActivity is null.
                if (mActivity instanceof LiveVideoActivity) {
                    mActivity.enterMyLiveRoom();
                }
                return;
            }

            if (!TextUtils.isEmpty(url)) {
                mLiveRoomInfo.playUrl = url;
            }
        } else if (this instanceof VODRoomFragment) {
            //vodRoom Info
            mLiveRoomInfo.startTime = jsonObject.getNum("start_time");
            mLiveRoomInfo.endTime = jsonObject.getNum("end_time");
            mLiveRoomInfo.VODDuration = jsonObject.getNum("duration");
            mLiveRoomInfo.VODuu = jsonObject.getString("user_unique_id");
            mLiveRoomInfo.VODvu = jsonObject.getString("video_unique_id");

            if (!TextUtils.isEmpty(url)) {
                mLiveRoomInfo.playUrl = url;
            }

        }
        // The info object is passed under "live_room_info_key", and initLiveRoomData reads it from
        // that key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("live_room_info_key", mLiveRoomInfo);
        initLiveRoomData(bundle);
    }


    /**
     * Applies the room response to the header views, the follow button and the like state.
     * mLiveRoomInfo must already be parsed. mView, mWatchBtn, mHostName and mHostHeadIamge are
     * used without null checks, so the views must exist first. Only mMarkIv is checked for null.
     */
    private void initLivePersonInfo(JsonObject jsonObject) {
        if (mMarkIv != null) {
            if (!TextUtils.isEmpty(mLiveRoomInfo.pgcTagUrl)) {
                mMarkIv.loadImage(mLiveRoomInfo.pgcTagUrl, new LoadOptions(), null);
                // Visibility is changed only when it differs from the wanted state.
                if (mMarkIv.getVisibility() == View.GONE) {
                    mMarkIv.setVisibility(View.VISIBLE);
                }
            } else {
                if (mMarkIv.getVisibility() == View.VISIBLE) {
                    mMarkIv.setVisibility(View.GONE);
                }
            }
        }

        // The tag view is looked up and shown only when tagName is non-empty. Otherwise it stays
        // as the layout defines it.
        if (!TextUtils.isEmpty(tagName)) {
            mTagNameTextView = (TextView) mView.findViewById(R.id.live_tag);
            mTagNameTextView.setText("#" + tagName + "#");
            mTagNameTextView.setVisibility(View.VISIBLE);
            mTagNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tagName", tagName);
                    bundle.putInt("tagId", tagId);
                    LiveFragmentWithLabel.show(getActivity(), bundle);
                }
            });
        }

        // Both flags default to 0. mIsVJ is updated only when this key is present, so without it
        // the previous value still picks the button background below.
        if (jsonObject.containsKey("userRedAndVipInfoResponse")) {
            int starIconFlag = (int) jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag", 0L);
            int redHostFlag = (int) jsonObject.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag", 0L);
            StarUtil.setTagToView(ImageView, redHostFlag, starIconFlag);
            mIsVJ = redHostFlag == 6;
        }

        // userRelation keeps its earlier value, initially 0, when the key is missing. That value
        // still drives the branch below.
        if (jsonObject.containsKey("user_relation")) {
            userRelation = (int) jsonObject.getNum("user_relation");
        }
        // A value of 1 shows the follow button, disabled with "申请中." when has_request is 1. Any
        // other value is treated as already following and shows the group guide.
        if (userRelation == 1) {
            if (jsonObject.getNum("has_request") == 1) {
                mWatchBtn.setText("申请中.");
                mWatchBtn.setEnabled(false);
                mRelationStatus = RelationStatus.APPLY_WATCH;
            } else {
                mWatchBtn.setText("关注");
                mRelationStatus = RelationStatus.NO_WATCH;
            }
            mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
        } else {
            if (mIsVJ) {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
            } else {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_watched);
            }
            mRelationStatus = RelationStatus.SINGLE_WATCH;
            showLiveGroupGuide();
        }
        if (jsonObject.containsKey("duration")) {
            if (this instanceof LiveRoomFragment) {
                // The int cast applies to the millisecond value before dividing, e.g. 90500 gives
                // 90. VOD rooms always get 0.
                timeSeconds = (int) jsonObject.getNum("duration") / 1000;
            } else {
                timeSeconds = 0;
            }
        }
        if (jsonObject.containsKey("gameTime")) {
            if (mGameViewHelper != null) {
                mGameViewHelper.gameEachRoundTime = (int) jsonObject.getNum("gameTime");
                Log.i("yj", "gameEachRoundTime:" + mGameViewHelper.gameEachRoundTime);
            }
        }
        if (jsonObject.containsKey("start_time")) {
            mStartTime = LiveVideoUtils.getFormatDate(jsonObject.getNum("start_time"));
        }
        if (!TextUtils.isEmpty(mLiveRoomInfo.playerName)) {
            mHostName.setText(mLiveRoomInfo.playerName);
        }
        if (!TextUtils.isEmpty(mLiveRoomInfo.headUrl)) {
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.imageOnFail = R.drawable.common_default_head;
            loadOptions.stubImage = R.drawable.common_default_head;
            loadOptions.setSize(100, 100);
            mHostHeadIamge.setEdgeWidth(0);
            String url = mLiveRoomInfo.headUrl;
            mHostHeadIamge.loadImage(url, mLiveRoomInfo.headFrameUrl, loadOptions, null);
        }

        // This runs after the relation block so that, in the user's own room, the button ends up
        // hidden and disabled whatever the relation said.
        if (mLiveRoomInfo.playerId == Variables.user_id) {
            if (mIsVJ) {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_room_fensi_ui);
            } else {
                mWatchBtn.setText("");
                mWatchBtn.setBackgroundResource(R.drawable.live_watched);
            }
            mWatchBtn.setEnabled(false);
            mWatchBtn.setVisibility(View.INVISIBLE);
        }

        /**
         * 未登录
         */
        if (!SettingManager.getInstance().isLogin()) {
            // The logged-out override comes last and forces the follow state over every earlier
            // branch. It does not re-enable or unhide the button.
            mWatchBtn.setText("关注");
            mWatchBtn.setBackgroundResource(R.drawable.live_room_ui_watch);
            mRelationStatus = RelationStatus.NO_WATCH;
        }

        if (jsonObject.containsKey("like")) {
            JsonObject like = jsonObject.getJsonObject("like");
            String gid = like.getString("gid");
            int hostLikeCount = (int) like.getNum("host_like_count");
            int hostLikeType = (int) like.getNum("host_like_type");
            int isLike = (int) like.getNum("is_like");
            int selfLikeCount = (int) like.getNum("like_count");
            int total_count = (int) like.getNum("total_count");


            // A total of 0 or less leaves the stored total untouched. The other like fields are
            // always overwritten, and gid only when non-null.
            if (total_count > 0) {
                likeData.setTotalCount(total_count);
            }
            likeData.setLikeCount(selfLikeCount);

            if (gid != null) {
                likeData.setGid(gid);
            }

            likeData.setLiked(isLike == 1);
            likeData.setHostLikeCount(hostLikeCount);
            likeData.setHostLikeType(hostLikeType);
        }

        View contentView = mLiveVideoLike;
        // The owner id is set even when the response has no "like" object.
        likeData.setOwnerId(mLiveRoomInfo.playerId);


    }

    /**
     * 获取观看直播的用户列表
     */
    public void getUserListData() {
        // Fetches the first 20 viewers from offset 0 and replaces the shown list wholesale.
        // Nothing is appended.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (LiveMethods.noError(req, jsonObject)) {
                    auidenceCount = jsonObject.getNum("view_count");
                    mLiveRoomInfo.audienceCount = auidenceCount;
                    JsonArray JsonArray = jsonObject.getJsonArray("roomUserInfoResponseList");
                    // The list is built off the UI thread and only swapped into audienceList and
                    // the adapter inside runOnUiThread.
                    final ArrayList<LiveRoomAudienceModel> tempList = new ArrayList<LiveRoomAudienceModel>();
                    tempList.clear();
                    if (JsonArray != null) {
                        int size = JsonArray.size();
                        for (int i = 0; i < size; i++) {
                            JsonObject object = (JsonObject) JsonArray.get(i);
                            LiveRoomAudienceModel audienceModel = LiveRoomAudienceModel.getModel(object);
                            tempList.add(audienceModel);
                        }
                    }
                    Log.v("getNRoomUserList", "" + audienceList.size());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            audienceCountTV.setText("" + DataService.dataToProcess(auidenceCount));
                            mLiveRoomInfo.audienceCount = auidenceCount;
                            audienceList.clear();
                            audienceList.addAll(tempList);
                            // The adapter is created and bound on the first successful response.
                            // Later responses refill the same adapter.
                            if (mLiveRoomAudienceListAdapter != null) {
                                mLiveRoomAudienceListAdapter.audiencesList.clear();
                                mLiveRoomAudienceListAdapter.audiencesList.addAll(tempList);
                                mLiveRoomAudienceListAdapter.notifyDataSetChanged();
                            } else {
                                mLiveRoomAudienceListAdapter = new LiveRoomAudienceListAdapter(mActivity);
                                mLiveRoomAudienceListAdapter.audiencesList.addAll(tempList);
                                audiencesListView.setAdapter(mLiveRoomAudienceListAdapter);
                                mLiveRoomAudienceListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
        //每次拉取20条用户列表
        RoomUserService.getNRoomUserList(20, mLiveRoomInfo.id, 0, false, response);
    }

    /**
     * Records each gift's visible flag by id in liveGiftShowManager. Entries are dropped if the
     * manager is still null when the response arrives.
     */
    private void liveGetGiftList() {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    if (LiveMethods.noError(iNetRequest, jsonObject)) {
                        JsonArray jsonArray = jsonObject.getJsonArray("giftList");
                        if (jsonArray != null && jsonArray.size() > 0) {
                            int length = jsonArray.size();
                            for (int i = 0; i < length; i++) {
                                JsonObject giftList = (JsonObject) jsonArray.get(i);
                                int visible = (int) giftList.getNum("visible");
                                long giftId = giftList.getNum("id");
                                if (liveGiftShowManager != null) {
                                    liveGiftShowManager.addVisibleMap(giftId, visible);
                                }
                            }
                        }
                    }
                }
            }
        };
        ServiceProvider.liveGetGiftList("1,4", false, iNetResponse);
    }

    /**
     * On a response without error, isGaged becomes 1 when result is 1, otherwise 0. The
     * current-user check below runs even after an error, using whatever isGaged already held.
     */
    private INetRequest getUserGageState(final LiveRoomAudienceModel model, boolean pre) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;
                if (LiveMethods.noError(request, jsonObject)) {
                    model.isGaged = jsonObject.getNum("result") == 1 ? 1 : 0;
                }
                if (model.userId == Variables.user_id) {
                    if (model.isGaged != 0) {
                        userGagedInUIEdiText();
                    }
                    // fisrtRequest is cleared only by the response for the current user's own
                    // model.
                    fisrtRequest = false;
                }
            }
        };


        return GagService.isGaged(model.userId, mLiveRoomInfo.id, pre, response);
    }

    /**
     * Uses the room id current at call time, so mLiveRoomInfo.id must be set before the request is
     * built.
     */
    private INetRequest getInitDataRequest(boolean pre) {
        return LiveRoomService.getLiveRoom(mLiveRoomInfo.id, 0, 1,
                pre, liveRoomResponse);
    }

    /**
     * 推荐评论
     *
     * @param pre
     */
    private INetRequest getCommentRecommend(boolean pre) {
        return ServiceProvider.getCommentRecommend(pre, commentRecommendResponse, (int) mLiveRoomInfo.playerId, 0, 10);
    }

    /**
     * 相关人详细隐私信息，可以获取关注相关信息
     *
     * @param isPre 拉取并更新
     */
    private INetRequest getDetailPrivacy(boolean isPre) {
        return ServiceProvider.getDetailPrivacy(isPre, mLiveRoomInfo.playerId, detailPrivacyResponse);
    }


    /**
     * The request is built with the userId the model has at call time. The response then
     * overwrites userId, name and the image urls from the server.
     */
    public INetRequest getSomePersonalInfo(final LiveRoomAudienceModel model, boolean isPre) {
        model.playerId = mLiveRoomInfo.playerId;
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                Log.v("个人信息", "" + jsonObject);
                if (LiveMethods.noError(iNetRequest, jsonObject)) {
                    model.fans = (int) jsonObject.getNum("sub_count");
                    model.watchCount = (int) jsonObject.getNum("pub_count");
                    model.likeCount = (int) jsonObject.getNum("liked_count");
                    // userId is replaced before the medal loop, so the liveVipUserId match uses
                    // the server's id.
                    model.userId = jsonObject.getNum("user_id");
                    model.name = jsonObject.getString("user_name");
                    model.headUrl = jsonObject.getString("head_url");
                    model.largeUrl = jsonObject.getString("large_url");
                    model.tiny_url = jsonObject.getString("tiny_url");
                    model.parseUserStarLevel(jsonObject);
                    // 新增财富等级逻辑
                    model.parseUserWealthLevel(jsonObject);
                    model.parse860AddedInfo(jsonObject);
                    //直播VIP
                    model.parseLiveVipInfo(jsonObject);
                    //直播银河系统
                    model.parseLivePlanetInfo(jsonObject);

                    // Mount fields are set only when liveCarInfo is present. Otherwise a reused
                    // model keeps its old mount.
                    final JsonObject object = jsonObject.getJsonObject("liveCarInfo");
                    if (object != null) {
                        model.mountId = object.getNum("id");
                        model.mountName = object.getString("name");
                        model.mountImgUrl = object.getString("littleGif");
                    }


                    if (jsonObject.containsKey("liveVipInfoList")) {
                        JsonArray array = jsonObject.getJsonArray("liveVipInfoList");
                        if (array != null && array.size() > 0) {
                            // Only the first entry whose liveVipUserId matches sets
                            // activityMedalName. Without a match the old value stays.
                            for (int i = 0; i < array.size(); i++) {
                                JsonObject item = (JsonObject) array.get(i);
                                if (model.userId == item.getNum("liveVipUserId")) {
                                    model.activityMedalName = item.getString("activityMedalName");
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        };
        return ServiceProvider.profileGetInfoForLiveRoom(model.userId, model.playerId, -396361726L, response, isPre, 1, null, true);
    }

    /**
     * Loads the tapped user's profile, the host's profile, the ward list and the privacy relation
     * in one batch. Only the privacy response opens the dialog. Managers also get a gag-state
     * request appended.
     */
    public void getPeronalInfo(final LiveRoomAudienceModel model) {
        INetRequest some = getSomePersonalInfo(model, true);
        INetRequest some1 = getSomePersonalInfo(masterInfoModel, true);
        INetRequest wardList = LiveVideoUtils.getWardListInfo(model);
        INetResponse detailPrivacyCallback = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // isRequest is cleared on every response, including errors and non-object replies.
                isRequest = false;
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    Methods.logInfo("HttpProviderWrapper", obj.toJsonString());
                    // isError holds the result of noError, so this branch runs only on a response
                    // without error.
                    boolean isError = LiveMethods.noError(request, (JsonObject) response);
                    if (isError) {
                        // The flags are checked in fixed precedence: mutual, their request, my
                        // follow, their follow, my request, then none. For example, ahasFollowedB
                        // 1 with bhasRequestA 1 gives APPLY_WATCHED.
                        long isFriend = obj.getNum("isFriend");
                        //判断是否互相关注
                        if (isFriend == 1) {
                            model.setRelationStatus(RelationStatus.DOUBLE_WATCH);
                        } else {
                            long bhasRequestA = obj.getNum("bhasRequestA");
                            //对方是否发起过请求
                            if (bhasRequestA == 1) {
                                model.setRelationStatus(RelationStatus.APPLY_WATCHED);
                            } else {
                                //己方是否关注对方
                                long ahasFollowedB = obj.getNum("ahasFollowedB");
                                if (ahasFollowedB == 1) {
                                    model.setRelationStatus(RelationStatus.SINGLE_WATCH);
                                } else {
                                    long bhasFollowedA = obj.getNum("bhasFollowedA");
                                    //对方是否关注过自己
                                    if (bhasFollowedA == 1) {
                                        model.setRelationStatus(RelationStatus.SINGLE_WATCHED);
                                    } else {
                                        long ahasRequestB = obj.getNum("ahasRequestB");
                                        //己方是否向对方发送过请求
                                        if (ahasRequestB == 1) {
                                            model.setRelationStatus(RelationStatus.APPLY_WATCH);
                                        } else {
                                            model.setRelationStatus(RelationStatus.NO_WATCH);
                                        }
                                    }
                                }
                            }
                        }
                        // Room and report fields are attached to the model on the UI thread just
                        // before the dialog opens, so the dialog always sees the current room.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                model.liveRoomId = mLiveRoomInfo.id;
                                model.reportType = 1;
                                model.reportReason = 567;
                                model.coverImageUrl = mLiveRoomInfo.coverImgUrl;
                                model.videoTitle = mLiveRoomInfo.title;
                                model.playerId = mLiveRoomInfo.playerId;
                                mLiveRoomDialogHelper.showPersonalInfoDialog(mActivity, BaseLiveRoomFragment.this, model, commentManager, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LiveRoomMountBean mountBean = new LiveRoomMountBean();
                                        mountBean.mountId = model.mountId;
                                        mountBean.userName = model.name;
                                        // The mount dialog uses tiny_url as the head image.
                                        mountBean.headUrl = model.tiny_url;
                                        showMountDetailDialog(mountBean, null);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };


        INetRequest request = ServiceProvider.getDetailPrivacy(true, model.userId, detailPrivacyCallback);
        if (model != null && commentManager != null) {
            // isGaged is preset to 2 when commentManager reports the user gagged, otherwise 0. For
            // managers, the batched gag-state response later replaces it with 1 or 0.
            model.isGaged = commentManager.isGaged(model.userId) ? 2 : 0;
        }
        if (!masterInfoModel.isManager) {
            ServiceProvider.batchRun(some, some1, wardList, request);
        } else {
            ServiceProvider.batchRun(some, some1, wardList, request, getUserGageState(model, true));
        }


    }

}
