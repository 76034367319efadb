package com.obvadex.renren.android.like;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Toggles the like on a LikeData when its view is clicked. It sends an add or remove request
 * through ServiceProvider, updates the local counts and user list at once without waiting for the
 * reply, and then passes the updated data to LikeManager. It also plays a like-icon animation. The
 * ready4Click flag stops the animation from restarting while it plays and is reset when the
 * animation ends. groupId is sent only with the add request.
 */
public class LikeClickListener implements View.OnClickListener {
    private Animation likeImageAnimation;
    private boolean ready4Click = true;
    private LikeData likeData;
    private View likeIcon;
    /**
     * Upper bound on the list position where the current user's entry is inserted; the default
     * MAX_VALUE means the entry is always appended.
     */
    private int userCountLimit = Integer.MAX_VALUE;
    private long groupId = -1;

    private INetResponse response = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            jsonValue.toJsonString();
        }
    };

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public LikeClickListener(LikeData likeData, long groupId) {
        this(likeData, groupId, Integer.MAX_VALUE);
    }

    public LikeClickListener(LikeData likeData, long groupId, int userCountLimit) {
        super();
        this.likeData = likeData;
        this.groupId = groupId;
        this.userCountLimit = userCountLimit;
        Context context = RenrenApplication.getContext();
        likeImageAnimation = AnimationUtils.loadAnimation(context, R.anim.vc_0_0_1_like_image_animation);
        likeImageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ready4Click = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Log.d("rr", "====onclICK====");
        // With no gid nothing is sent or changed locally.
        if (TextUtils.isEmpty(likeData.getGid())) {
            return;
        }
        // The request is chosen from the state before the local toggle. It must run before
        // updateLikeInfo, which flips liked.
        if (likeData.isLiked()) {
            ServiceProvider.like_removeUser(likeData.getGid(), likeData.getOwnerId(), "", null, false);
        } else {
            ServiceProvider.like_addUser(likeData.getGid(), likeData.getOwnerId(),
                    null, false, null, groupId);
        }

        updateLikeInfo(likeData);
        LikeManager.getInstance().updateLikeData(likeData);

        // The like toggles on every click, but the animation starts only when an icon is set and
        // the previous run has finished.
        if (likeIcon != null && ready4Click) {
            ready4Click = false;
            likeIcon.startAnimation(likeImageAnimation);
        }

    }

    public void setLikeView(View likeIcon) {
        this.likeIcon = likeIcon;
    }

    /**
     * Flips the local like state by hand. likeCount is read before removeLike runs, so the value
     * stored here replaces the one removeLike wrote. A count of 3 becomes 2, and a count of 0
     * stays 0 because of the clamp. totalCount is overwritten with likeCount, which replaces
     * removeLike's total. When not yet liked, an entry for the current user with count 1 is added
     * and 3 becomes 4.
     */
    private void updateLikeInfo(LikeData likeData) {
        Log.d("rr", "updateLikeInfo");
        int likeCount = likeData.getLikeCount();
        if (likeData.isLiked()) {
            LikeDataUpdater.removeLike(likeData);
            likeCount--;
            likeCount = likeCount >= 0 ? likeCount : 0;
            likeData.setLikeCount(likeCount);
            likeData.setTotalCount(likeCount);
            likeData.setLiked(false);
        } else {
            LikeDataUpdater.updateLikeUserInfo(likeData, 0, userCountLimit, 1);
            likeData.setLikeCount(++likeCount);
            likeData.setTotalCount(likeCount);
            likeData.setLiked(true);
        }
    }

}
