/*
 * Records a voice item as read. send_Broadcast sends the id under GET_VOICE_ID_ACTION, and
 * onReceive inserts a record through VoiceStatusController unless the id is invalid or already
 * marked read.
 */
package com.obvadex.renren.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvadex.renren.android.music.ugc.VoiceStatusController;

public class GetVoiceIdReceiver extends BroadcastReceiver{

    public static final String GET_VOICE_ID_ACTION = "com.obvadex.renren.android.music.ugc.get_voice_id_action";
    private static final String VOICE_ID = "voice_id";

    public static void send_Broadcast(Context context , long voice_id){
        Intent intent = new Intent(GET_VOICE_ID_ACTION);
        intent.putExtra(VOICE_ID , voice_id);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return ;
        }
        String action = intent.getAction();
        if(!GET_VOICE_ID_ACTION.equals(action)){
            return;
        }
        // A missing extra yields 0, so it fails the check below just as any negative id does, and
        // is ignored.
        long voice_id = intent.getLongExtra(VOICE_ID , 0);
        if(voice_id < 1 ){
            return ;
        }
        // Skipping ids already marked read keeps a repeated broadcast from inserting a second
        // record.
        boolean isRead = VoiceStatusController.getInstance().isRead(voice_id);
        if(isRead){
            return ;
        }
        VoiceStatusController.getInstance().insertVoiceRecord(context , voice_id , null);
    }
}
