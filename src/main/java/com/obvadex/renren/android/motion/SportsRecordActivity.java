/*
 * Shows one user's step record: avatar, nickname, a seven-day step graph and the newest step
 * count. show() starts it for a result and passes the extras that initData reads. The presenter
 * then fetches the data and reports back through getMyRunSuccess. The settings entry is visible
 * only for the logged-in user. When the settings screen returns "isFinish", this screen passes the
 * same result up to its caller and finishes.
 */
package com.obvadex.renren.android.motion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.motion.bean.StepData;
import com.obvadex.renren.android.motion.presenter.SportsRecordPresenter;
import com.obvadex.renren.android.motion.view.GraphView;
import com.obvadex.renren.android.utils.Variables;

public class SportsRecordActivity extends BaseActivity<SportsRecordPresenter> implements ISportsRecirdView {


    @BindView(R.id.iv_motion_back)
    ImageView ivMotionBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_setting_motion)
    TextView tvSettingMotion;
    @BindView(R.id.rl_title_layout)
    RelativeLayout rlTitleLayout;
    @BindView(R.id.iv_user_head)
    ImageView ivUserHead;
    @BindView(R.id.rl_user_head_layout)
    RelativeLayout rlUserHeadLayout;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.v_tab_view)
    GraphView vTabView;
    @BindView(R.id.txStep)
    TextView txStep;
    /**
     * This request code is used both when show() starts this screen and when this screen starts
     * MotionSettingActivity.
     */
    public static final int SPORTRECORD_REQUEST = 1115;

    @Override
    public void initData(Bundle data) {
        // With no data nothing is loaded and no request is made.
        if(data == null){
            return;
        }
        String head = data.getString("headUrl");
        String nickName = data.getString("nickName");
        // Bundle.getLong returns 0 when "userId" is absent, so a missing id never matches the
        // current user.
        long userId = data.getLong("userId");

        // The avatar is cropped to a circle; a loading or failed image shows the placeholder
        // drawable.
        Glide.with(this).load(head).apply(new RequestOptions().circleCrop().placeholder(R.drawable.icon_head_placeholder).error(R.drawable.icon_head_placeholder)).into(ivUserHead);
        tvUserName.setText(nickName);
        // The default title is kept for the current user; only other users' records get a
        // "<nickname>'s sports record" title.
        if(userId != Variables.user_id){
            tvTitle.setText(nickName+"的运动记录");
        }
        getPresenter().getMyRun(userId);

        // Only the owner may open the settings screen.
        if(userId==Variables.user_id){
            findViewById(R.id.tv_setting_motion).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tv_setting_motion).setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_sports_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void showRootLayoutStatus(int flag) {

    }

    @Override
    protected SportsRecordPresenter createPresenter() {
        return new SportsRecordPresenter(this,this, initTag());
    }

    /**
     * Turns a dash-separated date into month.day. The month loses one leading zero and the day
     * keeps its own, so the parts "Y", "03", "07" give "3.07". An empty input returns "", and
     * input with fewer than three parts is returned unchanged.
     */
    private String ecodeData(String runDate) {
        StringBuilder builder = new StringBuilder();
        if(TextUtils.isEmpty(runDate)){
            return "";
        }
        String dates[] = runDate.split("-");
        if(dates.length >= 3){
            if (dates[1].startsWith("0")) {
                builder.append(dates[1].substring(1, dates[1].length()));
            } else {
                builder.append(dates[1]);
            }
            builder.append(".");
            builder.append(dates[2]);
        }else{
            return runDate;
        }

        return builder.toString();
    }

    @Override
    public void getMyRunSuccess(StepData data) {
        // Uses at most the first seven list entries; missing days stay 0 with an empty label. The
        // list is copied in reverse, so list element i lands in slot 6 - i.
        if (data.data != null && !ListUtils.isEmpty(data.data.list)) {
            int count = Math.min(data.data.list.size(), 7);
            // Nine slots: seven for days and two extra values passed to the graph.
            int[] steps = new int[9];
            String[] datas = new String[7];
            Arrays.fill(datas, "");
            for (int i = 0; i < count; i++) {
                steps[6 - i] = data.data.list.get(i).step_num;
                datas[6 - i] =  ecodeData(data.data.list.get(i).run_date);
            }
            // The last used list entry is steps[7 - count], so slot 7 is 1.2 times that, e.g. 5000
            // gives 6000. Slot 8 is fixed at 0.
            steps[7] = (int) (steps[7 - count] * 1.2);
            steps[8] = 0;

            vTabView.setDatas(steps, datas);
            vTabView.setVisibility(View.VISIBLE);

            // Slot 6 holds the first list entry, and that value is shown as the headline step
            // count.
            txStep.setText("" + steps[6]);

        }
    }

    @OnClick({R.id.iv_motion_back, R.id.tv_setting_motion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_motion_back:
                onBackPressed();
                break;
            case R.id.tv_setting_motion:
                // Started for a result so that onActivityResult can react when reporting is
                // disabled.
                intent2Activity(MotionSettingActivity.class, SPORTRECORD_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SPORTRECORD_REQUEST:
                // Forwards the "isFinish" flag from the settings screen to this screen's caller,
                // then closes.
                if(data != null){
                    boolean isFinish = data.getBooleanExtra("isFinish",false);
                    if(isFinish){
                        Intent intent = getIntent();
                        intent.putExtra("isFinish",true);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The extra keys here must match the ones read in initData.
     */
    public static void show(Activity mActivity, long userId, String uname, String headUrl) {
        Intent intent = new Intent(mActivity,SportsRecordActivity.class);
        intent.putExtra("headUrl",headUrl);
        intent.putExtra("nickName",uname);
        intent.putExtra("userId",userId);
        mActivity.startActivityForResult(intent, SPORTRECORD_REQUEST);
    }
}
