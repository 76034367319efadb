/*
 * Holds the data for one row in the app's friend, contact, group, public-account and chat-search
 * lists, plus the int codes list screens use to tell which kind of list or row they are showing.
 * Most fields are public and are filled directly by callers. The two static parsers build rows
 * from a JsonArray of server objects, setting only the fields each source supplies and leaving the
 * rest at their defaults. initDye prepares per-character isDye flags over the trimmed name, and
 * FriendSelectAdapter binds name, avatar, network text and star flags from these fields.
 */
package com.obvadex.renren.android.friends;

import com.obvadex.renren.android.contact.AddFriendState;
import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.ui.base.BaseSearchItem;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendItem extends BaseSearchItem implements AddFriendState, Serializable {
    /**
     * Fixes the serialized form's version; Java serialization rejects a stream whose stored
     * version differs from this value, so change it only deliberately.
     */
    private static final long serialVersionUID = 1484613515484L;

    public static final String FRIEND_TAG = "friend";
    // 所有好友
    public static final int ALL_FRIENDS = 0;
    // 好友请求
    public static final int FRIENDS_REQUEST = 2;
    // 共同好友
    public static final int SHARED_FRIENDS = 3;
    // 点名好友
    public static final int DIANMING_FRIENDS = 4;
    // AT好友
    public static final int AT_FRIENDS = 8;
    // LBS邀请好友
    public static final int LBS_INVITE = 15;
    // LBS群组邀请好友
    public static final int LBSGROUP_INVITE = 16;
    // 搜索结果好友
    public static final int SEARCH_FRIENDS = 9;
    // 说说@好友
    public static final int AT_FRIENDS_PAGE = 15;
    // 最近会话
    public static final int RECENT_SESSION = 16;
    // 粉丝
    public static final int FRIENDS_RECEIVE_WATCH = 100;
    //找人
    public static final int FRIENDS_RECOMMEND = 11;

    public static final int RECOMMAND_CONTENT_INITIATIVE_TWOB = 5;

    public static final int RECOMMAND_CONTENT_PASSIVITY_ONEB = 6;
    // 推荐好友
    public static final int RECOMMEND_FRIENDS = 10;
    public static final int OFFLINE = 10;
    // 最近@好友
    public static final int AT_PAGES = 11;

    // 手机联系人
    public static final int PHONE_CONTACT = 14;

    public static final int RENREN_ONLINE = 14;

    public static final int PAGES = 1;

    // 黑名单好友
    public static final int BLACK_LIST = 12;

    public static final int INTERNET_ONLINE = 12;
    // 分享名片到聊天消息
    public static final int CHAT_BUSINESSCARD = 13;

    //在线
    public static final int PHONE_ONLINE = 18;


    public static final int CHAT_CONTACT = 7;

    public static final int ACCOUNTS = 22;

    public static final int SEARCHFOCUS = 23;

    public static final int SPECIFIC_ID = 24;

    public static final int TYPE_SEPARATOR_TAG = 20;

    public static final int TYPE_SEPARATOR_MORE = 21;

    /**
     * Values for viewType: rows start as PAGE_TYPE_NORMAL, and parseFollow tags every row it
     * builds as PAGE_TYPE_HOT.
     */
    public static final int PAGE_TYPE_NORMAL = 0;

    public static final int PAGE_TYPE_CHECKED = 1;

    //热门的公众号类型的列表人数排序标识
    public static final int PAGE_TYPE_HOT = 2;

    public String specificId;

    public int publicAccountSubType;

    //公众号订阅人数
    public int subscriberCount;

    public int relationship;

    public interface PublicAccountSubType {
        //所有公众号
        public static final int ALL = 0;
        //类型为1的列表
        public static final int SERVICE = 1;
        //类型为2的列表
        public static final int SUBSCRIBE = 2;
        //类型为3的列表
        public static final int OFFICIAL = 3;
    }

    public int groupLevel;

    public long groupScore;

    public int groupVipType;

    public String headFrameUrl;

    public String levelIconUrl;

    public String classification;
    public long id;
    public String group;
    public boolean isContact;
    public boolean isFriend;
    public boolean isFocused;
    public boolean isShared;
    /**
     * Both request flags start false, and nothing in this class sets them.
     */
    public boolean isProcessRequest = false;
    public boolean isPostRequest = false;

    public String phoneNumber;
    public String nickName;
    public String headUrl;
    public String flexHeadUrl;

    public String desc;
    public String univName;

    public String namePinyinStr;

    public char mAleph;

    public boolean ahasRequestB = false;
    public int ADDFRIEND_STATE = 0;

    /**
     * FriendSelectAdapter hides a friend row's divider when the next item's viewType field is 1,
     * so the value chosen here affects the neighbouring row's look.
     */
    public int viewType = PAGE_TYPE_NORMAL;

    public Contact contact;

    public Room room;

    public Session session;

    /** Chat-history search: the session's messages that matched keyword. */
    public List<MessageHistory> messageHistories;

    public String keyword;

    /** Chat-history search: how many of the session's messages matched. */
    public int searchSessionHistoryCount;

    /** Chat-history search: a row of one group-chat message. */
    public boolean isGroupSingleSession = false;

    public Room lbsgroup;

    public boolean isCommonGroup = false;

    public int type;

    /**
     * parseFollow fills uid from userId, not id, and FriendSelectAdapter keys the data holder's
     * mCheckedMap by uid, so a row's checkbox state follows this field.
     */
    public long uid;

    public int position;

    public String authDescription;

    /** 1: the user's real name is verified. */
    public int realnameAuthStatus;


    public String consLevelColor;

    public boolean isLBSGroup = false;
    public boolean isSession = false;
    public String lbsGroupDistance;

    public boolean isPublicAccount = false;

    public String mRecommendType;// 推荐页 推荐的类型

    public String vip_url;

    public String gender;

    /**
     * FriendSelectAdapter renders this text as HTML in the row's content line and makes the line
     * invisible when it is empty.
     */
    public String network;//社会化关系网
    public long pageId;
    public long university_id;

    public long count;//社会化关系数

    /**
     * The group fields are filled by parseGroupInfo, which also copies mGroupName into name, the
     * field initDye reads.
     */
    public String mGroupHeadUrl;
    public String mGroupDescription;
    public String mGroupName;
    public int mGroupMembersCount;
    public long mGroupId;

    /**
     * isZhubo and isStar are both passed to StarUtil.setTagToView to mark the row's star icon.
     */
    public boolean isZhubo = false;

    public boolean isStar = false;

    public int statuse;
    public long newFlag;

    public int sessionIndex;

    public long latestAtTime;

    /**
     * Starts as an empty list rather than null, so callers can add to it without a null check.
     */
    public ArrayList<String> disGroupHeadUrls = new ArrayList<>();

    public int onlineInt;
    public int onlineStatus;
    public boolean isOnline;

    public int liveVipState = 0;

    public String liveVipLogo;

    public int consLevel = 0;
    public int consLevelStep = 0;

    public int wealthLevel = 0;
    public int wealthLevelRank = 0;//财富等级排名
    public String wealthLevelUrl;//财富等级icon url

    public int isChecked;


    /**
     * 粉丝关系 状态
     */
    public RelationStatus relationStatus = RelationStatus.NO_WATCH;

    /**
     * Allocates one isDye flag per character of the trimmed name, all false, and resets
     * isHaveDyed; the array length is fixed from name at call time, so call this again after name
     * changes.
     */
    @Override
    public void initDye() {
        isDye = new boolean[PinyinUtils.nameTrim(name).length()];
        isHaveDyed = false;
    }

    /**
     * parse  follow JsonArray
     *
     * @return FriendItem list
     */
    public static List<FriendItem> parseFollow(JsonArray jsonArray) {
        // Returns an empty list, not null, when the array is null or has no elements.
        List<FriendItem> itemList = new ArrayList<FriendItem>();
        if (jsonArray != null && jsonArray.size() != 0) {
            for (int i = 0; i < jsonArray.size(); i++) {

                // Every element must be a JsonObject; any other element type makes this cast throw
                // ClassCastException.
                JsonObject userJson = (JsonObject) jsonArray.get(i);
                // Only userId, subscriberCount, headUrl and name are read; every other field keeps
                // its default.
                FriendItem item = new FriendItem();
                item.uid = userJson.getNum("userId");
                item.subscriberCount = (int
                ) (userJson.getNum("subscriberCount"));
                item.headUrl = userJson.getString("headUrl");
                item.name = userJson.getString("name");
                item.viewType = FriendItem.PAGE_TYPE_HOT;
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * 解析群组信息
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<FriendItem> parseGroupInfo(JsonArray jsonArray) {
        // Same contract as parseFollow: a null or empty array gives an empty list, and non-object
        // elements make the cast throw.
        ArrayList<FriendItem> itemList = new ArrayList<>();
        if (jsonArray != null && jsonArray.size() != 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject groupJson = (JsonObject) jsonArray.get(i);
                FriendItem item = new FriendItem();
                item.mGroupId = groupJson.getNum("group_id");
                item.mGroupHeadUrl = groupJson.getString("group_img_url");
                item.mGroupName = groupJson.getString("group_name");
                item.mGroupMembersCount = (int) groupJson.getNum("group_members_count");
                item.mGroupDescription = groupJson.getString("group_description");
                // Group rows get viewType 3, so FriendSelectAdapter's divider check, which looks
                // only for 1, treats them like ordinary rows.
                item.viewType = 3;
                // Copying the group name into name lets initDye size its flags from the group
                // name.
                item.name = item.mGroupName;
                itemList.add(item);
            }
        }
        return itemList;
    }

}
