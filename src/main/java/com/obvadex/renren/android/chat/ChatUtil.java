package com.obvadex.renren.android.chat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageStatus;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.utils.Variables;

public class ChatUtil {

    /** 隐藏输入法 */
    public static void hideInputMethod(View focused, InputMethodManager imm) {
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    /** 检查网络连接情况 */
    public static boolean checkNetConnection(Context context) {
        ConnectivityManager mConnectivity = null;
        NetworkInfo info = null;
        mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        return true;
    }

    /** 检查是否存在SDCard */
    public static boolean checkHasSDCard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    public static MessageHistory buildSingleChatMessageHistory(long userId, String data0, String data1, MessageType type, int playTime) {
        MessageHistory history = new MessageHistory();
        history.type = type;
        history.source = MessageSource.SINGLE;
        history.status = MessageStatus.SEND_ING;
        history.direction = MessageDirection.SEND_TO_SERVER;
        history.sessionId = String.valueOf(userId);
        history.data0 = data0;
        history.data1 = data1;
        history.fname = Variables.user_name;
        history.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        //设置音频时间
        if (type == MessageType.AUDIO || type == MessageType.MUSIC_AUDIO) {
            history.playTime = playTime;
        }
        return history;
    }

    public static MessageHistory buildGroupChatMessageHistory(Room room, String data0, String data1, MessageType type, int playTime) {
        MessageHistory history = new MessageHistory();
        history.type = type;
        history.source = MessageSource.GROUP;
        history.room = room;
        history.status = MessageStatus.SEND_ING;
        history.direction = MessageDirection.SEND_TO_SERVER;
        history.sessionId = room.roomId;
        history.data0 = data0;
        history.data1 = data1;
        history.fname = Variables.user_name;
        history.speaker = Contact.getContact(String.valueOf(Variables.user_id), Variables.user_name, Variables.head_url);
        //设置音频时间
        if (type == MessageType.AUDIO || type == MessageType.MUSIC_AUDIO) {
            history.playTime = playTime;
        }
        return history;
    }

    /** 判断当前会话是否在显示
     * @param sessionId 会话id
     * @return 是否在显示
     */
    public static boolean isShow(long sessionId) {
        return Variables.chatStateHolder != null && Variables.chatStateHolder.sessionId == sessionId && Variables.chatStateHolder.isShow;
    }

    /**
     * 用户头像id转换为头像地址
     * @param src  头像id
     * @param width 宽
     * @param height 高
     * @return  头像地址
     */
    public static String transFromIdToUrl(long src, int width, int height) {
        return String.format("http://img.chat.example/gn?op=resize&w=%d&h=%d&p=%d", width, height, src);
    }

}
