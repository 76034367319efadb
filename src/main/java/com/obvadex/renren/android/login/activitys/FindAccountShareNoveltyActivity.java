/*
 * Final screen of the flow. It shows the tag and content texts passed in, plays a scale-in
 * animation on its main layout, and reports step 3 through LoginNetUtils as soon as its data is
 * set up. From here the user either goes straight to the desktop or shares the saved capture image
 * through WXEntryActivity. A result with request code 4113 also leads to the desktop. Going to the
 * desktop stores the same per-user step value as the previous screen.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.utils.LoginNetUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.ShareModel;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.utils.json.JsonObject;

public class FindAccountShareNoveltyActivity extends BaseActivity {


    @BindView(R.id.tv_find_account_share_novelty_content)
    TextView tvFindAccountShareNoveltyContent;
    @BindView(R.id.cl_find_account_share_novelty)
    ConstraintLayout clFindAccountShareNovelty;
    @BindView(R.id.tv_find_account_share_novelty_tag)
    TextView tvFindAccountShareNoveltyTag;

    /**
     * Capture image path from the previous screen. It is empty if the key is absent and null if no
     * bundle was given.
     */
    private String mPath;

    @Override
    public int getContentLayout() {
        return R.layout.activity_find_account_share_novelty;
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            String tag = bundle.getString("tag", "");
            String content = bundle.getString("content", "");
            mPath = bundle.getString("path", "");
            tvFindAccountShareNoveltyTag.setText(tag);
            tvFindAccountShareNoveltyContent.setText(content);
        }
        // Lets the content text scroll by touch inside its fixed bounds.
        tvFindAccountShareNoveltyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        startAnimation();
        // Sent each time this screen's data is set up, before any user action.
        setStep(3);
    }

    /**
     * 回来的动画
     */
    private void startAnimation() {
        // Posted so the layout has been measured before it is read. The start scale is the screen
        // size divided by the layout size: a 1080-wide screen and a 900-wide layout start at 1.2,
        // then shrink to 1 about the center over 800 ms.
        clFindAccountShareNovelty.post(() -> {
            float height = clFindAccountShareNovelty.getMeasuredHeight();
            float width = clFindAccountShareNovelty.getMeasuredWidth();
            float fromX = Variables.screenWidthForPortrait / width;
            float fromY = Variables.screenHeightForPortrait / height;
            ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, 1, fromY, 1, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
            scaleAnimation.setDuration(800);
            clFindAccountShareNovelty.startAnimation(scaleAnimation);
        });
    }

    @OnClick({R.id.tv_find_account_share_novelty_to_novelty, R.id.tv_find_account_share_novelty_share_wx_circle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_account_share_novelty_to_novelty:
                startMainActivity();
                break;
            case R.id.tv_find_account_share_novelty_share_wx_circle:
                shareShortCutImg2WxCircle();
                break;
            default:
                break;
        }
    }

    /**
     * Same steps as the previous screen's startMainActivity. It saves step 3 for the current user,
     * calls finishAllActivity, then opens the desktop on tab type 0 without a transition.
     */
    private void startMainActivity() {
        SPUtil.putInt("FISSION_STEP_" + Variables.user_id, 3);
        Variables.finishAllActivity();

        Bundle indexBundle = new Bundle();
        indexBundle.putInt("extra_show_tab_type_top",
                0);

        final Intent intent = new Intent(this, NewDesktopActivity.class);
        intent.putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", indexBundle);

        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    /**
     * 设置埋点保存状态
     *
     * @param fissionStep
     */
    public void setStep(int fissionStep) {
        // The callback only hands the request and the JSON response to Methods.noError, and
        // nothing on this screen changes with the outcome.
        LoginNetUtils.setPrivacy(fissionStep, (req, response) -> {
            JsonObject jsonObject = (JsonObject) response;
            Methods.noError(req, jsonObject);
        });
    }

    /**
     * 分享图片到微信朋友圈
     */
    private void shareShortCutImg2WxCircle() {
        // Passes mPath as it stands, so a path absent from the bundle reaches the share model as
        // an empty string or null.
        ShareModel shareModel =
                ShareModel.buildShareModel(2, mPath);
        WXEntryActivity.show(this, shareModel);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code gets only the superclass handling.
        if (requestCode == 4113) {
            startMainActivity();
        }
    }
}
