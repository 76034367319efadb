/*
 * Fixed comment bar under a feed detail: it shows a comment prompt, a comment count, a like button
 * and a share button, and routes taps on them. initInputView binds a feed item or hides the bar
 * when there is none. bindData enables sharing only for normally published public posts and
 * reports the like state to the listener. Taps on the prompt call the inherited commentEvent, taps
 * on the count go to the listener, and other views fall back to InputView; after a comment is
 * sent, two analytics events are logged.
 */
package com.obvadex.renren.android.feed.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;

/**
 * Description: feed评论的view
 */
public class FeedCommentInputView extends InputView {
    private TextView tvSettledInput;
    private TextView tvCommentCount;
    private FeedItem feedItem;
    private LikeView likeView;
    private TextView tvShare;
    /**
     * The same object that setListener passes to super, kept with its narrower type for the like
     * and comment-count hooks.
     */
    private FeedCommentInputView.InputResultListener inputListener;

    public FeedCommentInputView(Context context) {
        super(context);
    }

    public FeedCommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getSettledLayout() {
        // Inflated without a parent, so layout params are set by hand below.
        View view = inflate(getContext(), R.layout.feed_input_layout, null);
        tvSettledInput = (TextView) view.findViewById(R.id.fresh_news_input_comment);
        tvCommentCount = (TextView) view.findViewById(R.id.fresh_news_comment_count);
        likeView = (LikeView) view.findViewById(R.id.like_feed_detail);
        tvShare = (TextView) view.findViewById(R.id.fresh_news_share);
        // The height is 50 dp converted to pixels.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(50));
        view.setLayoutParams(params);
        return view;
    }

    @Override
    protected boolean isSettledView() {
        return true;
    }

    public void initInputView(final Activity activity, FeedItem feedItem){
        initInputView(activity);
        // A null item hides the whole bar, and no click listeners are attached.
        if(feedItem!=null){
            setVisibility(VISIBLE);
            this.feedItem = feedItem;
            bindData();
        }else {
            setVisibility(GONE);
        }
    }

    private void bindData() {
        FeedBean feedBean = feedItem.getItem();
        //处理转发内容
        boolean eventEnable = false;
        // Sharing is enabled only when both checks pass; otherwise the button is disabled, gets
        // the no-share icon and shows no count.
        if (feedBean.fromStatusNormal() && feedBean.isPrivacyPublic()) {
            eventEnable = true;
        }
        tvShare.setEnabled(eventEnable);
        if (eventEnable) {
            UIUtils.setDrawableLeft(activity, tvShare, R.drawable.icon_news_feed_item_share);
            if (feedBean.forward_count > 0) {
                tvShare.setText(Methods.getCommentCount(feedBean.forward_count));
            } else {
                tvShare.setText("");
            }
        } else {
            tvShare.setText("");
            UIUtils.setDrawableLeft(activity, tvShare, R.drawable.icon_news_feed_item_share_no);
        }
        // The forward count shows only when sharing is enabled and the count is positive; for
        // example, 0 forwards leaves the label empty instead of showing 0.
        if (eventEnable && feedBean.forward_count > 0) {
            tvShare.setText(Methods.getCommentCount(feedBean.forward_count));
        } else {
            tvShare.setText("");
        }
        tvSettledInput.setOnClickListener(this);
        tvCommentCount.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        // A tap on the like view reports updateLike(false), and the call after binding reports
        // updateLike(true) for the initial state, so the listener must be set before initInputView
        // to receive it.
        likeView.bindFeedData(feedBean, 1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inputListener!=null){
                    inputListener.updateLike(false);
                }
            }
        });
        if(inputListener!=null){
            inputListener.updateLike(true);
        }
    }


    @Override
    public void onClick(View v) {
        // Checked first so that no branch acts on a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            Methods.showToast("请稍后再试", false);
            return;
        }
        switch (v.getId()){
            case R.id.fresh_news_input_comment:
                commentEvent();
                break;
            case R.id.fresh_news_share:
                if (feedItem != null) {
                    feedItem.getFeedEvent(activity).shareToFeed();
                }
                break;
            case R.id.fresh_news_comment_count:
                if (inputListener != null) {
                    inputListener.clickComment();
                }
                break;
            default:
                // Other clicks, such as those on views owned by InputView, are handled by the
                // parent.
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void inputResult(CommentItemBean commentItem, String content, String imageUrl) {
        super.inputResult(commentItem, content, imageUrl);
        BIUtils.onEvent(activity, "rr_app_comment_ok");
        // Type and source id stay empty strings when no item is bound, so the detail event is
        // still logged.
        String type = "";
        String sourceId = "";
        if (feedItem != null) {
            type = String.valueOf(feedItem.getItem().type);
            sourceId = String.valueOf(feedItem.getItem().id);
        }
        BIUtils.onEvent(activity,"rr_app_newsdetails_comment", type, sourceId);
    }

    public void updateCommentCount(int commentCount) {
        // Shows an approximate count, not the exact number.
        tvCommentCount.setText(Methods.getApproximateCount(commentCount));
    }

    public void setListener(FeedCommentInputView.InputResultListener listener) {
        super.setListener(listener);
        inputListener=listener;
    }

    /**
     * Both hooks have empty default bodies, so a listener overrides only the ones it needs.
     */
    public static abstract class InputResultListener implements
            InputView.InputResultListener {

        public void updateLike(boolean isInit){
        }

        public void clickComment(){
        }
    }
}
