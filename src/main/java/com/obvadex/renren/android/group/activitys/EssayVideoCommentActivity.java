/*
 * Shows a video essay's comment list, a bottom bar with a like view, comment prompt and share
 * icon, and an InputView for composing comments. initData builds an EssayVideoCommentFragment for
 * the essay from the extras. It shares one GroupSyncParam between that fragment and the like
 * callback, and registers this activity as the input view's listener. Composed comments pass to
 * the fragment through inputResult. Touches and the back key reach the input view first so it can
 * consume them. finish writes the sync param into a RESULT_OK intent so the launching screen can
 * read what changed.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.view.InputView;
import com.obvadex.renren.android.feed.view.LikeView;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.GroupSyncParam;
import com.obvadex.renren.android.group.fragments.EssayVideoCommentFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.ui.base.AnimationManager;

/**
 * 视频帖子评论页面
 */
public class EssayVideoCommentActivity extends BaseActivity implements InputView.InputResultListener {

    /**
     * Used by show when it starts this screen for a result from an Activity.
     */
    public static final int REQUEST_CODE = 24652;

    @BindView(R.id.iv_video_comment_back)
    ImageView ivVideoCommentBack;
    @BindView(R.id.essay_video_comment_fragment)
    FrameLayout essayVideoCommentFragment;
    @BindView(R.id.essay_detail_like_view)
    LikeView essayDetailLikeView;
    @BindView(R.id.tv_essay_detail_settled_input)
    TextView tvEssayDetailSettledInput;
    @BindView(R.id.tv_essay_detail_share_icon)
    TextView tvEssayDetailShareIcon;
    @BindView(R.id.layout_essay_detail_settled_input_layout)
    LinearLayout layoutEssayDetailSettledInputLayout;
    @BindView(R.id.input_view_essay_video_comment)
    InputView inputViewEssayVideoComment;

    private EssayBean essayBean;
    private EssayVideoCommentFragment commentFragment;
    /**
     * Created with the activity, so finish can write it into the result even when nothing changed.
     */
    private GroupSyncParam syncParam = new GroupSyncParam();

    @Override
    public int getContentLayout() {
        return R.layout.activity_essay_video_comment;
    }

    @Override
    public void initData(Bundle bundle) {
        // Read under the key show writes. show never launches with a null essay.
        essayBean = bundle.getParcelable("param_essay_bean");
        commentFragment = EssayVideoCommentFragment.getInstance(essayBean);
        commentFragment.bindFeedSyncParams(syncParam);
        // replace discards any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.essay_video_comment_fragment, commentFragment).commit();
        inputViewEssayVideoComment.initInputView(this);
        inputViewEssayVideoComment.setListener(this);
        inputViewEssayVideoComment.setSimpleInput();
        // After each like toggle, the sync param records status 1 if the essay is now liked and 2
        // if not, plus the current like_count.
        essayDetailLikeView.bindEssayData(essayBean, v -> {
            syncParam.updateLikeStatus(essayBean.isLike() ? 1L : 2L);
            syncParam.updateLikeCount(essayBean.like_count);
        });
    }

    @OnClick({2131297572, 2131296830, 2131299178, 2131296824, 2131299180})
    public void onViewClicked(View view) {
        // Both the back icon and the comment header close the screen through finish, so the result
        // intent is still set.
        switch (view.getId()) {
            case R.id.iv_video_comment_back:
            case R.id.essay_video_play_comment_header:
                finish();
                break;
            case R.id.tv_essay_detail_settled_input:
                inputViewEssayVideoComment.commentEvent();
                break;
            case R.id.tv_essay_detail_share_icon:
                // Skipped when essayBean is null.
                if (essayBean != null) essayBean.shareToFeed(this);
                break;
        }
    }

    /**
     * Public so other code can open the input for a new comment. The null check skips the call
     * when the view is absent.
     */
    public void commentEvent() {
        if (inputViewEssayVideoComment != null) {
            inputViewEssayVideoComment.commentEvent();
        }
    }

    /**
     * Same as commentEvent, but opens the input as a reply to the given comment.
     */
    public void replyComment(CommentItemBean itemBean) {
        if (inputViewEssayVideoComment != null) {
            inputViewEssayVideoComment.replyCommentEvent(itemBean);
        }
    }

    @Override
    public void inputResult(CommentItemBean itemBean, String content, String picUrl) {
        if (commentFragment != null) {
            commentFragment.inputResult(itemBean, content, picUrl);
        }
    }

    @Override
    public void inputStatus(boolean isShow) {
        if (layoutEssayDetailSettledInputLayout != null) {
            if (isShow) {
                layoutEssayDetailSettledInputLayout.setVisibility(View.GONE);
            } else {
                layoutEssayDetailSettledInputLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (inputViewEssayVideoComment != null && inputViewEssayVideoComment.dismissTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputViewEssayVideoComment != null && inputViewEssayVideoComment.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        syncParam.setResultIntent(intent);
        setResult(RESULT_OK, intent);
        super.finish();
        overridePendingTransition(R.anim.popup_bottom_in, R.anim.popup_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (inputViewEssayVideoComment != null) {
            inputViewEssayVideoComment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A non-Activity context cannot receive a result, so it starts a new task without the request
     * code or the slide-in animation.
     */
    public static void show(Context context, EssayBean essayBean){
        if(context == null || essayBean == null) return;
        Intent intent = new Intent(context, EssayVideoCommentActivity.class);
        intent.putExtra("param_essay_bean", essayBean);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, REQUEST_CODE);
            AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
