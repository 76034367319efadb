/*
 * Slide-up share sheet for the answer game. The constructor inflates one of two layouts, depending
 * on whether the share is H5 or live. It wires the four platform buttons to onClick, fills the
 * invite line and starts the slide-up animation. A click is mapped to a share code by
 * ThirdShareHelper and sent down the H5 or live share path. Then hideShare slides the panel down
 * and dismisses the dialog once that animation ends. show resizes the window to the portrait
 * screen minus the status bar.
 */
package com.obvadex.renren.android.livetv.question;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

public class AnswerShareDialog extends Dialog implements View.OnClickListener {
    public static final int LIVE_SHARE = 1;
    public static final int H5_SHARE = 0;
    private Activity context;
    private View rootView;
    private View shareLayout;
    /**
     * Distance in pixels the panel slides: 200dp for H5 shares, which the constructor replaces
     * with 175dp for live shares.
     */
    private int animHeight = DisplayUtil.dip2px(200);
    private int shareType = H5_SHARE;

    public AnswerShareDialog(Activity context, int shareType) {
        super(context, R.style.answer_share_dialog);
        this.context = context;
        this.shareType = shareType;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layout = R.layout.answer_share_fragment;
        if (shareType == LIVE_SHARE) {
            layout = R.layout.live_answer_share;
            animHeight = DisplayUtil.dip2px(175);
        }
        // The view is built here, before onCreate, so the constructor can bind listeners and start
        // the animation on it; onCreate only attaches it as content.
        rootView = layoutInflater.inflate(layout, null);
        rootView.findViewById(R.id.live_share_share_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping this view closes the sheet through the same slide-down that follows a
                // share.
                hideShare();
            }
        });

        TextView inviteTxt = rootView.findViewById(R.id.invite_friend_txt);
        if (inviteTxt != null) {

            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(new SpannableString("分享我的邀请码"));

            // The id is padded with a space on each side, and the bold span covers the padding
            // too; for example, id 123 becomes " 123 " between the two plain parts.
            String id = " " + Variables.answerInviteId + " ";
            SpannableString inviteIdSpan = new SpannableString(id);
            StyleSpan bold = new StyleSpan(android.graphics.Typeface.BOLD); //字体
            inviteIdSpan.setSpan(bold, 0, id.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //应用到inviteIdSpan
            span.append(inviteIdSpan);

            span.append("给好友");
            inviteTxt.setText(span);
        }

        rootView.findViewById(R.id.wx_share).setOnClickListener(this);//微信好友
        rootView.findViewById(R.id.pyq_share).setOnClickListener(this);//朋友圈
        rootView.findViewById(R.id.qq_share).setOnClickListener(this);//qq好友
        rootView.findViewById(R.id.qzone_share).setOnClickListener(this);//QQ空间

        shareLayout = rootView.findViewById(R.id.share_layout);
        // 显示分享动画
        ValueAnimator showAnim = ObjectAnimator.ofFloat(shareLayout, "translationY", animHeight, 0);
        showAnim.setDuration(300);
        showAnim.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        String shareType = ThirdShareHelper.getShareType(v);
        // A view with no mapped share code is ignored, and the sheet stays open.
        if (TextUtils.isEmpty(shareType)) return;
        if (this.shareType == H5_SHARE) ThirdShareHelper.h5Share(context, shareType);
        else if (this.shareType == LIVE_SHARE) {

            ThirdShareHelper.thirdShare(context, shareType);

            String platform;
            if (shareType == "qz") platform = "qk";
            else platform = shareType;

            // Only live shares are logged; H5 shares go straight on to hideShare.
            OpLog.For("Bw").lp("Aa").rp(platform).submit();
        }
        hideShare();
    }

    /**
     * 隐藏分享显示动画
     */
    public void hideShare() {
        ValueAnimator hideAnim = ObjectAnimator.ofFloat(shareLayout, "translationY", 0, animHeight);
        hideAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal happens only when the slide-down finishes; a cancelled animation
                // leaves the dialog open.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnim.setDuration(300);
        hideAnim.start();
    }

    @Override
    public void show() {
        super.show();
        //要在show后才能get到window
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = Variables.screenWidthForPortrait;
        // The height leaves room for the status bar; for example, a 1920-pixel portrait height
        // with a 60-pixel status bar gives a 1860-pixel window.
        lp.height = Variables.screenHeightForPortrait - Variables.statusBarHeight;
        getWindow().setAttributes(lp);
    }
}
