/*
 * Shows a sender-to-recipient banner while a gift APNG plays on the given surface view. The caller
 * stores the current gift through getDatas. The listener installed in init then fills the banner
 * on each animation start with the sender name, the recipient name and the avatar, makes it
 * visible when the gift targets someone other than the player, and hides it again on completion.
 * The banner views are looked up in the activity's layout, so they must exist there when the
 * constructor runs.
 */
package com.obvadex.renren.android.live.giftanim;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowData;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;

public class GiftToUserAnimManager {
    public static final String TAG = "GiftToUserAnimManager";
    private LiveGiftShowData mGiftData;
    private ApngSurfaceView mGiftApngSurfaceView;
    private LoadOptions coverOptions;
    private Activity mActivity;
    private LinearLayout mSendGiftToUserView;
    private TextView mFromUserName;
    private TextView mToUserName;
    private RoundedImageView mToUserHead;

    public GiftToUserAnimManager(Activity activity, ApngSurfaceView apngSurfaceView) {
        mActivity = activity;
        mGiftApngSurfaceView = apngSurfaceView;
        initViews();
        init();
    }

    private void initViews() {
        mSendGiftToUserView = (LinearLayout) mActivity.findViewById(R.id.live_room_send_gift_to_user_show_anim_layout);
        mFromUserName = (TextView) mActivity.findViewById(R.id.from_user_name);
        mToUserName = (TextView) mActivity.findViewById(R.id.to_user_name);
        mToUserHead = (RoundedImageView)mActivity.findViewById(R.id.to_user_head);
    }

    private void init() {
        if (mGiftApngSurfaceView != null) {
            mGiftApngSurfaceView.setAnimationListener(mAnimationListener);
        }
    }

    /**
     * Field initializers run before the constructor body, so init installs this listener non-null.
     */
    private ApngSurfaceView.AnimationListener mAnimationListener = new ApngSurfaceView.AnimationListener() {
        @Override
        public void onStart(GiftAnimItem apngItem) {
            // Reads whatever mGiftData holds at start time, not data tied to apngItem. It shows
            // the banner only for a non-zero recipient id that differs from playerId.
            if (mGiftData != null && mGiftData.toUserId != mGiftData.playerId && mGiftData.toUserId != 0) {
                setDatas();
                mSendGiftToUserView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onComplete(GiftAnimItem apngItem) {
            // Hides the banner on every item's completion, whether or not it was shown for that
            // item.
            if (mSendGiftToUserView!=null && mSendGiftToUserView.getVisibility()==View.VISIBLE) {
                mSendGiftToUserView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAllComplete() {
            Methods.logInfo("GiftToUserAnimManager","Apng动画队列播放完毕");
        }
    };

    private void setDatas(){
        // A fresh LoadOptions is built on each call, with the default head as both the placeholder
        // and the failure image.
        coverOptions = new LoadOptions();
        coverOptions.stubImage = R.drawable.common_default_head;
        coverOptions.imageOnFail = R.drawable.common_default_head;
        mFromUserName.setText(mGiftData.user_name);
        mToUserName.setText(mGiftData.toUserName);
        mToUserHead.loadImage(mGiftData.toUserHead,coverOptions,null);
    }

    /**
     * Only stores the reference; the banner reads it at the next onStart.
     */
    public void getDatas(LiveGiftShowData giftShowData){
        mGiftData = giftShowData;
    }

}
