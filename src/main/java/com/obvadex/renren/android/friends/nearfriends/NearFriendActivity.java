/*
 * Runs a nearby-people search screen. Once location permission is granted it caches a location
 * fix. The start button then plays an animation and posts message 1003 to a main-thread Handler,
 * which sends the coordinates to FriendNetManager.getNearList. A successful reply fills a
 * horizontal RecyclerView that repeated 1004 messages auto-scroll, and a 1006 message fifteen
 * seconds later either opens NearFriendsSearchActivity with the result or shows a no-result state.
 * The stop button takes that same branch at once, and the settings icon offers to delete the
 * stored location. All delayed work lives on the one handler, which finish() empties.
 */
package com.obvadex.renren.android.friends.nearfriends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.nearFriendsInfo.NearFriendBean;
import com.obvadex.renren.android.lbsgroup.AMapLocationImpl;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.adapter.SchoolUpdateDialog;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.List;

public class NearFriendActivity extends BaseActivity implements View.OnClickListener {
    Button near_stop_search,near_start_search;
    RecyclerView nearmeetList;
    AMapLocationImpl aMapLocation;
    PlacePoiBean placePoiBean;
    private RelativeLayout rl_end_serach,rl_start_search;
    LottieAnimationView near_lottie;
    SchoolUpdateDialog  clearDialog;
    NearFriendBean nearFriendsInfo;
    private TextView tv_srearch_text;
    int searchCount;
    /**
     * Set to true by any successful reply carrying a non-null list, even an empty one. It decides
     * whether 1006 or the stop button opens the result screen or the no-result state.
     */
    boolean issearchFriends = false;
    private MeetAdapter mAdapter;
    /**
     * Index treated as already shown. It starts at 5, so the first 1004 scrolls to position 6.
     * With 8 entries the list scrolls to 6, then 7, and the tick that reaches 8 stops the loop;
     * lists of 7 or fewer never scroll.
     */
    int currentItem = 5;
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initView();
    }

    /**
     * Binds views, routes clicks to this activity, loads the Lottie animation and puts the screen
     * in its start state. Any exception is only printed, which can leave later views unbound.
     */
    private void initView(){
        try{
            near_stop_search = findViewById(R.id.near_stop_search);
            nearmeetList = findViewById(R.id.nearmeetList);
            rl_end_serach = findViewById(R.id.rl_end_serach);
            rl_start_search = findViewById(R.id.rl_start_search);
            tv_srearch_text = findViewById(R.id.tv_srearch_text);
            near_start_search = findViewById(R.id.near_start_search);
            near_start_search.setOnClickListener(this);
            findViewById(R.id.iv_near_search_setting).setOnClickListener(this);
             clearDialog = new SchoolUpdateDialog(this);
            findViewById(R.id.iv_near_friends_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {          finish();
                }
            });
            near_lottie = findViewById(R.id.near_lottie);
            // The animation's image layers are read from this asset folder.
            near_lottie.setImageAssetsFolder("near_friends/");
            near_lottie.setAnimation("near_friends/data.json");
            near_stop_search.setOnClickListener(this);
            // The horizontal layout uses the slowed scroller below, so the 1004 auto-advance
            // glides from one avatar to the next.
            SmoothScrollLayoutManager smoothScrollLayoutManager = new SmoothScrollLayoutManager(this);
            smoothScrollLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            nearmeetList.setLayoutManager(smoothScrollLayoutManager);
            nearmeetList.setNestedScrollingEnabled(false);
            mAdapter = new MeetAdapter();
            nearmeetList.setAdapter(mAdapter);
            rl_end_serach.setVisibility(View.GONE);
            rl_start_search.setVisibility(View.VISIBLE);
            tv_srearch_text.setText("开始搜索附近的人后，您的位置将被记录并可以被其他人搜索到。");
            near_start_search.setText("搜索附近的人");
            // Status 0 only asks for permission and stores a first fix in placePoiBean, so a later
            // search can go straight to the network call. A denied permission or a failed fix
            // closes the screen.
            showlocation(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new AMapLocationImpl on each grant and overwrites the field. With status 1, a
     * successful fix posts 1003 after 500 ms; by then placePoiBean is set, so the handler calls
     * getNearFriends instead of looping back here.
     */
    @SuppressLint("CheckResult")
    public void showlocation(final int status) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if(granted){ //定位权限获取成功
                            aMapLocation = new AMapLocationImpl();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aMapLocation.startLocation(new AMapLocationImpl.AmapLocationListener() {
                                        @Override
                                        public void locSuccess(PlacePoiBean bean) {
                                            placePoiBean = bean;
                                            if(status==1){
                                                Message message =handler.obtainMessage();
                                                message.obj = placePoiBean;
                                                message.what = 1003;
                                                handler.sendMessageDelayed(message,500);
                                            }
                                        }
                                        @Override
                                        public void locFail(String msg) {
                                            finish();
                                        }
                                    });
                                }
                            });
                            } else{ //定位权限被拒绝
                            finish();
                        }
                    }
                });
    }

    /**
     * Cancels the animation and drops every pending 1003, 1004 and 1006 message, so no delayed
     * scroll, request or navigation runs after the screen closes. It can run from the
     * location-failure path before initView finishes, hence the null check.
     */
    @Override
    public void finish() {
       if(near_lottie!=null){
           near_lottie.cancelAnimation();
       }
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    /**
     * One main-looper handler sequences the search. 1003 starts the request or a location retry,
     * 1004 advances the list and 1006 ends the search.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1003:
                    if(placePoiBean!=null){
                        getNearFriends();
                    }else{
                        // With no fix yet, this retries location with status 1. That re-posts 1003
                        // once a fix arrives, and a failed fix finishes the activity.
                        showlocation(1);
                    }
                    break;
                case 1004:
                    currentItem++;
                    if(nearFriendsInfo!=null&&nearFriendsInfo.data!=null&&nearFriendsInfo.data.data!=null){
                        // Each tick re-posts itself only while a next position exists, so the loop
                        // ends on its own at the list end.
                        if(currentItem<nearFriendsInfo.data.data.size()){
                            nearmeetList.smoothScrollToPosition(currentItem);
                            handler.sendEmptyMessageDelayed(1004,2000);
                        }
                    }
                    break;
                // Posted 15 s after a successful reply. isFinishing skips it if the user has
                // already left, and the queue is emptied before navigating so no further tick
                // runs.
                case 1006:
                    if(!isFinishing()){
                        if(issearchFriends){
                            handler.removeCallbacksAndMessages(null);
                            Intent intent  = new Intent(NearFriendActivity.this,NearFriendsSearchActivity.class);
                            intent.putExtra("nearFriendsInfo",nearFriendsInfo);
                            startActivity(intent);
                            finish();
                        }else{
                            showNoSearch();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public int getContentLayout() {
        return R.layout.activity_near_friend;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.near_stop_search:
                // Cancels the pending scroll ticks and the 1006 timeout, then makes at once the
                // same choice 1006 would.
                handler.removeCallbacksAndMessages(null);
                if(issearchFriends){
                    Intent intent = new Intent(this, NearFriendsSearchActivity.class);
                    intent.putExtra("nearFriendsInfo", nearFriendsInfo);
                    startActivity(intent);
                    finish();
                }else{
                    handler.removeCallbacksAndMessages(null);
                    showNoSearch();
                }
                break;
            case R.id.near_start_search:
                // The button label doubles as the mode. When it reads the bind-phone label, a tap
                // opens a web page in CustomWebActivity instead of searching.
                String btnText = near_start_search.getText().toString();
                if (btnText.equals("去绑手机")) {
                    ServiceProvider.getM_test_apiUrl();
                    String  url = "https://web.example/recall/#/bindPhone";
                    CustomWebActivity.showRequest(NearFriendActivity.this, url, true);
                }else{
                    // Starts a search by playing the animation, swapping to the searching layout
                    // and posting 1003 immediately. A tap after showNoSearch runs the same path
                    // again.
                    if(near_lottie!=null){
                        near_lottie.playAnimation();
                    }
                    searchCount = 0;
                    rl_end_serach.setVisibility(View.VISIBLE);
                    rl_start_search.setVisibility(View.GONE);
                    handler.sendEmptyMessage(1003);
                }
                break;
            case R.id.iv_near_search_setting:
                // Delete clears the server-side location and closes the screen; cancel only
                // dismisses the dialog.
                clearDialog.showClearLocation(new SchoolUpdateDialog.SchoolDeleteDialogCallBack() {
                    @Override
                    public void delete() {
                        clearDialog.dismiss();
                        // The delete call's outcome is reported by a toast from its callback;
                        // finish() happens before any server reply.
                        clearLocation();
                        finish();
                    }
                    @Override
                    public void cannel() {
                        clearDialog.dismiss();
                    }
                });
                break;
        }

    }
    /**
     * Restores the start layout with a retry label and a no-users message. It is reached from the
     * stop button, the 1006 timeout and a failed list request.
     */
    public void showNoSearch() {
        if(near_lottie!=null){
            near_lottie.cancelAnimation();
        }
        rl_start_search.setVisibility(View.VISIBLE);
        rl_end_serach.setVisibility(View.GONE);
        near_start_search.setText("重新搜索");
        tv_srearch_text.setText("没找到附近的用户");
    }

    /**
     * The toasts use the application context because the only caller finishes the activity right
     * after starting this request.
     */
    public void clearLocation(){
        FriendNetManager.delNear(new CommonResponseListener() {
            @Override
            public void onSuccess(Object response, String url) {
                Toast.makeText(RenrenApplication.getContext(), "已成功清除位置", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object error) {
                Toast.makeText(RenrenApplication.getContext(), "清除位置失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getNearFriends(){
        // placePoiBean must be non-null here; the 1003 case checks this before calling.
        FriendNetManager.getNearList(placePoiBean.getmLat(), placePoiBean.getmLon(),0, 200,0,0,new CommonResponseListener() {
            @Override
            public void onSuccess(Object response, String url) {
                try {
                    if(response!=null){
                        nearFriendsInfo  = (NearFriendBean)response;
                        // Both size branches do the same work. Any non-null list unlocks the stop
                        // button, marks the search as found, replaces the adapter data and starts
                        // the scroll loop two seconds later.
                        if(nearFriendsInfo!=null&& nearFriendsInfo.data!=null&&nearFriendsInfo.data.data!=null) {
                            List<NearFriendBean.DataEntity.NearFriendEntity> mList = nearFriendsInfo.data.data;
                            if(mList.size()>5){
                                issearchFriends = true;
                                near_stop_search.setClickable(true);
                                near_stop_search.setBackgroundResource(R.drawable.face_to_group_chat);
                                mAdapter.setNewData(mList);
                                handler.sendEmptyMessageDelayed(1004, 2000);
                            }else{
                                issearchFriends = true;
                                near_stop_search.setClickable(true);
                                near_stop_search.setBackgroundResource(R.drawable.face_to_group_chat);
                                mAdapter.setNewData(mList);
                                handler.sendEmptyMessageDelayed(1004, 2000);
                            }
                        }else{
                            // Without a list, 1004 is still posted, but its null check ends the
                            // loop on the first tick.
                            handler.sendEmptyMessageDelayed(1004, 2000);
                        }
                    }else{
                        handler.sendEmptyMessageDelayed(1004, 2000);
                    }
                    // Sent only from the success callback; a failed request shows the no-result
                    // state instead.
                    handler.sendEmptyMessageDelayed(1006, 15000);
                }catch (Exception e){
                    // If the exception comes before the 1006 post, no timeout is queued. The
                    // searching layout then stays until the user taps stop.
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(1004, 2000);
                }

            }

            @Override
            public void onFailure(Object error) {
                // A failed request shows the no-result state at once, with no 1006 timeout.
                showNoSearch();
            }
        });
    }

   /**
    * Only smoothScrollToPosition is overridden; every other layout behavior is plain
    * LinearLayoutManager.
    */
   public class SmoothScrollLayoutManager extends LinearLayoutManager{
       // 调慢平滑滚动的速度
       @Override
       public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
           LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
               @Override
               protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                   // This value is milliseconds per pixel. At 480 dpi it is 150/480 ≈ 0.31 ms, so
                   // a 300-pixel item takes about 94 ms. The library's default of 25/dpi would be
                   // six times faster.
                   return 150f / displayMetrics.densityDpi;
               }
           };
           // The scroller computes its path toward the target, and startSmoothScroll runs it on
           // this layout manager.
           scroller.setTargetPosition(position);
           startSmoothScroll(scroller);
       }
       public SmoothScrollLayoutManager(Context context) {
           super(context);
       }


   }


    /**
     * Binds each nearby user into the horizontal list. Its data is replaced whole by setNewData on
     * every successful reply.
     */
    class MeetAdapter extends BaseQuickAdapter<NearFriendBean.DataEntity.NearFriendEntity, BaseViewHolder> {

        public MeetAdapter() {
            super(R.layout.adapter_meet_horizontal_near);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, NearFriendBean.DataEntity.NearFriendEntity item) {
            try {
                // The avatar is loaded with the application context and circle-cropped. A bind
                // error is only printed, so one bad item does not break the rest of the list.
                Glide.with(RenrenApplication.getContext()).load(item.headUrl).apply(new RequestOptions().transform(new CircleCrop())).into(((ImageView)helper.getView(R.id.ri_new_friend_logo)));
                helper.setText(R.id.tv_add_friend_nicename, item.nickName);
                helper.setGone(R.id.txFocus,false);
                helper.setVisible(R.id.iv_add_firends_loading,false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    }
