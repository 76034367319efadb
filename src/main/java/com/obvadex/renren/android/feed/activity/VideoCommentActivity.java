/*
 * Shows a feed item's comments in a separate activity started for a result: show packs a FeedBean
 * into the intent, and initData finishes at once if it is missing, otherwise builds the views and
 * installs a FeedVideoCommentFragment sharing one FeedSyncParams object. Text sent from the input
 * view goes to the fragment, and touches and the back key are offered to the input view before
 * normal handling. Activity results are forwarded to both fragment and input view. On finish, the
 * shared FeedSyncParams writes into the intent returned to the opener with RESULT_OK.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.FeedSyncParams;
import com.obvadex.renren.android.feed.fragment.FeedCommentFragment;
import com.obvadex.renren.android.feed.fragment.FeedVideoCommentFragment;
import com.obvadex.renren.android.feed.view.FeedCommentInputView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * desc: 视频评论Activity
 */
public class VideoCommentActivity extends BaseActivity {
    public static final String TAG = VideoCommentActivity.class.getName();
    /**
     * show passes this code to startActivityForResult, so the opener can match the returned result
     * by it.
     */
    public static final int REQUEST_CODE = 5137;//评论请求码
    private Bundle resultBundle = new Bundle();
    private FeedBean feedBean;                  //当前动态Bean
    /**
     * The same instance is handed to the fragment, which records changes in it; finish then copies
     * them into the result intent.
     */
    private FeedSyncParams feedSyncParams = new FeedSyncParams();//动态数据同步参数
    private FeedVideoCommentFragment commentFragment;//需要嵌套的评论Fragment
    private FeedCommentInputView inputView;
    private TextView tvCommentCount;

    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // finish here goes through the overridden finish below, so even an early exit returns
        // RESULT_OK with an intent.
        if (bundle == null) {
            finish();
            return;
        }
        feedBean = bundle.getParcelable(FeedCommentFragment.PARAM_FEED_BEAN);
        if (feedBean == null) {
            finish();
            return;
        }
        // initView must run after feedBean is known, because it builds a FeedItem from it for the
        // input view.
        initView();
        commentFragment = FeedVideoCommentFragment.createInstance(feedBean);
        commentFragment.bindFeedSyncParams(feedSyncParams);
        // replace swaps out anything already in the container; commit is asynchronous, so the
        // fragment is not attached yet when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_comment_fragment, commentFragment).commit();
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_fragment_video_comment;
    }

    /**
     * 初始化VIEW
     */
    private void initView() {
        View contentView = this.findViewById(R.id.comment_dialog_layout);
        // Taps on the root layout that no child handles close the activity.
        contentView.setOnClickListener(finishClickListener);

        findViewById(R.id.iv_video_comment_back).setOnClickListener(finishClickListener);

        View view = this.findViewById(R.id.view_comment_top);
        ViewGroup.LayoutParams vParams = view.getLayoutParams();
        // Integer division: a portrait screen height of 1920 gives a 384-pixel top spacer, and any
        // remainder is dropped.
        vParams.height = 1 * Variables.screenHeightForPortrait / 5;
        view.setLayoutParams(vParams);

        tvCommentCount = findViewById(R.id.tv_video_comment_count);
        inputView = findViewById(R.id.input_video_comment);
        inputView.initInputView(this, new FeedItem(feedBean));
        inputView.setListener(inputResultListener);
    }

    /**
     * 唤醒输入框
     */
    public void showSoftInput() {
        // inputView is still null before initData builds it, or if initData finished early, so
        // calls then do nothing.
        if (inputView != null) {
            inputView.commentEvent();
        }
    }

    /**
     * 回复评论
     *
     * @param commentItemBean 要回复的评论数据Bean
     */
    public void replyComment(CommentItemBean commentItemBean) {
        if (inputView != null) {
            inputView.replyCommentEvent(commentItemBean);
        }
    }

    /**
     * 修改评论列表的评论数量
     *
     * @param currentCommentCount 当前评论数量
     */
    public void updateCommentCount(int currentCommentCount) {
        if (inputView != null) {
            inputView.updateCommentCount(currentCommentCount);
            // tvCommentCount is set in initView together with inputView, so the inputView check
            // also covers it.
            tvCommentCount.setText("评论  " + Methods.getCommentCount(currentCommentCount));
        }
    }

    /**
     * 显示Activity
     *
     * @param activity 当前Activity
     * @param feedBean 动态Bean
     */
    public static void show(Activity activity, FeedBean feedBean) {
        // Callers that are not a FragmentActivity get no result: nothing is started.
        if (activity instanceof FragmentActivity) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(FeedCommentFragment.PARAM_FEED_BEAN, feedBean);
            Intent intent = new Intent(activity, VideoCommentActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_CODE);
            // The slide animation is applied on the calling activity right after the start
            // request.
            activity.overridePendingTransition(R.anim.popup_bottom_in, R.anim.popup_bottom_out);
        }
    }

    /**
     * 设置自身的点击监听
     * 处理点击关闭逻辑
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calls the overridden finish, so closing this way also sets the result.
            finish();
        }
    };

    /**
     * FeedCommentInputView 评论输入框 监听反馈
     */
    private FeedCommentInputView.InputResultListener inputResultListener = new FeedCommentInputView.InputResultListener() {
        @Override
        public void inputResult(CommentItemBean comment, String content, String imageUrl) {
            if (commentFragment != null) {
                commentFragment.inputResult(comment, content, imageUrl);
            }
        }

        // Input visibility changes are ignored here.
        @Override
        public void inputStatus(boolean showInputView) {

        }
    };

    /**
     * touch 事件，用于区域关闭评论框
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the input view uses the touch to dismiss itself, returning true keeps the event
        // from reaching the rest of the screen.
        if (inputView != null && inputView.dismissTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按键事件拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to the input view; only when it declines does the default back
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && inputView != null
                && inputView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭Activity
     */
    @Override
    public void finish() {
        // A fresh intent is built on every finish and filled from feedSyncParams and resultBundle.
        Intent commentIntent = new Intent();
        feedSyncParams.setResultIntent(commentIntent);
        commentIntent.putExtras(resultBundle);
        // The result is always RESULT_OK, whether or not anything changed.
        setResult(RESULT_OK, commentIntent);
        super.finish();
        // The transition is overridden after super.finish so it applies to this closing activity.
        this.overridePendingTransition(R.anim.popup_bottom_in, R.anim.popup_bottom_out);
    }

    /**
     * onActivityResult 回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        Intent 事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转发到评论Fragment和输入框中
        if (commentFragment != null) {
            // Forwarded so the fragment and input view can handle results from screens they
            // started.
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (inputView != null) {
            inputView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
