/*
 * Shows nearby users and lets the user narrow them by gender and by real-name status, refetching
 * from the server for the current location after each change. initData takes the first list from
 * the "nearFriendsInfo" intent extra, binds the views and adapter in initView, then calls
 * showlocation(0), which only asks for location permission and stores the position. Each filter
 * tap stores its value in searchGender or identityStatus and calls getNearFriends. If no position
 * is stored yet, getNearFriends locates first through showlocation(1) and fetches once that
 * succeeds. Refused permission or failed location closes the screen, and the settings button can
 * clear the user's stored location on the server.
 */
package com.obvadex.renren.android.friends.nearfriends;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.nearFriendsInfo.NearFriendBean;
import com.obvadex.renren.android.lbsgroup.AMapLocationImpl;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.adapter.SchoolUpdateDialog;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * onClick and the network callbacks share the fields below, so a gender change keeps the current
 * real-name choice and the other way round.
 */
public class NearFriendsSearchActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView rl_near_search_info_list;
    LinearLayout lyBack;
    RelativeLayout rl_near_search_info_not_found;
    MeetAdapter meetAdapter;
    /**
     * Holds the last list shown: first the intent extra, then each response cast in
     * getNearFriends.
     */
    NearFriendBean nearFriendsInfo;
    ImageView rb_select_real_name;
    /**
     * Changes together with identityStatus and the selected state of rb_select_real_name: false
     * goes with 0, true with 1.
     */
    boolean isrealName = false;
    ImageView iv_near_search_type_no_gender;
    RelativeLayout rl_near_search_type_back_no_gander;
    ImageView iv_near_search_type_gender_a;
    RelativeLayout rl_near_search_type_back_gander_a;
    ImageView iv_near_search_type_gender_b;
    RelativeLayout rl_near_search_type_back_gander_b;
    TextView tv_ear_search_type_no_gender_text;
    TextView tv_ear_search_type_gender_a_text;
    TextView tv_ear_search_type_gender_b_text;
    TextView tv_search_count_friends;
    ImageView iv_near_search_setting;
    SchoolUpdateDialog clearDialog;
    /**
     * Gender filter sent to the server: 0 for no filter, 1 and 2 for the a and b tabs; the default
     * 0 matches the tab that onClick treats as unfiltered.
     */
    int searchGender;
    /**
     * Real-name filter sent to the server; it starts at 0, so the first fetch includes everyone.
     */
    int identityStatus;


    /**
     * Stays null until the first locSuccess; getNearFriends uses null to mean "locate before
     * fetching".
     */
    PlacePoiBean placePoiBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // The extra may be absent; in that case the count label keeps its layout visibility and no
        // count is written.
        this.nearFriendsInfo = (NearFriendBean) getIntent().getSerializableExtra("nearFriendsInfo");
        // Must run before the count text is set, because tv_search_count_friends is only bound
        // inside initView.
        initView();
        if (nearFriendsInfo != null) {
            tv_search_count_friends.setText("找到" + nearFriendsInfo.data.data.size() + "位附近的人。");
            tv_search_count_friends.setVisibility(View.VISIBLE);
        }
        // Type 0 only stores the position, because the list from the intent is already shown.
        showlocation(0);
    }
    public void initView() {
        try {
            rl_near_search_info_list = findViewById(R.id.rl_near_search_info_list);
            rb_select_real_name = findViewById(R.id.rb_select_real_name);
            rl_near_search_type_back_no_gander = findViewById(R.id.rl_near_search_type_back_no_gander);
            rl_near_search_type_back_gander_a = findViewById(R.id.rl_near_search_type_back_gander_a);
            rl_near_search_type_back_gander_b = findViewById(R.id.rl_near_search_type_back_gander_b);
            tv_search_count_friends = findViewById(R.id.tv_search_count_friends);
            rl_near_search_info_not_found = findViewById(R.id.rl_near_search_info_not_found);

            iv_near_search_type_no_gender = findViewById(R.id.iv_near_search_type_no_gender);
            iv_near_search_type_gender_a = findViewById(R.id.iv_near_search_type_gender_a);
            iv_near_search_type_gender_b = findViewById(R.id.iv_near_search_type_gender_b);
            tv_ear_search_type_no_gender_text = findViewById(R.id.tv_ear_search_type_no_gender_text);
            tv_ear_search_type_gender_a_text = findViewById(R.id.tv_ear_search_type_gender_a_text);
            tv_ear_search_type_gender_b_text = findViewById(R.id.tv_ear_search_type_gender_b_text);
            iv_near_search_setting = findViewById(R.id.iv_near_search_setting);
            // Every clickable view below uses this activity as its listener, and onClick tells
            // them apart by view id.
            iv_near_search_setting.setOnClickListener(this);
            lyBack = findViewById(R.id.lyBack);
            lyBack.setOnClickListener(this);
            rl_near_search_type_back_no_gander.setOnClickListener(this);
            rl_near_search_type_back_gander_a.setOnClickListener(this);
            rl_near_search_type_back_gander_b.setOnClickListener(this);
            rb_select_real_name.setOnClickListener(this);
            // One dialog is made here and reused for every tap on the settings icon.
            clearDialog = new SchoolUpdateDialog(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rl_near_search_info_list.setLayoutManager(layoutManager);
            meetAdapter = new MeetAdapter();
            // 点击条目进入个人主页
            meetAdapter.setOnItemChildClickListener((adapter,view,position)-> {
                PersonalActivity.startPersonalActivity(NearFriendsSearchActivity.this, meetAdapter.getItem(position).userId, meetAdapter.getItem(position).nickName, meetAdapter.getItem(position).headUrl );
            });
            rl_near_search_info_list.setAdapter(meetAdapter);
            // Shows the intent list at once, so the screen has rows before any location or network
            // call finishes.
            meetAdapter.setNewData(nearFriendsInfo.data.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 申请定位权限并定位；type 为 1 时定位成功后刷新附近的人
     */
    public void showlocation(int type) {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single true only when both location permissions are granted, and
        // false otherwise.
        rxPermissions.request(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // 已经获取权限
                            aMapLocation =  new AMapLocationImpl();
                            // Starts location on the main thread, since the permission result is
                            // delivered through an Rx callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aMapLocation.startLocation(new AMapLocationImpl.AmapLocationListener() {
                                        @Override
                                        public void locSuccess(PlacePoiBean placePoiBean) {
                                            Log.d(TAG, "locSuccess: 授权成功" );
                                            NearFriendsSearchActivity.this.placePoiBean = placePoiBean;
                                            // type is captured from the enclosing call: from
                                            // initData it is 0 and the position is only stored;
                                            // from getNearFriends it is 1, so the postponed fetch
                                            // runs now, with the filter fields set before the
                                            // call.
                                            if (type == 1) {
                                                getNearFriends();
                                            }
                                        }
                                        @Override
                                        public void locFail(String code) {
                                            // Without a position no nearby query can be made, so a
                                            // location failure closes the screen.
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                          // Refused permission also closes the screen, whichever path asked for
                          // it.
                          finish();
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyBack:
                finish();
                break;
            // Each gender case highlights its own tab with the selected background, the "_w" icon
            // and white text, greys the other two with #999999, then stores its filter value and
            // refetches.
            case R.id.rl_near_search_type_back_no_gander:
                rl_near_search_type_back_no_gander.setBackgroundResource(R.drawable.near_search_type_back_no_gander);
                rl_near_search_type_back_gander_a.setBackgroundResource(R.drawable.near_search_type_back);
                rl_near_search_type_back_gander_b.setBackgroundResource(R.drawable.near_search_type_back);
                iv_near_search_type_no_gender.setBackgroundResource(R.drawable.near_search_gender_w);
                iv_near_search_type_gender_a.setBackgroundResource(R.drawable.near_seach_gender);
                iv_near_search_type_gender_b.setBackgroundResource(R.drawable.near_seach_gender);
                tv_ear_search_type_no_gender_text.setTextColor(Color.parseColor("#FFFFFF"));
                tv_ear_search_type_gender_a_text.setTextColor(Color.parseColor("#999999"));
                tv_ear_search_type_gender_b_text.setTextColor(Color.parseColor("#999999"));
                searchGender = 0;
                getNearFriends();
                break;
            // Same pattern as above for tab a, which sends searchGender 1.
            case R.id.rl_near_search_type_back_gander_a:
                rl_near_search_type_back_gander_a.setBackgroundResource(R.drawable.near_search_type_back_gander_a);
                rl_near_search_type_back_no_gander.setBackgroundResource(R.drawable.near_search_type_back);
                rl_near_search_type_back_gander_b.setBackgroundResource(R.drawable.near_search_type_back);
                iv_near_search_type_no_gender.setBackgroundResource(R.drawable.near_seach_gender);
                iv_near_search_type_gender_a.setBackgroundResource(R.drawable.near_search_gender_w);
                iv_near_search_type_gender_b.setBackgroundResource(R.drawable.near_seach_gender);
                tv_ear_search_type_no_gender_text.setTextColor(Color.parseColor("#999999"));
                tv_ear_search_type_gender_a_text.setTextColor(Color.parseColor("#FFFFFF"));
                tv_ear_search_type_gender_b_text.setTextColor(Color.parseColor("#999999"));
                searchGender = 1;
                getNearFriends();
                break;
            // Same pattern for tab b, which sends searchGender 2.
            case R.id.rl_near_search_type_back_gander_b:
                rl_near_search_type_back_gander_b.setBackgroundResource(R.drawable.near_search_type_back_gander_b);
                rl_near_search_type_back_no_gander.setBackgroundResource(R.drawable.near_search_type_back);
                rl_near_search_type_back_gander_a.setBackgroundResource(R.drawable.near_search_type_back);
                iv_near_search_type_no_gender.setBackgroundResource(R.drawable.near_seach_gender);
                iv_near_search_type_gender_a.setBackgroundResource(R.drawable.near_seach_gender);
                iv_near_search_type_gender_b.setBackgroundResource(R.drawable.near_search_gender_w);
                tv_ear_search_type_no_gender_text.setTextColor(Color.parseColor("#999999"));
                tv_ear_search_type_gender_a_text.setTextColor(Color.parseColor("#999999"));
                tv_ear_search_type_gender_b_text.setTextColor(Color.parseColor("#FFFFFF"));
                searchGender = 2;
                getNearFriends();
                break;
            case R.id.rb_select_real_name:
                // Toggle: tapping while on clears the selection and sends identityStatus 0;
                // tapping while off selects it and sends 1. Both paths refetch at once.
                if (isrealName) {
                    rb_select_real_name.setSelected(false);
                    isrealName = false;
                    identityStatus = 0;
                    getNearFriends();
                } else {
                    rb_select_real_name.setSelected(true); // 0全部 1实名
                    isrealName = true;
                    identityStatus = 1;
                    getNearFriends();

                }
                break;
            case R.id.iv_near_search_setting:
                // The dialog reports the choice through delete or cannel, and both close the
                // dialog before doing anything else.
                clearDialog.showClearLocation(new SchoolUpdateDialog.SchoolDeleteDialogCallBack() {
                    @Override
                    public void delete() {
                        clearDialog.dismiss();
                        // The success toast and finish run only once the server confirms; a failure
                        // keeps the screen open and tells the user.
                        FriendNetManager.delNear(new CommonResponseListener() {
                            @Override
                            public void onSuccess(Object response, String extra) {
                                // Uses the context of the tapped view v, which the anonymous
                                // callback captures from onClick.
                                Toast.makeText(v.getContext(),"已成功清除位置",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            @Override
                            public void onFailure(Object error) {
                                Toast.makeText(v.getContext(),"清除位置失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Logs right after the request is sent, before its result is known.
                        Log.d(TAG, "delete:  清除位置");
                    }
                    @Override
                    public void cannel() {
                        clearDialog.dismiss();
                    }
                });

        }
    }

    /**
     * 根据当前位置和筛选条件获取附近的人，尚未定位时先定位
     */
    public void getNearFriends() {
        // A filter tapped before location finishes lands here; the stored filters are picked up
        // when showlocation(1) calls back into this method.
        if (placePoiBean == null) {
            showlocation(1);
        }else {
            // Reads searchGender and identityStatus when the request is built, so each tap queries
            // with the filters as they stand at that moment.
            FriendNetManager.getNearList(placePoiBean.getmLat(), placePoiBean.getmLon(), 0, 200, searchGender, identityStatus, new CommonResponseListener() {
                @Override
                public void onSuccess(Object response, String extra) {
                    if (response != null) {
                        try {
                            // A response that is not a NearFriendBean, or one with a null data
                            // part, throws here; the catch prints it and leaves the views as they
                            // were.
                            nearFriendsInfo = (NearFriendBean) response;
                            if (nearFriendsInfo != null) {
                                // A non-empty list shows the rows and the count and hides the
                                // empty state; for example, 3 entries give "找到3位附近的人。" and three
                                // rows.
                                if (nearFriendsInfo.data.data!=null&&nearFriendsInfo.data.data.size()!=0) {
                                    rl_near_search_info_list.setVisibility(View.VISIBLE);
                                    rl_near_search_info_not_found.setVisibility(View.GONE);
                                    tv_search_count_friends.setVisibility(View.VISIBLE);
                                    tv_search_count_friends.setText("找到" + nearFriendsInfo.data.data.size() + "位附近的人。");
                                    meetAdapter.setNewData(nearFriendsInfo.data.data);
                                } else {
                                    // For an empty or null list the count is set to zero but
                                    // hidden, and the not-found view replaces the list; the
                                    // adapter keeps its old rows behind the hidden list.
                                    tv_search_count_friends.setText("找到0位附近的人。");
                                    tv_search_count_friends.setVisibility(View.GONE);
                                    rl_near_search_info_list.setVisibility(View.GONE);
                                    rl_near_search_info_not_found.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rl_near_search_info_list.setVisibility(View.GONE);
                                rl_near_search_info_not_found.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(Object error) {
                    // On failure only a toast appears; the previous list and the highlighted
                    // filter stay as they were, even though the filter fields have already
                    // changed.
                    Toast.makeText(NearFriendsSearchActivity.this,"获取附近的人失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    @Override
    public int getContentLayout() {
        // This layout must contain every id that initView looks up.
        return R.layout.activity_near_friends_search;
    }

    /**
     * Set only after permission is granted, and replaced on each such call.
     */
    AMapLocationImpl aMapLocation;
    private static final String TAG = "NearFriendsSearchActivi";
    /**
     * Binds each NearFriendEntity to one row of adapter_near_friends_list; it is an inner class
     * because it is built and read only by this screen.
     */
    class MeetAdapter extends BaseQuickAdapter<NearFriendBean.DataEntity.NearFriendEntity, BaseViewHolder> {

        public MeetAdapter(){
            super(R.layout.adapter_near_friends_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, NearFriendBean.DataEntity.NearFriendEntity item) {
            try{
                // The avatar is loaded with the application context and cropped to a circle.
                RequestOptions options = new RequestOptions().transform(new CircleCrop());
                Glide.with(RenrenApplication.getContext()).load(item.headUrl).apply(options).into((ImageView) helper.getView(R.id.ri_near_search_head));
                helper.setText(R.id.tv_near_friends_nice_name,item.nickName);
                // Registers the row container for child clicks; without this the listener set in
                // initView would never fire.
                helper.addOnClickListener(R.id.rl_near_friends_item);
                // userAuth 1 shows the verified badge and 0 the unverified one; any other value
                // hides both. With BaseViewHolder.setGone, true means visible.
                if(item.userAuth ==1 ){
                    helper.setGone(R.id.near_friends_real_true,true);
                    helper.setGone(R.id.near_friends_real_false,false);
                }else if(item.userAuth ==0){
                    helper.setGone(R.id.near_friends_real_true,false);
                    helper.setGone(R.id.near_friends_real_false,true);
                }else{
                    helper.setGone(R.id.near_friends_real_true,false);
                    helper.setGone(R.id.near_friends_real_false,false);
                }

                // The school badge shows only when schoolStatus is exactly 1.
                if(item.schoolStatus !=1){
                    helper.setGone(R.id.near_friends_a_school_true,false);
                }else{
                    helper.setGone(R.id.near_friends_a_school_true,true);
                }

                // The distance text goes through StringUtils.formartEmptyString before it is
                // shown.
                helper.setText(R.id.tv_near_friend_distance, StringUtils.instance().formartEmptyString(item.distanceStr));
                // Gender 1 and 2 each set their own icon and show it; any other value hides the
                // icon.
                if(item.gender==1){
                    helper.setBackgroundRes(R.id.iv_add_firends_loading,R.drawable.near_search_friends_gander_a);
                    helper.setGone(R.id.iv_add_firends_loading,true);
                }else if(item.gender == 2){
                    helper.setBackgroundRes(R.id.iv_add_firends_loading,R.drawable.near_friends_search_b);
                    helper.setGone(R.id.iv_add_firends_loading,true);
                }else {
                    helper.setGone(R.id.iv_add_firends_loading,false);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
