/*
 * Plays one sound clip through the shared SoundPlayer singleton and mirrors its state on a play
 * button, a countdown text and an optional progress bar. A caller first hands in the clip with
 * setSoundData, may set icons or the wave animation, then calls startSoundPaly, which works as a
 * toggle: if anything is already playing it stops instead of starting. Player callbacks come back
 * through two lazily built listeners that act only on events whose id matches the clip's
 * mSoundPlayId. View changes are routed through post, and a timed wake lock keeps the screen on
 * from play start until stop or completion.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.ErrorEvent;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;

public class SoundPlayController {
    private Context mContext;
    private ImageView mImgPalyButton;
    private TextView mTxtPlayCount;
    private ProgressBar mProgressBar;
    /**
     * When true, the playing state shows a looping wave AnimationDrawable instead of the pause
     * icon.
     */
    private boolean isShowPlayAnimation;
    private AnimationDrawable mPlayAnimation;

    private SoundPlayer.SoundPlayListerner mSoundPlayListener;
    private SoundPlayer.SoundPlayErrorListerner mSoundPlayErrorListener;
    private VoiceStatusStatiticsListener mVoiceStatusStatiticsListener;
    private boolean isDownloading = false;
    /**
     * Current clip; it is swapped only when the new object's hashCode differs.
     */
    private Sound_Pic_Data mSoundData;
    private String mSoundPlayPath;

    /**
     * -1 means unset; only a positive id replaces the default play drawable.
     */
    private int mPlayIconResId = -1;
    private int mPauseIconResId = -1;

    /**
     * Created lazily on the first LightOn and reused afterwards.
     */
    private PowerManager.WakeLock mWakeLock;

    public SoundPlayController(Context context, ImageView img, TextView txt) {
        mContext = context;
        mImgPalyButton = img;
        mTxtPlayCount = txt;
    }

    /**
     * Starts with the button visible and the spinner hidden, so a reused view does not keep a
     * loading look.
     */
    public SoundPlayController(Context context, ImageView img, TextView txt, ProgressBar progressBar) {
        mContext = context;
        mImgPalyButton = img;
        mTxtPlayCount = txt;
        mProgressBar = progressBar;
        post(new Runnable() {
            @Override
            public void run() {
                mImgPalyButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A null argument is ignored and keeps the old clip. With an equal hashCode the old object
     * stays, but the path is still re-read from it. Only a real change resets the button and
     * countdown.
     */
    public void setSoundData(Sound_Pic_Data data) {
        Methods.log("setSoundData " + mSoundData + " " + data);
        if (data == null) {
            return;
        }
        if (mSoundData == null || mSoundData.hashCode() != data.hashCode()) {
            mSoundData = data;
            updatePlayButtonState(false);
        }
        mSoundPlayPath = mSoundData.getSoundFilePath();
    }

    public void setPlayButtonIcon(int resId) {
        mPlayIconResId = resId;
    }

    public void setPauseButtonIcon(int resId) {
        mPauseIconResId = resId;
    }

    public void setVoiceStatusStatiticsListener(VoiceStatusStatiticsListener voiceStatusStatiticsListener) {
        mVoiceStatusStatiticsListener = voiceStatusStatiticsListener;
    }

    /**
     * Returns true only when the clip was handed to SoundPlayer; every early exit and every caught
     * exception returns false.
     */
    public boolean startSoundPaly() {
        if (mSoundData == null)
            return false;
        // Together with the next check, any clip with an empty sound file path is rejected,
        // whichever value isUserChoosenFile has.
        if (mSoundData.isUserChoosenFile && TextUtils.isEmpty(mSoundData.getSoundFilePath())) {
            return false;
        }
        if (!mSoundData.isUserChoosenFile && TextUtils.isEmpty(mSoundData.getSoundFilePath())) {
            return false;
        }
        // The check is on the singleton, so a clip playing from any controller is stopped here,
        // and this call returns false rather than starting.
        if (SoundPlayer.getInstance().isPlaying()) {
            stopSoundPlay();
            return false;
        }
        initSoundPlayListener();
        try {
            mSoundPlayPath = mSoundData.getSoundFilePath();
            // The play id falls back to the path. Callbacks compare their id with it to tell this
            // clip's events from others.
            if (TextUtils.isEmpty(mSoundData.mSoundPlayId)) {
                mSoundData.mSoundPlayId = mSoundPlayPath;
            }
            SoundPlayer.getInstance().play(mSoundPlayPath, mSoundData.mSoundPlayId,
                    mSoundPlayListener, mSoundPlayErrorListener, mVoiceStatusStatiticsListener);
            return true;
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Listeners are removed before stopping, so this controller stops reacting to player
     * callbacks. The button returns to the play state and the countdown to the full soundTime.
     */
    public void stopSoundPlay() {
        unregisterSoundPlayListener();
        updatePlayButtonState(false);
        if (SoundPlayer.getInstance().isPlaying()) {
            SoundPlayer.getInstance().stop();
        }
    }

    private void unregisterSoundPlayListener() {
        SoundPlayer.getInstance().unRegisterSoundPlayErrorListerner(mSoundPlayErrorListener);
        SoundPlayer.getInstance().unRegisterSoundPlayListener(mSoundPlayListener);
    }
    

    /**
     * Shows the remaining time formatted by StringUtils.formateAudioDuaration and unhides the text
     * if it was gone. In animation mode, while playing, it also creates the default wave animation
     * if none exists and starts it if idle.
     */
    public void updatePlayCountText(final int time) {
        Methods.log("updatePlayCountText");
        post(new Runnable() {
            @Override
            public void run() {
                if (mTxtPlayCount.getVisibility() == View.GONE) {
                    mTxtPlayCount.setVisibility(View.VISIBLE);
                }
                String text = StringUtils.formateAudioDuaration(time);
                Methods.log("time = " + text);
                mTxtPlayCount.setText(text);
                if (isShowPlayAnimation && (SoundPlayer.getInstance().isPlaying())) {
                    if (mPlayAnimation == null) {
                        mPlayAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.v5_7_wave_animation_list);
                        mPlayAnimation.setOneShot(false);
                        mImgPalyButton.setImageDrawable(mPlayAnimation);
                    }
                    if (!mPlayAnimation.isRunning()) {
                        mPlayAnimation.start();
                    }
                }
            }
        });
    }

    public void setIsShowPlayAnimation(boolean flag) {
        isShowPlayAnimation = flag;
    }

    /**
     * Unlike the lazily built default, this drawable gets no setOneShot(false), so looping follows
     * the resource itself.
     */
    public void setIsShowPlayAnimation(boolean flag, int resID) {
        isShowPlayAnimation = flag;
        mPlayAnimation = (AnimationDrawable) mContext.getResources().getDrawable(resID);
    }

    /**
     * true shows the playing look, either a restarted animation or the pause icon. false stops any
     * animation, sets the play icon, swaps the spinner back to the button and resets the countdown
     * to soundTime.
     */
    public void updatePlayButtonState(final boolean isPlaying) {
        Methods.log("updatePlayButtonState isPlaying=" + isPlaying);
        post(new Runnable() {
            @Override
            public void run() {
                Methods.log("mImgPalyButton post " + isPlaying);
                if (isPlaying) {
                    if (isShowPlayAnimation) {
                        if (mPlayAnimation == null) {
                            mPlayAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.v5_7_wave_animation_list);
                            mPlayAnimation.setOneShot(false);
                        }
                        // AnimationDrawable.start does nothing while already running, so stopping
                        // first makes it restart from the first frame.
                        if (mPlayAnimation.isRunning()) {
                            mPlayAnimation.stop();
                        }
                        mImgPalyButton.setImageDrawable(mPlayAnimation);
                        mPlayAnimation.start();
                    } else {
                        if (mPauseIconResId > 0) {
                            mImgPalyButton.setImageResource(mPauseIconResId);
                        } else {
                            mImgPalyButton.setImageResource(R.drawable.v_5_6_play_2);
                        }
                    }
                } else {
                    if (isShowPlayAnimation) { //当前需要显示动画效果
                        if (mPlayAnimation == null) {
                            mPlayAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.v5_7_wave_animation_list);
                            mPlayAnimation.setOneShot(false);
                        }
                        if (mPlayAnimation.isRunning()) {
                            mPlayAnimation.stop();
                        }
                    }
                    // The play icon is set even in animation mode, replacing the stopped animation
                    // on the button.
                    if (mPlayIconResId > 0) {
                        mImgPalyButton.setImageResource(mPlayIconResId);
                    } else {
                        mImgPalyButton.setImageResource(R.drawable.v_5_6_play_2);
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                        mImgPalyButton.setVisibility(View.VISIBLE);
                    }
                    Methods.log("mSoundData " + (mSoundData != null));
                    if (mSoundData != null) {
                        updatePlayCountText(mSoundData.soundTime);
                    }
                }
            }
        });
    }

    /**
     * Each listener is built once and kept, so unregisterSoundPlayListener removes the same
     * instances that play registered.
     */
    private void initSoundPlayListener() {
        if (mSoundPlayErrorListener == null) {
            mSoundPlayErrorListener = new SoundPlayer.SoundPlayErrorListerner() {
                @Override
                public void onPlayError(String id, ErrorEvent errorEvent) {
                    android.util.Log.i("changxin", "sound play error, code is " + errorEvent.getmErrorCode()
                            + ", msg is " + errorEvent.getmErrorMessage());
                    Resources res = mContext.getResources();
                    // Known codes map to fixed message resources, with the codes from 3000 to 3003
                    // sharing one. Any other code shows the event's own message, or nothing if
                    // that is empty. Every error then ends in stopSoundPlay.
                    switch (errorEvent.getmErrorCode()) {
                        case 1000:
                            Methods.showToast(res.getString(R.string.network_exception), false);
                            break;
                        case 1001:
                            Methods.showToast(res.getString(R.string.newsfeed_voice_download_failure), false);
                            break;
                        case 2000:
                            Methods.showToast(res.getString(R.string.newsfeed_voice_play_error), false);
                            break;
                        case 2001:
                            Methods.showToast(res.getString(R.string.newsfeed_voice_record_error), false);
                            break;
                        case 3000:
                        case 3001:
                        case 3002:
                        case 3003:
                            Methods.showToast(res.getString(R.string.newsfeed_voice_io_error), false);
                            break;
                        default:
                            if (!TextUtils.isEmpty(errorEvent.getmErrorMessage())) {
                                Methods.showToast(errorEvent.getmErrorMessage(), false);
                            }
                            break;
                    }
                    stopSoundPlay();
                }
            };
        }
        if (mSoundPlayListener == null) {
            mSoundPlayListener = new SoundPlayer.SoundPlayListerner() {
                @Override
                public void onSoundPlayResume(String id, int arg1, int arg2) {

                }

                @Override
                public void onProgress(String id) {
                    // Only for this clip and only when a progress bar exists, the button is
                    // swapped for the spinner while the player reports loading.
                    if (id != null && id.equals(mSoundData.mSoundPlayId) && mProgressBar != null) {
                        isDownloading = true;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mImgPalyButton.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onPlayingProgress(String id, float progress) {
                    if (id != null && id.equals(mSoundData.mSoundPlayId)) {
                        // The cast truncates, and the countdown is clamped at zero. With soundTime
                        // 30, progress 12.7 becomes 12 and 18 is shown; progress 31 shows 0.
                        int currentPlayProgress = (int) progress;
                        if (mSoundData != null && mSoundData.soundTime >= currentPlayProgress) {
                            updatePlayCountText(mSoundData.soundTime - currentPlayProgress);
                        } else {
                            updatePlayCountText(0);
                        }
                    }
                }

                @Override
                public void onPlayStop(String id) {
                    android.util.Log.i("changxin", "onPlayStop:: id is " + id);
                    // Only a matching id runs the full stop. The button is still reset for any id
                    // while a clip is set, and the wake lock is released in every case.
                    if (id != null && id.equals(mSoundData.mSoundPlayId)) {
                        stopSoundPlay();
                    }
                    if (mSoundData != null) {
                        updatePlayButtonState(false);
                    }
                    LightOff();
                }

                @Override
                public void onPlayStart(String id) {
                    android.util.Log.i("changxin", "onPlayStart:: id is " + id);
                    // The switch to the playing look happens here only when a progress bar exists.
                    // LightOn runs for any id.
                    if (id != null && id.equals(mSoundData.mSoundPlayId) && mProgressBar != null) {
                        isDownloading = false;
                        post(new Runnable() {
                            @Override
                            public void run() {

                                mProgressBar.setVisibility(View.GONE);
                                mImgPalyButton.setVisibility(View.VISIBLE);
                                updatePlayButtonState(true);
                            }
                        });
                    }
                    LightOn();
                }

                @Override
                public void onPlayingPause(String id) {
                }

                @Override
                public void onPlayingContinue(String id) {
                }

                @Override
                public void onPlayCompelete(String id) {
                    // Only the wake lock is released here; resetting the UI is left to onPlayStop.
                    LightOff();
                }
            };
        }
    }

    private void LightOff() {
        if (mWakeLock != null) {
            // Releases the hold taken in LightOn, if it is still held.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    private void LightOn() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) RenrenApplication.getContext()
                    .getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen bright, and ON_AFTER_RELEASE keeps it on a
            // little longer after release.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "BaseActivity");
        }
        // The timeout is in milliseconds, so soundTime 30 holds the lock for at most 30000 ms even
        // if no stop or completion callback arrives.
        mWakeLock.acquire(1000 * mSoundData.getSoundTime());
    }

    /**
     * A null runnable is ignored. On the main looper the runnable runs at once and in order; from
     * other threads it is queued on the application handler.
     */
    private void post(Runnable r) {
        if (r == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            RenrenApplication.getApplicationHandler().post(r);
        }
    }
}
