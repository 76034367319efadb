/*
 * Drives the on-screen life of a live-room PK match: waiting, starting, showing scores, announcing
 * the result, running the punishment and tearing everything down. startPk and overPk first get a
 * match id from the server into the static lineId when needed, then use it to fetch scores or the
 * final result. Network callbacks return to the UI thread through the activity held in
 * activityRef, or through resultLayout.post, and stop silently when the activity is gone. Most
 * entry points check pkBarLayout.getPkState() before acting, and animStatus keeps the entry
 * animation from playing twice. destroyPk resets lineId, animStatus and every result view, and it
 * is the fallback whenever a request reports an error.
 */
package com.obvadex.renren.android.live.pkgame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.UpgradeView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pk模块
 */
public class LivePkHelper implements LivePkHelperI {
    /**
     * Match id from the server, where -1 means none. Because it is static, all instances share it,
     * and each constructor resets it to -1, so building a second helper clears the id the first
     * was using.
     */
    private static int lineId = -1;

    /**
     * Weak so the helper does not keep the activity alive; the network callbacks check get() for
     * null before touching the UI.
     */
    private WeakReference<Activity> activityRef;

    // 布局类
    private LivePkBarLayout pkBarLayout;

    // 升级弹窗
    private FrameLayout upgradeLayout;
    // pk结果展示
    private View resultLayout;
    // 胜利结果的人像
    private View leftResultLayout, rightResultLayout, drawLayout;
    /**
     * Avatars of the two sides in the result view; pkResult loads them and puts the win or lose
     * frame around each.
     */
    private RoundedImageView left;
    private RoundedImageView right;
    private ImageView headFrameLeft, headFrameRight;

    // PkGame的进入按钮
    private ImageView pkGameBtn;
    // parent view
    private View mainView;

    // 控件参数
    private int screenHigh = Variables.screenHeightForPortrait - Variables.statusBarHeight;

    /**
     * Draws the entry animation and the donor head rows; created at the end of initView.
     */
    private LiveStarPk startPk;

    // dialog
    private LivePkReqDialog dialog;

    // pk类型
    private int pkType = 0;
    // 动画类型
    private volatile int animStatus = 0;
    /**
     * Donor head lists from the latest response. getPkCondition and getPkResult replace them, and
     * they are shown again when the punishment starts.
     */
    private JsonArray leftContributeHead;
    private JsonArray rightContributeHead;

    /**
     * Only passed on to LiveStarPk.
     */
    private boolean isPlayer;


    /**
     * mainView must already hold every view that initView looks up by id, or the casts and
     * layout-param calls there fail.
     */
    public LivePkHelper(Activity activity, View mainView, ImageView pkGameBtn, boolean isPlayer) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.pkGameBtn = pkGameBtn;
        this.mainView = mainView;
        this.isPlayer = isPlayer;
        lineId = -1;
        initView();
    }

    /**
     * Finds the child views and positions them from the usable portrait height (screen height
     * minus status bar), then builds LiveStarPk.
     */
    private void initView() {
        // 进度条布局
        pkBarLayout = (LivePkBarLayout) mainView.findViewById(R.id.live_pk_bar_layout);
        FrameLayout.LayoutParams pkLp = (FrameLayout.LayoutParams) pkBarLayout.getLayoutParams();
        // Bar top is 65% of the usable height minus 60dp. For example, with a usable height of
        // 1800 px and dip2px(60f) giving 180, the top margin is 1170 - 180 = 990 px.
        pkLp.topMargin = (int) (screenHigh * (double) 0.65f - DisplayUtil.dip2px(60f));
        // -1 is MATCH_PARENT, so the bar spans the width between its 15dp side margins.
        pkLp.width = -1;
        pkLp.height = DisplayUtil.dip2px(45f);
        pkLp.leftMargin = DisplayUtil.dip2px(15f);
        pkLp.rightMargin = DisplayUtil.dip2px(15f);
        pkBarLayout.setLayoutParams(pkLp);


        upgradeLayout = (FrameLayout) mainView.findViewById(R.id.upgrade_layout);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) upgradeLayout.getLayoutParams();
        // The upgrade area starts 15% down the screen and is half the screen wide and half the
        // usable height tall; startUpgrade later moves it to the winner's half.
        lp.topMargin = (int) (screenHigh * 0.15f);
        lp.width = Variables.screenWidthForPortrait / 2;
        lp.height = screenHigh / 2;
        upgradeLayout.setLayoutParams(lp);

        // 获取结果布局
        resultLayout = mainView.findViewById(R.id.live_pk_result);
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) resultLayout.getLayoutParams();
        // Result panel sits 72dp below the top of the upgrade area.
        lp1.topMargin = (int) (screenHigh * 0.15f + DisplayUtil.dip2px(72f));
        resultLayout.setLayoutParams(lp1);
        leftResultLayout = resultLayout.findViewById(R.id.pk_result_left_layout);
        rightResultLayout = resultLayout.findViewById(R.id.pk_result_right_layout);
        drawLayout = resultLayout.findViewById(R.id.pk_result_draw_layout);


        left = (RoundedImageView) resultLayout.findViewById(R.id.head_left);
        right = (RoundedImageView) resultLayout.findViewById(R.id.head_right);
        headFrameLeft = (ImageView) resultLayout.findViewById(R.id.head_frame_left);
        headFrameRight = (ImageView) resultLayout.findViewById(R.id.head_frame_right);


        // 初始化助威团和Pk动画
        startPk = new LiveStarPk(activityRef.get(), mainView, isPlayer);
    }

    /**
     * 弹出好友Pk请求
     * 30秒无应答
     */
    @Override
    public void showFriendPkRequest(final long userId, String userName) {
        // The bar goes to DESTROY_PK even when the dialog ends up not shown because one is already
        // open.
        pkBarLayout.setPkStatus(DESTROY_PK);

        // Only one request dialog at a time; a second request while one is showing is dropped.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new LivePkReqDialog(activityRef.get(), userId, userName);
        Log.d("pk_debug", "显示好友请求Dialog");
        dialog.show();

        // The runnable keeps the dialog shown here, so it dismisses only that dialog after
        // 30000 ms.
        final LivePkReqDialog reqDialog = dialog;
        pkGameBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An answered dialog has already dismissed itself, so the check keeps this timer
                // from dismissing it again.
                if (reqDialog.isShowing()) {
                    reqDialog.dismiss();
                }
            }
        }, 30000l);
    }


    /**
     * 等待Pk
     */
    @Override
    public void waitPk() {
        // Clears any result or upgrade views left over from an earlier round before showing the
        // waiting bar.
        pkBarLayout.setPkStatus(WAIT_PK);
        resultLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);

        // 限时30S，到时候仍在等待就停掉PK
        pkBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tears down only if the bar is still waiting after 30 s. If startPk moved it to
                // START_PK in the meantime, this timer does nothing.
                int state = pkBarLayout.getPkState();
                if (state == WAIT_PK) {
                    pkBarLayout.setPkStatus(DESTROY_PK);
                    if (pkGameBtn != null) {
                        pkGameBtn.setSelected(false);
                    }
                }
            }
        }, 30000l);
    }

    /**
     * 开始Pk
     * 请求Pk基础数据，更新星数和时间
     */
    @Override
    public void startPk(final long userId, final long hostRoomId, int pkType) {
        // Stops any punishment still running from the last round before a new one starts.
        pkBarLayout.cancelPunish();

        resultLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        this.pkType = pkType;
        if (pkGameBtn != null) {
            // Only type 0 marks the button as selected. Type 1 is the only type that gets the
            // entry animation in getLineId.
            if (pkType == 0) {
                pkGameBtn.setSelected(true);
            }

        }
        int status = pkBarLayout.getPkState();

        // 1 means the entry animation is playing; its onEnd already fetches the scores, so a start
        // during it is ignored.
        if (animStatus == 1) {
            //正在进行动画
            return;
        }
        // pk页面未显示进入动画
        if (lineId < 0 && status != START_PK && animStatus == 0) {
            // First start: no id yet, bar not running and no animation played. Fetch the id and
            // maybe play the entry animation.
            getLineId(userId, hostRoomId);
        } else if (lineId > 0 && status == START_PK) {
            // Id known and bar already running: only refresh the stars and the countdown.
            getPkCondition(userId);
        } else {
            // Any other mix, such as animStatus 2 after lineId was reset, lineId 0, or an id while
            // the bar is not running, fetches the id again with no animation. The longs are
            // narrowed to int here.
            getLineIdNoAnim((int) userId, (int) hostRoomId);
        }
    }

    /**
     * 获取pk标识，不播放进入动画
     *
     * @param userId
     * @param hostRoomId
     */
    private void getLineIdNoAnim(final int userId, int hostRoomId) {
        // A response with error_code 10202 is ignored and changes nothing. Any other error found
        // by noError tears the PK down on the UI thread.
        ServiceProvider.getLineRecordNew(userId, hostRoomId, new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue response) {
                // The response is assumed to be a JSON object; the cast fails on anything else.
                final JsonObject object = (JsonObject) response;
                if (object.containsKey("error_code") && (int) object.getNum("error_code") == 10202) {
                    return;
                }
                final Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveMethods.noError(req, object)) {
                            // The id is stored before getPkCondition runs, because that request
                            // reads lineId.
                            lineId = (int) object.getNum("id");
                            pkBarLayout.setPkStatus(START_PK);
                            getPkCondition(userId);
                        } else {
                            destroyPk();
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * 获取pk标识，只会在startPk时被调用，其他地方禁止
     *
     * @param userId
     * @param hostRoomId
     */
    private void getLineId(final long userId, final long hostRoomId) {
        ServiceProvider.getLineRecordNew((int) userId, hostRoomId, new INetResponse() {

            @Override
            public void response(final INetRequest req, final JsonValue response) {
                final JsonObject object = (JsonObject) response;
                if (object.containsKey("error_code") && (int) object.getNum("error_code") == 10202) {
                    return;
                }
                final Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveMethods.noError(req, object)) {
                            lineId = (int) object.getNum("id");
                            // Plays only for type 1 and only once. animStatus is set to 1 before
                            // the animation starts, so startPk calls during it return early; onEnd
                            // then starts the bar, fetches the scores and sets 2 so later starts
                            // skip the animation.
                            if (startPk != null && pkType == 1 && animStatus == 0) {
                                //  播放PK动画
                                animStatus = 1;
                                startPk.startLineAnim(object, new LiveStartPkAnimLayout.AnimEndListenerI() {
                                    @Override
                                    public void onEnd() {
                                        pkBarLayout.setPkStatus(START_PK);
                                        getPkCondition(userId);
                                        animStatus = 2;
                                    }
                                });
                            } else {
                                pkBarLayout.setPkStatus(START_PK);
                                getPkCondition(userId);
                            }
                        } else {
                            destroyPk();
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * 获取星星数和倒计时
     * 获取不到数据，就销毁Pk
     */
    private void getPkCondition(final long playerId) {
        // Reads lineId as it stands at call time, so callers set it first.
        ServiceProvider.getPkCondition(lineId, new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                final Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonObject object = (JsonObject) obj;
                        Log.d("pk_debug", "心跳数据 = " + object.toString());
                        if (LiveMethods.noError(req, object)) {
                            final int uidOne = (int) object.getNum("uidOne");
                            final int starOne = (int) object.getNum("starOne");
                            final int starTwo = (int) object.getNum("starTwo");
                            final int countDownTime = (int) object.getNum("countDown");

                            // Cleared first so that a response without donor keys also clears the
                            // heads shown before.
                            leftContributeHead = null;
                            rightContributeHead = null;
                            // When neither the given player nor the logged-in user is uidOne, side
                            // one is drawn on the right. For example, with uidOne 5, playerId 7
                            // and user_id 9, the left shows starTwo, and donarUrlTwo feeds the
                            // left heads.
                            if (playerId != uidOne && Variables.user_id != uidOne) {
                                pkBarLayout.updateStar(starTwo, starOne);
                                if (object.containsKey("donarUrlOne")) {
                                    rightContributeHead = object.getJsonArray("donarUrlOne");
                                }
                                if (object.containsKey("donarUrlTwo")) {
                                    leftContributeHead = object.getJsonArray("donarUrlTwo");
                                }

                            } else {
                                pkBarLayout.updateStar(starOne, starTwo);
                                if (object.containsKey("donarUrlOne")) {
                                    leftContributeHead = object.getJsonArray("donarUrlOne");
                                }
                                if (object.containsKey("donarUrlTwo")) {
                                    rightContributeHead = object.getJsonArray("donarUrlTwo");
                                }

                            }
                            // Passes the remaining seconds from the server to the bar's countdown.
                            pkBarLayout.fillingTime(countDownTime);

                            if (startPk != null) {
                                startPk.showContributeHead(leftContributeHead, rightContributeHead);
                            }
                        } else {
                            // Missing or failed data ends the PK instead of leaving a stale bar.
                            destroyPk();
                        }
                    }
                });

            }
        }, false);
    }

    /**
     * 结束pk
     * 请求数据，判断数据处理情况
     */
    @Override
    public void overPk(final int userId, int hostRoomId, final boolean showPunish, final UnPunishI unPunishI) {
        // Acts only when there is no PK or one is running. Waiting, destroyed or already-punishing
        // states are ignored, so once showPunish has set OVER_PK, repeated calls are dropped.
        if (pkBarLayout.getPkState() != NO_PK && pkBarLayout.getPkState() != START_PK) {
            return;
        }

        resultLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        // With no id, for example after destroyPk, the id is fetched first. If that fails, the bar
        // is torn down and no result is shown.
        if (lineId < 0) {
            ServiceProvider.getLineRecordNew(userId, hostRoomId, new INetResponse() {
                @Override
                public void response(final INetRequest req, final JsonValue value) {
                    final JsonObject object = (JsonObject) value;
                    if (object.containsKey("error_code") && (int) object.getNum("error_code") == 10202) {
                        return;
                    }
                    final Activity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LiveMethods.noError(req, object)) {
                                lineId = (int) object.getNum("id");
                                getPkResult(userId, showPunish, unPunishI);
                            } else {
                                // 没有lineId，销毁Pk状态
                                pkBarLayout.setPkStatus(DESTROY_PK);
                            }
                        }
                    });

                }
            }, false);
        } else {
            getPkResult(userId, showPunish, unPunishI);
        }
    }

    /**
     * The response is handled off the UI thread; view changes are posted through resultLayout.
     */
    private void getPkResult(final int userId, boolean showPunish, final UnPunishI unPunishI) {
        ServiceProvider.getPkResult(lineId, new INetResponse() {
            @Override
            public void response(final INetRequest request, final JsonValue value) {
                JsonObject object = (JsonObject) value;
                if (LiveMethods.noError(request, object)) {
                    final int winUserId = (int) object.getNum("winRoomId");
                    // 没有胜者时不处理
                    if (winUserId < 0) {
                        return;
                    }
                    int uidOne = (int) object.getNum("uidOne");
                    // Both user URL objects are read without checks, so the response must contain
                    // them.
                    String headOne = object.getJsonObject("userUrlsOne").getString("main_url");
                    String headTwo = object.getJsonObject("userUrlsTwo").getString("main_url");
                    int starOne = (int) object.getNum("starOne");
                    int starTwo = (int) object.getNum("starTwo");
                    final String word = object.getString("word");

                    // A missing punishCountDown becomes 0, which stops the method further down.
                    int countDownTime = (int) object.getNum("punishCountDown", 0);
                    // Any value above 174 is clamped to 180 and counts as a fresh end. For
                    // example, 176 gives 182 > 180, so 180 and the full result animation. A value
                    // of 120 stays 120, so the viewer joined midway: the result display is skipped
                    // and the punishment starts at once with 120 s.
                    if (countDownTime + 6 > 180) {
                        countDownTime = 180;
                    }
                    // 倒计时未满说明是中途进入，不再播放结果动画
                    final boolean isMidEnter = countDownTime != 180;

                    JsonArray leftHead = null;
                    JsonArray rightHead = null;
                    // Compares the winner with the user passed in, and that user is always drawn
                    // on the left, so isWin true puts the win frame on the left.
                    final boolean isWin = winUserId == userId;
                    int leftStar, rightStar;
                    final String leftUrl, rightUrl;
                    // The left side is whichever of the two matches userId; otherwise every value
                    // is mirrored.
                    if (userId == uidOne) {
                        leftStar = starOne;
                        rightStar = starTwo;
                        leftUrl = headOne;
                        rightUrl = headTwo;
                        if (object.containsKey("donalUrlsOne")) {
                            leftHead = object.getJsonArray("donalUrlsOne");
                        }
                        if (object.containsKey("donalUrlsTwo")) {
                            rightHead = object.getJsonArray("donalUrlsTwo");
                        }
                    } else {
                        leftStar = starTwo;
                        rightStar = starOne;
                        leftUrl = headTwo;
                        rightUrl = headOne;

                        if (object.containsKey("donalUrlsOne")) {
                            rightHead = object.getJsonArray("donalUrlsOne");
                        }
                        if (object.containsKey("donalUrlsTwo")) {
                            leftHead = object.getJsonArray("donalUrlsTwo");
                        }
                    }

                    final JsonArray finalLeftHead = leftHead;
                    final JsonArray finalRightHead = rightHead;
                    // Assigned on the UI thread, where getPkCondition also writes these fields.
                    resultLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            leftContributeHead = finalLeftHead;
                            rightContributeHead = finalRightHead;
                        }
                    });

                    // After the clamp this only catches zero or negative values, including a
                    // missing punishCountDown. Then nothing is shown, but the donor heads have
                    // already been replaced on the UI thread.
                    if (countDownTime <= 0) {
                        return;
                    }

                    final int finalLeftStar = leftStar;
                    final int finalRightStar = rightStar;
                    // Punishment state, then stars, then the result display on a fresh end, all in
                    // one UI step.
                    resultLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showPunish) {
                                // 开始惩罚
                                pkBarLayout.setPkStatus(OVER_PK);
                            }
                            pkBarLayout.updateStar(finalLeftStar, finalRightStar);


                            if (!isMidEnter) {
                                pkResult(isWin, leftUrl, rightUrl);
                                resultEnterAnim();
                                startUpgrade(isWin);
                            }
                        }
                    });


                    // Fades the result out at 2200 ms, just after the 1800 ms entry scale
                    // finishes.
                    if (!isMidEnter) {
                        resultLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissAnim();
                            }
                        }, 2200);

                    }

                    // On a fresh end the punishment waits 3000 ms, which is the 2200 ms delay plus
                    // the 800 ms fade; when joining midway it starts at once.
                    final int delay = !isMidEnter ? 3000 : 0;
                    final int CDTime = countDownTime;

                    resultLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (showPunish) {
                                upgradeLayout.setVisibility(View.GONE);
                                pkBarLayout.setAnimation(isWin);
                                resultLayout.setVisibility(View.GONE);

                                // Gets the remaining countdown; when the punishment ends,
                                // destroyPk clears the whole PK.
                                pkBarLayout.startPunish(word, pkGameBtn, CDTime, pkType, new LivePkBarLayout.PunishEndI() {
                                    @Override
                                    public void onPunishEnd() {
                                        destroyPk();
                                    }
                                });
                                if (startPk != null) {
                                    startPk.showContributeHead(leftContributeHead, rightContributeHead);
                                }
                            } else {
                                // Without punishment the caller is only told through unPunish,
                                // after the same delay.
                                if (unPunishI != null) {
                                    unPunishI.unPunish();
                                }
                            }
                        }
                    }, delay);
                }
            }
        }, false);
    }

    /**
     * 显示Pk的胜负结果
     */
    private void resultEnterAnim() {
        // Pops both result avatars from half size, past 1.3x, back to normal over 1800 ms.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(leftResultLayout, "scaleX", 0.5f, 1.3f, 1f),
                ObjectAnimator.ofFloat(leftResultLayout, "scaleY", 0.5f, 1.3f, 1f),
                ObjectAnimator.ofFloat(rightResultLayout, "scaleX", 0.5f, 1.3f, 1f),
                ObjectAnimator.ofFloat(rightResultLayout, "scaleY", 0.5f, 1.3f, 1f));
        set.setDuration(1800).start();
    }

    /**
     * 结果淡出动画
     */
    private void dismissAnim() {
        // Only alpha goes to 0 here; visibility is reset later by the punishment step or
        // destroyPk.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(leftResultLayout, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(rightResultLayout, "alpha", 1f, 0f));
        set.setDuration(800).start();
    }


    /**
     * 播放升级特效
     **/
    private void startUpgrade(boolean hasWin) {
        // A winner gets the left half (margin 0); otherwise the area moves to the right half.
        upgradeLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) upgradeLayout.getLayoutParams();
        if (hasWin) {
            fl.leftMargin = 0;
        } else {
            fl.leftMargin = Variables.screenWidthForPortrait / 2;
        }
        upgradeLayout.setLayoutParams(fl);

        // A background Timer thread sends three messages about 800 ms apart (at about 0, 800 and
        // 1600 ms), so the sleeps never block the UI. It cancels itself after the loop, which ends
        // that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    try {
                        upgradeHandler.sendMessage(Message.obtain());
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                timer.cancel();
            }
        }, 0);
    }


    /**
     * 显示Pk的结果
     *
     * @param isWin    当前显示的人是否是胜利者
     * @param leftUrl  左侧PK方
     * @param rightUrl 右侧PK方
     */
    private void pkResult(boolean isWin, String leftUrl, String rightUrl) {
        // Shows the win and lose layouts and hides the draw layout, which drawPk uses instead.
        resultLayout.setVisibility(View.VISIBLE);
        leftResultLayout.setVisibility(View.VISIBLE);
        rightResultLayout.setVisibility(View.VISIBLE);
        drawLayout.setVisibility(View.GONE);
        left.loadImage(leftUrl);
        right.loadImage(rightUrl);

        // The left frame marks the left side as winner or loser, and the right frame gets the
        // opposite.
        if (isWin) {
            headFrameLeft.setImageResource(R.drawable.live_pk_win);
            headFrameRight.setImageResource(R.drawable.live_pk_lose);
        } else {
            headFrameLeft.setImageResource(R.drawable.live_pk_lose);
            headFrameRight.setImageResource(R.drawable.live_pk_win);
        }
    }

    /**
     * 平局动画
     */
    @Override
    public void drawPk() {
        // A draw is shown only while a PK is running.
        if (pkBarLayout.getPkState() != START_PK) {
            return;
        }

        resultLayout.setVisibility(View.VISIBLE);
        leftResultLayout.setVisibility(View.GONE);
        rightResultLayout.setVisibility(View.GONE);
        drawLayout.setVisibility(View.VISIBLE);

        // Fades the draw banner 0.75 → 1 → 0 over 3000 ms, the same time as the teardown below.
        resultLayout.post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(ObjectAnimator.ofFloat(drawLayout, "alpha", 0.75f, 1f, 0f),
                        ObjectAnimator.ofFloat(drawLayout, "alpha", 0.75f, 1f, 0f));
                set.setDuration(3000).start();
            }
        });
        // Teardown runs after the draw animation; type 1 also sends the stop_tog_live broadcast.
        resultLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyPk();
                if (pkType == 1) {
                    // 关闭跨团
                    activityRef.get().sendBroadcast(new Intent("stop_tog_live"));
                }
            }
        }, 3000);
    }

    /**
     * 销毁Pk界面
     */
    @Override
    public void destroyPk() {
        // Resetting animStatus to 0 lets the next startPk fetch a fresh id and play the entry
        // animation again.
        lineId = -1;
        animStatus = 0;
        resultLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        pkBarLayout.setPkStatus(DESTROY_PK);
        if (pkGameBtn != null) {
            pkGameBtn.setSelected(false);
        }
        if (startPk != null) {
            startPk.removeView();
        }
        pkBarLayout.cancelPunish();
    }


    @Override
    public int getStatus() {
        // Reports the bar's state, one of the interface constants.
        return pkBarLayout.getPkState();
    }


    /**
     * No-arg Handler, so it is bound to the looper of the thread that builds this helper. Each
     * message starts a new UpgradeView in upgradeLayout, sized to half the screen width and the
     * usable height.
     */
    Handler upgradeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new UpgradeView(activityRef.get(), upgradeLayout, Variables.screenWidthForPortrait / 2, Variables.screenHeightForPortrait - Variables.statusBarHeight, 8000).startFlowerAnimation();

        }
    };

}
