/*
 * Drives a brick-wall overlay for a live-room event: the server reports a comma-separated list of
 * brick image sequences, and the wall shows one brick per entry. getFoolActivityInfo queries the
 * event state. While the event is running, the list goes to the UI thread, where init inflates the
 * overlay once and lays out every brick hidden. updateBrickWallState then drops in or explodes
 * bricks until the shown count equals the list size. Bricks outside the central hollow fill before
 * those inside it, and removal runs in reverse. The added counters and each BrickConfig's isAdded
 * flag keep later updates incremental.
 */
package com.obvadex.renren.android.live.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class BrickActivityManager {
    private BrickInfo mBrickInfo;
    private ExplosionFieldSurfaceView explosionField;
    private View mViews;
    private Activity mActivity;
    /**
     * Portrait screen width and the height below the status bar, fixed at construction and used to
     * size bricks.
     */
    private int[] widthAndHeight;
    public static final String TAG = "BrickActivityManager";
    /**
     * Used only for its shape: 30 rows by 6 columns drives the layout loops.
     */
    private int[][] brickNum = new int[BrickInfo.ROW_TOTAL][BrickInfo.EVEN_COLUMN_TOTAL];//按照行来添加

    /**
     * Fill order is rows from bottom to top, odd rows left to right, even rows right to left;
     * index i receives sequence entry i.
     */
    private List<BrickConfig> brickList = new ArrayList<BrickConfig>();// 存储非镂空部分的实体
    /**
     * Count of non-hollow bricks currently shown; together with addedBrickHollowNum it is compared
     * against the list size on each update.
     */
    public int addedBrickNum = 0;

    /**
     * Bricks inside the hollow, in the same order; index j receives sequence entry j + 120.
     */
    private List<BrickConfig> hollowBrickList = new ArrayList<BrickConfig>();
    private int addedBrickHollowNum = 0;

    private FrameLayout mBrickLayout;
    /**
     * Starts as BEGIN so the first query is made; any other value returned by the server stops
     * further queries.
     */
    private int brickActivityState = BrickInfo.BEGIN;// 砖块活动状态
    boolean isInitial = false;
    /**
     * Maps the two-digit keys "01" to "13" to drawable ids; the server's sequence strings are
     * looked up here.
     */
    private HashMap<String, Integer> brickMap = new HashMap<String, Integer>();


    public BrickActivityManager(FrameLayout mViews, Activity mActivity) {
        this.mViews = mViews;
        this.mActivity = mActivity;
        int[] widthAndHeight = new int[2];
        widthAndHeight[0] = Variables.screenWidthForPortrait;
        widthAndHeight[1] = Variables.screenHeightForPortrait - Variables.statusBarHeight;
        this.widthAndHeight = widthAndHeight;

        mBrickInfo = new BrickInfo();
        // getIdentifier yields 0 for a missing drawable, so such keys map to 0 rather than being
        // absent.
        for(int i=1;i<=13;i++){
            String key = String.format("%02d", i);
            int value = mActivity.getResources().getIdentifier("live_video_brick_"+key, "drawable", mActivity.getPackageName());
            brickMap.put(key, value);
        }
    }

    /**
     * Does nothing when logged out. isInitial is set before the stub lookup, so a missing stub is
     * not retried and no wall is built, leaving brickList empty.
     */
    private void init() {
        if(!SettingManager.getInstance().isLogin()){
            return;
        }
        if (!isInitial) {
            isInitial = true;
            ViewStub foolActivityVS = (ViewStub) mViews.findViewById(R.id.fool_activity);
            if (foolActivityVS == null) {
                return;
            }
            foolActivityVS.inflate();

            mBrickLayout = (FrameLayout) mViews.findViewById(R.id.fool_activity_view);
            initBrick();
        }
    }


    private void initBrick() {
        Stack<BrickConfig> stackBrick = new Stack<BrickConfig>();
        // Example: a 1080-pixel width gives 216-pixel bricks, and a 1860-pixel height gives
        // ceil(1860 / 30) = 62; rounding up keeps the 30 rows from falling short of the screen.
        mBrickInfo.brickWidth = widthAndHeight[0] / BrickInfo.ODD_COLUMN_TOTAL;
        mBrickInfo.brickHeight = (int) Math.ceil(widthAndHeight[1] / (float) BrickInfo.ROW_TOTAL);

        // The first brick of each row is wider by ROW_EXTEND_LENGTH and the others by
        // WIDTH_EXTEND_LENGTH than the brickWidth spacing, so neighbouring images overlap.
        mBrickInfo.ROW_ONE_LENGTH = mBrickInfo.brickWidth + BrickInfo.ROW_EXTEND_LENGTH;
        mBrickInfo.NON_ROW_ONE_LENGTH = mBrickInfo.brickWidth + BrickInfo.WIDTH_EXTEND_LENGTH;

        // Shifting even rows left by half a brick staggers them against odd rows, which is why
        // even rows need six bricks to span the width.
        int halfWidth = mBrickInfo.brickWidth / 2;   //用来确定偶数列的left的值

        // Rows are laid out from the bottom (29) up to 0, so both lists begin with the bottom row
        // and new bricks fill the wall upward.
        FrameLayout.LayoutParams layoutParams;

        //按行添加砖块

        for (int i = brickNum.length - 1; i >= 0; i--) {
            for (int j = 0; j < brickNum[0].length; j++) {
                // Odd rows hold five bricks on the grid; column index 5 of the six-column loop is
                // skipped for them.
                if (i % 2 == 1) { //i为奇数行
                    if (j < BrickInfo.ODD_ROW_BRICK_NUM) {
                        BrickConfig config = getBrickConfig(i, j, true);
                        if (j == 0) { //第一列要处理
                            layoutParams = new FrameLayout.LayoutParams(mBrickInfo.ROW_ONE_LENGTH, mBrickInfo.brickHeight + BrickInfo.HEIGHT_EXTEND_LENGTH);
                            // The first brick starts ROW_REDUCE_LENGTH left of the grid's first
                            // column.
                            layoutParams.leftMargin = (mBrickInfo.brickWidth * j - BrickInfo.ROW_REDUCE_LENGTH);
                        } else {
                            layoutParams = new FrameLayout.LayoutParams(mBrickInfo.NON_ROW_ONE_LENGTH, mBrickInfo.brickHeight + BrickInfo.HEIGHT_EXTEND_LENGTH);
                            layoutParams.leftMargin = (mBrickInfo.brickWidth * j);
                        }
                        layoutParams.topMargin = (mBrickInfo.brickHeight * i);
                        // Final margins are recorded so the enter animation knows where the brick
                        // must land.
                        mBrickLayout.addView(config.imageView, layoutParams);
                        config.leftMargin = layoutParams.leftMargin;
                        config.topMargin = layoutParams.topMargin;
                        if (config.isBelongHollow()) {
                            hollowBrickList.add(config);
                        } else {
                            brickList.add(config);
                        }
                    }
                } else {
                    BrickConfig config = getBrickConfig(i, j, false);
                    if (j == 0) { //第一列要处理
                        layoutParams = new FrameLayout.LayoutParams(mBrickInfo.ROW_ONE_LENGTH, mBrickInfo.brickHeight + BrickInfo.HEIGHT_EXTEND_LENGTH);
                        // Example with 216-pixel bricks: column 0 sits at -108 minus
                        // ROW_REDUCE_LENGTH, column 1 at 108 and column 5 at 972.
                        layoutParams.leftMargin = (mBrickInfo.brickWidth * j - BrickInfo.ROW_REDUCE_LENGTH - halfWidth);
                    } else {
                        layoutParams = new FrameLayout.LayoutParams(mBrickInfo.NON_ROW_ONE_LENGTH, mBrickInfo.brickHeight + BrickInfo.HEIGHT_EXTEND_LENGTH);
                        layoutParams.leftMargin = (mBrickInfo.brickWidth * j - halfWidth);
                    }
                    layoutParams.topMargin = (mBrickInfo.brickHeight * i);
                    mBrickLayout.addView(config.imageView, layoutParams);
                    config.leftMargin = layoutParams.leftMargin;
                    config.topMargin = layoutParams.topMargin;
                    // Even-row bricks are buffered and released in reverse once all six are
                    // collected, so this row enters the lists from column 5 down to 0.
                    stackBrick.push(config);
                    if (stackBrick.size() == BrickInfo.EVEN_ROW_BRICK_NUM) {
                        while (!stackBrick.isEmpty()) {
                            BrickConfig brickConfig = stackBrick.pop();
                            if (brickConfig.isBelongHollow()) {
                                hollowBrickList.add(brickConfig);
                            } else {
                                brickList.add(brickConfig);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 跟新砖墙上面的sequence状态
     *
     * @param SequenceList
     */
    private void updateBrickWallState(List<String> SequenceList) {
        // The list size is the number of bricks to show; sizes above 165 are ignored.
        int val = SequenceList.size();
        if (val < 0 || val > BrickInfo.TOTAL_BRICKS) {
            return;
        }
        // No wall was built, so there are no bricks to add or remove.
        if (brickList.isEmpty()) {
            return;
        }
        // Bricks already shown keep their images; only the difference in count is applied.
        if (val > addedBrickHollowNum + addedBrickNum) {
            //表示要加砖块了
            int needAddBrickNum = val - addedBrickHollowNum - addedBrickNum;
            // Non-hollow bricks fill first, in list order, skipping any already shown, and each
            // takes the sequence entry at its own index. Example: with 3 shown and 5 entries,
            // bricks 3 and 4 drop in with entries 3 and 4.
            for (int i = 0; i < BrickInfo.NON_HOLLOW_BRICKS; i++) {
                if (needAddBrickNum > 0) {
                    if (!brickList.get(i).isAdded) {
                        //说明该砖块还没有添加
                        //出现动画
                        brickList.get(i).isAdded = true;
                        brickList.get(i).brickSequence = SequenceList.get(i);
                        addedBrickNum++;
                        needAddBrickNum--;
                        brickEnterAnim(brickList.get(i));
                    }
                } else {
                    break;
                }
            }
            // Bricks still remain to add here only after all 120 non-hollow bricks are shown.
            for (int j = 0; j < BrickInfo.HOLLOW_BRICKS; j++) {
                if (needAddBrickNum > 0) {
                    if (!hollowBrickList.get(j).isAdded) {
                        //说明该砖块还没有添加,出现动画
                        hollowBrickList.get(j).isAdded = true;
                        hollowBrickList.get(j).brickSequence = SequenceList.get(j + BrickInfo.NON_HOLLOW_BRICKS);
                        addedBrickHollowNum++;
                        needAddBrickNum--;
                        brickEnterAnim(hollowBrickList.get(j));
                    }
                } else {
                    break;
                }
            }
        } else if (val < addedBrickHollowNum + addedBrickNum) { // 要删除砖块
            // Removal mirrors filling: hollow bricks go from the last index back, then non-hollow
            // ones. Example: with 120 + 5 shown and 118 entries, all 5 hollow bricks and then
            // non-hollow bricks 119 and 118 explode.
            int needDismissBrickNum = (addedBrickHollowNum + addedBrickNum) - val;

            for (int j = BrickInfo.HOLLOW_BRICKS - 1; j >= 0; j--) {
                if (needDismissBrickNum > 0) {
                    if (hollowBrickList.get(j).isAdded) {
                        hollowBrickList.get(j).isAdded = false;
                        addedBrickHollowNum--;
                        needDismissBrickNum--;
                        brickDismissAnim(hollowBrickList.get(j));
                    }
                } else {
                    break;
                }
            }
            for (int i = BrickInfo.NON_HOLLOW_BRICKS - 1; i >= 0; i--) {
                if (needDismissBrickNum > 0) {
                    if (brickList.get(i).isAdded) {
                        brickList.get(i).isAdded = false;
                        addedBrickNum--;
                        needDismissBrickNum--;
                        brickDismissAnim(brickList.get(i));
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * 砖块的进入动画
     */
    private void brickEnterAnim(final BrickConfig brickConfig) {
        // A sequence key with no drawable leaves the current image unchanged.
        Integer drawableId = brickMap.get(brickConfig.brickSequence);
        if (drawableId != null) {
            brickConfig.imageView.setImageResource(drawableId);
        }

        brickConfig.imageView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) brickConfig.imageView.getLayoutParams();
        // The view is laid out at the top of the overlay and translated down by its final top
        // margin, so it appears to fall into place over BRICK_ENTER_ANIM_DURATION.
        params.topMargin = 0;
        brickConfig.imageView.setLayoutParams(params);

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, brickConfig.topMargin);
        anim.setDuration(BrickInfo.BRICK_ENTER_ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // A translate animation does not move the layout, so the real margin is set here;
                // without it the brick would jump back to the top once the animation is cleared.
                brickConfig.imageView.clearAnimation();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) brickConfig.imageView.getLayoutParams();
                params.topMargin = brickConfig.topMargin;
                brickConfig.imageView.setLayoutParams(params);
                brickConfig.imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (brickConfig.imageView.getVisibility() == View.GONE) {
                            brickConfig.imageView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        brickConfig.imageView.startAnimation(anim);
    }

    /**
     * 砖块的消失动画
     */
    private void brickDismissAnim(BrickConfig brickConfig) {
        // The explosion view is created on the first dismissal and reused afterwards.
        if (explosionField == null) {
            explosionField = new ExplosionFieldSurfaceView(mActivity, new RecfParticleNewFactory());
        }
        // Hidden or fully transparent bricks are skipped, so they are neither snapshotted nor
        // hidden here.
        if (brickConfig.imageView.getVisibility() == View.VISIBLE && brickConfig.imageView.getAlpha() != 0) {
            Rect rect = new Rect();//工具需要bitmap的范围
            brickConfig.imageView.getGlobalVisibleRect(rect);
            int statusBarHeight = ((ViewGroup) explosionField.getParent()).getTop();
            Rect frame = new Rect();
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // Moves the global rect up by the explosion view parent's top and the visible frame's
            // top before it is passed to explode.
            rect.offset(0, -statusBarHeight - frame.top);

            // A zero-size rect returns before the snapshot, so the view is left as it is.
            if (rect.width() == 0 || rect.height() == 0) {
                return;
            }
            Bitmap bitmap = Utils.createBitmapFromView(brickConfig.imageView);
            brickConfig.imageView.setVisibility(View.GONE);
            explosionField.explode(bitmap, rect);
        }
    }

    /**
     * 创建一个砖块的配置及其imageView
     */
    private BrickConfig getBrickConfig(int i, int j, boolean isOdd) {

        // Every brick starts hidden and is shown only through the enter animation.
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.GONE);

        BrickConfig brickConfig = new BrickConfig();
        brickConfig.imageView = imageView;
        brickConfig.isOdd = isOdd;
        brickConfig.rowNum = i;
        brickConfig.columnNum = j;
        return brickConfig;
    }

    /**
     * 获取愚人节活动信息
     */
    public void getFoolActivityInfo(long uid, int liveId) {
        // Queries only while the state is BEGIN and the user is logged in; once the server reports
        // another state, later calls do nothing.
        if (brickActivityState == BrickInfo.BEGIN && SettingManager.getInstance().isLogin()) {
            //联网获取活动状态
            LiveRoomService.getPlayerFoolInfo(uid, liveId, new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    JsonObject object = (JsonObject) jsonValue;
                    if (LiveMethods.noError(iNetRequest, object)) {
                        //获取状态
                        brickActivityState = (int) object.getNum("result", -1);
                        String brickSequences = object.getString("brickList");
                        Methods.logInfo(TAG, jsonValue.toString());
                        if (brickActivityState == BrickInfo.BEGIN) {
                            //活动进行中
                            if (!TextUtils.isEmpty(brickSequences)) {
                                // Each comma-separated entry is one brick's sequence key; an empty
                                // string becomes an empty list, which removes every shown brick.
                                String[] seqCond = brickSequences.split(",");
                                if (seqCond == null || seqCond.length < 1) {
                                    return;
                                }
                                List<String> seqList = Arrays.asList(seqCond);
                                initOrUpdateBrickWallState(seqList);
                            } else {
                                initOrUpdateBrickWallState(new ArrayList<String>());
                            }
                        }
                    }
                }
            }, false);

        }
    }

    /**
     * Wall views are touched only on the UI thread, whatever thread delivers the response, and
     * init runs first so the wall exists before the update.
     */
    private void initOrUpdateBrickWallState(final List<String> brickList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
                updateBrickWallState(brickList);
            }
        });
    }
}
