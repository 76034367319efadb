/*
 * Looks for nearby users by polling a server request every five seconds from the device's
 * location, and lists them horizontally with add-friend buttons. initData asks for location
 * permissions, then starts an AMap location fix. On success the fix stores the point and sends
 * handler message 1001. Each 1001 either ends the search, showing the empty panel on the 24th
 * message when nothing was found, or sends qAddFriend, whose callbacks schedule the next 1001. The
 * handler, placePoiBean, issearchFriends and searchcount are shared by these callbacks; leaving
 * the screen clears pending messages and calls exitQAddFriend.
 */
package com.obvadex.renren.android.friends;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.friends.nearFriendsInfo.LightSpeedFriendBean;
import com.obvadex.renren.android.lbsgroup.AMapLocationImpl;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.utils.Variables;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LightSpeedActivity extends BaseActivity implements View.OnClickListener {
    private static final String                     TAG = "LightSpeedActivity";
    AMapLocationImpl            aMapLocation;
    PlacePoiBean                placePoiBean;
    /**
     * Set to true once any poll returns a non-empty list, and never reset in this class, so after
     * that the 24-message cut-off no longer applies.
     */
    boolean                     issearchFriends     = false;
    TextView                    btn_light_search_again;
    private LinearLayout        lyBack;
    private RecyclerView        meetList;
    private MeetAdapter         mAdapter;
    private RelativeLayout      rl_not_search_friends;
    private RelativeLayout      rl_light_speed_lottie;
    private LottieAnimationView lottie;
    /**
     * Number of 1001 messages handled since the first location fix or the last "search again" tap.
     */
    private int                 searchcount         = 0;
    private CircleImageView     iv_light_speed_user_icon;

    /**
     * Bound to the main looper, so handleMessage and the view changes it makes run on the main
     * thread. Message 1001 is the only one handled.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // Counted before the check, so the first message makes it 1. Example: the first
                // message is sent right after the fix and each later one at least 5 s after the
                // previous reply, so the 24th arrives no sooner than 23 × 5 = 115 s after the
                // first.
                searchcount++;
                // Uses == rather than >=, so once the count passes 24 because friends were found,
                // polling continues with no limit.
                if (searchcount == 24 && !issearchFriends) {
                    rl_not_search_friends.setVisibility(View.VISIBLE);
                    rl_light_speed_lottie.setVisibility(View.GONE);
                    meetList = (RecyclerView) findViewById(R.id.meetList);
                    // Drops any 1001 still queued, so no poll follows the empty panel.
                    handler.removeCallbacksAndMessages(null);
                } else if (placePoiBean != null) {
                    Log.d(TAG, "handleMessage: getmLat():" + placePoiBean.getmLat());
                    Log.d(TAG, "handleMessage: getmLon():" + placePoiBean.getmLon());
                    FriendNetManager.qAddFriend(placePoiBean.getmLat(), placePoiBean.getmLon(), new CommonResponseListener() {
                        @Override
                        public void onSuccess(Object object, String result) {
                            // The next poll is scheduled only from inside this block or after a
                            // failure. A null object schedules nothing, so the chain stops until
                            // the user searches again.
                            if (object != null && !LightSpeedActivity.this.isFinishing() && !LightSpeedActivity.this.isDestroyed()) {
                                try {
                                    // The cast is inside the try, so a response of another type
                                    // lands in the catch and still schedules the next poll.
                                    LightSpeedFriendBean mLightSpeedFriends = (LightSpeedFriendBean) object;
                                    if (mLightSpeedFriends != null && mLightSpeedFriends.getData() != null) {
                                        List<LightSpeedFriendBean.DataEntity.ListEntity> list = mLightSpeedFriends.getData().getList();
                                        if (list != null) {
                                            if (list.size() > 0) {
                                                issearchFriends = true;
                                                mAdapter.setNewData(list);
                                                // Each branch inside the live-activity check
                                                // schedules exactly one 1001 five seconds out, which
                                                // keeps a single chain running; a success does not
                                                // reset searchcount.
                                                handler.sendEmptyMessageDelayed(1001, 5000);
                                            } else {
                                                // An empty reply clears the rows shown by an earlier
                                                // poll, but issearchFriends keeps its value.
                                                mAdapter.setNewData(new ArrayList<>());
                                                handler.sendEmptyMessageDelayed(1001, 5000);
                                            }
                                        } else {
                                            Log.d(TAG, "run: 解析出错");
                                            handler.sendEmptyMessageDelayed(1001, 5000);
                                        }
                                    } else {
                                        handler.sendEmptyMessageDelayed(1001, 5000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessageDelayed(1001, 5000);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Object object) {
                            // The next poll is dropped once the activity is finishing or
                            // destroyed, so a reply that arrives after exit starts no new chain.
                            if (!LightSpeedActivity.this.isFinishing() && !LightSpeedActivity.this.isDestroyed()) {
                                handler.sendEmptyMessageDelayed(1001, 5000);
                            }
                        }
                    });
                }

            }
        }
    };

    /**
     * 处理位置权限
     *
     * @param savedInstanceState
     */

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView runs first because initListener attaches to lyBack, which initView looks up.
        initView();
        initListener();
        // RxPermissions emits true only when both location permissions are granted; any denial
        // closes the screen.
        new RxPermissions(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAllGranted) throws Exception {
                        if (isAllGranted) {
                            aMapLocation = new AMapLocationImpl();
                            // startLocation is called on the UI thread, whichever thread delivers
                            // the permission result.
                            LightSpeedActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aMapLocation.startLocation(new AMapLocationImpl.AmapLocationListener() {

                                        @Override
                                        public void locSuccess(PlacePoiBean placePoiBeanin) {
                                            // Stores the fix for every later poll and sends the
                                            // first 1001 at once. Each further locSuccess call
                                            // would start another chain beside the one already
                                            // running.
                                            placePoiBean = placePoiBeanin;
                                            Message message = handler.obtainMessage();
                                            message.what = 1001;
                                            handler.sendMessage(message);
                                        }

                                        @Override
                                        public void locFail(String errMsg) {
                                            // Without a location no poll can be made, so a failed
                                            // fix closes the screen.
                                            LightSpeedActivity.this.finish();
                                        }
                                    });
                                }
                            });

                        } else {
                            LightSpeedActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_light_speed;
    }

    private void initListener() {
        // lyBack is null when the layout lacks that id or when its lookup threw inside initView's
        // try; in that case no listener is attached.
        if (lyBack != null) {
            lyBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Queued messages are cleared before exitQAddFriend, so no further qAddFriend
                    // poll fires from the queue.
                    handler.removeCallbacksAndMessages(null);
                    exitQAddFriend();
                    finish();
                }
            });
        }
    }

    private void initView() {
        // One try covers every step, so an exception skips all the remaining setup, including
        // creating mAdapter and starting the animation.
        try {
            lyBack = findViewById(R.id.lyBack);
            meetList = findViewById(R.id.meetList);
            rl_not_search_friends = findViewById(R.id.rl_not_search_friends);
            rl_light_speed_lottie = findViewById(R.id.rl_light_speed_lottie);
            btn_light_search_again = findViewById(R.id.btn_light_search_again);
            btn_light_search_again.setOnClickListener(this);
            rl_not_search_friends.setVisibility(View.GONE);
            iv_light_speed_user_icon = (CircleImageView) findViewById(R.id.iv_light_speed_user_icon);
            LinearLayoutManager mManager = new LinearLayoutManager(this);
            mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            meetList.setLayoutManager(mManager);
            mAdapter = new MeetAdapter();
            // Row taps open the profile with that row's user id, nickname and head URL.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PersonalActivity.startPersonalActivity(LightSpeedActivity.this, mAdapter.getItem(position).getUserId(), mAdapter.getItem(position).getNickName()
                            , mAdapter.getItem(position).getHeadUrl());
                }
            });
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        // txFocus is the only child registered through addOnClickListener in
                        // convert. It is disabled for rows already added, so only rows that show
                        // the add-friend button reach here.
                        case R.id.txFocus:
                            FriendVerificationActivity.show(LightSpeedActivity.this, mAdapter.getItem(position).getUserId());
                            break;
                        default:
                            break;
                    }
                }
            });

            meetList.setAdapter(mAdapter);

            lottie = (LottieAnimationView) findViewById(R.id.lottie);
            // Images are read from that assets folder and the animation from the JSON file, and
            // playback starts at once.
            lottie.setImageAssetsFolder("airbnb_loader/contact/newimages");
            lottie.setAnimation("airbnb_loader/contact/data.json");
            lottie.playAnimation();
            Glide.with(LightSpeedActivity.this)
                    .asBitmap().load(Variables.head_url)
                    .into(iv_light_speed_user_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key with the same exit steps as the lyBack tap. Returns false for every
        // key, the back key included, so no key is reported as handled, and other keys get no
        // handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitQAddFriend();
            handler.removeCallbacksAndMessages(null);
            finish();
            return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued 1001 so no message is handled after destruction; replies already in
        // flight are stopped by the isFinishing and isDestroyed checks.
        handler.removeCallbacksAndMessages(null);
    }

    public void exitQAddFriend() {
        // Fire-and-forget: both callbacks are empty, so the outcome of the request is ignored.
        FriendNetManager.exitQAddFriend(new CommonResponseListener() {
            @Override
            public void onSuccess(Object object, String result) {

            }

            @Override
            public void onFailure(Object object) {

            }
        });
    }

    /**
     * Its rows are replaced as a whole by setNewData on each poll that returns a list.
     */
    class MeetAdapter extends BaseQuickAdapter<LightSpeedFriendBean.DataEntity.ListEntity, BaseViewHolder> {
        public MeetAdapter() {
            super(R.layout.adapter_meet_horizontal);
        }

        @Override
        protected void convert(BaseViewHolder helper, LightSpeedFriendBean.DataEntity.ListEntity item) {
            try {
                // Uses the application context, so these image loads are tied to the application
                // rather than to this activity.
                Glide.with(RenrenApplication.getContext())
                        .load(item.getHeadUrl())
                        .apply(new RequestOptions().transform(new CircleCrop()))
                        .into((ImageView) helper.getView(R.id.ri_new_friend_logo));
                helper.setText(R.id.tv_add_friend_nicename, item.getNickName());

                helper.addOnClickListener(R.id.txFocus);

                //2待确认，1已添加
                if (item.getFriend() == 2) {
                    Log.d(TAG, "convert: 待确认好友");
                    helper.setVisible(R.id.iv_add_firends_loading, true);
                } else {
                    helper.setVisible(R.id.iv_add_firends_loading, false);
                }

                if (item.getFriend() == 1) {
                    helper.setText(R.id.txFocus, "已添加");
                    helper.setBackgroundRes(R.id.txFocus, R.drawable.focus_no_select);
                    helper.setTextColor(R.id.txFocus, Color.parseColor("#999999"));
                    helper.getView(R.id.txFocus).setEnabled(false);
                } else {
                    helper.setText(R.id.txFocus, "加好友");
                    helper.setBackgroundRes(R.id.txFocus, R.drawable.newfriends_bg_selecter);
                    helper.setTextColor(R.id.txFocus, Color.parseColor("#ffffff"));
                    helper.getView(R.id.txFocus).setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_light_search_again) {
            // Restores the searching panels and resets the counter so the 24-message cut-off
            // applies again. The first new poll waits 5 s and uses the last stored location; with
            // none, that message sends nothing and the chain stops.
            rl_not_search_friends.setVisibility(View.GONE);
            rl_light_speed_lottie.setVisibility(View.VISIBLE);
            meetList.setVisibility(View.VISIBLE);
            searchcount = 0;
            handler.sendEmptyMessageDelayed(1001, 5000);
        }
    }
}
