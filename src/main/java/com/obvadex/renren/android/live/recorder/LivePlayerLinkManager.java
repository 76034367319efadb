/*
 * Runs the co-host link panel of a live room: a list of friends who are live and can be invited, a
 * waiting view while an outgoing invitation is pending, and a list of incoming invitations to
 * accept or refuse. All four sub-panels sit inside one container, and showLayout makes at most one
 * of them visible. Inviting sends link code "0" and posts a 30-second timeout that sends "4".
 * Accepting calls startPkGame and, on success, sends "1" to the chosen requester and "2" to every
 * other requester. Click handlers, network callbacks and resetState all write the shared link
 * state, the peer id, room and name fields, and isReady. getLineRecord reads the server's link
 * record and passes the peer to the callback's startPK.
 */
package com.obvadex.renren.android.live.recorder;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.recorder.liveconnect.LiveConnectItem;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.network.talk.actions.action.responsable.LiveLinkRequest;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor finds every view in rootView, so rootView must already contain the link layout
 * ids. The show and hide methods touch views, so they are called from the UI thread.
 */
public class LivePlayerLinkManager {

    /**
     * The invitee shown in the waiting view. The cancel button and the timeout runnable read its
     * guestId and roomId. It stays null until showInviteWaiting receives a non-null item.
     */
    private LiveConnectItem invitingItem;

    private LinearLayout inviteLayout;

    /**
     * List of invitable friends, backed by an adapter in invite mode (beInvited false).
     */
    private ScrollOverListView invitePlayerList;

    private InvitePlayerAdapter mInvitePlayerAdapter;

    private LinearLayout inviteEmpty;

    private LinearLayout waitingLayout;

    private LinearLayout inviteRequestLayout;

    private ScrollOverListView inviteRequestList;

    /**
     * Adapter in request mode (beInvited true), so its rows show accept and refuse buttons instead
     * of invite.
     */
    private InvitePlayerAdapter mInviteRequestAdapter;

    // 连线状态管理
    public static int LINK_STATE_IDLE = 1;// 空闲状态
    /**
     * These states are plain static ints compared by value with mLinkState. Callers set them
     * through setLinkState, and the click handlers set them directly.
     */
    public static int LINK_STATE_BE_REQUESTED = 2;// 有邀请请求，且未处理
    public static int LINK_STATE_WAITING = 3;// 发起方，发起邀请等待对方处理
    public static int LINK_STATE_LINKING = 4;// 双方连线中
    /**
     * Set to the requester's room id when an accepted link succeeds. While it stays zero,
     * getLineRecord falls back to the sponsor room id from SettingManager.
     */
    public long mOwnerRoomId;

    /**
     * HIDE_LAYOUT matches none of the SHOW_ values, so passing it to showLayout makes all four
     * sub-panels GONE.
     */
    private static final int HIDE_LAYOUT = 0;

    private static final int SHOW_INVITE = 1;
    private static final int SHOW_EMPTY = 2;
    private static final int SHOW_WAITING = 3;
    private static final int SHOW_INVITE_REQUEST = 4;

    private BaseActivity mActivity;
    private LayoutInflater mInflater;
    private View mRootView;
    /**
     * This room's id, sent with invite, accept and refuse messages and passed to startPkGame.
     */
    private int mRoomId;

    private RecorderCallback mCallback;

    private LinearLayout linkLayout;

    private RoundedImageView headView;
    private TextView nameView;
    private Button cancelBtn;

    /**
     * Mirrors the visibility of linkLayout; showLayout is the only place that writes it.
     */
    private boolean mIsShowing = false;
    /**
     * Set true when an invitation is sent or an accepted link succeeds. Set false on refuse and in
     * resetState.
     */
    private boolean isReady;

    private int mLinkState = LINK_STATE_IDLE;

    /**
     * Peer of the pending or active link. resetState puts these back to 0, 0 and "".
     */
    public long linkingUserId;
    public long linkingRoomId;
    public String linkingUserName;

    public LivePlayerLinkManager(BaseActivity activity, View rootView, int roomId,
                                 RecorderCallback callback) {
        mActivity = activity;
        // The inflater comes from the application context and is used only to inflate list rows.
        mInflater = (LayoutInflater)RenrenApplication.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = rootView;
        mRoomId = roomId;
        mCallback = callback;

        initViews();
    }

    private void initViews() {
        // inviteLayout is assigned only inside this block, so a repeated call does not look up
        // views or attach listeners again.
        if(inviteLayout == null) {
            linkLayout = (LinearLayout)mRootView.findViewById(R.id.live_player_link_layout);
            // The whole link container starts hidden until a show method runs.
            linkLayout.setVisibility(View.GONE);

            inviteLayout = (LinearLayout)mRootView.findViewById(R.id.invite_layout);
            invitePlayerList = (ScrollOverListView)mRootView.findViewById(R.id.invite_player_list);
            invitePlayerList.setRefreshable(false);
            mInvitePlayerAdapter = new InvitePlayerAdapter(false);
            invitePlayerList.setAdapter(mInvitePlayerAdapter);
            invitePlayerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            inviteEmpty = (LinearLayout)mRootView.findViewById(R.id.invite_empty);
            inviteEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            waitingLayout = (LinearLayout)mRootView.findViewById(R.id.invite_waiting_layout);
            headView = (RoundedImageView)mRootView.findViewById(R.id.person_head);
            nameView = (TextView)mRootView.findViewById(R.id.person_name);
            cancelBtn = (Button)mRootView.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounces taps so a double tap cannot send the cancel message twice.
                    if (LiveVideoUtils.isFastClick())
                        return;
                    if (Methods.isNetAvaible()) {
                        OpLog.For("Bl").lp("Ra").rp("Aa").submit();
                        // Sends code "4" to the invitee's room. It then resets state and hides the
                        // panel, and removes the timeout runnable so it cannot send "4" and show
                        // its toast a second time.
                        LiveLinkRequest.sendLiveLinkIq(invitingItem.guestId, "4",
                                Variables.head_url, invitingItem.roomId);
                        resetState();
                        hideLayout();
                        handler.removeCallbacks(runnable);
                        if(mCallback != null) {
                            mCallback.hideWaiting(false);
                        }
                    } else {
                        Methods.showToast(R.string.network_exception, false);
                    }
                }
            });

            inviteRequestLayout = (LinearLayout)mRootView.findViewById(R.id.invite_request_layout);
            inviteRequestList = (ScrollOverListView)mRootView.findViewById(R.id.invite_request_list);
            inviteRequestList.setRefreshable(false);
            mInviteRequestAdapter = new InvitePlayerAdapter(true);
            inviteRequestList.setAdapter(mInviteRequestAdapter);
            inviteRequestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // This touch area consumes every touch, because onTouch returns true. It dismisses
            // only the invite, empty and waiting panels. An open request list stays visible, so
            // incoming invitations are not lost.
            mRootView.findViewById(R.id.link_empty_top).setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if(inviteLayout != null && inviteLayout.getVisibility() == View.VISIBLE ||
                            inviteEmpty != null && inviteEmpty.getVisibility() == View.VISIBLE ||
                            waitingLayout != null && waitingLayout.getVisibility() == View.VISIBLE) {
                        // Only a visible waiting panel reports hideWaiting(true). The hide below
                        // calls showLayout directly rather than hideLayout, so no
                        // hideWaiting(false) follows it.
                        if (waitingLayout != null && waitingLayout.getVisibility() == View.VISIBLE
                                && mCallback != null) {
                            mCallback.hideWaiting(true);
                        }
                        showLayout(false, HIDE_LAYOUT);
                    }
                    return true;
                }
            });
        }
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    /**
     * Clears the old rows first so stale friends are not shown. The panel itself appears only when
     * getFriendAnchorListResponse arrives.
     */
    public void showInvitePlayer() {
        mInvitePlayerAdapter.setData(new ArrayList<LiveConnectItem>());
        getPlayerList();
    }

    /**
     * addData skips a guestId that is already listed, so a repeated request from the same user
     * adds no row but still brings the request panel forward.
     */
    public void showInviteRequest(LiveConnectItem item) {
        mInviteRequestAdapter.addData(item);
        showLayout(SHOW_INVITE_REQUEST);
    }

    /**
     * Hides the whole container once the last request is gone, for example after the requester
     * withdraws.
     */
    public void removeInviteRequestByUid(long uid){
        mInviteRequestAdapter.removeDataByUid(uid);
        if(mInviteRequestAdapter.getCount()==0){
            hideLayout();
        }
    }

    /**
     * With a null item, invitingItem and the head and name views keep their earlier values, and
     * the waiting panel is still shown.
     */
    public void showInviteWaiting(LiveConnectItem item) {
        if(item != null) {
            invitingItem = item;
            // The URL is stored as the view's tag before the load starts, as the list rows also
            // do.
            headView.setTag(item.url);
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            if(!TextUtils.isEmpty(item.url)) {
                headView.loadImage(item.url, options, null);
            } else {
                // Loading "" lets the stub or fail drawable replace any head left from an earlier
                // invitee.
                headView.loadImage("", options, null);
            }
            nameView.setText(item.name);
        }
        showLayout(SHOW_WAITING);
    }

    private void showLayout(int showType) {
        showLayout(true, showType);
    }

    /**
     * Notifies the callback with hideWaiting(false) before hiding, so every route through
     * hideLayout reports a non-cancel hide.
     */
    public void hideLayout() {
        if(mCallback != null) {
            mCallback.hideWaiting(false);
        }
        showLayout(false, HIDE_LAYOUT);
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this manager, and the timeout runs on that thread.
     */
    final Handler handler = new Handler();

    /**
     * Posted 30000 ms after an invitation is sent. If it is not removed first, it sends "4",
     * resets the link state, hides the panel and tells the user the invitation was not accepted.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 发起的要求未被处理
            LiveLinkRequest.sendLiveLinkIq(invitingItem.guestId, "4",
                    Variables.head_url, invitingItem.roomId);
            resetState();
            hideLayout();
            Methods.showToast("对方未接受您的连线邀请", true);
            if(mCallback != null) {
                mCallback.hideWaiting(false);
            }
        }
    };

    /**
     * Lets outside callers stop the pending invitation timeout, which otherwise fires after 30
     * seconds.
     */
    public void cancelRunnable() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Each sub-panel is visible only when showType equals its constant, so at most one shows at a
     * time. isShow controls only the outer container, so showLayout(true, HIDE_LAYOUT) would show
     * an empty container.
     */
    private void showLayout(boolean isShow, int showType) {
        inviteLayout.setVisibility(showType == SHOW_INVITE?View.VISIBLE:View.GONE);
        inviteEmpty.setVisibility(showType == SHOW_EMPTY?View.VISIBLE:View.GONE);
        waitingLayout.setVisibility(showType == SHOW_WAITING?View.VISIBLE:View.GONE);
        inviteRequestLayout.setVisibility(showType == SHOW_INVITE_REQUEST?View.VISIBLE:View.GONE);
        linkLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
        mIsShowing = isShow;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * No range check: any int is stored, and the code compares it only against the LINK_STATE_
     * values.
     */
    public void setLinkState(int linkState) {
        mLinkState = linkState;
    }

    public int getLinkState() {
        return mLinkState;
    }

    /**
     * One class serves both lists. beInvited picks the row buttons and click behaviour in getView.
     */
    private class InvitePlayerAdapter extends BaseAdapter {
        List<LiveConnectItem> dataList = new ArrayList<LiveConnectItem>();
        private boolean beInvited = false;

        public InvitePlayerAdapter(boolean beInvited) {
            this.beInvited = beInvited;
        }

        public void setData(List<LiveConnectItem> data) {
            dataList.clear();
            dataList.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Duplicates are detected by guestId alone. With guests 7 and 9 listed, adding another
         * item with guestId 9 changes nothing and does not notify the list.
         */
        public void addData(LiveConnectItem data) {
            boolean isExist=false;
            for(LiveConnectItem item:dataList){
                if(item.guestId==data.guestId){
                    isExist=true;
                    break;
                }
            }
            if(!isExist){
                dataList.add(data);
                notifyDataSetChanged();
            }
        }

        private void clearData() {
            dataList.clear();
            notifyDataSetChanged();
        }

        /**
         * Uses List.remove(Object), so the match depends on LiveConnectItem's equals rather than
         * on guestId.
         */
        public void removeData(LiveConnectItem data) {
            dataList.remove(data);
            notifyDataSetChanged();
        }
        /**
         * Removes only the first row whose guestId matches; addData keeps guestIds unique, so at
         * most one exists. The list is notified even when nothing matched.
         */
        public void removeDataByUid(long uid){
            for(int i=0;i<dataList.size();i++){
                LiveConnectItem item=dataList.get(i);
                if(item.guestId==uid){
                    dataList.remove(i);
                    break;
                }
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View contentView;

            // The item is read before the row is created or recycled, so position must be within 0
            // to getCount() - 1.
            final LiveConnectItem playerItem = dataList.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.live_invite_list_item, null);

                holder.head = (RoundedImageView)convertView.findViewById(R.id.person_round_head);
                holder.name = (TextView)convertView.findViewById(R.id.person_name);
                holder.inviteBtn = (Button)convertView.findViewById(R.id.invite_btn);
                holder.acceptBtn = (Button)convertView.findViewById(R.id.accept_btn);
                holder.refuseBtn = (Button)convertView.findViewById(R.id.refuse_btn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            contentView = convertView;

            // The head tag and every click listener are set again on each call, so a recycled row
            // acts on its current item and not on the one it showed before.
            holder.head.setTag(playerItem.url);
            LoadOptions options = new LoadOptions();
            options.stubImage = R.drawable.common_default_head;
            options.imageOnFail = R.drawable.common_default_head;
            if(!TextUtils.isEmpty(playerItem.url)) {
                holder.head.loadImage(playerItem.url, options, null);
            } else {
                holder.head.loadImage("", options, null);
            }
            holder.name.setText(playerItem.name);
            if(beInvited) {
                holder.acceptBtn.setVisibility(View.VISIBLE);
                holder.refuseBtn.setVisibility(View.VISIBLE);
                holder.inviteBtn.setVisibility(View.GONE);

                holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(LiveVideoUtils.isFastClick())
                            return;
                        OpLog.For("Bl").lp("Ra").rp("Ba").submit();

                        // Both user ids are cast to int before the call. In the response, result 0
                        // means failure and only shows a toast. Any other result counts as
                        // success.
                        ServiceProvider.startPkGame(0, (int) Variables.user_id, mRoomId, (int) playerItem.guestId, playerItem.roomId, 1, new INetResponse() {
                            @Override
                            public void response(INetRequest request, JsonValue response) {
                                JsonObject jo = (JsonObject)response;
                                if(Methods.noError(request, jo)){
                                    long result = jo.getNum("result");
                                    if(result == 0) {
                                        Methods.showToast("连麦失败，请重新连接", false);
                                    } else {
                                        // On success, sends code "1" to the requester with this
                                        // room's id, then records the requester as the linking
                                        // peer.
                                        LiveLinkRequest.sendLiveLinkIq(playerItem.guestId, "1",
                                                Variables.head_url, mRoomId);
                                        linkingUserId = playerItem.guestId;
                                        linkingRoomId = playerItem.roomId;
                                        linkingUserName = playerItem.name;

                                        mOwnerRoomId = playerItem.roomId;

                                        // isReady and LINK_STATE_LINKING are set on the network
                                        // callback's thread, before the posted UI work below runs.
                                        isReady = true;
                                        mLinkState = LINK_STATE_LINKING;

                                        // The list and views change on the application handler's
                                        // thread, not on the network callback's thread.
                                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Methods.showToast("正在准备连接...", true);
                                                // 拒绝其余的邀请请求
                                                for(int i = 0; i < dataList.size(); i++) {
                                                    if(dataList.get(i).guestId != playerItem.guestId) {
                                                        LiveLinkRequest.sendLiveLinkIq(dataList.get(i).guestId, "2",
                                                                Variables.head_url, dataList.get(i).roomId);
                                                    }
                                                }
                                                clearData();
                                                hideLayout();
                                            }
                                        });
                                    }
                                }
                            }
                        },false);


                    }
                });
                // Refusing sends "2" with this room's id and drops only this row. The container
                // closes once no requests remain.
                holder.refuseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LiveVideoUtils.isFastClick())
                            return;
                        if (Methods.isNetAvaible()) {
                            OpLog.For("Bl").lp("Ra").rp("Bb").submit();
                            LiveLinkRequest.sendLiveLinkIq(playerItem.guestId, "2",
                                    Variables.head_url, mRoomId);
                            removeData(playerItem);
                            // isReady becomes false on any refusal, even if other requests are
                            // still listed.
                            isReady = false;
                            if(dataList.size() == 0) {
                                hideLayout();
                            }
                        } else {
                            Methods.showToast(R.string.network_exception, false);
                        }
                    }
                });
            } else {
                holder.inviteBtn.setVisibility(View.VISIBLE);
                holder.acceptBtn.setVisibility(View.GONE);
                holder.refuseBtn.setVisibility(View.GONE);

                // Inviting sends "0", switches to the waiting view, and records the invitee as the
                // linking peer. It then posts the timeout runnable for 30000 ms, which is 30
                // seconds.
                holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LiveVideoUtils.isFastClick())
                            return;
                        if (Methods.isNetAvaible()) {
                            LiveLinkRequest.sendLiveLinkIq(playerItem.guestId, "0",
                                    Variables.head_url, mRoomId);
                            showInviteWaiting(playerItem);
                            mLinkState = LINK_STATE_WAITING;

                            // 记录当前邀请对象，再等待端接受或者拒绝的时候判断
                            linkingUserId = playerItem.guestId;
                            linkingRoomId = playerItem.roomId;
                            linkingUserName = playerItem.name;

                            isReady = true;
                            handler.postDelayed(runnable, 30000);
                        } else {
                            Methods.showToast(R.string.network_exception, false);
                        }
                    }
                });
            }

            return contentView;
        }

        private class ViewHolder {
            RoundedImageView head;
            TextView name;
            Button inviteBtn;
            Button acceptBtn;
            Button refuseBtn;
            ImageView vipIcon;
            ImageView symbolIcon;
        }
    }

    /**
     * The user id is cast to int. The result reaches getFriendAnchorListResponse, which chooses
     * between the empty panel and the invite panel.
     */
    private void getPlayerList() {
        ServiceProvider.getUserFriendIsLiving((int)Variables.user_id, getFriendAnchorListResponse, false);
    }

    /**
     * Resets only the fields. Views, mOwnerRoomId and any posted timeout are left as they are, so
     * callers pair it with hideLayout or cancelRunnable as needed.
     */
    public void resetState() {
        mLinkState = LINK_STATE_IDLE;
        linkingUserId = 0;
        linkingRoomId = 0;
        linkingUserName = "";
        isReady = false;
    }

    /**
     * Each userIsLivingInfo entry becomes one item built from userId, name, roomId and headUrl. A
     * missing or empty array leads to the empty panel. Network errors show a toast, and other
     * errors show nothing.
     */
    private INetResponse getFriendAnchorListResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue response) {
            JsonObject jo = (JsonObject)response;
            if (Methods.noError(request, jo)) {
                final List<LiveConnectItem> mRoomList = new ArrayList<LiveConnectItem>();
                JsonArray array = jo.getJsonArray("userIsLivingInfo");
                if (array != null && array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        LiveConnectItem item = new LiveConnectItem();
                        JsonObject ob = (JsonObject)array.get(i);
                        item.guestId = ob.getNum("userId");
                        item.name = ob.getString("name");
                        item.roomId = ob.getNum("roomId");
                        item.url = ob.getString("headUrl");
                        mRoomList.add(item);
                    }
                }
                // The list is built off the UI thread, and the adapter and views are updated
                // inside runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(mRoomList.isEmpty()) {
                            showLayout(SHOW_EMPTY);
                        } else {
                            showLayout(SHOW_INVITE);
                        }
                        mInvitePlayerAdapter.setData(mRoomList);
                    }
                });
            } else if (Methods.isNetworkError(jo)) {
                Methods.showToast(mActivity.getString(R.string.session_head_connect_fail), false);
            }
        }
    };

    /**
     * Error code 10202 returns at once with no message. Any other reply must pass
     * LiveMethods.noError before the link state changes.
     */
    public void getLineRecord(final long playerId,long roomId){
        ServiceProvider.getLineRecordNew((int)playerId, roomId, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                final JsonObject object=(JsonObject)response;
                if(object.containsKey("error_code")) {
                    int errorId = (int) object.getNum("error_code");
                    switch (errorId) {
                        case 10202:// 没有连线记录，直接返回
                            return;
                    }
                }
                if(LiveMethods.noError(request, object)) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mLinkState = LINK_STATE_LINKING;
                            // The peer is whichever side of the record is not playerId. With
                            // playerId 5, uidOne 5 and uidTwo 9, the peer is user 9 with roomIdTwo
                            // and NameTwo. With uidOne 9, side One is used instead.
                            if((int)object.getNum("uidOne") == playerId) {
                                linkingRoomId = object.getNum("roomIdTwo");
                                linkingUserId = object.getNum("uidTwo");
                                linkingUserName = object.getString("NameTwo");
                            } else {
                                linkingRoomId = object.getNum("roomIdOne");
                                linkingUserId = object.getNum("uidOne");
                                linkingUserName = object.getString("NameOne");
                            }
                            if(mCallback != null) {

                                // mOwnerRoomId is nonzero only after a successful accept in this
                                // instance. Otherwise the room id comes from the sponsor room id
                                // in SettingManager.
                                String ownerRoomId = (mOwnerRoomId!=0)?String.valueOf(mOwnerRoomId):String.valueOf(SettingManager.getInstance().getSponsorRoomId());
                                mCallback.startPK((int)linkingUserId,ownerRoomId);
                            }
                        }
                    });
                }
            }
        },false);
    }

    /**
     * hideWaiting gets true only when an outside touch closes the waiting panel, and false from
     * every other hide. startPK is called only from getLineRecord, with the peer id cast to int.
     */
    interface RecorderCallback {
        public void hideWaiting(boolean isCancelField);
        public void startPK(int linkingUserId ,String ownerRoomId);
    }

}
