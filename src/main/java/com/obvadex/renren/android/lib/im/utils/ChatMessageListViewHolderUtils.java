/*
 * Turns a list view-type code into the view holder that draws that row: getViewHolder compares the
 * code with the constants of ChatMessageListViewTypeUtils and wraps the given view in the matching
 * holder. getMessageType in that class returns the same constants, so any code it starts returning
 * needs a branch here, or those rows get the text holder. Paired left and right codes share one
 * holder class. Centre codes 300 to 307 each have their own holder. Any other code falls through
 * to the text holder.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.view.View;

import com.obvadex.renren.android.lib.im.adapters.BaseChatMessageViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageBigEmjViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageBirthdayViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageChangeBankCardViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageChangeCreateGroupViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageChangeGroupLeaderViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageFeedViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageFileViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageGiftViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageGroupNameViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageHrefViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageImageViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageInfoViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageInvitedGroupViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageKickedGroupViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageLeaveGroupViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageLittleGroupViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageMusicViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageNameCardViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessagePoiViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessagePostViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessagePushInfoViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageRelayViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageSequViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageSystemViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageTaskViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageTextViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageTinyAppViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageTopicViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageVideoViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageVoiceViewHolder;
import com.obvadex.renren.android.lib.im.adapters.ChatMessageVoteViewHolder;

/**
 * 类描述：ChatMessageListViewHolder的工具类
 */
public class ChatMessageListViewHolderUtils {


    /**
     * Holds the single instance; stays null until the first getInstance call and is never reset
     * afterwards.
     */
    private static ChatMessageListViewHolderUtils mChatMessageListViewHolderUtils = null;

    private ChatMessageListViewHolderUtils() {

    }

    /**
     * Creates the instance lazily. The outer null check skips the lock once the instance exists.
     * The second check inside the class lock stops two threads that both saw null from each
     * constructing one.
     */
    public static ChatMessageListViewHolderUtils getInstance() {
        if (mChatMessageListViewHolderUtils == null) {
            synchronized (ChatMessageListViewHolderUtils.class) {
                if (mChatMessageListViewHolderUtils == null) {
                    mChatMessageListViewHolderUtils = new ChatMessageListViewHolderUtils();
                }
            }
        }
        return mChatMessageListViewHolderUtils;
    }

    /**
     * Returns a new holder around view on every call, so the caller owns each holder. The tests
     * are plain equality checks on distinct constants, so their order changes no result. Example:
     * 305 (MID_CHANGELEADER) fails every earlier test and returns a
     * ChatMessageChangeGroupLeaderViewHolder, while 999 matches nothing and reaches the text
     * fallback at the end.
     */
    public BaseChatMessageViewHolder getViewHolder(View view, int viewType) {
        // 普通文本 左 右
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_TEXT) {
            // Right and left text both get ChatMessageTextViewHolder. The holder receives only the
            // view, so anything that tells the two sides apart must already be in the view passed
            // in.
            return new ChatMessageTextViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_TEXT) {
            return new ChatMessageTextViewHolder(view);
        }
        // push 左 右
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_PUSH_INFO) {
            // Push-info codes 219 and 119; getMessageType produces them from custom messages whose
            // customerType is 39.
            return new ChatMessagePushInfoViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_PUSH_INFO) {
            return new ChatMessagePushInfoViewHolder(view);
        }

        // 图片消息 左 右
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_IMAGE) {
            return new ChatMessageImageViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_IMAGE) {
            return new ChatMessageImageViewHolder(view);
        }


        // 视频消息 左 右
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_VIDEO) {
            return new ChatMessageVideoViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_VIDEO) {
            return new ChatMessageVideoViewHolder(view);
        }

        // 音频消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_VOICE) {
            return new ChatMessageVoiceViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_VOICE) {
            return new ChatMessageVoiceViewHolder(view);
        }
        //音乐消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_MUSIC) {
            return new ChatMessageMusicViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_MUSIC) {
            return new ChatMessageMusicViewHolder(view);
        }
        //文件消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_FILE) {
            // File holders serve customerType 6 on either side. As with every paired type here,
            // the left code is the right code minus 100 (205 and 105).
            return new ChatMessageFileViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_FILE) {
            return new ChatMessageFileViewHolder(view);
        }
        //网页消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_HREF) {
            return new ChatMessageHrefViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_HREF) {
            return new ChatMessageHrefViewHolder(view);
        }
        //Feed消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_FEED) {
            return new ChatMessageFeedViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_FEED) {
            return new ChatMessageFeedViewHolder(view);
        }
        //序列消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_SEQU) {
            return new ChatMessageSequViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_SEQU) {
            return new ChatMessageSequViewHolder(view);
        }
        // 名片消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_NAMECARD) {
            // Name-card and birthday holders match customerType 10 and 11, whether the message is
            // the user's own or not.
            return new ChatMessageNameCardViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_NAMECARD) {
            return new ChatMessageNameCardViewHolder(view);
        }
        // 生日消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_BIRTHDAY) {
            return new ChatMessageBirthdayViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_BIRTHDAY) {
            return new ChatMessageBirthdayViewHolder(view);
        }

        // 任务消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_TASK) {
            return new ChatMessageTaskViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_TASK) {
            return new ChatMessageTaskViewHolder(view);
        }

        // Info消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_INFO) {
            // Info codes 212 and 112 come from customerType 13.
            return new ChatMessageInfoViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_INFO) {
            return new ChatMessageInfoViewHolder(view);
        }


        // 大表情消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_BIGEMJ) {
            return new ChatMessageBigEmjViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_BIGEMJ) {
            return new ChatMessageBigEmjViewHolder(view);
        }
        // Poi消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_POI) {
            // POI codes 214 and 114 come from customerType 16, not 15; 15 maps to the topic codes
            // handled further down.
            return new ChatMessagePoiViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_POI) {
            return new ChatMessagePoiViewHolder(view);
        }
        //Vote消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_VOTE) {
            return new ChatMessageVoteViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_VOTE) {
            return new ChatMessageVoteViewHolder(view);
        }
        //Gift消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_GIFT) {
            return new ChatMessageGiftViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_GIFT) {
            return new ChatMessageGiftViewHolder(view);
        }
        //TinyAPP消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_TINYAPP) {
            return new ChatMessageTinyAppViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_TINYAPP) {
            return new ChatMessageTinyAppViewHolder(view);
        }
        //转发消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_RELAY) {
            return new ChatMessageRelayViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_RELAY) {
            return new ChatMessageRelayViewHolder(view);
        }
        //小群消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_LITTLE_GROUP) {
            // Little-group, post and topic codes (220/120, 221/121, 222/122) continue the
            // numbering after the push-info pair 219/119.
            return new ChatMessageLittleGroupViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_LITTLE_GROUP) {
            return new ChatMessageLittleGroupViewHolder(view);
        }
        //帖子消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_POST) {
            return new ChatMessagePostViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_POST) {
            return new ChatMessagePostViewHolder(view);
        }
        //话题消息
        if (viewType == ChatMessageListViewTypeUtils.RIGHT_TOPIC) {
            return new ChatMessageTopicViewHolder(view);
        }
        if (viewType == ChatMessageListViewTypeUtils.LEFT_TOPIC) {
            return new ChatMessageTopicViewHolder(view);
        }
        // 系统消息
        if (viewType == ChatMessageListViewTypeUtils.SYSTEM_MSG) {
            // System messages use one centre code, 300, for both sides. getMessageType returns it
            // for customerType 40 whether or not the message is the user's own.
            return new ChatMessageSystemViewHolder(view);
        }
        //群组修改消息
        if (viewType == ChatMessageListViewTypeUtils.MID_GROUPNAME) {
            // The group-name code 301 comes only from group-tip elements on the non-self path of
            // getMessageType, when a name change is the last name-or-owner entry in the change
            // list.
            return new ChatMessageGroupNameViewHolder(view);
        }

        //退出小群消息
        if (viewType == ChatMessageListViewTypeUtils.MID_LEVAEGOUP) {
            // Leave, invite and kick holders match codes 302 to 304, which getMessageType gives
            // for quit, invite and kicked group tips.
            return new ChatMessageLeaveGroupViewHolder(view);
        }
        //邀请进小群消息
        if (viewType == ChatMessageListViewTypeUtils.MID_INVITEDGOUP) {
            return new ChatMessageInvitedGroupViewHolder(view);
        }
        //踢出小群消息
        if (viewType == ChatMessageListViewTypeUtils.MID_KICKEDGOUP) {
            return new ChatMessageKickedGroupViewHolder(view);
        }
        //变更群主消息
        if (viewType == ChatMessageListViewTypeUtils.MID_CHANGELEADER) {
            return new ChatMessageChangeGroupLeaderViewHolder(view);
        }
        //群聊创建消息
        if (viewType == ChatMessageListViewTypeUtils.MID_CREATEGROUP) {
            // The created-group code 306 comes from customerType 42, not from a group tip, even
            // though it sits among the group-tip codes.
            return new ChatMessageChangeCreateGroupViewHolder(view);
        }
        //银行卡信息
        if (viewType == ChatMessageListViewTypeUtils.BANK_CARD) {
            // Bank-card code 307, from customerType 43 on either side, is the last explicit case.
            return new ChatMessageChangeBankCardViewHolder(view);
        }

        // Fallback for any code not listed. This includes 0, which getMessageType returns for a
        // group-info tip with no name or owner change; such rows are drawn as text.
        return new ChatMessageTextViewHolder(view);
    }
}
