/*
 * A like button that pairs a Lottie like animation with a like count and works for feeds, group
 * essays and comments. Each bind method first draws the stored state without animation. It then
 * installs a click listener that debounces, runs its own checks, flips the like flag and count on
 * the bean in place, sends the request and redraws with animation. updateLikeView delays the count
 * change for a like until a third of the way through the animation using pendingCountUpdate. Every
 * redraw and resetLikeView cancel that pending update first.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

/**
 * info 点赞的view
 */
public class LikeView extends FrameLayout {

    private LottieAnimationView likeIcon;
    private TextView tvLikeCount;
    private View.OnClickListener currentClickListener;
    /**
     * Deferred count update posted on likeIcon by updateLikeView; kept so the next redraw or reset
     * can cancel it before it fires.
     */
    private Runnable pendingCountUpdate;

    /**
     * Time of the last accepted click, shared by all three click listeners.
     */
    private long lastEventTime;
    //防止连续快速点击产生的bug
    private boolean checkContinuityClick() {
        // A click is ignored within 500 ms of the last accepted one, or while the like animation
        // is still playing.
        return System.currentTimeMillis() - lastEventTime < 500 || likeIcon.isAnimating();
    }

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the icon and count views into this frame and loads the like animation from
        // assets, set to play once.
        inflate(getContext(), R.layout.like_icon_layout, this);

        likeIcon = findViewById(R.id.lottie_anim_like_view);
        tvLikeCount = findViewById(R.id.tv_like_view_count);

        likeIcon.setAnimation("airbnb_loader/feedPraise/like.json");
        likeIcon.setImageAssetsFolder("airbnb_loader/feedPraise/images");
        likeIcon.loop(false);
        likeIcon.setSpeed(1f);
        likeIcon.setScale(0.45f);
    }

    /**
     * Used when a bind gets null: clears the text, the animation and any pending count change, and
     * removes the click listener so clicks no longer act on the previous bean.
     */
    private void resetLikeView() {
        likeIcon.removeCallbacks(pendingCountUpdate);
        likeIcon.cancelAnimation();
        likeIcon.setProgress(0);
        tvLikeCount.setText("");
        setOnClickListener(null);
    }

    public void bindFeedData(FeedBean feedBean, int type, View.OnClickListener clickListener) {
        if (feedBean == null) {
            resetLikeView();
            return;
        }
        updateLikeView(feedBean.is_like != 0, feedBean.like_count);//第一次执行代表view的状态自己看
        if (feedBean.is_like == 0 && feedBean.like_count == 0 && !feedBean.isFeedDetail) {
            //如果自己没有赞，赞的数量也为0是 显示赞
            tvLikeCount.setText("赞");
        }
        OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkContinuityClick()) {
                    return;
                }
                lastEventTime = System.currentTimeMillis();
                // Only proceeds when LoginUtils.isShowDialog returns false.
                if (!LoginUtils.isShowDialog(getContext())) {
                    boolean isLike = feedBean.is_like != 0;
                    //修改本地数据状态
                    if (isLike) {
                        if (feedBean.like_count > 0) {
                            feedBean.like_count--;
                        }
                        feedBean.is_like = 0;
                        if (feedBean.like_count == 0) {
                            feedBean.getLikeList().clear();
                        }
                    } else {
                        feedBean.like_count++;
                        feedBean.is_like = 1;
                        LikeUser likeUser = new LikeUser();
                        likeUser.uid = Variables.user_id;
                        likeUser.icon_url = Variables.head_url;
                        feedBean.getLikeList().add(likeUser);
                    }
                    //发送点赞请求
                    FeedApiManager.likeFeed(feedBean.id, feedBean.getPublisher().id, !isLike);
                    //更新UI，根据本地数据状态
                    updateLikeView(false, feedBean.is_like != 0, feedBean.like_count);
                    if (feedBean.is_like == 0 && feedBean.like_count == 0 && !feedBean.isFeedDetail) {
                        //如果自己没有赞，赞的数量也为0是 显示赞
                        tvLikeCount.setText("赞");
                    }
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        };
        currentClickListener = listener;
        // For type 2 the listener is attached only when logged in; every other type always
        // attaches it and relies on the login check inside.
        if (type == 2) {
            if (LoginUtils.isLogin()) {
                setOnClickListener(listener);
            }
        } else {
            setOnClickListener(listener);
        }
    }

    public void bindEssayData(final EssayBean essayBean, View.OnClickListener clickListener) {
        if (essayBean == null) {
            resetLikeView();
            return;
        }
        updateLikeView(essayBean.isLike(), essayBean.like_count);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks run before the debounce. A user banned from the group gets a toast,
                // a non-member gets a dialog whose submit joins the group, and a banned group gets
                // an image toast; none of them change the like state.
                if (essayBean.getGroupBean().isBanned()) {
                    T.show("您已被本小组封禁，暂时无法操作");
                    return;
                }
                if (!essayBean.isJoin()) {
                    CenterTipDialog tipDialog = new CenterTipDialog(getContext());
                    tipDialog.setTip("请先加入此小组");
                    tipDialog.setShowCancel(true);
                    SpannableString spannableString = new SpannableString("取消");
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipDialog.setCancelText(spannableString);
                    tipDialog.setSubmitText("加入本组");
                    tipDialog.setSubmitClick(new CommonCenterDialogMenuListener() {
                        @Override
                        public void clickSubmit(View view) {
                            //发送请求
                            essayBean.getGroupBean().join(getContext(), null);
                        }
                    });
                    tipDialog.show();
                    return;
                }
                if (essayBean.checkGroupIsBanned()){
                    ImageToast.showImageToast("操作失败，请在小组解封后重新尝试");
                    return;
                }
                if (checkContinuityClick()) {
                    return;
                }
                lastEventTime = System.currentTimeMillis();
                // The count is adjusted from the old state and the request carries the new state;
                // only then is the flag flipped, so this order must be kept.
                if (essayBean.isLike()) {
                    essayBean.like_count--;
                } else {
                    essayBean.like_count++;
                }

                // Passes 1 as the item type here; comment likes pass 2.
                EssayApiManager.likeSend(essayBean.getGroupBean().id, essayBean.id, essayBean.getPublisher().id, essayBean.id,
                        1, !essayBean.isLike());
                essayBean.setLike(!essayBean.isLike());
                updateLikeView(false, essayBean.isLike(), essayBean.like_count);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        currentClickListener = listener;
        setOnClickListener(listener);
    }

    public void bindCommentData(final CommentItemBean commentItem) {
        if (commentItem == null) {
            resetLikeView();
            return;
        }
        // Comments use a smaller animation scale than the 0.45 set in init.
        likeIcon.setScale(0.38f);
        updateLikeView(commentItem.is_like == 1, commentItem.like_count);
        OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkContinuityClick()) {
                    return;
                }
                // The debounce time is recorded even when the user is not logged in.
                lastEventTime = System.currentTimeMillis();
                if (LoginUtils.isLogin()) {
                    if (commentItem.essayBean != null && commentItem.essayBean.getGroupBean().isBanned()) {
                        T.show("您已被本小组封禁，暂时无法操作");
                        return;
                    }
                    if (commentItem.is_like == 1) {
                        if (commentItem.like_count > 0) {
                            commentItem.like_count--;
                        }
                    } else {
                        commentItem.like_count++;
                    }
                    // Feed comments go to FeedApiManager; other comments need an essay bean and go
                    // to EssayApiManager; with neither, only the local state changes.
                    if (commentItem.isFeedComment()) {
                        FeedApiManager.likeComment(commentItem.ugc_id, commentItem.ugc_uid,
                                commentItem.cid, commentItem.is_like == 0);
                    } else if (commentItem.essayBean != null) {
                        EssayApiManager.likeSend(commentItem.essayBean.getGroupBean().id, commentItem.essayBean.id,
                                commentItem.essayBean.getPublisher().id,
                                commentItem.cid, 2, commentItem.is_like == 0);
                    }
                    commentItem.is_like = commentItem.is_like == 0 ? 1 : 0;
                    updateLikeView(false, commentItem.is_like == 1, commentItem.like_count);
                } else {
                    LoginUtils.isShowDialog(getContext());
                }
            }
        };
        currentClickListener = listener;
        setOnClickListener(listener);
    }
    //isInit 是否是列表第一次进入获取数据时的初始化状态，
    public void updateLikeView(boolean isLike, int likeCount) {
        updateLikeView(true, isLike, likeCount);
    }
    private void updateLikeView(boolean isInit, boolean isLike, int likeCount) {
        // Any pending count change and running animation from an earlier call are cancelled first,
        // so a stale count cannot overwrite this one.
        likeIcon.removeCallbacks(pendingCountUpdate);
        likeIcon.cancelAnimation();
        if (isInit){
            likeIcon.setProgress(isLike ? 1 : 0);
            setViewLikeCount(isLike,likeCount);
            return;
        }
        likeIcon.setProgress(0);
        if (isLike) {
            // Example: with a 900 ms animation, the count text changes after 300 ms and shows the
            // old count until then.
            likeIcon.playAnimation();
            //动画播放到三分之一时更新数字
            pendingCountUpdate = new Runnable() {
                @Override
                public void run() {
                    if (likeIcon != null) {
                        likeIcon.removeCallbacks(this);
                        setViewLikeCount(true,likeCount);
                    }
                }
            };
            likeIcon.postDelayed(pendingCountUpdate, likeIcon.getDuration()/3);
        } else {
            // An unlike resets the icon and updates the count at once, with no animation.
            setViewLikeCount(false,likeCount);
        }
    }
    private void setViewLikeCount(boolean isLike,int likeCount){
        // The colour follows the like state; a count of 0 or less shows empty text, and larger
        // counts are formatted by Methods.getCommentCount.
        tvLikeCount.setTextColor(ContextCompat.getColor(getContext(),isLike?R.color.c_fe3359:R.color.c_333333));
        String result="";
        if (likeCount>0){
            result = Methods.getCommentCount(likeCount);
        }
        tvLikeCount.setText(result);
    }


}
