/*
 * Holds the ordered sections of an expandable friends list and builds each section's FriendItem
 * children from JSON, XMPP query results and local database rows. Each set*List method replaces
 * the section with one integer type and places it relative to the sections already present: type 1
 * goes to index 0, type 0 right after a leading type 1, type 2 at the end, and type 3 before a
 * trailing type 2. setSeparatorInData inserts letter header items into a friend list and records
 * header positions, labels and per-header first-character maps, which the getters expose;
 * setSeparatorData copies those structures from MyFriendsDataManager instead. Per-room member
 * summaries live in a separate map guarded by its own lock.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.CommonGroupFlag;
import com.obvadex.renren.android.network.talk.db.GroupDao;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExpandableFriendsDataHolder {
    private static final String TAG = "ExpandableFriendsDataHolder";
    /**
     * Sections in display order. getDataList hands out this list itself, so callers see every
     * later insert and removal.
     */
    public ArrayList<ExpandableFriendGroupModel> mExpandableGroupList = new ArrayList<ExpandableFriendGroupModel>();
    private Context mContext;
    private String mUserName;

    public ExpandableFriendsDataHolder(Context context) {
        mContext = context;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * Falls back to the localized friend_list_me string when no name was set or the name is empty.
     */
    public String getUserName() {
        if (TextUtils.isEmpty(mUserName)) {
            return mContext.getResources().getString(R.string.friend_list_me);
        }
        return mUserName;
    }

    /**
     * The lock only covers reading the field; the caller gets the backing list, not a snapshot.
     */
    public List<ExpandableFriendGroupModel> getDataList() {
        synchronized (this) {
            return mExpandableGroupList;
        }
    }

    public int getGroupSize() {
        synchronized (this) {
            return mExpandableGroupList.size();
        }
    }

    public ExpandableFriendGroupModel getGroupModel(int groupPosition) {
        synchronized (this) {
            return mExpandableGroupList.get(groupPosition);
        }
    }

    /**
     * True only for an in-range position whose section has type 2, the type built by
     * setMyFriendListItem and setFriendListItem. Calling getGroupSize and getGroupModel inside the
     * block works because Java monitors are reentrant.
     */
    public boolean isFriendItemGroup(int groupPosition) {
        synchronized (this) {
            if (groupPosition < getGroupSize() && getGroupModel(groupPosition).getType() == 2) {
                return true;
            }
            return false;
        }
    }

    /**
     * Records the match during the scan and removes after the loop, so the list is not changed
     * while the for-each iterator is active. Only one section is removed per call, and the result
     * tells whether one was.
     */
    public boolean removeGroupModel(int groupType) {
        if (mExpandableGroupList == null || mExpandableGroupList.size() <= 0) {
            return false;
        }
        int removeIndex = -1;
        for (ExpandableFriendGroupModel model : mExpandableGroupList) {
            if (groupType == model.getType()) {
                removeIndex = mExpandableGroupList.indexOf(model);
            }
        }
        if (removeIndex > -1) {
            mExpandableGroupList.remove(removeIndex);
            return true;
        }
        return false;
    }

    public boolean isHaveGroupModel(int groupType) {
        if (mExpandableGroupList == null || mExpandableGroupList.size() <= 0) {
            return false;
        }
        for (ExpandableFriendGroupModel model : mExpandableGroupList) {
            if (groupType == model.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs the type 0 section. An error keeps any existing section; a null or empty list
     * without an error removes it. Otherwise the old section is replaced and the new one goes
     * after a leading type 1 section, else to index 0. Example: [1, 2] becomes [1, 0, 2] and [2]
     * becomes [0, 2].
     */
    public void setDisGroupList(List<FriendItem> value, boolean isError) {
        synchronized (this) {
            if (isError || value == null || value.size() <= 0) {
                if(!isError) {
                    if (isHaveGroupModel(0)) {
                        removeGroupModel(0);
                    }
                }
                return;
            }
            removeGroupModel(0);
            ExpandableFriendGroupModel model = new ExpandableFriendGroupModel(0);
            model.setCount(value.size());
            model.setChildList(value);
            if (mExpandableGroupList.size() > 0 && 1 == getGroupModel(0).getType()) {
                mExpandableGroupList.add(1, model);
            } else {
                mExpandableGroupList.add(0, model);
            }
        }
    }

    /**
     * Same error and empty rules as setDisGroupList, but the type 1 section is always inserted at
     * index 0. Example: [0, 2] becomes [1, 0, 2].
     */
    public void setLBSGroupList(List<FriendItem> value, boolean isError) {
        synchronized (this) {
            if (isError || value == null || value.size() <= 0) {
                if(!isError) {
                    if (isHaveGroupModel(1)) {
                        removeGroupModel(1);
                    }
                }
                return;
            }
            removeGroupModel(1);
            ExpandableFriendGroupModel model = new ExpandableFriendGroupModel(1);
            model.setCount(value.size());
            model.setChildList(value);
            mExpandableGroupList.add(0, model);
        }
    }

    /**
     * On error or a null list, an empty type 2 section is added only when none exists, so a list
     * already shown stays in place. On success the separator structures are copied from
     * MyFriendsDataManager rather than computed. The count comes from that manager's friend count,
     * not from value.size().
     */
    public void setMyFriendListItem(List<FriendItem> value,boolean isError) {
        synchronized (this) {
            if (isError || value==null) {
                if(!isHaveGroupModel(2)) {
                    ExpandableFriendGroupModel errorModel = new ExpandableFriendGroupModel(2);
                    mExpandableGroupList.add(errorModel);
                }
                return;
            }
            setSeparatorData();
            removeGroupModel(2);
            ExpandableFriendGroupModel model = new ExpandableFriendGroupModel(2);
            model.setCount(MyFriendsDataManager.getInstance().getFriendCount());
            model.setChildList(value);
            mExpandableGroupList.add(model);
        }
    }

    /**
     * Error handling matches setMyFriendListItem. On success value is sorted in place, copied, and
     * stripped of items with a null name. The count is taken before setSeparatorInData inserts
     * header items, so headers are not counted. Example: three A friends and two B friends give
     * count 5 and seven children.
     */
    public void setFriendListItem(List<FriendItem> value, boolean isError) {
        synchronized (this) {
            if (isError || value==null) {
                if(!isHaveGroupModel(2)) {
                    ExpandableFriendGroupModel errorModel = new ExpandableFriendGroupModel(2);
                    mExpandableGroupList.add(errorModel);
                }
                return;
            }
            sortList(value);
            ArrayList<FriendItem> mFriendItems = new ArrayList<FriendItem>(value);
            delTitleItem(mFriendItems);
            removeGroupModel(2);
            ExpandableFriendGroupModel model = new ExpandableFriendGroupModel(2);
            model.setCount(mFriendItems.size());
            setSeparatorInData(mFriendItems);
            model.setChildList(mFriendItems);
            mExpandableGroupList.add(model);
            mFriendItems.clear();

        }
    }

    /**
     * Unlike the other setters, an error also removes an existing type 3 section, so an error and
     * an empty list both leave no type 3 section. On success value is sorted in place and placed
     * before a trailing type 2 section. Example: [1, 0, 2] becomes [1, 0, 3, 2], and [1] becomes
     * [1, 3].
     */
    public void setPublicAccountList(List<FriendItem> value, boolean isError) {
        synchronized (this) {
            if (isError || value == null || value.size() <= 0) {
                if (!isError || isHaveGroupModel(3)) {
                    removeGroupModel(3);
                }
                return;
            }
            sortList(value);
            removeGroupModel(3);
            ExpandableFriendGroupModel model = new ExpandableFriendGroupModel(3);
            model.setCount(value.size());
            model.setChildList(value);
            if (mExpandableGroupList.size() > 0 && 2 == getGroupModel(mExpandableGroupList.size() - 1).getType()) {
                mExpandableGroupList.add(mExpandableGroupList.size() - 1, model);
            } else {
                mExpandableGroupList.add(model);
            }
        }
    }

    /**
     * Parses each element with FriendFactory.parseFriendItem in mode 0. Every element must be a
     * JsonObject or the cast fails. The input array is cleared afterwards, so callers cannot read
     * it again. Each item then gets pinyin from its index and namePinyinStr and an initial from
     * getAleph. A non-letter initial is replaced by '#' with index "~". A null array yields an
     * empty list.
     */
    public List<FriendItem> parseListItem(JsonArray value) {
        if (value == null) {
            return new ArrayList<FriendItem>();
        }
        int size = value.size();
        List<FriendItem> friendList = new LinkedList<FriendItem>();
        for (int i = 0; i < size; i++) {
            friendList.add(FriendFactory.parseFriendItem((JsonObject) value.get(i), 0));
        }

        value.clear();

        for (int i = 0; i < size; i++) {
            final FriendItem item = friendList.get(i);
            PinyinUtils.setPinyinIntoItem(item, item.index, item.namePinyinStr);
            item.mAleph = PinyinUtils.getAleph(item.index);
            if (!PinyinUtils.isLetter(item.mAleph)) {
                item.mAleph = '#';
                item.index = '~' + "";
            }
        }
        return new ArrayList<FriendItem>(friendList);
    }

    /**
     * value must be non-null. Elements are copied into a JsonObject array, and those for which
     * parseLBSGroupItem returns null are dropped.
     */
    public List<FriendItem> parseLBSGourpItems(JsonArray value) {
        ArrayList<FriendItem> friendList = new ArrayList<FriendItem>();
        JsonObject[] objs = new JsonObject[value.size()];
        value.copyInto(objs);
        for (JsonObject obj : objs) {
            FriendItem item = FriendFactory.parseLBSGroupItem(obj, true);
            if (item != null) {
                friendList.add(item);
            }
        }
        return friendList;
    }

    /**
     * Sorts in place with PinyinSearch.compare; an empty list returns at once.
     */
    private void sortList(List<FriendItem> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, new Comparator<FriendItem>() {
            @Override
            public int compare(FriendItem friendItem1, FriendItem friendItem2) {
              return PinyinSearch.compare(friendItem1, friendItem2);
            }
        });
    }

    /**
     * Removes in place every item whose name is null. The i-- makes the loop re-examine the index
     * that the next item slid into, so runs of consecutive null names are all removed.
     */
    public void delTitleItem(ArrayList<FriendItem> value) {
        for (int i = 0; i < value.size(); i++) {
            if (value.get(i).name == null) {
                value.remove(i);
                i--;
            }
        }

    }
    /*
     * 此方法为好友拼音列表分割线插入
     */

    private List<String> keylist = new ArrayList<String>();//字母条索引
    /**
     * keylist holds each header's list position as a decimal string. firstCharlist holds the
     * matching label at the same index: an upper-case letter, '#', or the
     * groupchat_friendslist_itemtitle string when the first item's index is "@".
     */
    private List<String> firstCharlist = new ArrayList<String>();//字母条索引
    /**
     * Maps each header position to a sorted map from item position to the first character of the
     * item's name. A character appears there only for the first item under that header that starts
     * with it.
     */
    private Map<Integer, Map<Integer, String>> titlePositionMap = new TreeMap<Integer, Map<Integer, String>>();
    /**
     * Working map for the header being filled. A copy is stored in titlePositionMap when the next
     * header starts; for the last header the map itself is stored.
     */
    private Map<Integer, String> firstNamePositionMap = new TreeMap<Integer, String>(); // key值：头，值:第一个字

    /**
     * name must be non-null; returns its first character after trimming as a one-character string,
     * or null when nothing is left.
     */
    private static String firstNameChar(String name) {
        String trimmed = name.trim();
        return trimmed.length() > 0 ? String.valueOf(trimmed.charAt(0)) : null;
    }

    /**
     * Expects a list sorted so that items with a lowercase a–z mAleph come first. Inserts a header
     * item (viewType 1) before the first item, at each change of letter, and once where a
     * non-letter initial follows a letter. Example: a1, a2, b1, x1 (x1's mAleph '#') becomes [A,
     * a1, a2, B, b1, #, x1], with keylist "0", "3", "5" and labels A, B, #.
     */
    public void setSeparatorInData(ArrayList<FriendItem> contactList) {
        Log.i("newallfriend", "ExpandableFriendsDataHolder.setSeparatorInData");
        keylist.clear();
        firstCharlist.clear();
        // A name that is empty after trim gets no first-character entry.
        titlePositionMap.clear();
        firstNamePositionMap.clear();

        // An empty list returns with all four structures already cleared, so the getters expose
        // empty data.
        if (contactList.size() == 0) {
            Log.i("newallfriend", "ExpandableFriendsDataHolder.setSeparatorInData  contactList.size() == 0");
            return;
        }
        Methods.logInfo("", "--mFriendItems.size begin" + contactList.size());
        for (int i = 0; i < contactList.size(); i++) {
            // The first item always gets a header, whatever its initial.
            if (i == 0) {
                FriendItem friendItem = new FriendItem();
                friendItem.viewType = 1;
                if (contactList.get(i).mAleph >= 'a' && contactList.get(i).mAleph <= 'z') {
                    friendItem.mAleph = Character.toUpperCase(contactList.get(i).mAleph);
                } else {
                    friendItem.mAleph = '#';
                }
                friendItem.mAleph = Character.toUpperCase(contactList.get(i).mAleph);
                // An index of "@" gives the header the label '@' and the localized title text in
                // firstCharlist.
                if ("@".equals(contactList.get(i).index)) {
                    friendItem.mAleph = '@';
                    keylist.add("" + i);
                    firstCharlist.add(mContext.getResources().getString(R.string.groupchat_friendslist_itemtitle));
                } else {
                    keylist.add("" + i);
                    firstCharlist.add(String.valueOf(Character.toUpperCase(friendItem.mAleph)));
                }


                // Inserting at i shifts the real item to i + 1, which is why its first character
                // is read at index and not i.
                int index = i + 1;
                contactList.add(i, friendItem);
                if (!"@".equals(contactList.get(index).index)) {
                    String firstChar1 = firstNameChar(contactList.get(index).name);
                    if (firstChar1 != null && !firstNamePositionMap.containsValue(firstChar1))
                        firstNamePositionMap.put(index, firstChar1);//key值：头，值：第一个字母
                }
                // Jumping to index skips the header and the item already handled; the loop's i++
                // then moves to the next real item.
                i = index;
            } else if (contactList.get(i).mAleph >= 'a' && contactList.get(i).mAleph <= 'z') {
                // After a jump, i - 1 is always a real item, so this compares the initials of two
                // neighbouring friends, never a header.
                if (contactList.get(i).mAleph != contactList.get(i - 1).mAleph) {
                    FriendItem friendItem2 = new FriendItem();
                    friendItem2.mAleph = Character.toUpperCase(contactList.get(i).mAleph);
                    friendItem2.viewType = 1;
                    Map<Integer, String> tempMap = new TreeMap<Integer, String>(firstNamePositionMap);
                    // Closes the previous header: its first-character map is saved as a snapshot
                    // under the header's position, then cleared for the new header.
                    titlePositionMap.put(Integer.parseInt(keylist.get(keylist.size() - 1)), tempMap);
                    firstNamePositionMap.clear();///放在保存之后
                    keylist.add("" + i);
                    firstCharlist.add(String.valueOf(friendItem2.mAleph));

                    int index = i + 1;
                    contactList.add(i, friendItem2);

                    String firstChar = firstNameChar(contactList.get(index).name);
                    if (firstChar != null && !firstNamePositionMap.containsValue(firstChar))
                        firstNamePositionMap.put(index, firstChar);
                    i = index;

                } else {
                    String FirstChar = firstNameChar(contactList.get(i).name);
                    if (FirstChar != null && !firstNamePositionMap.containsValue(FirstChar))
                        firstNamePositionMap.put(i, FirstChar);
                }
            } else if (contactList.get(i - 1).mAleph >= 'a' && contactList.get(i - 1).mAleph <= 'z') {
                // Only the first non-letter item after a letter reaches this branch, since later
                // non-letter items have a non-letter predecessor. One '#' header is inserted, and
                // the first characters under it are collected by the tail loop below.
                FriendItem friendItem3 = new FriendItem();
                friendItem3.mAleph = '#';
                friendItem3.viewType = 1;
                Map<Integer, String> tempMap1 = new TreeMap<Integer, String>(firstNamePositionMap);
                titlePositionMap.put(Integer.parseInt(keylist.get(keylist.size() - 1)), tempMap1);
                firstNamePositionMap.clear();
                keylist.add("" + i);
                firstCharlist.add(String.valueOf(Character.toUpperCase(friendItem3.mAleph)));

                int index = i + 1;
                contactList.add(i, friendItem3);
                i = index;
            }
        }
        // The last header's map is filled from the position after that header to the end of the
        // list. For the example above, keylist0 is 5 and only x1 at position 6 is scanned.
        int keylist0 = Integer.parseInt(keylist.get(keylist.size() - 1));
        for (int index = keylist0 + 1; index < contactList.size(); index++) {

            String firstChar2 = firstNameChar(contactList.get(index).name);
            if (firstChar2 != null && !firstNamePositionMap.containsValue(firstChar2))
                firstNamePositionMap.put(index, firstChar2);
        }
        titlePositionMap.put(keylist0, firstNamePositionMap);
        Methods.logInfo("", "--mFriendItems.size end" + contactList.size());
    }

    /**
     * Replaces keylist, firstCharlist and titlePositionMap with the contents held by
     * MyFriendsDataManager, and leaves firstNamePositionMap empty. putAll copies entries only, so
     * the inner maps are the manager's own objects.
     */
    public void setSeparatorData() {
        keylist.clear();
        firstCharlist.clear();
        titlePositionMap.clear();
        firstNamePositionMap.clear();
        keylist.addAll(MyFriendsDataManager.getInstance().getKeyList());
        firstCharlist.addAll(MyFriendsDataManager.getInstance().getFirstCharList());
        titlePositionMap.putAll(MyFriendsDataManager.getInstance().getTitlePositionMap());
    }

    /**
     * 解析成组
     */
    public List<FriendItem> parseDisGroupNode(Iq iq) {
        // Builds one item per query item, each wrapping a new Room marked valid. The room name
        // falls back to the id when the name is empty, so every item has a display name. A
        // relationType of "1" marks the room COMMON and any other value UNCOMMON, yet
        // isCommonGroup is set on every item.
        List<FriendItem> disGroupFriendItems = new ArrayList<FriendItem>();
        for (Item item : iq.query.items) {
            String roomId = item.id;
            String roomName = item.name;
            final Room room = new Room();
            room.roomId = roomId;
            if (!TextUtils.isEmpty(roomName))
                room.roomName = roomName;
            else
                room.roomName = roomId;

            room.isValid = true;
            if ("1".equals(item.relationType)) {
               room.commonGroup = CommonGroupFlag.COMMON;
            } else {
                room.commonGroup = CommonGroupFlag.UNCOMMON;
            }
            Log.d("newallfriend","parseDisGroupNode room = "+roomId.toString());
            FriendItem fItem = new FriendItem();
            fItem.type = 0;
            fItem.name = room.roomName;
            fItem.isCommonGroup = true;
            fItem.room = room;
            if (!TextUtils.isEmpty(fItem.name)) {
                PinyinUtils.setPinyinIntoItem(fItem, null, null);
            }
            disGroupFriendItems.add(fItem);
        }
        return disGroupFriendItems;
    }

    /**
     * 解析公众帐号
     *
     */
    public List<FriendItem> parsePublicAccount(List<PublicAccount> list) {
        // list must be non-null. Each account's accountId must be numeric, or Long.parseLong
        // throws NumberFormatException. Pinyin is set only for accounts with a non-empty name.
        ArrayList<FriendItem> disAccountFriendItems = new ArrayList<FriendItem>();
        if (!list.isEmpty()) {
            for (PublicAccount publicAccount : list) {
                FriendItem fItem = new FriendItem();
                fItem.uid = Long.parseLong(publicAccount.accountId);
                fItem.type = 0;
                fItem.name = publicAccount.accountName;
                fItem.headUrl = publicAccount.headUrl;
                fItem.desc = publicAccount.desc;
                fItem.isPublicAccount = true;
                if (!TextUtils.isEmpty(fItem.name)) {
                    PinyinUtils.setPinyinIntoItem(fItem, null, null);
                }
                disAccountFriendItems.add(fItem);
            }
        }
        return disAccountFriendItems;
    }


    public List<FriendItem> initCommonGroup() {
        // Builds an item per common group from GroupDao and refreshes that room's member summary
        // in mDisGroupMemberMap along the way.
        ArrayList<FriendItem> disGroupFriendItems = new ArrayList<FriendItem>();
        List<Room> list = GroupDao.getCommonGroup();
        if (!list.isEmpty()) {
            for (Room group : list) {
                FriendItem fItem = new FriendItem();
                fItem.type = 0;
                fItem.name = group.roomName;
                fItem.isCommonGroup = true;
                fItem.room = group;
                if (!TextUtils.isEmpty(fItem.name)) {
                    PinyinUtils.setPinyinIntoItem(fItem, null, null);
                }
                disGroupFriendItems.add(fItem);
                //获取群成员信息
                initCommonGroupContacts(group);
            }
        }
        return disGroupFriendItems;
    }

    /**
     * Stores up to four head URLs and the full member count for the room. The current user's URL
     * is added whenever reached; other members are capped at three until it is seen. Example with
     * members B, C, D, E, self: B, C, D fill three slots, E is skipped, self becomes the fourth
     * and the loop stops. A room without contacts leaves any earlier entry unchanged.
     */
    private void initCommonGroupContacts(Room group) {
        synchronized (mDisGroupMemberMap) {
            List<Contact> contacts = GroupDao.getContactFromRoom(group);
            if (contacts.size() > 0) {
                DisGroupMemberItem memberItem = new DisGroupMemberItem();
                memberItem.memberCount = contacts.size();
                boolean isAddedSelfUrl = false;
                for (Contact contact : contacts) {
                    if (contact.userId.equals(String.valueOf(TalkManager.INSTANCE.getUserId()))){
                        memberItem.mHeadUrls.add(contact.headUrl);
                        isAddedSelfUrl = true;
                    }
                        else {
                        if (isAddedSelfUrl) {
                            if (memberItem.mHeadUrls.size() <= 3) {
                                memberItem.mHeadUrls.add(contact.headUrl);
                            }
                        } else {
                            if (memberItem.mHeadUrls.size() <= 2) {
                                memberItem.mHeadUrls.add(contact.headUrl);
                            }
                        }
                    }

                    if (memberItem.mHeadUrls.size() >= 4) {
                        break;
                    }
                }
                mDisGroupMemberMap.put(group.roomId, memberItem);
            }
        }
    }

    /**
     * Returns the live list, which the next setSeparatorInData or setSeparatorData call clears and
     * refills.
     */
    public List<String> getKeyList() {
        synchronized (this) {
            return keylist;
        }
    }

    public List<String> getFirstCharList() {
        synchronized (this) {
            return firstCharlist;
        }
    }

    public Map<Integer, Map<Integer, String>> getTitlePositionMap() {
        synchronized (this) {
            return titlePositionMap;
        }
    }

    /**
     * Reads the LBS groups joined by Variables.user_id; a null or empty result gives an empty
     * list.
     */
    public List<FriendItem> initLBSGroup() {
        ArrayList<FriendItem> lbsgroupFriendItems = new ArrayList<FriendItem>();
        List<Room> list = LbsGroupDao.getAllJoinedGroup(String.valueOf(Variables.user_id));
        Log.d("MARK"," - initLBSGroup - list = "+list);
        if (null != list) Log.d("MARK"," - initLBSGroup 从数据库读取LBS群组列表 - list.size = "+ list.size());
        if (list != null && !list.isEmpty()) {
            for (Room group : list) {
                FriendItem fItem = new FriendItem();
                fItem.type = 0;
                fItem.name = group.roomName;
                fItem.headUrl = group.groupHeadUrl;
                fItem.isLBSGroup = true;
                fItem.lbsgroup = group;
                if (!TextUtils.isEmpty(fItem.name)) {
                    PinyinUtils.setPinyinIntoItem(fItem, null, null);
                }
                lbsgroupFriendItems.add(fItem);
            }
        }
        return lbsgroupFriendItems;
    }

    /**
     * Loads every Room with lbsgroup_has_joined set; each roomId must be numeric because it
     * becomes the uid. Discussion groups collect up to four head URLs from members other than
     * Variables.user_id. Every other room type is treated as an LBS group. Both kinds also refresh
     * the member summary cache.
     */
    public List<FriendItem> initAllGroups() {
        ArrayList<FriendItem> lbsgroupFriendItems = new ArrayList<FriendItem>();
        List<Room> list = new Select().from(Room.class).where("lbsgroup_has_joined=?", true).execute();
        if (list != null && !list.isEmpty()) {
            for (Room group : list) {
                FriendItem fItem = new FriendItem();
                fItem.type = 0;
                fItem.uid = Long.parseLong(group.roomId);
                fItem.name = group.roomName;
                if (group.roomType == RoomType.DISCUESSION_GROUP) {
                    fItem.isCommonGroup = true;
                    List<Contact> contacts = group.getContacts();
                    for (Contact contact : contacts) {
                        if (!contact.userId.equals(String.valueOf(Variables.user_id))){
                            fItem.disGroupHeadUrls.add(contact.headUrl);
                            if (fItem.disGroupHeadUrls.size() >= 4) {
                                break;
                            }
                        }
                    }
                } else {
                    fItem.isLBSGroup = true;
                    fItem.headUrl = group.groupHeadUrl;
                    fItem.lbsgroup = group;
                }
                fItem.room = group;
                if (!TextUtils.isEmpty(fItem.name)) {
                    PinyinUtils.setPinyinIntoItem(fItem, null, null);
                }
                lbsgroupFriendItems.add(fItem);
                //获取群成员信息
                initCommonGroupContacts(group);
            }
        }
        return lbsgroupFriendItems;
    }

    /**
     * Reads every stored PublicAccount and keeps only those with isFriend set. Their accountId
     * must be numeric to parse into uid.
     */
    public List<FriendItem> initPublicAccount() {
        Log.i("newallfriend", "ExpandableFriendsDataHolder.initPublicAccount");
        ArrayList<FriendItem> disAccountFriendItems = new ArrayList<FriendItem>();
        List<PublicAccount>  list = Model.all(PublicAccount.class);
        if (!list.isEmpty()) {
            Log.i("newallfriend", "ExpandableFriendsDataHolder.initPublicAccount  !list.isEmpty");
            for (PublicAccount publicAccount : list) {
                if (!publicAccount.isFriend) {
                    continue;
                }
                FriendItem fItem = new FriendItem();
                fItem.uid = Long.parseLong(publicAccount.accountId);
                fItem.type = 0;
                fItem.name = publicAccount.accountName;
                fItem.headUrl = publicAccount.headUrl;
                fItem.desc = publicAccount.desc;
                fItem.isContact = true;
                fItem.isPublicAccount = true;
                fItem.publicAccountSubType = publicAccount.serviceType;
                if (!TextUtils.isEmpty(fItem.name)) {
                    PinyinUtils.setPinyinIntoItem(fItem, null, null);
                }
                disAccountFriendItems.add(fItem);
            }
        }
        Log.i("newallfriend", "ExpandableFriendsDataHolder.initPublicAccount  return");
        return disAccountFriendItems;
    }

    /**
     * Keyed by roomId and guarded by its own monitor, not by this, so summary updates do not wait
     * on section changes.
     */
    private Map<String, DisGroupMemberItem> mDisGroupMemberMap = new HashMap<String, DisGroupMemberItem>();

    /**
     * memberCount is the full number of contacts; mHeadUrls holds at most four URLs chosen as
     * described for initCommonGroupContacts.
     */
    public static class DisGroupMemberItem {
        public int memberCount;
        public ArrayList<String> mHeadUrls = new ArrayList<String>();
    }


    /**
     * Rebuilds the room's summary with the same four-URL selection as initCommonGroupContacts.
     * Unlike that method, an entry is stored even for an empty list, giving a count of 0 and no
     * URLs.
     */
    public void parseDisGroupContactNode(Room room,ArrayList<Contact> list) {
            synchronized (mDisGroupMemberMap) {
                DisGroupMemberItem item = mDisGroupMemberMap.get(room.roomId);
                if (item != null) {
                    mDisGroupMemberMap.remove(room.roomId);
                }
                boolean isAddedSelfUrl = false;
                DisGroupMemberItem memberItem = new DisGroupMemberItem();
                memberItem.memberCount = list.size();
                for (Contact contact : list) {
                    if(contact.userId.equals(String.valueOf(TalkManager.INSTANCE.getUserId()))) {
                        memberItem.mHeadUrls.add(contact.headUrl);
                        isAddedSelfUrl = true;
                    } else {
                        if (isAddedSelfUrl) {
                            if (memberItem.mHeadUrls.size() <= 3) {
                                memberItem.mHeadUrls.add(contact.headUrl);
                            }
                        } else {
                            if (memberItem.mHeadUrls.size() <= 2) {
                                memberItem.mHeadUrls.add(contact.headUrl);
                            }
                        }
                    }
                    if (memberItem.mHeadUrls.size() >= 4) {
                        break;
                    }
                }
                Log.d("newallfriend","parseDisGroupContactNode count = "+memberItem.memberCount+" urls = "+memberItem.mHeadUrls.size());
                mDisGroupMemberMap.put(room.roomId, memberItem);
            }
        }

    /**
     * Returns null when no summary has been stored for roomId.
     */
    public DisGroupMemberItem getDisMemberItem(String roomId) {
        synchronized (mDisGroupMemberMap) {
            return mDisGroupMemberMap.get(roomId);
        }
    }
}
