/*
 * Reply detail screen for one comment. show does nothing for a null bean and shows a toast instead
 * when the comment's group is banned; otherwise it passes the bean as a parcelable extra. It
 * starts for a result from an activity, or in a new task from any other context. initData sets up
 * the title bar and then hands the bundle to the presenter, which calls back through
 * initCommentItem, showFinishDialog and showRootLayoutStatus. Touch, key and activity-result
 * events go to the comment fragment first, and finish always returns RESULT_CODE with the
 * presenter's sync parameters written into the result intent.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.fragment.CommentDetailFragment;
import com.obvadex.renren.android.feed.presenter.CommentDetailActivityPresenter;
import com.obvadex.renren.android.feed.presenter.iview.CommentDetailView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

public class CommentDetailActivity extends BaseActivity<CommentDetailActivityPresenter> implements CommentDetailView {

    public static final String COMMENT_BEAN = "comment_bean";
    public static final int REQUEST_CODE = 0x2014;
    public static final int RESULT_CODE = 0x2015;

    public static void show(Context mContext, CommentItemBean bean) {
        if (bean == null) {
            return;
        }
        // The ban check runs only when the comment carries an essay bean, and getGroupBean must
        // then be non-null.
        if (bean.essayBean != null && bean.essayBean.getGroupBean().isBanned()) {
            com.obvadex.base.utils.T.show("您已被本小组封禁，暂时无法操作");
            return;
        }
        Intent intent = new Intent(mContext, CommentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(COMMENT_BEAN, bean);
        intent.putExtras(bundle);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
        } else {
            // A non-activity context cannot start for a result, and it needs NEW_TASK to launch an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;

    private CommentDetailFragment commentDetailFragment;

    @Override
    protected CommentDetailActivityPresenter createPresenter() {
        return new CommentDetailActivityPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        // The title and back button are set up before the presenter starts working with the
        // bundle.
        getPresenter().initData(bundle);
    }

    private void initView() {
        tvCommonTitle.setText("回复");
        findViewById(R.id.view_common_title_divide).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initCommentItem(final CommentItemBean commentItem) {
        View moreEvent = findViewById(R.id.iv_common_title_more);
        moreEvent.setVisibility(View.VISIBLE);
        moreEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button hands the action to the comment item and passes the fragment
                // along with it.
                commentItem.onEventComment(CommentDetailActivity.this, commentDetailFragment);
            }
        });
        // Only the first call creates and attaches the fragment; later calls just reset the
        // more-button listener for the new item.
        if (commentDetailFragment == null) {
            commentDetailFragment = CommentDetailFragment.createCommentFragment(commentItem);
            // The presenter's sync parameters are bound before the commit, so the fragment has
            // them from the moment it is attached.
            commentDetailFragment.bindFeedSyncParams(getPresenter().getFeedSyncParams());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment_detail_list_container, commentDetailFragment).commit();
        }
    }

    @Override
    public void showFinishDialog(String str) {
        CenterTipDialog.showTipDialog(this, str, new CommonCenterDialogMenuListener() {
            @Override
            public void clickSubmit(View view) {
                CommentDetailActivity.this.finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the fragment consumes the event, the activity's normal dispatch is skipped.
        if (commentDetailFragment != null && commentDetailFragment.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (commentDetailFragment != null && commentDetailFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showRootLayoutStatus(int status) {
        // The call is posted to the UI thread because showLayoutStatus updates views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLayoutStatus(status);
            }
        });
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // If there is no presenter, the result carries an empty intent.
        if (getPresenter() != null) {
            getPresenter().getFeedSyncParams().setResultIntent(intent);
        }
        setResult(RESULT_CODE, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand so the fragment sees the results of requests started
        // through this activity.
        if (commentDetailFragment != null) {
            commentDetailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
