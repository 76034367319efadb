package com.obvadex.renren.android.live.recorder;
import android.view.View;
import android.widget.Chronometer;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.ApngAnimDownloadEngineer;
import com.obvadex.renren.android.live.livecall.OnKSYLiveCallerCallback;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LiveRecorderActivity extends BaseActivity implements View.OnClickListener,
        ILiveRecorderContext, OnLiveRecorderCallback, OnKSYLiveCallerCallback {

    /**
     * Set to true when the activity is finished by itself.
     */
    public boolean isStopBySelf = false;
 // get the current live room info.
    public LiveRoomInfo mLiveRoomInfo;
    // manage the live gift view
    public LiveGiftShowManager liveGiftShowManager;
    // get the live gift list info.
    private void liveGetGiftList () {
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (LiveMethods.noError(request, jsonObject)) {
                        JsonArray jsonArray = jsonObject.getJsonArray("giftList");
                        // A missing or empty giftList leaves the visibility map unchanged.
                        if (jsonArray != null && jsonArray.size() > 0) {
                            int length = jsonArray.size();
                            for (int i = 0; i < length; i++) {
                                JsonObject jsonO = (JsonObject) jsonArray.get(i);
                                int visible = (int) jsonO.getNum("visible");
                                long id = jsonO.getNum("id");
                                // Entries that arrive before the gift manager exists are dropped,
                                // not queued.
                                if (liveGiftShowManager != null) {
                                    liveGiftShowManager.addVisibleMap(id, visible);
                                }
                            }
                        }
                    }
                }
            }
        };
        // mLiveRoomInfo must already be set here, since playerId is read without a null check.
        ServiceProvider.liveGetGiftList(1 + "," + 4 +
                 "," + 8,
                mLiveRoomInfo.playerId, 0, false, response);
    }
    /**
     * Set once finish() has run, so the finish logic is only executed once.
     */
    public boolean liveRoomStop = false;
    // video play time.
    private Chronometer live_video_play_time;
    // elapsed timer in seconds.
    private long timeSeconds = 0;
    public void beginChronometer() {
        // The listener and the start must run on the UI thread, so this can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                live_video_play_time.setOnChronometerTickListener(
                        new Chronometer.OnChronometerTickListener() {
                            @Override public void onChronometerTick(Chronometer chronometer) {
                                // The time shown comes from counting ticks, one per second, not
                                // from the chronometer's base time.
                                timeSeconds++;
                                String dataTime = LiveVideoUtils.
                                        getFormatDate(System.currentTimeMillis()) + " " + FormatSeconds(timeSeconds);
                                chronometer.setText(dataTime);
                                if (mLiveRoomInfo != null) {
                                    // Also copies the formatted time into the room info for other
                                    // users of it; skipped while the room info is null.
                                    mLiveRoomInfo.chronometerTime = FormatSeconds(timeSeconds);
                                }
                            }
                        });
                live_video_play_time.start();
                live_video_play_time.setVisibility(View.VISIBLE);
            }
        });
    }
    // format timer seconds to HH:mm:ss.
    public String FormatSeconds(long second) {
        String hs;
        String mf;
        String sf;
        // Hours are not wrapped at 24 and are padded only below 10, e.g. 3725 gives "01:02:05" and
        // 360000 gives "100:00:00".
        long hour = second / 3600;
        if (hour > 9) {
            hs = hour + "";
        } else {
            hs = "0" + hour;
        }
        long minute = (second % 3600) / 60;
        if (minute > 9) {
            mf = minute + "";
        } else {
            mf = "0" + minute;
        }
        long secondGet = second % 60;
        if (secondGet > 9) {
            sf = secondGet + "";
        } else {
            sf = "0" + secondGet;
        }
        return hs + ":" + mf + ":" + sf;
    }

    @Override
    public void finish() {
        if(!liveRoomStop){
            isStopBySelf = true;
            ApngAnimDownloadEngineer.getInstance().setIsPlayer(false);
            // Only the first call runs: a second finish() while liveRoomStop is true does nothing,
            // so the flag and the player state are changed once.
            super.finish();
            liveRoomStop = true;
        }
    }
}
