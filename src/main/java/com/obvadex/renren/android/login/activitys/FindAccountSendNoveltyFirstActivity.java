/*
 * Runs onboarding step 2. It records the step, plays a scale-and-fade entrance on the background
 * layout, and fills a vertical list with tags from the presenter. Tapping a tag only remembers it;
 * the next button opens the second send-novelty screen with that tag's text, and skip asks the
 * presenter for step 3. startMainActivity, the view callback that ends the flow, sets the step to
 * 3, calls Variables.finishAllActivity and opens the desktop screen on tab 0. The back key is
 * swallowed throughout.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.login.adapters.FindAccountSendNoveltyFirstTagAdapters;
import com.obvadex.renren.android.login.bean.FindAccountTagsBean;
import com.obvadex.renren.android.login.iviews.IFindAccountSendNoveltyView;
import com.obvadex.renren.android.login.presenters.FindAccountSendNoveltyPresenter;
import com.obvadex.renren.android.utils.Variables;

public class FindAccountSendNoveltyFirstActivity extends BaseActivity<FindAccountSendNoveltyPresenter> implements IFindAccountSendNoveltyView, BaseRecycleViewAdapter.OnItemClickListener<FindAccountTagsBean> {
    /**
     * 跳过
     */
    @BindView(R.id.tv_find_account_send_novelty_first_skip)
    TextView tvFindAccountSendNoveltyFirstSkip;

    /**
     * 标题
     */
    @BindView(R.id.tv_find_account_send_novelty_first_title)
    TextView tvFindAccountSendNoveltyFirstTitle;


    @BindView(R.id.v_find_account_send_novelty_first)
    View vFindAccountSendNoveltyFirst;
    /**
     * 跳下一步
     */
    @BindView(R.id.tv_find_account_send_novelty_first_next)
    TextView tvFindAccountSendNoveltyFirstNext;

    /**
     * 背景布局
     */
    @BindView(R.id.cl_find_account_send_novelty_first)
    ConstraintLayout clFindAccountSendNoveltyFirst;

    /**
     * 标签列表
     */
    @BindView(R.id.rcv_find_account_send_novelty_first_tag_list)
    RecyclerView rcvFindAccountSendNoveltyFirstTagList;
    /**
     * Holds the last tag tapped. It is null until the user taps one, and in that case next sends
     * no tag.
     */
    private FindAccountTagsBean findAccountTagsBean;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected FindAccountSendNoveltyPresenter createPresenter() {
        return new FindAccountSendNoveltyPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Writes step 2 under the same per-user key that the permission screen set to 1.
        SPUtil.putInt("FISSION_STEP_" + Variables.user_id, 2);
        initActivity();
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_find_account_send_novelty_first;
    }

    @Override
    public void showRootLayoutStatus(int show) {

    }

    /**
     * 禁止返回事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so this step cannot be left with back; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick({R.id.tv_find_account_send_novelty_first_next, R.id.tv_find_account_send_novelty_first_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_account_send_novelty_first_next:
                // 进入下一步
                startFindAccountSendNoveltySecondActivity();
                break;
            case R.id.tv_find_account_send_novelty_first_skip:
                // 跳过
                getPresenter().setStep(3);
                break;
        }
    }

    /**
     * 进入找回账号发新鲜事页面
     */
    private void startFindAccountSendNoveltySecondActivity() {
        Bundle bundle = new Bundle();
        // 将选中的标签传入下一步
        if (findAccountTagsBean != null) {
            bundle.putString("tag", findAccountTagsBean.tags);
        }
        intent2Activity(FindAccountSendNoveltySecondActivity.class, bundle);
        overridePendingTransition(R.anim.right_enter_alpha, R.anim.left_exit_alpha);
    }

    /**
     * 初始化标签列表
     */
    private void initTagsList() {
        // The list lays out its tags vertically, one per row.
        rcvFindAccountSendNoveltyFirstTagList.setLayoutManager(new LinearLayoutManager(this));
        FindAccountSendNoveltyFirstTagAdapters findAccountSendNoveltyFirstTagAdapters = new FindAccountSendNoveltyFirstTagAdapters(this);
        rcvFindAccountSendNoveltyFirstTagList.setAdapter(findAccountSendNoveltyFirstTagAdapters);
        // The tags are read from the presenter once, at setup. Taps reach onItemClick through the
        // listener set on the next line.
        findAccountSendNoveltyFirstTagAdapters.setData(getPresenter().getTags());
        findAccountSendNoveltyFirstTagAdapters.setOnItemClickListener(this);
    }

    /**
     * 启动放大淡入动画
     */
    public void startAnimation() {

        //第一个动画: 缩放动画
        //参数1: fromX x轴的初始值
        //参数2: toX x轴收缩后的值
        //参数3: fromY
        //参数4: toY
        //参数5: pivotXType x轴的伸缩模式，可以取值为ABSOLUTE、RELATIVE_TO_SELF、RELATIVE_TO_PARENT
        //参数6: pivotXValue x坐标的伸缩值
        //参数7: pivotYType
        //参数8: pivotYValue
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        //创建透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);

        //创建组合动画
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        //启动动画
        animationSet.setDuration(1000);
        animationSet.setFillAfter(false);//不保留动画最后一帧效果
        clFindAccountSendNoveltyFirst.startAnimation(animationSet);

    }

    @Override
    public void startMainActivity() {
        // The step becomes 3 before the activities are cleared, so the stored value already reads
        // 3 when the desktop opens.
        SPUtil.putInt("FISSION_STEP_" + Variables.user_id, 3);
        Variables.finishAllActivity();
        // 开始跳转
        Bundle bundle1 = new Bundle();
        // This inner bundle is passed under extra_sub_fragment_data, alongside the outer tab index
        // extra_show_tab_type of 0.
        bundle1.putInt("extra_show_tab_type_top", 0);

        Intent i = new Intent(this, NewDesktopActivity.class);
        i.putExtra("extra_show_tab_type", 0);
        i.putExtra("extra_sub_fragment_data", bundle1);

        startActivity(i);
        // Passing 0, 0 turns off the enter and exit transition animations.
        overridePendingTransition(0, 0);
    }

    @Override
    public void startFindAccountShareNoveltyActivity() {

    }

    @Override
    public void initActivity() {
        // Called from initData: the entrance animation starts first, then the adapter is filled.
        startAnimation();
        initTagsList();
    }

    @Override
    public void onItemClick(FindAccountTagsBean findAccountTagsBean, int position, int type) {
        // A new tap overwrites any earlier choice; position and type are not used.
        this.findAccountTagsBean = findAccountTagsBean;
    }


}
