/*
 * Links a star PK dialog to an in-room "searching for match" overlay, then starts a joint
 * broadcast once a match is found. showStarDialog builds the dialog on first use and registers
 * this helper as its listener. The dialog then drives the overlay through the show, dismiss,
 * start-line and fall-line callbacks. The overlay's two background frame animations run while it
 * is shown, and the callbacks that hide it stop them. When a line starts, only the side with the
 * smaller room id sends the start request, and both sides hand that smaller id to StartPlayTI.
 */
package com.obvadex.renren.android.live.pkgame;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.WeakReference;

public class LiveStarPkHelper implements LiveStarPkDialog.DialogListenerI {
    private LiveStarPkDialog starPkDialog;

    private FrameLayout searchMatchLayout;
    private ImageView matchAnimBgView;
    private ImageView matchAnimSearchIconView;
    private StartPlayTI startPlayTI;
    private ImageView starImg;
    /**
     * Held weakly so a pending network response does not keep the activity alive; each use reads
     * it again and may get null.
     */
    private WeakReference<Activity> activityRef;
    private int roomId;

    public LiveStarPkHelper(Activity activity, int roomId, View view, StartPlayTI startPlayTI) {
        this.activityRef = new WeakReference<>(activity);
        this.roomId = roomId;
        this.startPlayTI = startPlayTI;
        searchMatchLayout = view.findViewById(R.id.search_match_layout);
        matchAnimBgView = view.findViewById(R.id.match_anim_bg_view);
        matchAnimSearchIconView = view.findViewById(R.id.match_anim_search_icon);
    }

    public void showStarDialog(ImageView starImg) {
        if (null == starPkDialog) {
            // Created once and reused by later calls, so the first call fixes its roomId and
            // listener.
            starPkDialog = new LiveStarPkDialog(activityRef.get(), roomId, this);
        }
        // Tapping the overlay while a search runs hides it and brings the dialog back. Each call
        // replaces this listener.
        searchMatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMatchLayout.setVisibility(View.GONE);
                starPkDialog.show();
            }
        });
        this.starImg = starImg;
        starPkDialog.show();
    }


    @Override
    public void onStarPkDialogDismiss(boolean isMatching) {
        if (isMatching) {
            // The casts below require both views to have AnimationDrawable backgrounds in the
            // layout, or a ClassCastException is thrown.
            searchMatchLayout.setVisibility(View.VISIBLE);
            ((AnimationDrawable) matchAnimBgView.getBackground()).start();
            ((AnimationDrawable) matchAnimSearchIconView.getBackground()).start();
        } else {
            searchMatchLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStarPkDialogShow() {
        if (searchMatchLayout.getVisibility() == View.VISIBLE) {
            searchMatchLayout.setVisibility(View.GONE);
            ((AnimationDrawable) matchAnimBgView.getBackground()).stop();
            ((AnimationDrawable) matchAnimSearchIconView.getBackground()).stop();
        }
    }

    @Override
    public void onStartLine(final int otherUserId, final int otherRoomId) {
        if (searchMatchLayout.getVisibility() == View.VISIBLE) {
            searchMatchLayout.setVisibility(View.GONE);
            ((AnimationDrawable) matchAnimBgView.getBackground()).stop();
            ((AnimationDrawable) matchAnimSearchIconView.getBackground()).stop();
        }
        // Marks the star button as in a line, and onFallLine clears it. It is null until
        // showStarDialog has run.
        if (starImg != null) starImg.setSelected(true);

        // Example: our room 100 and the other 250 give 100, so this side sends the request. The
        // other side also computes 100, which differs from its own 250, so it goes straight to
        // onStartPlayT.
        final int minRoomId = this.roomId < otherRoomId ? this.roomId : otherRoomId;
        if (minRoomId == this.roomId) {//保证只发一次一起播服务。
            ServiceProvider.startPkGame(1, (int) Variables.user_id, minRoomId, otherUserId, otherRoomId, 1, new INetResponse() {
                @Override
                public void response(INetRequest req, JsonValue response) {
                    JsonObject obj = (JsonObject) response;
                    if (Methods.noError(req, obj)) {
                        if (obj.getNum("result") == 1) {
                            Activity activity = activityRef.get();
                            // The response may arrive off the main thread, so the callback is
                            // posted to the UI thread, and it is skipped if the activity is gone.
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startPlayTI.onStartPlayT(otherUserId, Integer.toString(minRoomId));
                                }
                            });
                            // Five seconds later the same call is repeated with 3 in the position
                            // that held 1, and with no response handler.
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ServiceProvider.startPkGame(1, (int) Variables.user_id, minRoomId, otherUserId, otherRoomId, 3, null, false);
                                }
                            }, 5000);
                        } else {
                            Methods.showToast("一起播服务请求失败", false);
                        }
                    }
                }
            }, false);
        } else {
            // This runs on the caller's thread and does not wait for the other side's request to
            // finish.
            startPlayTI.onStartPlayT(otherUserId, Integer.toString(minRoomId));
        }
    }

    @Override
    public void onFallLine() {
        if (starImg != null) starImg.setSelected(false);
        searchMatchLayout.setVisibility(View.GONE);
        ((AnimationDrawable) matchAnimBgView.getBackground()).stop();
        ((AnimationDrawable) matchAnimSearchIconView.getBackground()).stop();
    }

    public interface StartPlayTI {
        void onStartPlayT(int otherUserId, String otherRoomId);
    }
}
