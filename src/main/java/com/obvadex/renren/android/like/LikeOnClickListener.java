/*
 * Sends a single like or unlike for one item when its view is clicked. Each click records a start
 * time and posts likeSender to LikeExecutor immediately, after cancelling any send still queued
 * under the same item key. The sender removes the user's like if the item is already liked,
 * otherwise adds one like. Only after the server reports no error does the response handler flip
 * the local like state, refresh the user list through LikeDataUpdater and LikeManager, and persist
 * LikeMonitor's count.
 */
package com.obvadex.renren.android.like;

import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LikeOnClickListener implements View.OnClickListener {
    private LikeData likeData;
    private Like like;
    private LikePkg likePkg;

    private String source;
    private String extra;
    private String password;

    private Runnable likeSender;
    private long startTime;
    /**
     * A click always sends exactly one like, unlike the touch listener which batches taps.
     */
    private int likeCountSnap = 1;
    /**
     * Key passed to LikeExecutor: the String hashCode of the owner id text followed by the gid, so
     * listeners built from the same owner and gid use the same key.
     */
    private int gidAndOwnerIdHash;
    private int userCountLimit = Integer.MAX_VALUE; // 贴子, 初始化时必须设置

    private INetResponse mLikeResp = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue res) {
            if (res instanceof JsonObject) {
                JsonObject result = (JsonObject) res;
                if (Methods.noError(req, result)) {
                    // 提交成功后, 更新用户列表, 防止用户列表出现重复的现象
                    boolean isLiked = !likeData.isLiked();
                    // The local state is only flipped after the server accepts the request, so a
                    // failed request leaves the liked flag and user list unchanged.
                    LikeDataUpdater.updateLikeInfo(likeData, like.type, userCountLimit, isLiked);
                    LikeManager.getInstance().updateLikeDataOnly(likeData);
                    LikeMonitor.getInstance().saveCurrentCount();
                } else {
                    result.getNum("error_code");
                }
            }
        }
    };


    /**
     * userCountLimit is handed to LikeDataUpdater when the user list is rebuilt; a null likeData
     * is rejected here because the key and like type are derived from it.
     */
    public LikeOnClickListener(LikeData likeData, int userCountLimit) {
        if (null == likeData) {
            throw new IllegalArgumentException("LikeData can not be null");
        }

        this.likeData = likeData;
        gidAndOwnerIdHash = (String.valueOf(likeData.getOwnerId()) + likeData.getGid()).hashCode();
        this.userCountLimit = userCountLimit;
        init();
    }

    private void init() {

        initLike();

        likeSender = new Runnable() {
            @Override
            public void run() {
                // The current liked flag decides the request: liked sends a removal, not liked
                // sends an add of likeCountSnap likes.
                if (likeData.isLiked()) {
                    ServiceProvider.like_removeUser(likeData.getGid(),
                            likeData.getOwnerId(), password, mLikeResp, false);
                } else {
                    long endTime = System.currentTimeMillis();

                    // The first argument is 1 only when a package is resolved and marked vipOnly,
                    // otherwise 0.
                    ServiceProvider.likeAddUser2(likePkg != null
                                    && likePkg.vipOnly ? 1 : 0,
                            likeData.getGid(),
                            likeData.getOwnerId(),
                            like.type, likeCountSnap,
                            startTime, endTime, password, mLikeResp,
                            false,
                            getStatistics(source),
                            1);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (likeData == null) {
            return;
        }

        // Start time of this send; the sender takes the end time when it runs, and both go with
        // the add request.
        startTime = System.currentTimeMillis();
        startLikeSender();
    }

    public void initLike() {
        // If the item's like type is not known to LikePkgManager, a plain Like is used and likePkg
        // stays null.
        like = LikePkgManager.getLikeByType(LikeHelper.getLikeType(likeData));
        if (like != null) {
            likePkg = LikePkgManager.getPkgByLike(like);
        } else {
            like = new Like();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Only the reference is replaced; the executor key and like type computed in the constructor
     * keep their old values.
     */
    public void setLikeData(LikeData likeData) {
        this.likeData = likeData;
    }

    private void startLikeSender() {
        // Cancelling first means rapid repeated clicks on the same item leave at most the latest
        // send queued under this key.
        cancelLikeSender();
        LikeExecutor.SINGLETON.postInstant(gidAndOwnerIdHash, likeSender);
    }

    private void cancelLikeSender() {
        if (likeSender != null) {
            LikeExecutor.SINGLETON.cancel(gidAndOwnerIdHash, true);
        }
    }

    private JsonObject getStatistics(String source) {
        // Without a source no statistics object is sent; otherwise it carries source, extra when
        // non-empty, and action "click".
        if (TextUtils.isEmpty(source)) {
            return null;
        }

        JsonObject stat = new JsonObject();
        stat.put("source", source);
        if (!TextUtils.isEmpty(extra)) {
            stat.put("extra", extra);
        }
        stat.put("action", "click");
        return stat;
    }
}
