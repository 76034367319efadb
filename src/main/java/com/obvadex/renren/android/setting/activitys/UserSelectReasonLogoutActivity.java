/*
 * Shows a two-column grid of fixed reasons for closing the account and keeps the Next button
 * disabled and grey until the adapter reports a selection. On Next, it asks the presenter for the
 * current user and parses the JSON reply with fastjson. When errorCode is 0, it opens
 * PwdLogoutActivity if data.mobile is empty, or PhoneLogoutActivity with that mobile number
 * otherwise. In both cases the reason is passed as the first entry of selectList, the list handed
 * to the adapter. The title view closes the screen.
 */
package com.obvadex.renren.android.setting.activitys;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.setting.adapters.UserSelectReasonLogoutAdapter;
import com.obvadex.renren.android.setting.presenters.UserSelectReasonLogoutPresenter;
import com.obvadex.renren.android.setting.presenters.UserSelectReasonLogoutView;

import java.util.ArrayList;

public class UserSelectReasonLogoutActivity extends BaseActivity<UserSelectReasonLogoutPresenter> implements View.OnClickListener, UserSelectReasonLogoutView {
    @BindView(R.id.tv_user_select_reasonlogout_title)
    TextView tvUserSelectReasonLogoutTitle;
    @BindView(R.id.rlv_user_select_reasonlogout)
    RecyclerView rlvUserSelectReasonLogout;
    @BindView(R.id.tv_user_select_reasonlogout_next)
    TextView tvUserSelectReasonLogoutNext;
    UserSelectReasonLogoutAdapter userSelectReasonLogoutAdapter;
    /**
     * list holds the reason texts that are displayed. selectList is the same instance given to the
     * adapter, and its first entry is read on Next.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayList<String> selectList = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.activity_user_select_reason_logout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvUserSelectReasonLogoutTitle.setOnClickListener(this);
        // With two columns, the seven reasons fill four rows, and the last row holds one item.
        rlvUserSelectReasonLogout.setLayoutManager(new GridLayoutManager(UserSelectReasonLogoutActivity.this, 2));
        userSelectReasonLogoutAdapter = new UserSelectReasonLogoutAdapter(UserSelectReasonLogoutActivity.this, selectList);
        rlvUserSelectReasonLogout.setAdapter(userSelectReasonLogoutAdapter);
        list.add("不好玩不适合我");
        list.add("未达成我的预期");
        list.add("个人原因");
        list.add("用户质量问题");
        list.add("产品性能问题");
        list.add("重新注册");
        list.add("其他");
        // The reasons are added before setData, so the adapter receives all seven at once.
        userSelectReasonLogoutAdapter.setData(list);
        // Next starts disabled; only the adapter's select callback enables it.
        tvUserSelectReasonLogoutNext.setEnabled(false);
        tvUserSelectReasonLogoutNext.setOnClickListener(this);
        // The cast requires the button background to be a GradientDrawable, or it throws
        // ClassCastException. The same drawable object is recoloured later by the callback.
        GradientDrawable drawable = (GradientDrawable) tvUserSelectReasonLogoutNext.getBackground();
        drawable.setColor(ContextCompat.getColor(UserSelectReasonLogoutActivity.this, R.color.c_FFc0c0c0));

        userSelectReasonLogoutAdapter.serOnOnSelectUserReasonLogout(new UserSelectReasonLogoutAdapter.OnSelectUserReasonLogoutListener() {
            @Override
            public void onSelectUserReaonLogout() {
                // Enables Next and switches its fill to c_FF4789F2 with c_ffffff text.
                tvUserSelectReasonLogoutNext.setEnabled(true);
                drawable.setColor(ContextCompat.getColor(UserSelectReasonLogoutActivity.this, R.color.c_FF4789F2));
                tvUserSelectReasonLogoutNext.setTextColor(ContextCompat.getColor(UserSelectReasonLogoutActivity.this, R.color.c_ffffff));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_select_reasonlogout_title:
                finish();
                break;
            case R.id.tv_user_select_reasonlogout_next:

                // The reply is read from the raw result string; successOb is not used.
                getPresenter().getUserById(new CommonResponseListener() {
                    @Override
                    public void onSuccess(Object successOb, String result) {
                        // An empty reply does nothing.
                        if (!TextUtils.isEmpty(result)) {
                            // A parse error, a missing data object or an empty selectList all end
                            // in the empty catch, which leaves the screen unchanged.
                            try {
                                JSONObject jsonObject = JSON.parseObject(result);
                                // getIntValue returns 0 when errorCode is absent, so a reply
                                // without the key takes the success path.
                                int error_code = jsonObject.getIntValue("errorCode");
                                if (error_code == 0) {
                                    // An empty or absent mobile leads to PwdLogoutActivity; any
                                    // other value is passed on as the mobile extra.
                                    if (TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("mobile"))) {
                                        Intent intent = new Intent(UserSelectReasonLogoutActivity.this, PwdLogoutActivity.class);
                                        intent.putExtra("reason", selectList.get(0));
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(UserSelectReasonLogoutActivity.this, PhoneLogoutActivity.class);
                                        intent.putExtra("mobile", jsonObject.getJSONObject("data").getString("mobile"));
                                        intent.putExtra("reason", selectList.get(0));
                                        startActivity(intent);
                                    }
                                }


                            } catch (Exception e) {

                            }
                        }
                    }

                    // A failed request leaves the screen unchanged.
                    @Override
                    public void onFailure(Object failureObj) {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected UserSelectReasonLogoutPresenter createPresenter() {
        return new UserSelectReasonLogoutPresenter(this, this, initTag());
    }

    /**
     * Root layout status updates are ignored on this screen.
     */
    @Override
    public void showRootLayoutStatus(int status) {

    }
}
