/*
 * Classifies a chat message into one list view-type code, the integer that
 * ChatMessageListViewHolderUtils turns into a holder. getMessageType first splits on
 * MessageInfo.isSelf into right-side (2xx) and left-side (1xx) codes, then on the Tencent IM
 * element type. Custom elements are parsed as JSON and routed by their customerType field.
 * Group-tip elements, checked only on the left side, map to centre codes 301 to 305. Codes 300,
 * 306 and 307 do not depend on the side, and any unknown element type, unknown custom type or
 * parse failure resolves to that side's text code.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.util.Log;

import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：ChatMessageListViewType的工具类
 */
public class ChatMessageListViewTypeUtils {
    /**
     * Single lazily created instance. getMessageType reads no instance state, so the instance only
     * gives callers a shared handle.
     */
    private static ChatMessageListViewTypeUtils mChatMessageListViewTypeUtils = null;

    private ChatMessageListViewTypeUtils() {

    }

    /**
     * Double-checked creation: the second null test inside the class lock keeps threads that raced
     * past the first test from constructing a second instance.
     */
    public static ChatMessageListViewTypeUtils getInstance() {
        if (mChatMessageListViewTypeUtils == null) {
            synchronized (ChatMessageListViewTypeUtils.class) {
                if (mChatMessageListViewTypeUtils == null) {
                    mChatMessageListViewTypeUtils = new ChatMessageListViewTypeUtils();
                }
            }
        }
        return mChatMessageListViewTypeUtils;
    }


    // (左)文本消息
    public static final int LEFT_TEXT = 100;
    // (右)文本消息
    public static final int RIGHT_TEXT = 200;
    // (左)推送消息
    public static final int LEFT_PUSH_INFO = 119;
    // (右)推送消息
    public static final int RIGHT_PUSH_INFO = 219;
    // (左)图片消息
    public static final int LEFT_IMAGE = 101;
    // (右)图片消息
    public static final int RIGHT_IMAGE = 201;
    // (左)视频消息
    public static final int LEFT_VIDEO = 102;
    // (右)视频消息
    public static final int RIGHT_VIDEO = 202;
    // (左)语音消息
    public static final int LEFT_VOICE = 103;
    // (右)语音消息
    public static final int RIGHT_VOICE = 203;
    // (左)音乐消息
    public static final int LEFT_MUSIC = 104;
    // (右)音乐消息
    public static final int RIGHT_MUSIC = 204;
    // (左)文件消息
    public static final int LEFT_FILE = 105;
    // (右)文件消息
    public static final int RIGHT_FILE = 205;
    // (左)网页消息
    public static final int LEFT_HREF = 106;
    // (右)网页消息
    public static final int RIGHT_HREF = 206;
    // (左)Feed消息
    public static final int LEFT_FEED = 107;
    // (右)Feed消息
    public static final int RIGHT_FEED = 207;
    // (左)序列消息
    public static final int LEFT_SEQU = 108;
    // (右)序列消息
    public static final int RIGHT_SEQU = 208;
    // (左)名片消息
    public static final int LEFT_NAMECARD = 109;
    // (右)名片消息
    public static final int RIGHT_NAMECARD = 209;
    // (左)生日消息
    public static final int LEFT_BIRTHDAY = 110;
    // (右)生日消息
    public static final int RIGHT_BIRTHDAY = 210;
    // (左)任务消息
    public static final int LEFT_TASK = 111;
    // (右)任务消息
    public static final int RIGHT_TASK = 211;
    // (左)Info消息
    public static final int LEFT_INFO = 112;
    // (右)Info消息
    public static final int RIGHT_INFO = 212;
    // (左)大表情消息
    public static final int LEFT_BIGEMJ = 113;
    // (右)大表情消息
    public static final int RIGHT_BIGEMJ = 213;
    // (左)POI消息
    public static final int LEFT_POI = 114;
    // (右)POI消息
    public static final int RIGHT_POI = 214;
    // (左)Vote消息
    public static final int LEFT_VOTE = 115;
    // (右)Vote消息
    public static final int RIGHT_VOTE = 215;
    // (左)Gift消息
    public static final int LEFT_GIFT = 116;
    // (右)Gift消息
    public static final int RIGHT_GIFT = 216;
    // (左)TinyApp消息
    public static final int LEFT_TINYAPP = 117;
    // (右)TinyApp消息
    public static final int RIGHT_TINYAPP = 217;
    // (左)转发消息
    public static final int LEFT_RELAY = 118;
    // (右)转发消息
    public static final int RIGHT_RELAY = 218;
    // (左)小群消息
    public static final int LEFT_LITTLE_GROUP = 120;
    // (右)小群消息
    public static final int RIGHT_LITTLE_GROUP = 220;
    // (左)帖子消息
    public static final int LEFT_POST = 121;
    // (右)帖子消息
    public static final int RIGHT_POST = 221;
    // (左)话题消息
    public static final int LEFT_TOPIC = 122;
    // (右)话题消息
    public static final int RIGHT_TOPIC = 222;
    // (中)系统消息
    public static final int SYSTEM_MSG = 300;
    //小群群组名称修改
    public static final int MID_GROUPNAME = 301;
    //退出小群消息
    public static final int MID_LEVAEGOUP = 302;
    //邀请进小群消息
    public static final int MID_INVITEDGOUP = 303;
    //踢出小群消息
    public static final int MID_KICKEDGOUP = 304;
    //变更群主消息
    public static final int MID_CHANGELEADER = 305;
    //群聊创建消息
    public static final int MID_CREATEGROUP = 306;
    //银行卡信息
    public static final int BANK_CARD = 307;


    /**
     * messageBean and its TIM message must be non-null. The reads before each try block are
     * unguarded, so a null there throws to the caller instead of defaulting to text. Only custom
     * elements have their payload read; every other case is decided from the element type alone.
     */
    public int getMessageType(MessageInfo messageBean) {


        V2TIMMessage v2TIMMessage = messageBean.getTimMessage();
        /**
         * 右侧
         */
        if (messageBean.isSelf()) {
            // Own messages: text, image, video and sound map straight to their right-side codes.
            if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                return ChatMessageListViewTypeUtils.RIGHT_TEXT;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                return ChatMessageListViewTypeUtils.RIGHT_IMAGE;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                return ChatMessageListViewTypeUtils.RIGHT_VIDEO;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                return ChatMessageListViewTypeUtils.RIGHT_VOICE;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                // Declared outside the try so the chain below can read it; every path through the
                // try either assigns it or returns.
                int customerType;
                try {
                    V2TIMCustomElem v2TIMCustomElem = v2TIMMessage.getCustomElem();
                    // new String(byte[]) decodes the payload with the platform default charset
                    // before it is parsed as a JSON object.
                    byte[] data = v2TIMCustomElem.getData();
                    String itemInfo = new String(data);
                    JSONObject jsonObject = new JSONObject(itemInfo);
                    // getInt throws if customerType is missing or not numeric. That exception,
                    // like a null element or malformed JSON, is caught just below.
                    customerType = jsonObject.getInt("customerType");
                    Log.e("XXX", "群聊的" + customerType);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while reading the payload shows the message as right-side text
                    // instead of dropping it.
                    return ChatMessageListViewTypeUtils.RIGHT_TEXT;
                }
                // customerType 为自定义消息 JSON 中的类型编号
                if (customerType == 6) {
                    // Maps customerType to a right-side code; for example, a payload whose
                    // customerType is 17 gives RIGHT_VOTE (215). The values tested are distinct,
                    // so the order of the tests, with 39, 20 and 15 out of sequence, changes no
                    // result.
                    return ChatMessageListViewTypeUtils.RIGHT_FILE;
                } else if (customerType == 7) {
                    return ChatMessageListViewTypeUtils.RIGHT_HREF;
                } else if (customerType == 8) {
                    return ChatMessageListViewTypeUtils.RIGHT_FEED;
                } else if (customerType == 9) {
                    return ChatMessageListViewTypeUtils.RIGHT_SEQU;
                } else if (customerType == 10) {
                    return ChatMessageListViewTypeUtils.RIGHT_NAMECARD;
                } else if (customerType == 11) {
                    return ChatMessageListViewTypeUtils.RIGHT_BIRTHDAY;
                } else if (customerType == 12) {
                    return ChatMessageListViewTypeUtils.RIGHT_TASK;
                } else if (customerType == 13) {
                    return ChatMessageListViewTypeUtils.RIGHT_INFO;
                } else if (customerType == 14) {
                    return ChatMessageListViewTypeUtils.RIGHT_BIGEMJ;
                } else if (customerType == 16) {
                    return ChatMessageListViewTypeUtils.RIGHT_POI;
                } else if (customerType == 17) {
                    return ChatMessageListViewTypeUtils.RIGHT_VOTE;
                } else if (customerType == 18) {
                    return ChatMessageListViewTypeUtils.RIGHT_GIFT;
                } else if (customerType == 19) {
                    return ChatMessageListViewTypeUtils.RIGHT_TINYAPP;
                } else if (customerType == 39) {
                    return ChatMessageListViewTypeUtils.RIGHT_PUSH_INFO;
                } else if (customerType == 20) {
                    return ChatMessageListViewTypeUtils.RIGHT_RELAY;
                } else if (customerType == 23) {
                    return ChatMessageListViewTypeUtils.RIGHT_LITTLE_GROUP;
                } else if (customerType == 24) {
                    return ChatMessageListViewTypeUtils.RIGHT_POST;
                } else if (customerType == 15) {
                    return ChatMessageListViewTypeUtils.RIGHT_TOPIC;
                } else if (customerType == 40) {
                    // customerType 40, 42 and 43 return the same centre codes (300, 306, 307) on
                    // both sides, so isSelf does not affect them.
                    return ChatMessageListViewTypeUtils.SYSTEM_MSG;
                } else if (customerType == 42) {
                    return ChatMessageListViewTypeUtils.MID_CREATEGROUP;
                } else if (customerType == 43) {
                    return ChatMessageListViewTypeUtils.BANK_CARD;
                } else {
                    // Custom types with no entry, such as 21 or 22, fall back to right-side text.
                    return ChatMessageListViewTypeUtils.RIGHT_TEXT;
                }
            } else {
                // Other element types on own messages, group tips included, also become right-side
                // text. As a result, no own message ever gets a 301 to 305 code.
                return ChatMessageListViewTypeUtils.RIGHT_TEXT;
            }
        }
        /**
         * 左侧
         */
        else {
            // Messages from others mirror the right-side mapping with 1xx codes, and only this
            // side looks at group-tip elements.
            if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                return ChatMessageListViewTypeUtils.LEFT_TEXT;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                return ChatMessageListViewTypeUtils.LEFT_IMAGE;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                return ChatMessageListViewTypeUtils.LEFT_VIDEO;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                return ChatMessageListViewTypeUtils.LEFT_VOICE;
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                int customerType;
                try {
                    V2TIMCustomElem v2TIMCustomElem = v2TIMMessage.getCustomElem();
                    byte[] data = v2TIMCustomElem.getData();
                    String itemInfo = new String(data);
                    JSONObject jsonObject = new JSONObject(itemInfo);
                    customerType = jsonObject.getInt("customerType");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure on a received custom message falls back to left-side text.
                    return ChatMessageListViewTypeUtils.LEFT_TEXT;
                }
                // Uses the same customerType table as the right side, with each paired code
                // lowered by 100; 6 gives LEFT_FILE (105) here and RIGHT_FILE (205) above.
                if (customerType == 6) {
                    return ChatMessageListViewTypeUtils.LEFT_FILE;
                } else if (customerType == 7) {
                    return ChatMessageListViewTypeUtils.LEFT_HREF;
                } else if (customerType == 8) {
                    return ChatMessageListViewTypeUtils.LEFT_FEED;
                } else if (customerType == 9) {
                    return ChatMessageListViewTypeUtils.LEFT_SEQU;
                } else if (customerType == 10) {
                    return ChatMessageListViewTypeUtils.LEFT_NAMECARD;
                } else if (customerType == 11) {
                    return ChatMessageListViewTypeUtils.LEFT_BIRTHDAY;
                } else if (customerType == 12) {
                    return ChatMessageListViewTypeUtils.LEFT_TASK;
                } else if (customerType == 13) {
                    return ChatMessageListViewTypeUtils.LEFT_INFO;
                } else if (customerType == 14) {
                    return ChatMessageListViewTypeUtils.LEFT_BIGEMJ;
                } else if (customerType == 16) {
                    return ChatMessageListViewTypeUtils.LEFT_POI;
                } else if (customerType == 17) {
                    return ChatMessageListViewTypeUtils.LEFT_VOTE;
                } else if (customerType == 18) {
                    return ChatMessageListViewTypeUtils.LEFT_GIFT;
                } else if (customerType == 19) {
                    return ChatMessageListViewTypeUtils.LEFT_TINYAPP;
                } else if (customerType == 39) {
                    return ChatMessageListViewTypeUtils.LEFT_PUSH_INFO;
                } else if (customerType == 20) {
                    return ChatMessageListViewTypeUtils.LEFT_RELAY;
                } else if (customerType == 23) {
                    return ChatMessageListViewTypeUtils.LEFT_LITTLE_GROUP;
                } else if (customerType == 24) {
                    return ChatMessageListViewTypeUtils.LEFT_POST;
                } else if (customerType == 15) {
                    return ChatMessageListViewTypeUtils.LEFT_TOPIC;
                } else if (customerType == 40) {
                    return ChatMessageListViewTypeUtils.SYSTEM_MSG;
                } else if (customerType == 42) {
                    return ChatMessageListViewTypeUtils.MID_CREATEGROUP;
                } else if (customerType == 43) {
                    return ChatMessageListViewTypeUtils.BANK_CARD;
                } else {
                    // An unknown custom type on this side gives left-side text (100).
                    return ChatMessageListViewTypeUtils.LEFT_TEXT;
                }
            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS) {
                Log.e("XXX", "群消息");
                // The tip subtype decides the centre code; subtypes not tested below fall back to
                // left text.
                V2TIMGroupTipsElem v2TIMGroupTipsElem = v2TIMMessage.getGroupTipsElem();
                int type = v2TIMGroupTipsElem.getType();

                if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE) {
                    // Stays 0 unless the loop finds a name or owner change. 0 equals none of the
                    // constants, so the holder factory falls back to its text holder.
                    int returnType = 0;
                    List<V2TIMGroupChangeInfo> groupChangeInfoList = v2TIMGroupTipsElem.getGroupChangeInfoList();
                    // Walks every change entry without breaking, so a later match overwrites an
                    // earlier one. For the list [name change, owner change] the result is
                    // MID_CHANGELEADER (305); for [owner, name] it is MID_GROUPNAME (301). Other
                    // change kinds leave returnType untouched.
                    for (int i = 0; i < groupChangeInfoList.size(); i++) {
                        if (groupChangeInfoList.get(i).getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
                            returnType = ChatMessageListViewTypeUtils.MID_GROUPNAME;
                        }else if(groupChangeInfoList.get(i).getType() == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_OWNER){
                            returnType = ChatMessageListViewTypeUtils.MID_CHANGELEADER;
                        }
                    }
                    return returnType;
                } else if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_QUIT) {
                    // Quit, invite and kicked tips map one-to-one to codes 302, 303 and 304.
                    return ChatMessageListViewTypeUtils.MID_LEVAEGOUP;
                } else if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_INVITE) {
                    return ChatMessageListViewTypeUtils.MID_INVITEDGOUP;
                } else if (type == V2TIMGroupTipsElem.V2TIM_GROUP_TIPS_TYPE_KICKED) {
                    return ChatMessageListViewTypeUtils.MID_KICKEDGOUP;
                } else {
                    // Any other tip type renders as left-side text.
                    return ChatMessageListViewTypeUtils.LEFT_TEXT;
                }

            } else {
                // Remaining element types from others also become left-side text.
                return ChatMessageListViewTypeUtils.LEFT_TEXT;
            }
        }
    }
}
