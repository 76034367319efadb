/*
 * Gathers nearby users into a face-to-face group chat. Once location permission is granted it gets
 * a fix and asks the server for a group id for that place and the intent's position. It then polls
 * the group's member list every five seconds and shows it in a grid. A main-looper Handler drives
 * both the poll (1001, 1002) and a looping waiting-text animation (1003 to 1005), and each exit
 * path clears its queue to stop them. The join button stays disabled until a non-empty member list
 * arrives; tapping it joins the group and opens the chat, while leaving by back sends an exit
 * request.
 */
package com.obvadex.renren.android.friends;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.friends.nearFriendsInfo.LightSpeedNews;
import com.obvadex.renren.android.friends.nearFriendsInfo.LightSpeedUserInfo;
import com.obvadex.renren.android.lbsgroup.AMapLocationImpl;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.realname.RealNameNetWorkUtils;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class Face2GroupChatActivity extends BaseActivity implements View.OnClickListener, INetResponse {


    private static final String TAG = "Face2GroupChatActivity";
    RecyclerView face_chat_meetList;
    Button btn_to_groupchat;
    AMapLocationImpl aMapLocation;
    PlacePoiBean aPlacePoiBean;
    /**
     * Sent to the server with the coordinates when the group id is requested; initData overwrites
     * it with the intent's position extra.
     */
    int position = 0;
    TextView tv_face_chat_name;


    GridLayoutManager gridLayoutManager;
    @Override
    public int getContentLayout() {
        return R.layout.activity_face2_group_chat;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra falls back to 1, not to the field's initial 0.
        this.position = getIntent().getIntExtra("position", 1);
        Log.d(TAG, "initData: position:" + position);


        initView();
    }

    public void initView() {

        face_chat_meetList = findViewById(R.id.face_chat_meetList);
        btn_to_groupchat = findViewById(R.id.btn_to_groupchat);
        // The join button starts inert and is enabled only once the first non-empty member list
        // has been shown.
        btn_to_groupchat.setClickable(false);
        tv_face_chat_name=findViewById(R.id.tv_face_chat_name);
        findViewById(R.id.iv_face_chat_back).setOnClickListener(this);
        btn_to_groupchat.setOnClickListener(this);
        btn_to_groupchat.setEnabled(false);


        // Five columns by default; the span count is narrowed later when fewer than five members
        // are returned.
        gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        face_chat_meetList.setLayoutManager(gridLayoutManager);


        mAdapter = new MeetAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a member opens that user's profile, built from the id, nickname and
                // avatar URL of the tapped item.
                PersonalActivity.startPersonalActivity(RenrenApplication.getContext(), mAdapter.getItem(position).getUserId(),
                        mAdapter.getItem(position).getNickName(), mAdapter.getItem(position).getHeadUrl());
            }
        });


        face_chat_meetList.setAdapter(mAdapter);


        // Location is requested only after both coarse and fine permissions are granted; a refusal
        // clears the handler and closes the screen, since the group lookup needs coordinates.
        new RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            aMapLocation = new AMapLocationImpl();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    aMapLocation.startLocation(new AMapLocationImpl.AmapLocationListener() {
                                        @Override
                                        public void locSuccess(PlacePoiBean aPlacePoiBean) {
                                            Face2GroupChatActivity.this.aPlacePoiBean = aPlacePoiBean;
                                            // The fix is stored before message 1001 is sent,
                                            // because case 1001 reads aPlacePoiBean to build the
                                            // group id request.
                                            handler.sendEmptyMessage(1001);

                                        }

                                        @Override
                                        public void locFail(String mes) {

                                            Face2GroupChatActivity.this.handler.removeCallbacksAndMessages(null);
                                            Face2GroupChatActivity.this.finish();
                                        }
                                    });
                                }
                            });


                        } else {
                            handler.removeCallbacksAndMessages(null);
                            Face2GroupChatActivity.this.finish();
                        }
                    }
                });
        // Starts the waiting text right away, independent of the permission and location result;
        // it keeps cycling until the handler's queue is cleared.
        handler.sendEmptyMessageDelayed(1003, 500);

    }


    /**
     * Group id returned by the server for this place; read by the poll, the join request and the
     * exit request, and null until the first response.
     */
    String fGroupId;
    /**
     * Bound to the main looper, so every case runs on the UI thread and may touch views, including
     * messages sent from location and network callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1001:

                    RealNameNetWorkUtils.getFGroupID(Variables.user_id, aPlacePoiBean.getmLat(), aPlacePoiBean.getmLon(), position, Face2GroupChatActivity.this);
                    break;
                case 1002:
                    // A missing or empty group id ends the poll here, since no getFGroup response
                    // will come to schedule the next 1002.
                    if (fGroupId != null && !fGroupId.equals("")) {
                        RealNameNetWorkUtils.getFGroup(Variables.user_id, fGroupId, netResponse);
                    }
                    break;
                // Cases 1003, 1004 and 1005 form a loop: each sets the waiting text with a
                // different number of dots and schedules the next case 500 ms later, so the text
                // changes twice a second until the queue is cleared.
                case 1003:
                    tv_face_chat_name.setText("创建群聊中...");
                    handler.sendEmptyMessageDelayed(1004, 500);
                    break;
                case 1004:

                    tv_face_chat_name.setText("创建群聊中.");
                    handler.sendEmptyMessageDelayed(1005, 500);
                    break;
                case 1005:
                    tv_face_chat_name.setText("创建群聊中..");
                    handler.sendEmptyMessageDelayed(1003, 500);
                    break;
            }
        }
    };

    /**
     * Last parsed member list response; replaced on every poll.
     */
    LightSpeedUserInfo userInfo;
    /**
     * Callback for the member list request: each response schedules the next poll five seconds
     * later, so the list keeps refreshing until the handler is cleared or the group id is empty.
     */
    INetResponse netResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue obj) {
            Log.d(TAG, "response: obj:" + obj.toJsonString());

            handler.sendEmptyMessageDelayed(1002, 5000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parsing runs on the UI thread because the same block updates the grid and
                    // the button.
                    JsonObject json = (JsonObject) obj;
                    Log.d(TAG, "response: json:" + json.toJsonString());

                    Gson gson = new Gson();
                    // The JSON is turned back into a string so Gson can map it onto
                    // LightSpeedUserInfo.
                    userInfo = gson.fromJson(json.toJsonString(), LightSpeedUserInfo.class);


                    if (userInfo != null) {
                        Log.d(TAG, "run: list:" + userInfo.getUserList().size());
                        // An empty list leaves the grid and the disabled button as they were.
                        if (userInfo.getUserList().size() > 0) {
                            // The span count is the member count capped at five: 3 members give 3
                            // columns in one row, 7 members give 5 columns and a second row of 2.
                            if (userInfo.getUserList().size() < 5) {
                                gridLayoutManager.setSpanCount(userInfo.getUserList().size());

                            } else {
                                gridLayoutManager.setSpanCount(5);
                            }


                            mAdapter.setNewData(userInfo.getUserList());
                            btn_to_groupchat.setBackgroundResource(R.drawable.face_to_group_chat);
                            btn_to_groupchat.setEnabled(true);
                        }

                    } else {
                        Log.d(TAG, "run: 解析出错");
                    }

                }
            });
        }
    };


    private MeetAdapter mAdapter;

    /**
     * Response to the group id request sent in case 1001: stores fGroupId and, when it is
     * non-empty, fetches the member list directly, which starts the five-second poll through
     * netResponse.
     */
    @Override
    public void response(INetRequest iNetRequest, JsonValue obj) {
        JsonObject json = (JsonObject) obj;
        Log.d(TAG, "response: json:" + json.toJsonString());
        String fGroupId = json.getString("fGroupId");
        this.fGroupId = fGroupId;
        if (!TextUtils.isEmpty(fGroupId)) {
            RealNameNetWorkUtils.getFGroup(Variables.user_id, fGroupId, netResponse);
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_to_groupchat) {
            getJoinGroup();
            BIUtils.onEvent(this, "rr_app_chatpage_facetoface3");

        } else if (id == R.id.iv_face_chat_back) {
            handler.removeCallbacksAndMessages(null);
            finish();
            exitfGroupId();
        }

    }

    /**
     * Joins the group found by the poll; on a positive groupId it stops the handler, opens the
     * group chat screen and closes this one, otherwise it shows a toast with the returned value.
     */
    public void getJoinGroup() {

        RealNameNetWorkUtils.getJoinGroup(Variables.user_id, this.fGroupId, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        JsonObject jsona = (JsonObject) obj;
                        Log.d(TAG, "response: jsona:" + jsona.toJsonString());

                        // A groupId of zero or below is treated as failure.
                        long groupId = jsona.getNum("groupId");
                        String groupName = jsona.getString("groupName");
                        Log.d(TAG, "run: groupId:" + groupId);
                        if (groupId > 0) {
                            MessageSource source = MessageSource.GROUP;
                            ChatAction action = ChatAction.GROUP_CHAT;

                            Face2GroupChatActivity.this.handler.removeCallbacksAndMessages(null);
                            ChatContentFragment.show(Face2GroupChatActivity.this, groupId, groupName, MessageSource.GROUP, ChatAction.GROUP_CHAT);
                            Face2GroupChatActivity.this.finish();
                        } else {
                            Toast.makeText(Face2GroupChatActivity.this, "创建群聊失败" + groupId, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    /**
     * Sends an exit request for the current fGroupId; the response is only logged.
     */
    public void exitfGroupId() {

        RealNameNetWorkUtils.exitFGroup(Variables.user_id, fGroupId, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject json = (JsonObject) jsonValue;
                Log.d(TAG, "response: json:" + json.toJsonString());
                json.getNum("result");
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the back icon: clear the handler, send the
        // exit request and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handler.removeCallbacksAndMessages(null);
            exitfGroupId();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the queue here keeps a pending poll or animation step from running against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Grid adapter for the member list; each cell shows a circle-cropped avatar and the nickname.
     */
    class MeetAdapter extends BaseQuickAdapter<LightSpeedNews, BaseViewHolder> {

        public MeetAdapter() {
            super(R.layout.face_to_face_search_item);
        }


        @Override
        protected void convert(BaseViewHolder helper, LightSpeedNews item) {
            // Any exception while binding a cell is printed and swallowed, so one bad item leaves
            // only that cell incomplete.
            try {
                Glide.with(RenrenApplication.getContext()).load(item.getHeadUrl()).
                        apply(new RequestOptions().transform(new CircleCrop())).
                        into(((ImageView) helper.getView(R.id.ri_new_friend_logo)));

                helper.setText(R.id.tv_add_friend_nicename, item.getNickName());
                // The loading indicator is hidden once the cell has data.
                helper.setGone(R.id.iv_add_firends_loading, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
