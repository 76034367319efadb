/*
 * Routes gift animation requests from a live-video screen to one of two players. GIF items go to a
 * GiftAnimManager, which queues them and plays them over the window. APNG items go to a
 * GiftApngAnimManager built from two ApngSurfaceViews. Each public show call first posts to the
 * activity's UI thread and drops any item whose actUrl is empty. The APNG manager exists only when
 * the three-argument constructor is used, so otherwise APNG requests do nothing. shutdownPool
 * belongs on page exit, and initGiftAnimType separately loads a server-configured type into a
 * global.
 */
package com.obvadex.renren.android.live.giftanim;

import android.app.Activity;
import android.text.TextUtils;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * Description:礼物动效类
 *
 */

public class GiftAnim {

    public static final String TAG = "GiftAnim";

    private Activity mActivity;
    private GiftAnimManager mGiftAnimManager;
    /**
     * Stays null with the one-argument constructor, so both startApngAnim overloads skip their
     * call.
     */
    private GiftApngAnimManager mApngAnimManager;

    public GiftAnim(Activity activity) {
        mActivity = activity;
        mGiftAnimManager = new GiftAnimManager(activity);
    }

    public GiftAnim(Activity activity, ApngSurfaceView giftApngView, ApngSurfaceView giftFirstApngView) {
        mActivity = activity;
        mGiftAnimManager = new GiftAnimManager(activity);
        // 初始化Apng Manager
        mApngAnimManager = new GiftApngAnimManager(activity, giftApngView, giftFirstApngView);
    }

    /**
     * Wraps a bare URL in an item with default fields (senior gift type, width scale, percent -1,
     * one loop) before delegating.
     */
    public void showApngAnim(String actUrl) {
        GiftAnimItem giftAnimItem = new GiftAnimItem();
        giftAnimItem.actUrl = actUrl;
        showApngAnim(giftAnimItem);
    }


    /**
     * 调用apng动效
     *
     * @param giftAnimItem
     */
    public void showApngAnim(final GiftAnimItem giftAnimItem) {
        if (null != mActivity) {
            // Posting to the UI thread lets callers invoke this from background threads; the null
            // and URL checks run later inside the posted task.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (giftAnimItem != null) {
                        if (isHasGiftAnim(giftAnimItem.actUrl)) {
                            startApngAnim(giftAnimItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * 调用apng 动效
     *
     * @param giftAnimItems
     */
    public void showApngAnim(final GiftAnimItem[] giftAnimItems) {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // Needs at least two items, so a single-element array is ignored and single
                    // animations must use the one-item overload. If any item has an empty actUrl
                    // the whole batch is dropped, not just that item.
                    if (giftAnimItems != null && giftAnimItems.length > 1) {
                        for (GiftAnimItem giftAnimItem : giftAnimItems) {
                            if (!isHasGiftAnim(giftAnimItem.actUrl)) {
                                return;
                            }
                        }
                        startApngAnim(giftAnimItems);
                    }
                }
            });
        }
    }

    public void showGiftAnim(String actUrl) {
        GiftAnimItem giftAnimItem = new GiftAnimItem();
        giftAnimItem.actUrl = actUrl;
        showGiftAnim(giftAnimItem);
    }


    /**
     * 调用Gif动效
     *
     * @param giftAnimItem
     */
    public void showGiftAnim(final GiftAnimItem giftAnimItem) {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (giftAnimItem != null) {
                        if (isHasGiftAnim(giftAnimItem.actUrl)) {
                            startGifAnim(giftAnimItem);
                        }
                    }
                }
            });
        }
    }

    /**
     * 显示守护礼物动画
     *
     * @param guardGiftAnimItem
     */
    public void showGuardGiftAnim(GiftAnimItem[] guardGiftAnimItem) {
        // Each non-null item is posted separately, so the items join the GIF manager's queue in
        // array order and play one after another.
        if (null != guardGiftAnimItem) {
            for (GiftAnimItem giftAnimItem : guardGiftAnimItem) {
                if (null != giftAnimItem) {
                    showGiftAnim(giftAnimItem);
                }
            }
        }
    }

    private void startGifAnim(GiftAnimItem giftAnimItem) {
        if (null != mGiftAnimManager && null != giftAnimItem) {
            mGiftAnimManager.startAnimation(giftAnimItem);
        }
    }

    private void startApngAnim(GiftAnimItem giftAnimItem) {
        if (null != mApngAnimManager && null != giftAnimItem) {
            mApngAnimManager.startApngAnimation(giftAnimItem);
        }
    }

    private void startApngAnim(GiftAnimItem[] giftAnimItems) {
        if (null != mApngAnimManager && giftAnimItems != null && giftAnimItems.length > 1) {
            mApngAnimManager.startApngAnimation(giftAnimItems);
        }
    }

    public void test() {
        // Builds two fixed guard-type items and passes them straight to the batch start, bypassing
        // the UI-thread post and the URL check.
        GiftAnimItem[] from = new GiftAnimItem[2];
        from[0] = new GiftAnimItem();
        from[1] = new GiftAnimItem();
        from[0].name = "i love";
        from[0].actUrl = "http://img.example/attachment/anim_1.ang";
        from[0].percent = 0.3f;
        from[0].giftType = 256;

        from[1].name = "i love";
        from[1].actUrl = "http://img.example/attachment/anim_2.ang";
        from[1].percent = 0.3f;
        from[1].giftType = 256;
        startApngAnim(from);
    }


    /**
     * True only for a non-null, non-empty URL; no format or reachability check is made.
     */
    public static boolean isHasGiftAnim(String actUrl) {
        String firstEffectUrl = actUrl;
        if (!TextUtils.isEmpty(firstEffectUrl)) {
            return true;
        }
        return false;
    }


    // 动画的线程池，退出页面时需要销毁
    public void shutdownPool() {
        if (null != mApngAnimManager) {
            // Only the APNG player is asked to shut down here; the GIF manager has no pool to
            // release.
            mApngAnimManager.shutdownPool();
        }
    }

    /**
     * 获取礼物动效类型
     */
    public static void initGiftAnimType() {
        // Asynchronously reads the client config entry android_gift_anim_type and stores it as an
        // integer in Variables.giftAnimType. If the request reports an error, the content is
        // empty, or it is not an integer (for example "abc"), the global keeps its previous value.
        ServiceProvider.getClientConfig(false, "android_gift_anim_type", "default", new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jObject = (JsonObject) response;
                if (Methods.noError(request, jObject)) {
                    String giftAnimType = jObject.getString("content");
                    if (!TextUtils.isEmpty(giftAnimType)) {
                        try {
                            Methods.logInfo(TAG, "礼物动效类型:" + giftAnimType);
                            Variables.giftAnimType = Integer.valueOf(giftAnimType);
                        } catch (NumberFormatException e) {
                            Methods.logInfo(TAG, "获取礼物动效类型出错");
                        }
                    }
                }
            }

        });
    }

}
