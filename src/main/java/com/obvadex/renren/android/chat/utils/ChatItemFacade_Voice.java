/*
 * Binds one voice-message row of the chat list and handles taps and long presses on it.
 * facadeByChild picks the bubble background from the message direction, shows or hides the
 * unplayed badge, sets the play button state, sizes the container from the recorded length and
 * fills the time label. It then attaches a PlayVoiceOnclick and an OnVoiceLongClickImpl, each
 * holding the same model and adapter. The click handler first saves the message as played, then
 * either downloads the audio, stops the voice now playing, or queues this one. It shares
 * mIsOnClick, currentVoiceModel, nextVoiceModel and mUpdateView with the adapter.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.AudioChatListButton;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.ChatUtil;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.voice.VoiceManager;

import java.io.File;

/**
 * 语音聊天的Item类
 */
public class ChatItemFacade_Voice extends ChatItemFacade {

    @Override
    protected void facadeByChild(View facadeView, final ChatMessageModel model, final ChatListAdapter adapter) {
        final View layout = facadeView.findViewById(R.id.chat_voice_layout);
        ChatVoiceItemContainer chatVoiceItemContainer = (ChatVoiceItemContainer) layout.findViewById(R.id.chat_voice_container);
        layout.setVisibility(View.VISIBLE);
        /** 设置语音消息的背景图片 */
        if (model.isRecvFromServer()) {
            // The ThemeManager is given a setter name and argument type rather than a drawable, so
            // the background is applied through it; received messages get the "from" bubble and
            // sent ones the "to" bubble.
            ThemeManager.getInstance().add(chatVoiceItemContainer, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(chatVoiceItemContainer, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_to, Drawable.class);
        }
        /** 更新未读语音消息的标志 */
        View textView = facadeView.findViewById(R.id.chat_voice_unlisten);
        if (textView != null) {
            // The literal comes first, so a null data1 hides the badge instead of throwing; only
            // the exact value "voice_unplayed" shows it.
            if ("voice_unplayed".equals(model.getMessageHistory().data1)) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        /** 更新语音消息播放或录制按钮的图标 */
        AudioChatListButton button = (AudioChatListButton) layout.findViewById(R.id.chat_voice_botton);
        TextView textTime = (TextView) layout.findViewById(R.id.chat_voice_time);

        button.setState(model.mState, model.getMessageHistory().direction);
        int voiceTime = model.getMessageHistory().playTime;
        /** 初始化语音消息的长度 */
        chatVoiceItemContainer.initVoiceLength(voiceTime);
        /** 更新播放语音显示的时间的值 */
        if (model.mStartTime != 0 || model.mState == 2) {
            int second = model.getSecond();
            Log.v("newtime", "itemfacade time-- " + second);
            textTime.setText(second + "\"");
        } else {
            // Only sent messages get the outgoing text colour here; received ones keep the colour
            // from their layout.
            if (!model.isRecvFromServer()) {
                textTime.setTextColor(ThemeManager.getInstance().getResources().getColor(R.color.chat_message_to_text_color));
            }
            textTime.setText("  " + voiceTime + "\"");
        }
        // New listeners are created on every bind so they always refer to the model now shown in
        // this row.
        layout.setOnClickListener(new PlayVoiceOnclick(model, adapter));
        layout.setOnLongClickListener(new OnVoiceLongClickImpl(adapter, model));
    }

    public class PlayVoiceOnclick implements View.OnClickListener {
        ChatMessageModel mMessage;
        ChatListAdapter mAdapter;

        public PlayVoiceOnclick(ChatMessageModel message, ChatListAdapter adapter) {
            this.mMessage = message;
            this.mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            /** 设置点击状态为 true */

            mMessage.mIsOnClick = true;
            //将语音标记为已播放并保存
            final MessageHistory history = mMessage.getMessageHistory();
            // This is saved before any check below, so even a tap that returns early (mState 1, no
            // SD card) clears the unplayed badge; the UI callback is empty.
            history.data1 = "voice_played";
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                @Override
                public void dbOperation() {
                    history.save();
                }

                @Override
                public void onDbOperationFinishInUI() {
                }
            });
            // With mState 1 the handler stops here and mIsOnClick stays true.
            if (mMessage.mState == 1) {
                return;
            }
            if (!ChatUtil.checkHasSDCard()) {
                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatContentFragment_java_4), true);
                mMessage.mIsOnClick = false;
                return;
            }
            String path = mMessage.getMessageHistory().data2;
            // An empty data2 is replaced by a fixed name under SD_CHAT_AUDIO_PATH so File gets a
            // non-empty path; if no such file exists the message goes to download.
            if (TextUtils.isEmpty(path)) {
                path = VarComponent.SD_CHAT_AUDIO_PATH + "invalied";
            }
            File voiceFile = new File(path);
            if (!voiceFile.exists()) {
                // In this branch mIsOnClick stays true while the adapter downloads the voice.
                mAdapter.downloadVoice(mMessage);
            } else {
                //将消息的点击状态置为 false
                mMessage.mIsOnClick = false;
                if (mMessage.mState == 0) {
                    //将当前的View 从更新队列中移除
                    mAdapter.mUpdateView.removeView(mMessage);
                }
                //若当前消息的正在播放，则取消播放
                if (mMessage == mAdapter.currentVoiceModel) {
                    // Reached on a second tap of the message already playing: the queued next
                    // voice is dropped and all playback stops, so the tap acts as a toggle.
                    Log.v("autoplay", "click twice to stop play");
                    mAdapter.nextVoiceModel = null;
                    VoiceManager.getInstance().stopAllPlay();
                    return;
                }
                // A zero-length file gets a toast instead of playback; otherwise any queued next
                // voice is dropped and the current play stopped before this message is queued with
                // its callback.
                if (voiceFile.length() > 0) {
                    mAdapter.nextVoiceModel = null;
                    VoiceManager.getInstance().stopCurrentPlay();
                    VoiceManager.getInstance().addToPlay(mMessage.getMessageHistory().data2, new ChatVoiceOnPlayCallBackImp(mAdapter, mMessage));
                } else {
                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.ChatItemFacade_Voice_java_3), false);
                }
            }
        }
    }

    /**
     * Hands a long press on a voice row to the adapter's voiceChoiceSelect with the bound message.
     */
    public class OnVoiceLongClickImpl implements View.OnLongClickListener {

        public ChatListAdapter mAdapter = null;
        public ChatMessageModel mMessage;

        public OnVoiceLongClickImpl(ChatListAdapter adapter, ChatMessageModel message) {
            this.mAdapter = adapter;
            this.mMessage = message;
        }

        @Override
        public boolean onLongClick(View v) {
            mAdapter.voiceChoiceSelect(mMessage);
            // Returning true consumes the long press, so the click does not also fire on release.
            return true;
        }

    }
}
