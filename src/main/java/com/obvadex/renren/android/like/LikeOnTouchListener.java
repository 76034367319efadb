/*
 * Turns taps on a like view into batched like requests with animation and local count updates.
 * onTouch counts an UP that follows its DOWN within the tap timeout and passes it to incLike,
 * which checks the VIP package quota and LikeMonitor's cap, updates the shown like info, plays an
 * animation and counts the tap into likeCount. The first tap of a batch records the start time;
 * each further tap re-posts likeSender with a delay, and the 500th sends at once. When it runs,
 * likeSender moves likeCount into likeCountSnap and submits it, and the response handler uses that
 * snapshot to charge a limited package or falls back to another package.
 */
package com.obvadex.renren.android.like;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LikePkg;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.concurrent.atomic.AtomicBoolean;

public class LikeOnTouchListener implements View.OnTouchListener {

    // VIP错误码
    public static final int UN_KNOW_GROUP = 1001;
    public static final int VIP_LEVEL_TOO_LOW = 1002;
    public static final int NOT_VIP = 1002;
    public static final int GET_VIP_FAILED = 1003;
    public static final int VIP_LIKE_RUN_OUT = 1004;
    public static final int PACKAGE_IS_TIME_LIMIT = 1005;

    public static final int LIMIT_COMMENT = 6;
    public static final int LIMIT_FEED = 7;
    // 达到500个赞提交到Server, 或者用户等待5s, 以先到者为准
    private static final int SEND_COUNT_THRESHOLD = 500;
    private static final int SEND_DELAY = 5000;

    private Like like;


    private LikePkg likePkg;
    private LikeSimpleClickTracker tracker;
    private LikeData likeData;
    private FrameLayout viewContainer;
    private LikeAnimationManager likeAnimation;
    private String source;
    private String extra;
    private String password;

    private Runnable likeSender;
    private AtomicBoolean hasPosted = new AtomicBoolean(false);

    /**
     * Taps counted since the last send; reset to 0 by the sender and by updateLikePkg.
     */
    private int likeCount;

    private long startTime;

    /**
     * The count that went into the last request, read by mLikeResp to charge the package quota.
     */
    private int likeCountSnap;

    private int gidAndOwnerIdHash;

    public long keyDownTime;

    private int userCountLimit = Integer.MAX_VALUE; // 贴子, 初始化时必须设置

    /**
     * -1 means no start position was set, and the tap event's own raw coordinates are used.
     */
    private float beginRawX = -1;
    private float beginRawY = -1;


    private INetResponse mLikeResp = new INetResponse() {
        @Override
        public void response(INetRequest req, JsonValue res) {
            if (res instanceof JsonObject) {
                JsonObject result = (JsonObject) res;
                if (Methods.noError(req, result)) {
                    // A successful send charges a limited package, clamped at 0; e.g. 3 left and 5
                    // sent leaves 0, and the next tap then goes to updateLikePkg.
                    int likeCount = likeCountSnap;
                    if (likePkg != null && likePkg.limitCount) {
                        likePkg.limitCountLeft -= likeCount;
                        likePkg.limitCountLeft = Math.max(likePkg.limitCountLeft, 0);
                        LikePkgManager.updatePkgLimitCount(likePkg);
                    }
                } else {
                    int err = (int) result.getNum("error_code");
                    switch (err) {
                        // When the server reports the package's likes are used up, the package is
                        // dropped or replaced so later taps use another like type.
                        case VIP_LIKE_RUN_OUT:
                            updateLikePkg();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Without this argument userCountLimit stays Integer.MAX_VALUE unless setUserCountLimit is
     * called.
     */
    public LikeOnTouchListener(LikeData likeData) {
        if (null == likeData) {
            throw new IllegalArgumentException("LikeData can not be null");
        }

        this.likeData = likeData;
        gidAndOwnerIdHash = (String.valueOf(likeData.getOwnerId()) + likeData.getGid()).hashCode();
        // 初始化 vip 套装
        init();
    }

    public LikeOnTouchListener(LikeData likeData, int userCountLimit) {
        if (null == likeData) {
            throw new IllegalArgumentException("LikeData can not be null");
        }

        this.likeData = likeData;
        gidAndOwnerIdHash = (String.valueOf(likeData.getOwnerId()) + likeData.getGid()).hashCode();
        this.userCountLimit = userCountLimit;
        // 初始化 vip 套装
        init();
    }

    /**
     * 点击开始位置
     * @param beginRawX
     * @param beginRawY
     */
    public void setLikeBeginRawPosition(float beginRawX, float beginRawY) {
        this.beginRawX = beginRawX;
        this.beginRawY = beginRawY;
    }

    /**
     * 设置用户点赞用户上限
     * @param userCountLimit
     */
    public void setUserCountLimit(int userCountLimit) {
        this.userCountLimit = userCountLimit;
    }

    public void initLike() {
        like = LikePkgManager.getLikeByType(LikeHelper.getLikeType(likeData));
        if (like != null) {
            likePkg = LikePkgManager.getPkgByLike(like);
        } else {
            like = new Like();
        }

        tracker = new LikeSimpleClickTracker(VarComponent.getCurrentActivity(), like, likeData);
    }

    // 某个套装不可用, 则回到随机状态
    private void updateLikePkg() {
        // In random mode only the exhausted package is evicted, falling back to the default
        // package only when no likes remain; otherwise the user is told and the default package is
        // used. Resetting likeCount means taps not yet sent are not submitted, since the sender
        // returns early on 0.
        if (LikePkgManager.isInRandom()) {
            likeCount = 0;
            LikePkgManager.evictLikePkg(likePkg);
            if (LikePkgManager.getLikeCount() == 0) {
                LikePkgManager.setInUsePkg2Default();
            }
            initLike();
        } else {
            Methods.showToast(R.string.limit_count_no_left, false);
            likeCount = 0;
            LikePkgManager.setInUsePkg2Default();
            initLike();
        }
    }

    public void setContainer(FrameLayout container) {
        // The container is ignored when null; it is handed to the animation manager and also used
        // to convert raw screen coordinates into container coordinates.
        if (likeAnimation != null && container != null) {
            likeAnimation.setmContainer(container);
            this.viewContainer = container;
        }
    }

    private void init() {
        initLike();
        likeAnimation = new LikeAnimationManager();

        likeSender = new Runnable() {
            @Override
            public void run() {
                // Nothing is sent if the batch was already sent or cleared before this delayed
                // run.
                if (likeCount == 0) {
                    return;
                }

                // The snapshot and reset happen before the request so taps arriving while it is in
                // flight start a new batch.
                likeCountSnap = likeCount;
                likeCount = 0;
                long endTime = System.currentTimeMillis();

                ServiceProvider.likeAddUser2((likePkg != null && likePkg.vipOnly) ? 1 : 0, likeData.getGid(),
                        likeData.getOwnerId(),
                        like.type, likeCountSnap,
                        startTime, endTime, password, mLikeResp,
                        false,
                        getStatistics(source), 1);
                // 更新点赞状态, 和点赞用户列表
                LikeManager.getInstance().updateLikeData(likeData);
                // 保存点赞的总数, 避免开启程序时候, 重置了最新的用户点赞总数
                LikeMonitor.getInstance().saveCurrentCount();
            }
        };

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

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 调用OnTouchEvent, 避异常
        if(view != null) {
            // The event is forwarded to the view's own handling first, and this method still
            // returns true so it keeps receiving the whole gesture.
            view.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                keyDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                long keyUpTime = System.currentTimeMillis();
                // Only an UP within the tap timeout of the last DOWN counts as a like; a long
                // press or slow drag produces none.
                if ((keyUpTime - keyDownTime) < ViewConfiguration.getTapTimeout()) {
                    incLike(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("like_test", "ACTION_MOVE");
                break;
            default:
                break;
        }
        return true;
    }

    // 显示点赞动画逻辑
    public void incLike(MotionEvent event) {

        if (null == likeData) {
            return;
        }

        // VIP静态套装
        if (likePkg != null && likePkg.limitCount) {
            // With a limited package, no quota left switches package, and a batch that already
            // equals the remaining quota is sent at once instead of counting this tap.
            if (likePkg.limitCountLeft <= 0) {
                updateLikePkg();
                return;
            } else if (likeCount >= likePkg.limitCountLeft) {
                // 如果此时用户不在了提交状态, 则先提交再说
                startLikeSender();
                return;
            }
        }

        // 超过计数阀值的话, 进行提示
        if (LikeMonitor.getInstance().countLimitReached()) {
            // countLimitReached counts this tap against LikeMonitor's cap itself, and when it
            // returns true the tap gets no animation and is not batched.
            return;
        }

        // 每一次点赞, 确保当前like有值
        if (!LikePkgManager.containsLike(like)) {
            initLike();
        }

        Bitmap image = LikePkgManager.getBitmapByType(like.type);
        float xx = event.getRawX(), yy = event.getRawY();
        // A preset start position, when set, replaces the tap position, and either is made
        // relative to the container by subtracting its position.
        if (beginRawX != -1 && beginRawY != -1) {
            xx = beginRawX;
            yy = beginRawY;
        }
        PointF pointF = null;
        if (viewContainer != null) {
            int[] pos = Methods.getPostion(viewContainer);
            float x = xx - pos[0], y = yy - pos[1];

            pointF = new PointF(x, y);
        } else {
            // Without a container, raw screen coordinates are used directly and any preset start
            // position is ignored.
            pointF = new PointF(event.getRawX(), event.getRawY());
        }

        // 确认计数
        if (likeCount == 0) {
            // First tap of a batch: its time becomes the batch start time, and the sender is
            // registered under the item key.
            startTime = System.currentTimeMillis();
            LikeExecutor.SINGLETON.put(gidAndOwnerIdHash, likeSender);
        }
        likeCount++;
        // 通知更新点赞, 用户列表
        int ration = (likePkg == null) ? 1 : likePkg.ration;
        // The shown like info grows by the package's ration per tap, or by 1 when no package is
        // resolved.
        LikeDataUpdater.updateLikeInfo(likeData, like.type, userCountLimit, ration);

        if (likeCount > 5) {
            // The click tracker only gets events from the sixth tap of a batch on.
            tracker.addEvent(image);
        }

        likeAnimation.addFavor(pointF, image);

        // With SEND_COUNT_THRESHOLD at 500 the 500th tap sends immediately; below it, each tap
        // after the first cancels the queued send and re-posts it SEND_DELAY later, e.g. taps at 0
        // s, 2 s and 4 s leave one send due near 9 s with a count of 3.
        if (likeCount >= SEND_COUNT_THRESHOLD) {
            startLikeSender();
        } else {
            // 非第一次点赞时, 先取消已排队的发送
            if (likeCount != 1) {
                cancelLikeSender();
            }
            LikeExecutor.SINGLETON.postDelay(gidAndOwnerIdHash, likeSender, SEND_DELAY);
            Log.d("LikeExecutor", "post delay " + gidAndOwnerIdHash + " " + likeCount);
        }
    }

    private void startLikeSender() {
        // Any delayed send under this key is cancelled first, so the batch is submitted once, now.
        cancelLikeSender();
        Log.d("LikeExecutor", "post instant " + gidAndOwnerIdHash + " " + likeCount);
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
