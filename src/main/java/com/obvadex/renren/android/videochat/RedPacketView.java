/*
 * Plays a red-packet animation as two APNG items on a surface view and records whether the latest
 * touch fell inside a central hit area. show first makes sure the animation files exist in a cache
 * directory, unzipping the bundled asset there when needed. It then queues an intro item followed
 * by a loop item with loopCount Integer.MAX_VALUE. dismiss hides the view and pops both items.
 * Callers read isClickInArea after a touch, and onTouchEvent resets and sets it on each event.
 */
package com.obvadex.renren.android.videochat;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.videochat.dysticker.DyStickerUtil;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;

import java.io.File;
import java.io.IOException;

public class RedPacketView extends ApngSurfaceView {

    private static final String TAG = "RedPacketView";

    private static final String FILE_NAME  = "fc_red_packet";
    private static final String ASSET_NAME = "fc_red_packet.zip";

    /**
     * Paths of the intro and loop files inside mCachePath, filled in lazily by checkCache.
     */
    private String mResPath_1;
    private String mResPath_2;
    private String mCachePath;

    /**
     * 是否点到了可点击的区域
     */
    private boolean isClickInArea = false;

    /**
     * Cached hit area, null until the first touch and reset by onSizeChanged.
     */
    private Rect mClickableRect;

    public RedPacketView(Context context) {
        super(context);
        init();
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Places this surface above other media surfaces in the window so the animation can draw
        // over them.
        setZOrderMediaOverlay(true);
    }

    public void show() {
        checkCache();
        GiftAnimItem item_1 = new GiftAnimItem();
        item_1.imagePath = mResPath_1;

        GiftAnimItem item_2 = new GiftAnimItem();
        item_2.imagePath = mResPath_2;
        item_2.loopCount = Integer.MAX_VALUE;

        // The intro is queued before the loop item, and dismiss pops the same two.
        addApngForPlay(item_1);
        addApngForPlay(item_2);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
        // Two pops match the two items added by show.
        popApngItem();
        popApngItem();
    }

    public boolean isClickInArea() {
        return isClickInArea;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces the hit area to be recomputed from the new size on the next touch.
        mClickableRect = null;
    }

    // assets中的资源解压到缓存目录下
    private void checkCache() {
        // The paths are derived from the sticker save directory for fc_red_packet the first time,
        // then reused.
        if (TextUtils.isEmpty(mCachePath) || TextUtils.isEmpty(mResPath_1) || TextUtils.isEmpty(mResPath_2)) {
            mCachePath = DyStickerUtil.getStickerSavePath(FILE_NAME);
            mResPath_1 = mCachePath + File.separator + "show.ang";
            mResPath_2 = mCachePath + File.separator + "loop.ang";
        }

        // 缓存文件已存在
        if (new File(mResPath_1).exists()) {
            return;
        }

        try {
            // Only the existence of show.ang is checked before this. When it is missing, the whole
            // zip is unzipped into mCachePath. An IOException is printed, and show continues with
            // the same paths.
            DyStickerUtil.unzip(RenrenApplication.getContext().getAssets().open(ASSET_NAME), mCachePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");
        // Reset on every event, so a touch outside the area clears an earlier hit.
        isClickInArea = false;

        // The hit area spans 20%–80% of the width and 40%–92% of the height. For a 1000×2000 view
        // that gives Rect(200, 800, 800, 1840). It is computed on the first touch and reused until
        // the view size changes.
        if (null == mClickableRect) {
            int left = (int) (getWidth() * 0.2f);
            int top = (int) (getHeight() * 0.4f);
            int right = (int) (getWidth() * 0.8f);
            int bottom = (int) (getHeight() * 0.92f);

            mClickableRect = new Rect(left, top, right, bottom);
        }

        if (mClickableRect.contains((int)event.getX(), (int)event.getY())) {
            Log.d(TAG, "onTouchEvent: Bingo!");
            isClickInArea = true;
        }

        // The event itself is still handled by the parent class; this method only records the
        // flag.
        return super.onTouchEvent(event);
    }
}
