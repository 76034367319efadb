/*
 * Maps a chat list item's integer view type to Android layout resources, through one lazily
 * created shared instance. Codes in the 200s pick right-side layouts and codes in the 100s pick
 * left-side layouts, and the same last two digits name the same content kind on both sides (113
 * and 213 are both big emoji). Codes 300 to 307 pick system and group-event layouts. getLayout
 * returns a layout for each content kind, while getRootLayout returns one of just three outer
 * layouts, chosen only by side.
 */
package com.obvadex.renren.android.lib.im.utils;

import com.obvadex.renren.android.lib.im.R;

//聊天列表Item Layout帮助类
public class ChatMessageListLayoutUtils {


    /**
     * Created on the first getInstance call, with a second null check under the class lock.
     */
    private static ChatMessageListLayoutUtils mChatMessageListLayoutUtils = null;

    private ChatMessageListLayoutUtils() {
    }

    public static ChatMessageListLayoutUtils getInstance() {
        if (mChatMessageListLayoutUtils == null) {
            synchronized (ChatMessageListLayoutUtils.class) {
                if (mChatMessageListLayoutUtils == null) {
                    mChatMessageListLayoutUtils = new ChatMessageListLayoutUtils();
                }
            }
        }
        return mChatMessageListLayoutUtils;
    }

    /**
     * The chain tests equality, so the order of branches does not matter as long as each code
     * appears once. Codes 219, 212 and 200 all share the right text layout, and 119, 112 and 100
     * share the left one.
     */
    public int getLayout(int type) {
        if (type == 200) {
            return R.layout.item_chat_message_list_right_text;
        } else if (type == 100) {
            return R.layout.item_chat_message_list_left_text;
        } else if (type == 219) {
            return R.layout.item_chat_message_list_right_text;
        } else if (type == 119) {
            return R.layout.item_chat_message_list_left_text;
        } else if (type == 201) {
            return R.layout.item_chat_message_list_right_image;
        } else if (type == 101) {
            return R.layout.item_chat_message_list_left_image;
        } else if (type == 202) {
            return R.layout.item_chat_message_list_right_video;
        } else if (type == 102) {
            return R.layout.item_chat_message_list_left_video;
        } else if (type == 203) {
            return R.layout.item_chat_message_list_right_voice;
        } else if (type == 103) {
            return R.layout.item_chat_message_list_left_voice;
        } else if (type == 204) {
            return R.layout.item_chat_message_list_right_music;
        } else if (type == 104) {
            return R.layout.item_chat_message_list_left_music;
        } else if (type == 205) {
            return R.layout.item_chat_message_list_right_file;
        } else if (type == 105) {
            return R.layout.item_chat_message_list_left_file;
        } else if (type == 206) {
            return R.layout.item_chat_message_list_right_href;
        } else if (type == 106) {
            return R.layout.item_chat_message_list_left_href;
        } else if (type == 207) {
            return R.layout.item_chat_message_list_right_feed;
        } else if (type == 107) {
            return R.layout.item_chat_message_list_left_feed;
        } else if (type == 208) {
            return R.layout.item_chat_message_list_right_sequ;
        } else if (type == 108) {
            return R.layout.item_chat_message_list_left_sequ;
        } else if (type == 209) {
            return R.layout.item_chat_message_list_right_name_card;
        } else if (type == 109) {
            return R.layout.item_chat_message_list_left_name_card;
        } else if (type == 210) {
            return R.layout.item_chat_message_list_right_birthday;
        } else if (type == 110) {
            return R.layout.item_chat_message_list_left_birthday;
        } else if (type == 211) {
            return R.layout.item_chat_message_list_right_task;
        } else if (type == 111) {
            return R.layout.item_chat_message_list_left_task;
        } else if (type == 212) {
            return R.layout.item_chat_message_list_right_text;
        } else if (type == 112) {
            return R.layout.item_chat_message_list_left_text;
        } else if (type == 213) {
            // The pairing continues with 213 to 218 and 113 to 118 (big emoji, poi, vote, gift,
            // tiny app, relay). After the text codes 219/119 handled above, 220 to 222 and 120 to
            // 122 give little group, post and topic.
            return R.layout.item_chat_message_list_right_big_emj;
        } else if (type == 113) {
            return R.layout.item_chat_message_list_left_big_emj;
        } else if (type == 214) {
            return R.layout.item_chat_message_list_right_poi;
        } else if (type == 114) {
            return R.layout.item_chat_message_list_left_poi;
        } else if (type == 215) {
            return R.layout.item_chat_message_list_right_vote;
        } else if (type == 115) {
            return R.layout.item_chat_message_list_left_vote;
        } else if (type == 216) {
            return R.layout.item_chat_message_list_right_gift;
        } else if (type == 116) {
            return R.layout.item_chat_message_list_left_gift;
        } else if (type == 217) {
            return R.layout.item_chat_message_list_right_tiny_app;
        } else if (type == 117) {
            return R.layout.item_chat_message_list_left_tiny_app;
        } else if (type == 218) {
            return R.layout.item_chat_message_list_right_relay;
        } else if (type == 118) {
            return R.layout.item_chat_message_list_left_relay;
        } else if (type == 220) {
            return R.layout.item_chat_message_list_right_little_group;
        } else if (type == 120) {
            return R.layout.item_chat_message_list_left_little_group;
        } else if (type == 221) {
            return R.layout.item_chat_message_list_right_post;
        } else if (type == 121) {
            return R.layout.item_chat_message_list_left_post;
        } else if (type == 222) {
            return R.layout.item_chat_message_list_right_topic;
        } else if (type == 122) {
            return R.layout.item_chat_message_list_left_topic;
        } else if (type == 300) {
            return R.layout.item_chat_message_list_system;
        } else if (type == 301) {
            return R.layout.item_chat_message_mid;
        } else if (type == 302) {
            return R.layout.item_chat_message_leave_group;
        } else if (type == 303) {
            return R.layout.item_chat_message_invited_group;
        } else if (type == 304) {
            return R.layout.item_chat_message_kicked_group;
        } else if (type == 305) {
            return R.layout.item_chat_message_change_group_leader;
        } else if (type == 306) {
            return R.layout.item_chat_message_change_create_group;
        } else if (type == 307) {
            return R.layout.item_chat_message_group_bank_card;
        }

        // Any other code, negative or unknown, falls back to the right-side text layout instead of
        // failing, so 999 gives item_chat_message_list_right_text.
        return R.layout.item_chat_message_list_right_text;
    }

    /**
     * Every code from 200 to 222 gives item_chat_message_list_right, and every code from 100 to
     * 122 gives item_chat_message_list_left; everything else gives item_chat_message_list. These
     * are the same 1xx and 2xx codes getLayout handles, so a code added there needs a branch here
     * too, or it falls to the sideless layout.
     */
    public int getRootLayout(int type) {
        // For 113, this returns the left outer layout while getLayout gives
        // item_chat_message_list_left_big_emj. For 305, this returns item_chat_message_list while
        // getLayout gives the change group leader layout.
        if (type == 200) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 100) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 219) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 119) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 201) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 101) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 202) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 102) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 203) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 103) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 204) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 104) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 205) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 105) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 206) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 106) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 207) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 107) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 208) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 108) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 209) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 109) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 210) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 110) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 211) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 111) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 212) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 112) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 213) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 113) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 214) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 114) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 215) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 115) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 216) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 116) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 217) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 117) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 218) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 118) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 220) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 120) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 221) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 121) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 222) {
            return R.layout.item_chat_message_list_right;
        } else if (type == 122) {
            return R.layout.item_chat_message_list_left;
        } else if (type == 300) {
            return R.layout.item_chat_message_list;
        }
        // The fallback for every code not matched above, including 301 to 307 and any unknown
        // value.
        return R.layout.item_chat_message_list;
    }
}
