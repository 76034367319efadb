/*
 * Binds a voice message to a chat row and drives its playback UI through the shared PlayVoiceUtils
 * player. The row width grows with the clip length, the seek bar runs in milliseconds, and a tap
 * stops whatever is playing and plays this message's local file. Player and seek-bar listeners are
 * attached only while this message is the one the player holds. Each player callback first checks
 * boundMessage, so a recycled row ignores events for another message. When the message has no
 * local path yet, the sound is downloaded and the path is set on success.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.renren.android.lib.audio.utils.PlayVoiceUtils;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.lib.base.utils.FileUtils;
import com.obvadex.renren.android.lib.base.utils.imTransform.AudioPlayer;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.event.UpdateChatAdapterEvent;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageVoiceViewHolder extends BaseChatMessageViewHolder {
    @BindView(R2.id.iv_item_chat_message_list_voice_is_play)
    ImageView ivItemChatMessageListVoiceIsPlay;
    @BindView(R2.id.tv_item_chat_message_list_voice_time)
    TextView tvItemChatMessageListVoiceTime;
    @BindView(R2.id.sb_item_chat_message_list_voice_progress)
    SeekBar sbItemChatMessageListVoiceProgress;
    @BindView(R2.id.cl_item_chat_message_list_voice_bg)
    ConstraintLayout clItemChatMessageListVoiceBg;
    private String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "renren/files/Audio" +
            File.separator;
    /**
     * Static and filled on first use, so every voice holder shares the width read from the first
     * adapter context.
     */
    private static int screenWidth;
    /**
     * Compared by reference in the player callbacks to drop events meant for a message this holder
     * no longer shows.
     */
    private MessageInfo boundMessage;

    public ChatMessageVoiceViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void setData2View(final int position, final MessageInfo messageBean,
                             final ChatMessageListAdapter chatMessageListAdapter) {
        try {
            boundMessage = messageBean;
            int duration = messageBean.getTimMessage().getSoundElem().getDuration();
            ViewGroup.LayoutParams layoutParams = clItemChatMessageListVoiceBg.getLayoutParams();
            layoutParams.width = getVoiceShowWidth(duration, chatMessageListAdapter);
            // Duration is in whole seconds and the bar in milliseconds, so a 5 second clip gets a
            // max of 5000, matching onProgress below.
            sbItemChatMessageListVoiceProgress.setMax(duration * 1000);
            clItemChatMessageListVoiceBg.setLayoutParams(layoutParams);
            // Play state, progress and seek bar are reset because the holder may be recycled from
            // a row that was playing.
            ivItemChatMessageListVoiceIsPlay.setSelected(false);
            sbItemChatMessageListVoiceProgress.setProgress(0);
            sbItemChatMessageListVoiceProgress.setVisibility(View.GONE);
            isShowPlayView(messageBean);
            tvItemChatMessageListVoiceTime.setText(duration + "\"");
            clItemChatMessageListVoiceBg.setOnClickListener(v -> {
                // The data path is read at tap time, so a download that finishes after binding is
                // used.
                handleLocalPath(messageBean);
            });

            clItemChatMessageListVoiceBg.setOnLongClickListener((v)->{
                showLongClickPopupWindow(position, messageBean);
                return true;
            });
            // Only a message with no local path starts a download; success stores the path on the
            // message without redrawing the row.
            if (TextUtils.isEmpty(messageBean.getDataPath())){
                // 下载音频
                getSound(messageBean, messageBean.getTimMessage().getSoundElem());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void isShowPlayView(MessageInfo messageBean) {
        final int totalTime = messageBean.getTimMessage().getSoundElem().getDuration();
        final String path = messageBean.getDataPath();
        // Listeners go on only when this message's local path equals the player's current voice
        // URL, that is, when this message is what the player holds.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(PlayVoiceUtils.getInstance().getVoiceUrl()) && PlayVoiceUtils.getInstance().getVoiceUrl().equals(path)) {
            PlayVoiceUtils.getInstance().setOnCompletionListener(new PlayVoiceUtils.OnCompletionListener() {
                @Override
                public void onCompletion(int position) {
                    if (boundMessage != messageBean) return;
                    ivItemChatMessageListVoiceIsPlay.setSelected(false);
                    sbItemChatMessageListVoiceProgress.setProgress(0);
                    tvItemChatMessageListVoiceTime.setText(totalTime + "\"");
                }

                @Override
                public void onStart() {
                    if (boundMessage != messageBean) return;
                    sbItemChatMessageListVoiceProgress.setVisibility(View.VISIBLE);
                    ivItemChatMessageListVoiceIsPlay.setSelected(true);
                }

                @Override
                public void onStop() {
                    if (boundMessage != messageBean) return;
                    ivItemChatMessageListVoiceIsPlay.setSelected(false);
                }

                @Override
                public void onProgress(int progress) {
                    if (boundMessage != messageBean) return;
                    sbItemChatMessageListVoiceProgress.setProgress(progress);
                    // Shows the remaining whole seconds: for a 5 second clip at progress 2300,
                    // (5000 - 2300) / 1000 gives 2.
                    int time = (int) ((totalTime * 1000 - progress) / 1000L);
                    tvItemChatMessageListVoiceTime.setText(time + "\"");
                }
            });
            sbItemChatMessageListVoiceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Dragging stops playback, and releasing restarts the file captured as path
                    // from the bar's new millisecond position.
                    PlayVoiceUtils.getInstance().stopVoice(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    PlayVoiceUtils.getInstance().startPlayVoice(path, sbItemChatMessageListVoiceProgress.getProgress(), 0);
                }
            });
        }
    }

    /**
     * Both bounds derive from the cached screen width. Take a 1080 px screen where dpToPx(38) is
     * 114 and dpToPx(143) is 429: the base is 1194 and the max is 651. Then 1 s or less gives 268,
     * 5 s gives 268.65 + 25.87 * 4 = 372, 11 s gives 507, 60 s reaches 651, and anything longer
     * gives 692.
     */
    public int getVoiceShowWidth(long mPlayTime, ChatMessageListAdapter chatMessageListAdapter) {
        if (screenWidth == 0) {
            screenWidth = chatMessageListAdapter.context.getResources().getDisplayMetrics()
                    .widthPixels; //屏幕宽度
        }
        int voiceMaxWidth = screenWidth - BaseDimensionUtils.getInstance().dpToPx(143);
        int voiceMinWidth = screenWidth + BaseDimensionUtils.getInstance().dpToPx(38);
        // Zero and negative durations fall in this first branch.
        if (mPlayTime <= 1) {
            voiceMinWidth = (int) (voiceMinWidth * 0.225);
        } else if (mPlayTime <= 10) {
            voiceMinWidth = (int) (voiceMinWidth * 0.225 + voiceMinWidth * 0.19499999999999998 / 9 * (mPlayTime - 1));
        } else if (mPlayTime == 11) {
            voiceMinWidth *= 0.425;
        } else if (mPlayTime <= 60) {
            voiceMinWidth = (int) (voiceMinWidth * 0.425 + (voiceMaxWidth - voiceMinWidth * 0.425) / 49 * (mPlayTime - 11));
        } else {
            voiceMinWidth *= 0.580;
        }
        return voiceMinWidth;
    }

    public void handleLocalPath(MessageInfo msgInfo) {
        try {
            // The update event is posted and the current voice stopped before starting.
            // isShowPlayView runs after startPlayVoice because it attaches listeners only when the
            // player's voice URL already equals this path.
            EventBus.getDefault().post(new UpdateChatAdapterEvent());
            PlayVoiceUtils.getInstance().stopVoice(true);
            String path = msgInfo.getDataPath();
            PlayVoiceUtils.getInstance().startPlayVoice(path, 0, 0);
            isShowPlayView(msgInfo);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //下载语音
    private void getSound(final MessageInfo msgInfo, V2TIMSoundElem soundElemEle) {
        // The local file name is the download dir string joined to the sound UUID, so a repeat
        // bind finds the file and sets the path without downloading.
        final String path = AudioPlayer.RECORD_DOWNLOAD_DIR + soundElemEle.getUUID();
        File file = new File(path);
        if (!file.exists()) {
            try {
                // A failure preparing the path is only printed; the download is still attempted.
                FileUtils.getInstance().checkLocalFilePath(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            soundElemEle.downloadSound(path, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                }

                // Errors are ignored, so the data path stays empty and the next bind of this
                // message tries again.
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess() {
                    msgInfo.setDataPath(path);
                }
            });
        } else {
            msgInfo.setDataPath(path);
        }
    }
}
