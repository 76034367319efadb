/*
 * Updates one chat message row when told of changes to a voice, video or sent message; the row
 * does not poll for them. It implements CObserver, so the CSubject it is attached to calls
 * updateState for playback state changes and reDraw with a numeric code for visual changes. Each
 * call finds its child views by id on every call and only switches their visibility, text, image
 * or progress. The one piece of state is the current subject, which registorSubject and unregistor
 * keep so the row is detached from at most one subject at a time.
 */
package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.AudioChatListButton;
import com.obvadex.renren.android.chat.utils.CObserver;
import com.obvadex.renren.android.chat.utils.CSubject;
import com.obvadex.renren.android.chat.utils.ChatVoiceItemContainer;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.view.RoteProgressBar;

public class ChatItemView extends LinearLayout implements CObserver  {

    /**
     * The subject this row is currently attached to, or null; unregistor uses it to detach and
     * then clears it.
     */
    private CSubject mChatSubject = null;
    public ChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Safe to call twice: the null check makes a second call do nothing, because the first call
     * already cleared the reference.
     */
    @Override
    public void unregistor(){
        if(mChatSubject != null){
            mChatSubject.unregisorObserver(this);
            mChatSubject = null;
        }
    }
    /**
     * Type 7 is handled by simulating a tap on the voice layout, so whatever click handler that
     * layout has runs. Every other type is passed with the message direction to the voice button,
     * which has no null check, so the layout must contain it.
     */
    @Override
    public void updateState(final int type, final MessageDirection msgDirection){
        if(type == 7 ){
            findViewById(R.id.chat_voice_layout).performClick();
        }else{
            ((AudioChatListButton)findViewById(R.id.chat_voice_botton)).setState(type,msgDirection);
        }
    }

    /**
     * Detaches from any previous subject before storing the new one, so a recycled row stops
     * receiving updates meant for the message it showed before. Only the reference is stored here.
     */
    @Override
    public void registorSubject(CSubject subject) {
        if(mChatSubject != null){
            unregistor();
        }
        mChatSubject = subject;
    }

    /**
     * pType picks the visual change and length is its argument; its meaning depends on the code,
     * as the cases below show. Unknown codes do nothing.
     */
    @Override
    public void reDraw( final int pType, final int length) {
        switch(pType){
            // Codes 0, 4 and 5 have no null check, so those views must exist in this row's layout.
            case 0:
                ((AudioChatListButton)findViewById(R.id.chat_voice_botton)).reDraw();
                break;
            // Codes 3 and 2 hide and show the unlistened marker; rows without one are skipped.
            case 3:
            {
                ImageView unlisten = (ImageView) findViewById(R.id.chat_voice_unlisten);
                if (unlisten != null) {
                    unlisten.setVisibility(View.GONE);
                }
            }
            break;
            case 2:
            {
                ImageView unlisten = (ImageView) findViewById(R.id.chat_voice_unlisten);
                if (unlisten != null) {
                    unlisten.setVisibility(View.VISIBLE);
                }
            }
            break;
            // Code 4 stores the length in the container and then runs code 5's label update. For
            // example, length 12 gives the label `  12"`.
            case 4:
                ((ChatVoiceItemContainer)findViewById(R.id.chat_voice_container)).initVoiceLength(length);
                // falls through to update the time label
            case 5:
                ((TextView)findViewById(R.id.chat_voice_time)).setText("  "+length +"\"");
                break;
            // Code 10 shows both the voice and send spinners and hides the unlistened marker; code
            // 11 hides both spinners again.
            case 10:{
                View Prg = findViewById(R.id.chat_voice_progress);
                ProgressBar sendProg =(ProgressBar) findViewById(R.id.chat_send_progressbar);
                ImageView unlisten = (ImageView) findViewById(R.id.chat_voice_unlisten);
                if (unlisten != null) {
                    unlisten.setVisibility(View.GONE);
                }
                if(Prg != null){
                    Prg.setVisibility(View.VISIBLE);
                }
                if(sendProg != null){
                    sendProg.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 11:{
                View Prg = findViewById(R.id.chat_voice_progress);
                View sendProg = findViewById(R.id.chat_send_progressbar);
                if(Prg != null){
                    Prg.setVisibility(View.GONE);
                }
                if(sendProg != null){
                    sendProg.setVisibility(View.GONE);
                }
                break;
            }
            // Codes 12, 13 and 14 drive the loading ring. 12 sets its maximum to length, 13 sets
            // its position, and 14 hides it. Each code shows the ring again, so 13 works even if
            // 12 was missed.
            case 12:{
                RoteProgressBar progressBar =  (RoteProgressBar)findViewById(R.id.progress_loading);
                if(progressBar  == null){
                    break;
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(length);
                break;
            }
            case 13:{
                RoteProgressBar progressBar =  (RoteProgressBar)findViewById(R.id.progress_loading);
                if(progressBar  == null){
                    break;
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(length);
                break;
            }
            case 14:{
                RoteProgressBar progressBar =  (RoteProgressBar)findViewById(R.id.progress_loading);
                if(progressBar  == null){
                    break;
                }
                progressBar.setVisibility(View.GONE);
                break;
            }
            // Code 15 starts video progress on a fixed 0–100 scale, so code 16's length is a
            // percentage. For example, 45 fills the bar to just under half.
            case 15:
            {
                View prgLayout = findViewById(R.id.chat_video_progress_layout);
                ProgressBar sendProg =(ProgressBar) findViewById(R.id.chat_video_progressbar);
                if(sendProg==null || prgLayout==null) {
                    break;
                }
                prgLayout.setVisibility(View.VISIBLE);
                sendProg.setMax(100);
                sendProg.setProgress(0);
            }
            break;
            case 16:
            {
                ProgressBar sendProg =(ProgressBar) findViewById(R.id.chat_video_progressbar);
                if(sendProg == null) {
                    break;
                }
                sendProg.setVisibility(View.VISIBLE);
                sendProg.setProgress(length);
            }
            break;
            // Code 17 hides the video progress. Only a positive length swaps the center icon to
            // the video icon; zero or a negative length leaves the existing image.
            case 17:
            {
                View prgLayout = findViewById(R.id.chat_video_progress_layout);
                ImageView heads = (ImageView) findViewById(R.id.chat_video_cover_center_icon);
                if(prgLayout!=null){
                    prgLayout.setVisibility(View.GONE);
                }
                if(heads!=null){
                    if(length>0)
                        heads.setImageResource(R.drawable.chat_message_video_icon);
                }
            }
            break;
            // Codes 6, 7 and 8 are send states: 6 shows the failure icon, 7 clears both
            // indicators, and 8 shows the spinner. Each hides the other indicator so the two never
            // show together.
            case 6 :{
                T.v("UI: Redraw ERROR in ChatItemView");
                ImageView send_fail = (ImageView) findViewById(R.id.chat_send_fail);
                ProgressBar send_progress_bar = (ProgressBar) findViewById(R.id.chat_send_progressbar);
                if (send_fail != null) {
                    send_fail.setVisibility(View.VISIBLE);
                }
                if (send_progress_bar != null) {
                    send_progress_bar.setVisibility(View.GONE);
                }
            }
            break;
            case 7 :{
                T.v("UI: Redraw NOERROR in ChatItemView");
                ImageView send_fail = (ImageView) findViewById(R.id.chat_send_fail);
                ProgressBar send_progress_bar = (ProgressBar) findViewById(R.id.chat_send_progressbar);
                if (send_fail != null) {
                    send_fail.setVisibility(View.GONE);
                }
                if (send_progress_bar != null) {
                    send_progress_bar.setVisibility(View.GONE);
                }
            }
            break;
            case 8:{
                T.v("UI: Redraw SENDING in ChatItemView ");
                ImageView send_fail = (ImageView) findViewById(R.id.chat_send_fail);
                ProgressBar send_progress_bar = (ProgressBar) findViewById(R.id.chat_send_progressbar);
                if (send_fail != null) {
                    send_fail.setVisibility(View.GONE);
                }
                if (send_progress_bar != null) {
                    send_progress_bar.setVisibility(View.VISIBLE);
                }
            }
            break;
            // Code 9 marks a secret message as sent: it replaces its image with the "has sent"
            // text and clears both send indicators.
            case 9:{
                ImageView sendImg = (ImageView) findViewById(R.id.chat_secret_send_img);
                TextView sendText = (TextView) findViewById(R.id.chat_secret_send_text);
                Resources resources = RenrenApplication.getContext().getResources();
                String hasSend = resources.getString(R.string.chat_secret_hassend);
                // Only the image is null-checked here, so a layout with the secret image must also
                // have the text view.
                if(sendImg != null && hasSend != null){
                    sendImg.setVisibility(View.GONE);
                    sendText.setText(hasSend);
                }
                ImageView send_fail = (ImageView) findViewById(R.id.chat_send_fail);
                ProgressBar send_progress_bar = (ProgressBar) findViewById(R.id.chat_send_progressbar);
                if (send_fail != null) {
                    send_fail.setVisibility(View.GONE);
                }
                if (send_progress_bar != null) {
                    send_progress_bar.setVisibility(View.GONE);
                }

            }break;
            default:
                break;
        }
    }
}
