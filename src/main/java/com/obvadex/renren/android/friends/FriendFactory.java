/*
 * Turns server JSON into FriendItem, NewsFriendBean and PublicAccount objects for friend lists,
 * pages, search results, friend requests, location groups and public accounts. All methods are
 * static and keep no state, so they can be called in any order. parseFriendItem and
 * parseSearchResult pick a parser from an int type code, and each parser stamps a matching code
 * into item.type (0, 1, 15, 16, 22, 23 or 24). Several parsers end by giving the item a pinyin
 * index and an initial letter through PinyinUtils. Items with no letter initial are moved to a '#'
 * bucket.
 */
package com.obvadex.renren.android.friends;

import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.news.NewsFactory;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.utils.Dict;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class FriendFactory extends NewsFactory {
    public final static String BECOME_PAGE_FAN_ACTION = "com.obvadex.renren.android.ui.becomepagefan";

    /**
     * Builds a list holding one friend entry per array element, always using type 0. A null or
     * empty array gives an empty, non-null list. Each element is cast to JsonObject, so an element
     * of any other kind throws ClassCastException.
     */
    public static List<FriendItem> parse(JsonArray array) {
        List<FriendItem> items = new ArrayList<FriendItem>();
        if (array == null || array.size() == 0) {
            return items;
        }
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = (JsonObject) array.get(i);
            FriendItem item = parseFriendItem(object, 0);
            items.add(item);
        }
        return items;
    }

    /**
     * Type 1 and type 15 go to the page parser with noIndex true, and the page parser then stores
     * that type in the item. Every other code, including unknown ones, falls through to the person
     * parser below, which stores the caller's code in item.type.
     */
    public static FriendItem parseFriendItem(JsonObject object, int type) {
        switch (type) {
            case 1:
                return parsePages(object, true);
            case 15:
                return parsePages(object, true, type);
            case 0:
            default:
                FriendItem item = new FriendItem();
                item.uid = object.getNum("user_id");
                item.nickName = object.getString("nickName");
                JsonObject userUrls = object.getJsonObject("user_urls");
                // The avatar is the first non-empty of main_url, head_url, tiny_url and large_url
                // inside user_urls, then the top-level user_head. When user_urls is absent, only
                // the top-level head_url is read, with no further fallback.
                if (userUrls != null) {
                    String headUrl = userUrls.getString("main_url");
                    if (TextUtils.isEmpty(headUrl))
                        headUrl = userUrls.getString("head_url");
                    if (TextUtils.isEmpty(headUrl))
                        headUrl = userUrls.getString("tiny_url");
                    if (TextUtils.isEmpty(headUrl))
                        headUrl = userUrls.getString("large_url");
                    if (TextUtils.isEmpty(headUrl))
                        headUrl = object.getString("user_head");
                    item.headUrl = headUrl;
                } else {
                    item.headUrl = object.getString("head_url");
                }
                // VIP data comes in one of two layouts, nested in userRedAndVipInfoResponse or
                // flat on the object. The nested layout also sets isZhubo, which is compared
                // against 6. The flat layout never sets isZhubo and prefers vip_icon_url_new over
                // vip_icon_url.
                if (object.containsKey("userRedAndVipInfoResponse")) {
                    JsonObject jsonObject = object.getJsonObject("userRedAndVipInfoResponse");
                    item.vip_url = jsonObject.getString("vip_icon_url_new");
                    item.isStar = jsonObject.getNum("star_icon_flag") == 1;
                    item.isZhubo = jsonObject.getNum("red_host_flag") == 6L;
                } else {
                    if (object.getString("vip_icon_url_new") != null) {
                        item.vip_url = object.getString("vip_icon_url_new");
                    } else {
                        item.vip_url = object.getString("vip_icon_url");
                    }
                    item.isStar = (object.getNum("is_star") == 1);
                }
                // "name" wins whenever the key exists, even if its value is empty. The empty case
                // is then caught below, where a localized placeholder string replaces the name.
                if (object.containsKey("name")) {
                    item.name = object.getString("name");
                } else {
                    item.name = object.getString("user_name");
                }
                if (object.containsKey("renren_name")) {
                    item.renrenName = object.getString("renren_name");
                }
                if (TextUtils.isEmpty(item.name)) {
                    item.name = RenrenApplication.getContext().getResources().getString(R.string.FriendFactory_java_1);
                }
                // When the response has no flexheadurl, the avatar chosen above is reused, so
                // flexHeadUrl is only empty if headUrl is empty too.
                if (TextUtils.isEmpty(object.getString("flexheadurl"))) {
                    item.flexHeadUrl = item.headUrl;
                } else {
                    item.flexHeadUrl = object.getString("flexheadurl");
                }
                item.group = object.getString("group");
                item.network = object.getString("network");
                item.count = object.getNum("shared_friends_count");
                item.gender = object.getString("gender");
                item.type = type;
                item.isFriend = (object.getNum("is_friend") == 1L);
                item.latestAtTime = object.getNum("latestAtTime");
                String namePinyinStr = object.getString("name_pinyin");
                String index = object.getString("index");
                item.phoneNumber = object.getString("web_contact_phone_num");
                // The raw is_online bit field is kept in onlineInt, and checkOnlineStatus reduces
                // it to one of 10, 12, 14 or 18. isOnline is then derived from that reduced code.
                item.onlineInt = (int) object.getNum("is_online");
                item.onlineStatus = checkOnlineStatus(item.onlineInt);
                // Passes 1 as the default for relationShip. Only values 2 and 3 set isFocused; any
                // other value leaves the field as the new item holds it.
                item.relationship = (int) object.getNum("relationShip", 1);
                if (item.relationship == 2 || item.relationship == 3) {
                    item.isFocused = true;
                }
                // namePinyin must be filled before initDye runs, because initDye is called right
                // after on the same item.
                item.namePinyin = PinyinUtils.string2Array((object.getString("name_pinyin")));
                item.initDye();
                if (checkOnline(item.onlineStatus)) {
                    item.isOnline = true;
                } else {
                    item.isOnline = false;
                }
                item.statuse = (int) object.getNum("state");
                // Only a hasFollowed value of 1 sets SINGLE_WATCH. Otherwise relationStatus keeps
                // the value a new FriendItem starts with.
                if (object.getNum("hasFollowed") == 1) {
                    item.relationStatus = RelationStatus.SINGLE_WATCH;
                }
                item.namePinyinStr = namePinyinStr;
                item.index = index;
                // The index and pinyin stored above are handed to PinyinUtils, and the initial
                // letter is then read from item.index. If that initial is not a letter, the item
                // gets '#' as its initial and "~" as its index. The parseItem method uses "#" as
                // the index instead.
                PinyinUtils.setPinyinIntoItem(item, item.index, item.namePinyinStr);
                item.mAleph = PinyinUtils.getAleph(item.index);
                if (!PinyinUtils.isLetter(item.mAleph)) {
                    item.mAleph = '#';
                    item.index = "~";
                }
                return item;
        }
    }

    /**
     * Two-argument form that fixes the item type at 1.
     */
    public static FriendItem parsePages(JsonObject object, boolean noIndex) {
        return FriendFactory.parsePages(object, noIndex, 1);
    }

    /**
     * Reads a page (fan page) entry. With noIndex false, the index is the initial of the page
     * name's first character, taken from Dict.char2Initial, or "ZZ" when the name is null or
     * empty. With noIndex true, PinyinUtils gets null index and pinyin and fills the item itself.
     * Either way, mAleph is then taken from item.index.
     */
    public static FriendItem parsePages(JsonObject object, boolean noIndex, int type) {
        FriendItem item = new FriendItem();
        item.uid = object.getNum("id");
        item.headUrl = object.getString("head_url");
        item.name = object.getString("page_name");
        item.classification = object.getString("classification");
        item.count = object.getNum("fans_count");
        item.isChecked = (int) object.getNum("is_checked");
        item.isFriend = (int) object.getNum("is_fan") == 1;
        // desc is set to the fixed text "content", not to a value from the response.
        item.desc = "content";
        item.type = type;
        if (!noIndex) {
            if (item.name != null && !item.name.equals("")) {
                item.index = String.valueOf(Dict.char2Initial(item.name.charAt(0)));
            } else {
                item.index = "ZZ";
            }
        } else {
            PinyinUtils.setPinyinIntoItem(item, null, null);
        }
        item.mAleph = PinyinUtils.getAleph(item.index);
        return item;
    }

    /**
     * Same fields as parsePages, but with no index or initial letter set, and the type is always
     * 1. parseSearchResult uses this for page results.
     */
    public static FriendItem parseSearchPages(JsonObject object) {
        FriendItem item = new FriendItem();
        item.uid = object.getNum("id");
        item.headUrl = object.getString("head_url");
        item.name = object.getString("page_name");
        item.classification = object.getString("classification");
        item.count = object.getNum("fans_count");
        item.isChecked = (int) object.getNum("is_checked");
        item.desc = "content";
        item.type = 1;
        item.isFriend = (int) object.getNum("is_fan") == 1;
        return item;
    }

    /**
     * Recommended public accounts use type 22, the code parseSearchResult routes here. is_follow
     * == 1 marks the account as followed.
     */
    public static FriendItem parseRecomentAccounts(JsonObject object) {
        FriendItem item = new FriendItem();
        item.uid = object.getNum("id");
        item.headUrl = object.getString("head_url");
        item.name = object.getString("name");
        item.desc = object.getString("desc");
        item.isFriend = (int) object.getNum("is_follow") == 1;
        item.publicAccountSubType = (int) object.getNum("service_type");
        item.type = 22;
        return item;
    }


    /**
     * 好友新鲜事
     */
    public static List<NewsFriendBean> parseNewsFriend(JsonArray array) {
        // A null array gives an empty list. Each element must be a JSON object that has all four
        // arrays id, user_name, head_url and user_id, because each one is looped over with no null
        // check.
        List<NewsFriendBean> items = new ArrayList<NewsFriendBean>();
        if (array != null) {
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JsonObject object;
                object = (JsonObject) array.get(i);
                NewsFriendBean item = new NewsFriendBean();
                item.owner_name = object.getString("owner_name");
                item.source_name = object.getString("source_name");
                item.newX = object.getNum("new");
                item.owner_id = object.getNum("owner_id");
                item.source_id = object.getNum("source_id");
                item.user_count = object.getNum("user_count");
                item.latest = object.getNum("latest");
                item.time = object.getNum("time");
                item.type = object.getNum("type");
                JsonArray id = object.getJsonArray("id");
                JsonArray name = object.getJsonArray("user_name");
                JsonArray url = object.getJsonArray("head_url");
                JsonArray user_uid = object.getJsonArray("user_id");
                item.id = new ArrayList<>();
                item.user_name = new ArrayList<>();
                item.head_url = new ArrayList<>();
                item.user_id = new ArrayList<>();
                // id and user_id values go through Long.parseLong on their serialized JSON text,
                // so each element must serialize as plain digits or NumberFormatException is
                // thrown. The four lists are filled separately, so their lengths match only if the
                // server sends arrays of equal length.
                for (int n = 0; n < id.size(); n++) {
                    JsonValue value = id.get(n);
                    item.id.add(Long.parseLong(value.toJsonString()));
                }
                for (int n = 0; n < user_uid.size(); n++) {
                    JsonValue value = user_uid.get(n);
                    item.user_id.add(Long.parseLong(value.toJsonString()));
                }
                for (int n = 0; n < name.size(); n++) {
                    JsonValue value = name.get(n);
                    item.user_name.add(value.toJsonString());
                }
                for (int n = 0; n < url.size(); n++) {
                    JsonValue value = url.get(n);
                    item.head_url.add(value.toJsonString());
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Json数组转list FriendItem
     */
    public static List<FriendItem> parseItem(JsonArray array) {
        // Parses the camelCase user format. A null array gives an empty list. Unlike
        // parseFriendItem, no name placeholder, online state or flexHeadUrl is set here.
        List<FriendItem> items = new ArrayList<FriendItem>();
        if (array != null) {
            int length = array.size();
            for (int i = 0; i < length; i++) {
                JsonObject object;
                object = (JsonObject) array.get(i);
                FriendItem item = new FriendItem();
                item.uid = object.getNum("userId");
                item.nickName = object.getString("nickName");
                item.headUrl = object.getString("headUrl");
                item.headFrameUrl = object.getString("headFrameUrl");
                item.name = object.getString("name");
                item.count = object.getNum("subscriberCount");
                item.relationship = (int) object.getNum("relationship");
                item.univName = object.getString("univName");
                item.ahasRequestB = object.getBool("ahasRequestB");
                if (object.containsKey("userRedAndVipInfoResponse")) {
                    JsonObject jsonObject = object.getJsonObject("userRedAndVipInfoResponse");
                    // The nested flags default to 0 when absent, so a missing star or host flag
                    // reads as false.
                    item.isStar = jsonObject.getNum("star_icon_flag", 0L) == 1;
                    item.isZhubo = jsonObject.getNum("red_host_flag", 0) == 6;
                }
                // isChecked starts at 0 and becomes 1 only when authed is true. authDescription is
                // then copied into both classification and authDescription.
                item.isChecked = 0;
                if (object.getBool("authed")) {
                    item.isChecked = 1;
                    item.classification = object.getString("authDescription");
                    item.authDescription = object.getString("authDescription");
                }
                if (object.containsKey("liveVipInfo")) {
                    JsonObject liveVipInfo = object.getJsonObject("liveVipInfo");
                    item.liveVipState = (int) liveVipInfo.getNum("liveVipState", 0L);
                    item.liveVipLogo = liveVipInfo.getString("liveVipLogo");
                    // newLogoWithMargin, when present, replaces the liveVipLogo value read just
                    // above.
                    if (liveVipInfo.containsKey("newLogoWithMargin")) {
                        item.liveVipLogo = liveVipInfo.getString("newLogoWithMargin");
                    }
                }
                // The star-level and wealth-level blocks are both optional, and each numeric field
                // defaults to 0 when missing.
                if (object.containsKey("userStarLevelInfoMessage")) {
                    JsonObject liveVipInfo = object.getJsonObject("userStarLevelInfoMessage");
                    item.consLevel = (int) liveVipInfo.getNum("level", 0L);
                    item.consLevelColor = liveVipInfo.getString("levelColor");
                    item.consLevelStep = (int) liveVipInfo.getNum("step", 0L);
                }
                if (object.containsKey("userWealthLevelMessage")) {
                    JsonObject liveVipInfo = object.getJsonObject("userWealthLevelMessage");
                    item.wealthLevel = (int) liveVipInfo.getNum("wealthLevel", 0L);
                    item.wealthLevelUrl = liveVipInfo.getString("url");
                    item.wealthLevelRank = (int) liveVipInfo.getNum("rank", 0L);
                }
                // Neither index nor namePinyinStr is assigned in this method, so PinyinUtils
                // receives whatever a new FriendItem holds. A non-letter initial maps to '#' for
                // both the initial and the index.
                PinyinUtils.setPinyinIntoItem(item, item.index, item.namePinyinStr);
                item.mAleph = PinyinUtils.getAleph(item.index);
                if (!PinyinUtils.isLetter(item.mAleph)) {
                    item.mAleph = '#';
                    item.index = "#";
                }
                items.add(item);

            }
        }
        return items;
    }


    /**
     * 公众账号实体
     */
    public static PublicAccount parsePublicAccount(JsonObject jo) {
        // The avatar falls back from head_url to head_pic_100, and the description falls back from
        // desc to description, each when the first value is empty. The numeric id is stored as a
        // string. is_follow == 1 sets isFriend, and mini_app_switch == 1 enables the mini app.
        PublicAccount account = new PublicAccount();
        account.accountName = jo.getString("name");
        account.headUrl = jo.getString("head_url");
        if (TextUtils.isEmpty(account.headUrl)) {
            account.headUrl = jo.getString("head_pic_100");
        }
        account.desc = jo.getString("desc");
        if (TextUtils.isEmpty(account.desc)) {
            account.desc = jo.getString("description");
        }
        account.accountId = String.valueOf(jo.getNum("id"));
        long flag = jo.getNum("is_follow");
        account.isFriend = flag == 1;
        account.mainUrl = jo.getString("main_url");
        account.type = (int) jo.getNum("type");
        account.followCount = jo.getNum("followcounts");
        account.isFriend = (jo.getNum("is_follow") == 1);
        account.serviceType = (int) jo.getNum("service_type");
        account.miniAppUrl = jo.getString("mini_app_url");
        account.miniAppPic = jo.getString("mini_app_pic");
        account.miniAppSwitch = jo.getNum("mini_app_switch") == 1;
        return account;
    }


    /**
     * Minimal page entry with type 1. desc is the fixed text "desc", and fan and check status are
     * not read.
     */
    public static FriendItem parseDiscoveryPages(JsonObject object) {
        FriendItem item = new FriendItem();
        item.uid = object.getNum("id");
        item.headUrl = object.getString("head_url");
        item.name = object.getString("page_name");
        item.classification = object.getString("classification");
        item.count = object.getNum("fans_count");
        item.desc = "desc";
        item.type = 1;
        return item;
    }

    /**
     * In request payloads, user_id, head_url and user_name come as JSON arrays and are each
     * flattened to one string. uid is parsed with Long.parseLong from that string, so a value that
     * is not numeric throws NumberFormatException.
     */
    public static FriendItem parseFriendRequest(JsonObject object) {
        FriendItem item = new FriendItem();
        item.newFlag = object.getNum("new");
        item.uid = Long.parseLong(parseJsonArrayToString(object.getJsonArray("user_id")));
        item.headUrl = parseJsonArrayToString(object.getJsonArray("head_url"));
        // Only the first element of userVipInfo is read. An empty array fails at get(0).
        if (object.containsKey("userVipInfo")) {
            JsonArray jsonArray = object.getJsonArray("userVipInfo");
            long redFlag = ((JsonObject) jsonArray.get(0)).getNum("redFlag");
            long zhuboFlag = ((JsonObject) jsonArray.get(0)).getNum("zhuboFlag");
            item.isStar = redFlag == 1;
            item.isZhubo = zhuboFlag == 6;
        }

        item.name = parseJsonArrayToString(object.getJsonArray("user_name"));
        // An empty name is replaced by the same localized placeholder used for friend entries. A
        // missing title becomes "".
        if (TextUtils.isEmpty(item.name))
            item.name = RenrenApplication.getContext().getResources().getString(R.string.FriendFactory_java_1);
        item.desc = (object.getString("title") == null) ? "" : object.getString("title");
        item.count = object.getNum("common_friend_count");
        // Request type 256 or 581 maps to item type 2, and 1089 maps to 100. Any other type leaves
        // item.type at the value a new FriendItem holds.
        if (object.getNum("type") == 256 || object.getNum("type") == 581) {
            item.type = 2;
        } else if (object.getNum("type") == 1089) {
            item.type = 100;
        }
        return item;
    }

    /**
     * parse LBS Group Item
     */
    public static FriendItem parseLBSGroupItem(JsonObject object, boolean isFriendList) {
        // Fills a Room from the group fields and attaches it as item.lbsgroup. The numeric
        // group_id is turned into a string for groupId, and roomId is set to that same string, so
        // the two always match.
        FriendItem item = new FriendItem();
        Room lbsgroup = new Room();
        item.lbsgroup = lbsgroup;
        lbsgroup.roomName = object.getString("group_name");
        lbsgroup.groupId = "" + object.getNum("group_id");
        lbsgroup.groupType = (int) object.getNum("group_type");
        lbsgroup.roomId = lbsgroup.groupId;
        lbsgroup.groupHeadUrl = object.getString("group_img_url");
        lbsgroup.groupOwnerName = object.getString("group_owner_name");
        lbsgroup.groupMemberCount = (int) object.getNum("group_members_count");
        lbsgroup.maxMemberCount = (int) object.getNum("max_member_count");
        lbsgroup.groupDescription = object.getString("group_description");
        lbsgroup.lbsgroupHasJoined = object.getNum("has_already_joined") == 1;
        // notify_type 1 turns notifications on and 2 turns them off. Any other value leaves
        // isSendNotification as a new Room holds it.
        switch ((int) object.getNum("notify_type")) {
            case 1:
                lbsgroup.isSendNotification = true;
                break;
            case 2:
                lbsgroup.isSendNotification = false;
                break;
        }
        item.isLBSGroup = true;
        item.name = lbsgroup.roomName;
        // The item copies the group id as its uid, plus the group image and description, so list
        // code can show it like a person entry. isLBSGroup marks it as a group.
        item.uid = object.getNum("group_id");
        item.headUrl = object.getString("group_img_url");
        item.desc = object.getString("group_description");
        item.lbsGroupDistance = object.getString("group_disatance");
        // In a friend list the group is typed 0 and gets pinyin data only when it has a name.
        // Elsewhere it is typed 16, the code parseSearchResult uses for groups.
        if (isFriendList) {
            item.type = 0;
            if (!TextUtils.isEmpty(item.name)) {
                PinyinUtils.setPinyinIntoItem(item, null, null);
            }
        } else {
            item.type = 16;
        }
        item.groupLevel = (int) object.getNum("level");
        item.groupScore = object.getNum("groupScore");
        item.groupVipType = (int) object.getNum("vipType");
        item.levelIconUrl = object.getString("level_icon");
        return item;
    }

    /**
     * 解析公共帐号,
     */
    public static List<PublicAccount> parsePublicAccounts(JsonArray array) {
        // There is no null or empty check, so the array must be non-null. Each element is parsed
        // by parsePublicAccount, and its command field is then read as JSON text.
        ArrayList<PublicAccount> items = new ArrayList<PublicAccount>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject object = (JsonObject) array.get(i);
            PublicAccount account = parsePublicAccount(object);
            // command holds a JSON string with a nested array. Only the first object of the first
            // inner array is used. Its first key becomes action and that key's value becomes
            // command, so [[{"k":"v"}]] gives action "k" and command "v". Empty arrays at either
            // level leave both fields unset.
            JsonArray ar = JsonArray.parseArray(object.getString("command"));
            if (ar.size() > 0) {
                JsonArray command = (JsonArray) ar.get(0);
                if (command.size() > 0) {
                    JsonObject obj = (JsonObject) command.get(0);
                    account.action = obj.getKeys()[0];
                    account.command = obj.getString(account.action);
                }
            }
            items.add(account);
        }
        return items;
    }

    /**
     * True only for the reduced codes 12, 14 and 18 from checkOnlineStatus. The default code 10
     * means offline.
     */
    public static boolean checkOnline(int onlineStatus) {
        return onlineStatus == 12 || onlineStatus == 14 || onlineStatus == 18;
    }

    /**
     * Reduces a bit field to one status code, checking higher bits first. Any bit from 0x8 to
     * 0x800 gives 18. Failing that, 0x2 gives 12, then 0x4 gives 14, and anything else gives 10.
     * For example, 0x6 has both 0x2 and 0x4 set and returns 12, 0x14 returns 18 because of bit
     * 0x10, and 0x1 or 0 returns 10.
     */
    public static int checkOnlineStatus(int onlineInt) {
        if ((onlineInt & 0x800) == 0x800 || (onlineInt & 0x400) == 0x400 ||
                (onlineInt & 0x200) == 0x200 || (onlineInt & 0x100) == 0x100 ||
                (onlineInt & 0x80) == 0x80 || (onlineInt & 0x40) == 0x40 ||
                (onlineInt & 0x20) == 0x20 || (onlineInt & 0x10) == 0x10 ||
                (onlineInt & 0x8) == 0x8) {
            return 18;
        }

        if ((onlineInt & 0x2) == 0x2) {
            return 12;
        }

        if ((onlineInt & 0x4) == 0x4) {
            return 14;
        }
        return 10;

    }

    /**
     * Routes a search hit by its result type: 0 for persons, 1 for pages, 16 for groups, 22 for
     * recommended accounts and 23 for followed users. Every other type, 15 included, returns null,
     * so callers must handle a null item.
     */
    public static FriendItem parseSearchResult(JsonObject object, int type) {
        switch (type) {
            case 0:
                return FriendFactory.parseFriendItem(object, 0);
            case 1:
                return FriendFactory.parseSearchPages(object);
            case 16:
                return FriendFactory.parseLBSGroupItem(object, false);
            case 22:
                return FriendFactory.parseRecomentAccounts(object);
            case 23:
                return FriendFactory.paresSearchFocus(object);
            default:
                return null;
        }

    }

    /**
     * Parses a followed-user search hit from camelCase keys and always uses type 23. The authed
     * flag sets isChecked to 1 and copies authDescription into classification.
     */
    public static FriendItem paresSearchFocus(JsonObject object) {
        FriendItem item = new FriendItem();
        item.uid = object.getNum("userId");
        item.headUrl = object.getString("headUrl");
        item.name = object.getString("name");
        item.count = object.getNum("subscriberCount");
        item.univName = object.getString("univName");
        item.isChecked = 0;
        if (object.getBool("authed")) {
            item.isChecked = 1;
            item.classification = object.getString("authDescription");
        }
        item.type = 23;
        return item;
    }

    /**
     * Returns null when user_id is absent. Otherwise it fills a type 24 entry, using the same two
     * VIP layouts as parseFriendItem.
     */
    public static FriendItem parseSpecificId(JsonObject object) {
        FriendItem item = new FriendItem();
        if (!object.containsKey("user_id")) {
            return null;
        }
        item.uid = object.getNum("user_id");
        item.headUrl = object.getString("head_url");
        item.name = object.getString("user_name");
        item.isFriend = object.getBool("is_friend");
        item.specificId = object.getString("specific_id");
        if (object.containsKey("userRedAndVipInfoResponse")) {
            JsonObject jsonObject = object.getJsonObject("userRedAndVipInfoResponse");
            item.vip_url = jsonObject.getString("vip_icon_url_new");
            item.isStar = jsonObject.getNum("star_icon_flag") == 1;
            item.isZhubo = jsonObject.getNum("red_host_flag") == 6L;
        } else {
            if (object.getString("vip_icon_url_new") != null) {
                item.vip_url = object.getString("vip_icon_url_new");
            } else {
                item.vip_url = object.getString("vip_icon_url");
            }
            item.isStar = (object.getNum("is_star") == 1);
        }
        // is_friend takes priority and gives DOUBLE_WATCH. Otherwise is_follow gives SINGLE_WATCH,
        // and with neither flag the status is NO_WATCH, so relationStatus is always assigned here.
        if (item.isFriend) {
            item.relationStatus = RelationStatus.DOUBLE_WATCH;
        } else if (object.getBool("is_follow")) {
            item.relationStatus = RelationStatus.SINGLE_WATCH;
        } else {
            item.relationStatus = RelationStatus.NO_WATCH;

        }
        item.type = 24;
        return item;
    }

}
