/*
 * Shows a full-screen, transparent popup for one gift packet in a room. The constructor posts
 * show() to the UI thread; show() builds an image and a hidden result text, loads the guide
 * picture, and swaps in the box picture after three seconds, or on the next frame when there is no
 * guide. A tap on the box dismisses the popup for the recorder; for anyone else it sends one grab
 * request for the packet id and room. The reply is handled back on the UI thread: an error or a
 * closed popup dismisses it, and success shows the reply's message over the result background.
 * Each delayed step first checks isShowing(), so steps that arrive after dismiss() do nothing.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * The gift packet of a live room that viewers grab: a popup shows the packet's guide picture, then
 * the falling box; a tap on the box grabs the packet in this room and the popup shows the result
 * on the result background. The anchor (isRecorder) sees the guide and the box but cannot grab.
 */
public class CommonGrabGiftUtils {

    /**
     * Milliseconds the guide picture stays before the box replaces it; it is used only when
     * guideUrl is not empty.
     */
    private static final long GUIDE_TIME = 3000L;

    /** A packet as the room state announces it. */
    public static class CommonGrabGiftData {
        public int id;
        public String guideUrl;
        public String grabBoxUrl;
        public String resultBgUrl;
    }

    private final Activity mActivity;
    private final long mRoomId;
    private final boolean mIsRecorder;
    private final CommonGrabGiftData mData;
    private PopupWindow mPopupWindow;
    private AutoAttachRecyclingImageView mImageView;
    private TextView mResultText;
    /**
     * Set on the first tap, so further taps on the box send no second request.
     */
    private boolean mGrabbing;

    public CommonGrabGiftUtils(Activity activity, long roomId, boolean isRecorder, CommonGrabGiftData data) {
        mActivity = activity;
        mRoomId = roomId;
        mIsRecorder = isRecorder;
        mData = data;
        // The fields are stored before this check, so an instance that never shows still answers
        // isShowing() with false, and dismiss() does nothing.
        if (activity == null || data == null || activity.isFinishing()) {
            return;
        }
        // show() creates views and a window, so it is posted to the UI thread; this lets the
        // constructor be called from another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
        // Cleared even when the popup was not showing, so later isShowing() checks fail and any
        // queued showBox() or reply handling stops there.
        mPopupWindow = null;
    }

    private void show() {
        View anchor = mActivity.getWindow().getDecorView();
        FrameLayout root = new FrameLayout(mActivity);
        mImageView = new AutoAttachRecyclingImageView(mActivity);
        root.addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mResultText = new TextView(mActivity);
        mResultText.setTextColor(Color.WHITE);
        mResultText.setGravity(Gravity.CENTER);
        mResultText.setVisibility(View.GONE);
        root.addView(mResultText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Matching the parent in both directions with a transparent background lets the picture
        // float over the room, and the root can take taps anywhere.
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        if (!TextUtils.isEmpty(mData.guideUrl)) {
            mImageView.loadImage(mData.guideUrl);
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBox();
                }
            }, GUIDE_TIME);
        } else {
            // Posted rather than called directly, so showBox() runs after showAtLocation below;
            // called now, its isShowing() check would fail and the box would never appear.
            root.post(new Runnable() {
                @Override
                public void run() {
                    showBox();
                }
            });
        }
        // If showing fails, the popup is dropped, and the queued showBox() then returns early.
        try {
            mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            mPopupWindow = null;
        }
    }

    private void showBox() {
        if (!isShowing()) {
            return;
        }
        mImageView.loadImage(mData.grabBoxUrl);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsRecorder) {
                    dismiss();
                } else {
                    grab();
                }
            }
        });
    }

    private void grab() {
        if (mGrabbing) {
            return;
        }
        mGrabbing = true;
        ServiceProvider.grabredpacket(mData.id, mRoomId, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A reply that is not a JSON object is passed on as null.
                final JsonObject object = response instanceof JsonObject ? (JsonObject) response : null;
                final boolean ok = LiveMethods.noError(request, object);
                // The UI changes are posted to the UI thread, since the network callback is not
                // assumed to run there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ok || !isShowing()) {
                            dismiss();
                            return;
                        }
                        showResult(object.getString("message"));
                    }
                });
            }
        }, false);
    }

    private void showResult(String message) {
        // The box no longer grabs on tap; from now on, a tap on the content view closes the popup.
        mImageView.setOnClickListener(null);
        mImageView.loadImage(mData.resultBgUrl);
        mResultText.setText(message);
        mResultText.setVisibility(View.VISIBLE);
        mPopupWindow.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
