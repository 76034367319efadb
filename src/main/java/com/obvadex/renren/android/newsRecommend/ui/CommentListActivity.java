/*
 * Shows the comment list for one news item, named by the id in the launch extras, and reports the
 * resulting comment count when the screen closes. startCommentListActivity launches it for a
 * result. onCreate binds the views, then initData hands the id to CommentListLayout, which loads
 * and posts comments. Taps on the bottom bar or the read-only input field go to doCommentNews with
 * the stored origin type. finish both sets an activity result and posts an EventBus event, so the
 * caller and any subscriber get the new count.
 */
package com.obvadex.renren.android.newsRecommend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.bean.NewsListResultEventBean;
import com.obvadex.renren.android.newsRecommend.view.CommentListLayout;
import com.obvadex.renren.android.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class CommentListActivity extends BaseActivity implements CommentListLayout.OnCommentListener, View.OnClickListener {
    public static final String PARAM_NEWS_ID = "newsId";
    public static final String PARAM_NEWS_LIST_POSITION = "newsListPosition";
    public static final String PARAM_COMMENT_COUNT = "commentCount";
    public static final String PARAM_NEWS_FORM_TYPE = "fromType";
    public static final int REQUEST_CODE = 1004;
    public static final int RESULT_CODE = 2004;
    ImageView ivback;
    CommentListLayout commentListLayout;
    View viewBottomCommentLayout;
    TextView tvCommentDetailBottomSend;
    /**
     * Declared as a TextView and used as a tappable field; initView turns off its cursor and
     * focus.
     */
    TextView etComment;
    private String newsid;
    private int fromType;

    public static final String INTENT_KEY_CHANNEL_ID = "channelId";
    public static final String INTENT_KEY_CHANNEL_SUB_ID = "channelSubId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initView();
        initData(getIntent().getExtras());
    }

    private void initView() {
        ivback = (ImageView) findViewById(R.id.iv_back);
        commentListLayout = (CommentListLayout) findViewById(R.id.comment_list_layout);
        tvCommentDetailBottomSend = (TextView) findViewById(R.id.tv_comment_dialog_send);
        etComment = (TextView) findViewById(R.id.et_comment_dialog);
        viewBottomCommentLayout = findViewById(R.id.view_comment_list_bottom);

        // The send button stays hidden, so the bottom bar shows only the tappable input.
        tvCommentDetailBottomSend.setVisibility(View.GONE);

        // With no cursor and no focus, a tap only fires onClick, which starts commenting through
        // the layout instead of typing here.
        etComment.setCursorVisible(false);
        etComment.setFocusable(false);
        ivback.setOnClickListener(this);
        viewBottomCommentLayout.setOnClickListener(this);
        etComment.setOnClickListener(this);
    }

    /**
     * With no extras or an empty news id the activity finishes at once. finish still works then,
     * because initView has already bound commentListLayout, and it reports that layout's current
     * count. Missing int extras read as 0, so fromType is 0 when the launcher omits it.
     * startCommentListActivity never puts the channel keys, so they read 0 on that path.
     */
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            newsid = bundle.getString(PARAM_NEWS_ID);
            int channelId = bundle.getInt(INTENT_KEY_CHANNEL_ID);
            int subChannelId = bundle.getInt(INTENT_KEY_CHANNEL_SUB_ID);
            fromType = bundle.getInt(PARAM_NEWS_FORM_TYPE);
            if (!TextUtils.isEmpty(newsid)) {
                commentListLayout.setCommentListNewsId(this, newsid);
                commentListLayout.setOnCommentListener(this);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    @Override
    public void commentComplete(int commentId) {

    }

    @Override
    public void finish() {
        // The result and the event carry the same count, read from the layout. The event also
        // reaches any EventBus subscriber, not only the launching activity.
        Intent intent = new Intent();
        intent.putExtra(PARAM_COMMENT_COUNT, commentListLayout.getCommentCount());
        setResult(RESULT_CODE, intent);
        //通知新闻列表更新评论数量
        NewsListResultEventBean newsListResultEventBean = new NewsListResultEventBean();
        // Code 102 marks a comment-count update, the same code NewsDetailActivity uses for that
        // field. The position is -1 when the launcher gave no list position.
        newsListResultEventBean.code = 102;
        newsListResultEventBean.position = getIntent().getIntExtra(PARAM_NEWS_LIST_POSITION, -1);
        newsListResultEventBean.commentCount = commentListLayout.getCommentCount();
        EventBus.getDefault().post(newsListResultEventBean);

        super.finish();
    }

    /**
     * Starts with REQUEST_CODE so the caller can match the result in onActivityResult.
     * NewsDetailActivity does this, checking RESULT_CODE and reading PARAM_COMMENT_COUNT.
     */
    public static void startCommentListActivity(Activity activity, String newsId, int pos, int fromType) {
        Intent intent = new Intent(activity, CommentListActivity.class);
        intent.putExtra(PARAM_NEWS_ID, newsId);
        intent.putExtra(PARAM_NEWS_LIST_POSITION, pos);
        intent.putExtra(PARAM_NEWS_FORM_TYPE, fromType);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.view_comment_list_bottom:
            case R.id.et_comment_dialog:
                commentListLayout.doCommentNews(fromType);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
