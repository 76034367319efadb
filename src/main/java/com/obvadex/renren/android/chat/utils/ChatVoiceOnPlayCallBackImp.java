/*
 * Turns playback events for one voice message into chat list updates, posting each batch to the
 * application handler so it runs on that handler's thread. Start marks the message as playing,
 * makes it the adapter's current voice, builds the auto-play list and starts the redraw loop and
 * seconds counter. Stop undoes these and plays the adapter's next voice if one is set.
 */
package com.obvadex.renren.android.chat.utils;

import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.voice.PlayerThread;

public class ChatVoiceOnPlayCallBackImp implements PlayerThread.OnPlayerListenner {
    private ChatListAdapter mAdapter;
    private ChatMessageModel messageModel;

    public ChatVoiceOnPlayCallBackImp(ChatListAdapter adapter,ChatMessageModel model) {
        mAdapter = adapter;
        messageModel=model;
    }

    @Override
    public void onPlayStart() {
        Log.v("chatvoice", "voice onPlayStart");
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            
            @Override
            public void run() {
                Log.v("autoplay", "onStart");
                messageModel.notifyRedraw(3, 0);
                messageModel.notifyUpdate(2);
                Log.v("autoplay", "before initAutoPlayList");
                mAdapter.currentVoiceModel=messageModel;
                mAdapter.initAutoPlayList(messageModel);
                mAdapter.mUpdateView.updateView(messageModel);
                // The start time is recorded just before the seconds counter starts; the stop
                // paths in ChatUpdateTimeRunnable reset it to 0.
                messageModel.mStartTime = System.currentTimeMillis();
                mAdapter.startToUpdateTime(messageModel);
                messageModel.setSendState(MessageStatus.SEND_SUCCESS);
            }
        });
    }

    @Override
    public void onPlayStop() {
        Log.v("chatvoice", "voice onPlayStop");
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            
            @Override
            public void run() {
                Log.v("autoplay", "onPlayStop");
                messageModel.notifyUpdate(3);
                mAdapter.stopToUpdateTime(messageModel);
                mAdapter.mUpdateView.removeView(messageModel);
                // The current voice is cleared before the next one is checked, so playNext starts
                // from an idle state.
                mAdapter.currentVoiceModel=null;
                if(mAdapter.nextVoiceModel!=null){
                    Log.v("autoplay", "before playNext()");
                    mAdapter.playNext();
                }
            }
        });
    }

    /**
     * Progress events are ignored; elapsed time comes from the timer started in onPlayStart.
     */
    @Override
    public void onPlayPlaying() {
    }

}
