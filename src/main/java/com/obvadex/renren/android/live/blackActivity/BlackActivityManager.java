/*
 * Builds a grid of 15 translucent black blocks over a live screen and feeds them one by one into
 * an explosion effect. A server response gives an effect index from 0 to 15: the first valid one
 * calls init with currentIndex preset to that index, and later ones go to refreshView. Blocks
 * below currentIndex count as already cleared, so init hides them and refreshView queues only the
 * blocks between the old and new index. currentIndex, the block list and the isquit flag are
 * shared by the network callback, the UI thread and the delayed runnables.
 */
package com.obvadex.renren.android.live.blackActivity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.animation.ExplosionField;
import com.obvadex.renren.android.live.animation.RecfParticleNewFactory;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

/**
 * 管理黑屏活动的遮罩方块及其爆炸动画。
 */
public class BlackActivityManager {

    View black_view;
    // 黑屏背景的 ViewStub
    private ViewStub blackScreen;
    // 黑屏背景的上、中、下三行容器
    private LinearLayout above;
    private LinearLayout middle;
    private LinearLayout bottom;
    private FrameLayout mViews;
    private Activity mActivity;

    /**
     * Block order in the list sets the explosion order: 0–4 top row, 5–9 bottom row, 10 and 11 the
     * middle side blocks, then the three strips of the centre column.
     */
    private ArrayList<View> blackViews = new ArrayList<View>(15);

    /**
     * Number of blocks already cleared or queued; every block with a smaller index is treated as
     * gone.
     */
    private int currentIndex = 0;

    private ExplosionField explosionField;

    private static final String TAG = "BlackActivityManager";

    int widthScreen;
    int heightScreen;

    public BlackActivityManager(FrameLayout mViews,Activity activity) {
        this.mViews = mViews;
        this.mActivity = activity;
        explosionField = new ExplosionField(mActivity, new RecfParticleNewFactory());
        explosionField.mBlackActivityManager = this;
    }

    /**
     * 初始化动画需要的view
     */
    public void init(){
        blackScreen = (ViewStub) mViews.findViewById(R.id.black_activity);
        if (blackScreen == null) {
            return ;
        }
        blackScreen.inflate();
        black_view = mViews.findViewById(R.id.black_view);
        above = (LinearLayout) black_view.findViewById(R.id.black_above);
        middle = (LinearLayout) black_view.findViewById(R.id.black_middle);
        bottom = (LinearLayout) black_view.findViewById(R.id.black_bottom);
        // Sizes use integer division of the portrait screen size. For 1080x1920, a side block is
        // 216x640 and a centre strip is 648x213.
        heightScreen = Variables.screenHeightForPortrait;
        widthScreen = Variables.screenWidthForPortrait;
        View view;
        for (int i = 1; i < 6; i++) {
            view = createViewOne();
            blackViews.add(i - 1,view);
            above.addView(view);
        }
        for (int i =6; i < 11;i++) {
            view = createViewOne();
            blackViews.add(i - 1,view);
            bottom.addView(view);
        }

        // The middle row holds a side block, a centre column three fifths of the screen wide, and
        // another side block.
        View child1 = createViewOne();
        View child2 = createViewOne();
        blackViews.add(10,child1);
        blackViews.add(11,child2);
        LinearLayout layout = new LinearLayout(mActivity);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(widthScreen/5*3, heightScreen/3));
        View child4 = createViewTwo();
        View child5 = createViewTwo();
        View child3 = createViewTwo();
        // The list order differs from the layout order. Index 12 is the top strip, 13 the bottom
        // strip and 14 the middle strip, so the middle strip is queued last.
        blackViews.add(12,child3);
        layout.addView(child3);
        layout.addView(child5);
        layout.addView(child4);
        blackViews.add(13,child4);
        blackViews.add(14,child5);

        // The tag marks the strip at index 14, the final block in the list.
        child5.setTag("last");
        middle.addView(child1);
        middle.addView(layout);
        middle.addView(child2);

        // Hides blocks cleared before this screen was built. For example, currentIndex 4 hides
        // indices 0 to 3.
        for (int i = 0; i <= currentIndex - 1;i ++) {
            if (blackViews.get(i) != null) {
                blackViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    public void refreshView(final int position) {
        Log.v(TAG,String.valueOf(position));
        // Does nothing until init has built all 15 blocks, and also after doLast has emptied the
        // list.
        if (blackViews.size() != 15) return ;
        // A repeated index queues nothing new and only calls runNext on the explosion field.
        if (currentIndex == position) {
            explosionField.runNext();
            return ;
        } else {
            // Values outside 1 to 15 are ignored and leave currentIndex unchanged.
            if (position >= 1 && position <= 15) {
                // 每个方块依次延迟 1.5 秒加入爆炸队列
                int distance = 0;
                int len = 0;
                // Each block is posted 1.5 s after the previous one. Going from 3 to 6 queues
                // indices 3, 4 and 5 at 0, 1.5 and 3 s.
                if (currentIndex > 0) {
                    len = currentIndex;
                }
                for (int i = len;i < position;i++) {
                    final View view = blackViews.get(i);
                    // If the overlay was never inflated, nothing is posted and the delay does not
                    // grow, but currentIndex still moves to position.
                    if (black_view != null) {
                        final int j = i;
                        black_view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.v(TAG,"加进去了 " + j);
                                explosionField.addToListToExplode(view);
                            }
                        },distance*1500);
                        distance ++;
                    }
                }
                currentIndex = position;
            }
        }
    }

    /**
     * Once the list is emptied, the size check in refreshView blocks any further updates.
     */
    public void doLast() {
        blackViews.clear();
        mViews.removeView(black_view);
        above = null;
        middle = null;
        bottom = null;
    }

    /**
     * Sets the quit flag, which the response callback checks before it applies an effect.
     */
    public void destroy() {
        isquit = true;
    }

    /**
     * Side block: one fifth of the screen width and one third of its height.
     */
    public View createViewOne() {
        View view = new View(mActivity);
        int width = widthScreen / 5;
        int height = heightScreen / 3;

        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(width, height);

        view.setBackgroundColor(Color.parseColor("#bf000000"));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Centre strip: three fifths of the width and one ninth of the height, so three strips stack
     * into one block height.
     */
    public View createViewTwo() {
        View view = new View(mActivity);
        int width = widthScreen / 5 * 3;
        int height = heightScreen /9;

        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(width, height);
        view.setBackgroundColor(Color.parseColor("#bf000000"));
        view.setLayoutParams(params);
        return view;
    }

    public boolean isquit = false;
    public INetResponseWrapper iNetResponseWrapper = null;
    /**
     * Creates the wrapper once and reuses it for every effect request.
     */
    public INetResponseWrapper getLayerEffectINetResponseWrapper() {
        if (iNetResponseWrapper == null) {
            iNetResponseWrapper = new INetResponseWrapper() {
                @Override
                public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                    // The quit flag is checked here and again inside the posted runnable, because
                    // destroy can run between the response arriving and the UI thread running.
                    if (isquit) return;
                    if (jsonObject != null) {
                        final int effect = (int) jsonObject.getNum("effect");
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isquit)
                                    getLayerEffect(effect);
                                }
                            });
                        }
                    }
                }
            };
        }
        return iNetResponseWrapper;
    }

    public int xx = 9;
    public boolean isFirst = true;
    public boolean willAsk = true;

    /**
     * -2 turns off willAsk. On the first value from 0 to 15, currentIndex is preset before init so
     * earlier blocks start hidden. Later values go to refreshView. Any other value is ignored.
     */
    public void getLayerEffect(int int_effect) {
        if (int_effect == -2) {
            willAsk = false;
        } else if (int_effect >= 0 && int_effect <= 15) {
            if (isFirst) {
                isFirst = false;
                currentIndex = int_effect;
                init();
            } else {
                refreshView(int_effect);
            }
        }
    }

    /**
     * The room id is passed before the user id, and the reply is handled by the shared wrapper.
     */
    public void askForEffect (long userId, long roomId) {
        ServiceProvider.getLayerEffect(roomId,userId,getLayerEffectINetResponseWrapper(),false);
    }

}
