/*
 * Collects a free-text post under the tag passed in. It renders the tag and the text into a hidden
 * ScrollView, captures that view as a bitmap, saves it as a JPEG and hands the file path to the
 * presenter for upload. initData must run before any click, because it sets mTag, the tag texts
 * and the input length limit. The saved path is kept in the path field, so
 * startFindAccountShareNoveltyActivity, called back through the view interface, can forward it
 * with the captured tag and content texts. Both skip and finish can end by opening the desktop
 * activity.
 */
package com.obvadex.renren.android.login.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.UiUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.iviews.IFindAccountSendNoveltyView;
import com.obvadex.renren.android.login.presenters.FindAccountSendNoveltyPresenter;
import com.obvadex.renren.android.publisher.BitMapUtil;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;

public class FindAccountSendNoveltySecondActivity extends BaseActivity<FindAccountSendNoveltyPresenter> implements IFindAccountSendNoveltyView {


    @BindView(R.id.tv_find_account_send_novelty_second_title)
    TextView tvFindAccountSendNoveltySecondTitle;
    @BindView(R.id.v_find_account_send_novelty_second)
    View vFindAccountSendNoveltySecond;
    @BindView(R.id.tv_find_account_send_novelty_second_next)
    TextView tvFindAccountSendNoveltySecondNext;
    @BindView(R.id.tv_find_account_send_novelty_second_skip)
    TextView tvFindAccountSendNoveltySecondSkip;
    @BindView(R.id.tv_find_account_send_novelty_second_tags)
    TextView tvFindAccountSendNoveltySecondTags;
    @BindView(R.id.et_find_account_send_novelty_second_content)
    EditText etFindAccountSendNoveltySecondContent;
    @BindView(R.id.cl_find_account_send_novelty_second)
    ConstraintLayout clFindAccountSendNoveltySecond;
    @BindView(R.id.tv_find_account_send_novelty_second_screen_short_tag)
    TextView tvFindAccountSendNoveltySecondScreenShortTag;
    @BindView(R.id.tv_find_account_send_novelty_second_screen_short_content)
    TextView tvFindAccountSendNoveltySecondScreenShortContent;
    @BindView(R.id.sl_find_account_send_novelty_second_screen_short)
    ScrollView slFindAccountSendNoveltySecondScreenShort;

    /**
     * Tag from the launching bundle. It stays null when no bundle was given, and initTagTitle
     * treats that like an empty tag.
     */
    private String mTag;
    /**
     * Absolute path of the last saved capture. It is set only after a successful save and is read
     * when the share screen is opened.
     */
    private String path;

    @Override
    public int getContentLayout() {
        return R.layout.activity_find_account_send_novelty_second;
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected FindAccountSendNoveltyPresenter createPresenter() {
        return new FindAccountSendNoveltyPresenter(this, this, this.initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            // A missing "tag" key yields an empty string rather than null.
            mTag = bundle.getString("tag", "");
        }

        initTagTitle();
    }

    /**
     * Fills the visible tag line and the capture's tag line from mTag, then caps the editor
     * length. With a tag, the visible line puts the fixed heading and the tag on one line, while
     * the capture puts the tag on a second line. Without a tag, both lines show only the heading.
     */
    private void initTagTitle() {
        String title;
        String value;
        if (!TextUtils.isEmpty(mTag)) {
            value = mTag;
            title = "#我的回归标签##" + value + "#";
        } else {
            value = "";
            title = "#我的回归标签#";
        }

        if (!TextUtils.isEmpty(value)) {
            tvFindAccountSendNoveltySecondScreenShortTag.setText("#我的回归标签#\n#" + value + "#");
        } else {
            tvFindAccountSendNoveltySecondScreenShortTag.setText("#我的回归标签#");
        }

        tvFindAccountSendNoveltySecondTags.setText(title);

        //标签及标题 1000字以内输入
        int maxlength = 1000 - (mTag == null ? 0 : mTag.length()) - 6;
        etFindAccountSendNoveltySecondContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
    }

    @OnClick({R.id.tv_find_account_send_novelty_second_back, R.id.tv_find_account_send_novelty_second_skip, R.id.tv_find_account_send_novelty_second_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_account_send_novelty_second_back:
                this.onBackPressed();
                break;
            case R.id.tv_find_account_send_novelty_second_skip:
                getPresenter().setStep(3);
                break;
            case R.id.tv_find_account_send_novelty_second_next:
                // INVISIBLE rather than GONE keeps the capture view in layout, so it is measured
                // and can be drawn while the user does not see it.
                slFindAccountSendNoveltySecondScreenShort.setVisibility(View.INVISIBLE);
                String content = UiUtils.instance().getText(etFindAccountSendNoveltySecondContent);
                tvFindAccountSendNoveltySecondScreenShortContent.setText(content);
                // Posting delays the capture until the new content text has been laid out, so the
                // measured heights read by shotScrollView include it.
                slFindAccountSendNoveltySecondScreenShort.post(() -> {
                    Bitmap mBitmap = shotScrollView(slFindAccountSendNoveltySecondScreenShort);
                    // If the view has no size or the save fails, nothing is uploaded and the
                    // capture view stays invisible.
                    if (mBitmap != null) {
                        File compressImg = BitMapUtil.saveBitmap(mBitmap, System.currentTimeMillis() + ".jpg");
                        if (compressImg != null) {
                            // Only after a successful save is the capture view taken out of layout
                            // and the path stored for the share screen.
                            slFindAccountSendNoveltySecondScreenShort.setVisibility(View.GONE);
                            path = compressImg.getAbsolutePath();
                            getPresenter().upload(compressImg.getAbsolutePath());
                        }
                    }

                });
                break;
            default:
                break;
        }
    }

    /**
     * Draws the whole scroll content, not just the visible viewport, into a new bitmap. The
     * bitmap's width is the measured width and its height is the sum of the children's measured
     * heights. Returns null if either is zero, for example before layout.
     */
    public Bitmap shotScrollView(ScrollView scrollView) {
        // 获取scrollview实际高度
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getMeasuredHeight();
        }
        // 获取scrollview的宽度
        int w = scrollView.getMeasuredWidth();
        if (w == 0 || h == 0) {
            return null;
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }

    @Override
    public void initActivity() {

    }

    /**
     * Forwards the texts actually shown in the capture, plus the saved path, to the share screen.
     * It calls finishAllActivity only after that screen has been started.
     */
    @Override
    public void startFindAccountShareNoveltyActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("tag", UiUtils.instance().getText(tvFindAccountSendNoveltySecondScreenShortTag));
        bundle.putString("content", UiUtils.instance().getText(tvFindAccountSendNoveltySecondScreenShortContent));
        bundle.putString("path", path);
        intent2Activity(FindAccountShareNoveltyActivity.class, bundle);
        overridePendingTransition(R.anim.right_enter_alpha,R.anim.left_exit_alpha);
        Variables.finishAllActivity();
    }

    @Override
    public void startMainActivity() {
        // Records step 3 under a per-user key, for example "FISSION_STEP_42" for user id 42. The
        // share screen writes the same key.
        SPUtil.putInt("FISSION_STEP_" + Variables.user_id, 3);
        Variables.finishAllActivity();
        Bundle indexBundle = new Bundle();
        indexBundle.putInt("extra_show_tab_type_top",
                0);
        // The desktop is opened with tab type 0 and a nested bundle that also holds 0 for the top
        // tab type.
        final Intent intent = new Intent(this, NewDesktopActivity.class);
        intent.putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", indexBundle);
        startActivity(intent);
        // Passing 0 for both animations switches screens without a transition.
        overridePendingTransition(0, 0);
    }

}
