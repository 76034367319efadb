/*
 * Holds the items for an indexed friend list, plus the section data used by the letter bar and the
 * section headers. setListItem sorts the items by pinyin, drops items with a null name and inserts
 * header rows, with viewType 1, through setSeparatorInData. setListItemByNoOrder stores the items
 * unsorted and without headers. setMyFriendListItem copies ready-made section data from
 * MyFriendsDataManager. searchFriend switches getItems between the full list and a result list
 * built by PinyinSearch.newMapSearch. parseListItem and parseContact build items from JSON or
 * phone contacts, giving each a pinyin index and a section letter, with '#' when that letter is
 * not alphabetic.
 */
package com.obvadex.renren.android.friends;

import android.util.Log;

import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.Dict;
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

/**
 * 处理带索引的列表内数据
 */
public class CommonFriendListDataHolder{
	/**
	 * Each set method assigns a new list here rather than changing the old one, so a list returned
	 * earlier by getItems keeps its old contents.
	 */
	public ArrayList<FriendItem> friendsList = new ArrayList<FriendItem>();

	/**
	 * Only searchFriend sets this. It decides whether getItems returns friendsList or
	 * searchFriend.
	 */
	public boolean mIsSearch = false;
	private ArrayList<FriendItem> searchFriend;
	//存放索引项在列表中的位置
	private List<String> keylist = new ArrayList<String>();
	/**
	 * Holds one label per header, in the same order as keylist. For type 0 a non-empty list starts
	 * with an extra " " entry, so this list is one longer than keylist.
	 */
	private List<String> firstCharlist = new ArrayList<String>();

	/**
	 * Maps a header's position to a map of item positions and first characters. Within a section,
	 * only the first item for each distinct first character of a name is recorded.
	 */
	private Map<Integer, Map<Integer, String>> titlePositionMap = new TreeMap<Integer, Map<Integer, String>>();
	//key：在列表中的位置，value：其姓名首字
	private Map<Integer, String> firstNamePositionMap = new TreeMap<Integer, String>();

    /**
     * Maps uid to a checked flag. initCheckedMap resets every flag to false, and header rows get
     * no entry.
     */
    public Map<Long, Boolean> mCheckedMap = new HashMap<Long, Boolean>();
	
	/**
	 * The only effect shown is that type 0 adds the leading " " entry in setSeparatorInData.
	 */
	private int mType = 0;

	/**设置列表类型
	 */
	public void setType(int type) {
		this.mType = type;
	}

	public int getType() {
		return mType;
	}
	
	public List<FriendItem> getItems(){
		// Returns the held list itself, not a copy.
		synchronized (friendsList) {
			if(mIsSearch == false)
				return friendsList;
			else
				return searchFriend;
		}
	}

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

	/**
	 * 根据项目生成选中表
	 */
	public void initCheckedMap(List<FriendItem> list) {
		synchronized (mCheckedMap) {
			if (mCheckedMap == null)
				mCheckedMap = new HashMap<Long, Boolean>();
			mCheckedMap.clear();
			if (list == null)
				return;
			for (FriendItem item : list) {
				if (item == null || item.viewType == 1)
					continue;
				mCheckedMap.put(item.uid, false);
			}
		}
	}

	public void setListItem(List<FriendItem> list) {
		// The order matters. The checked map is built from the raw input, the caller's list is
		// sorted in place, and only the copy loses its null-name items and gains its headers.
		synchronized (this) {
            initCheckedMap(list);
            sortList(list);
			ArrayList<FriendItem> temp = new ArrayList<FriendItem>(list);
			delTitleItem(temp);
			setSeparatorInData(temp);

			friendsList = new ArrayList<FriendItem>(temp);
			temp.clear();
		}
	}
	
	/**
	 * The section lists are left untouched, so they still describe whatever list was set before.
	 */
	public void setListItemByNoOrder(List<FriendItem> list) {
		synchronized (this) {
            initCheckedMap(list);
			ArrayList<FriendItem> temp = new ArrayList<FriendItem>(list);
			delTitleItem(temp);

			friendsList = new ArrayList<FriendItem>(temp);
			temp.clear();
		}
	}
	
	/**
	 * The list is copied exactly as given, with no sorting, filtering or header insertion.
	 * firstNamePositionMap stays empty after setSeparatorData.
	 */
	public void setMyFriendListItem(List<FriendItem> list) {
		synchronized (friendsList) {
            initCheckedMap(list);
			setSeparatorData();
			
			friendsList = new ArrayList<FriendItem>(list);
		}
	}

	private void sortList(List<FriendItem> list) {
		// Sorts the caller's list in place with PinyinSearch.compare. An empty list is returned
		// without sorting.
		if(list.size() == 0){
			return;
		}
		Collections.sort(list,new Comparator<FriendItem>() {
			@Override
			public int compare(FriendItem arg0, FriendItem arg1) {
				return PinyinSearch.compare(arg0, arg1);
			} 
		});
	}
	
	/**
	 * Stepping i back after each removal re-checks the element that shifted into slot i. For
	 * example, [null, null, A] becomes [A].
	 */
	public void delTitleItem(ArrayList<FriendItem> list){
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).name == null){
				list.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Replaces the section data with copies taken from MyFriendsDataManager.
	 */
	public void setSeparatorData(){
		keylist.clear();
		firstCharlist.clear();
		titlePositionMap.clear();
		firstNamePositionMap.clear();

		keylist.addAll(MyFriendsDataManager.getInstance().getKeyList());
		firstCharlist.addAll(MyFriendsDataManager.getInstance().getFirstCharList());
		titlePositionMap.putAll(MyFriendsDataManager.getInstance().getTitlePositionMap());
	}

	/**
	 * The name must not be null, because trim is called on it; setListItem removes null names
	 * before this runs. A blank name gives null, so no first-name entry is made for it.
	 */
	private static String firstNameChar(String name) {
		String trimmed = name.trim();
		return trimmed.length() > 0 ? String.valueOf(trimmed.charAt(0)) : null;
	}

	/**
	 * Inserts a header before each run of lowercase mAleph and one '#' header where letters give
	 * way to other characters. Positions are counted after insertion, and a name that is empty
	 * after trim gets no name-initial entry. Example: An(a), Ai(a), Bo(b) becomes H,An,Ai,H,Bo,
	 * with keylist ["0","3"] and titlePositionMap {0:{1:"A"}, 3:{4:"B"}}.
	 */
	public void setSeparatorInData(ArrayList<FriendItem> friendItems ){
		// All four structures are rebuilt from scratch. On empty input they stay empty.
		keylist.clear();
		firstCharlist.clear();
		titlePositionMap.clear();	
		firstNamePositionMap.clear();
		if(friendItems.size() == 0){
			return;
		}
		Methods.logInfo("", "--mFriendItems.size begin" + friendItems.size());
		if(mType == 0){
			firstCharlist.add(" ");
		}
		for (int i = 0; i < friendItems.size(); i++) {
			//分级之前应该进行排序，应该保证第一个是英文字母
			if( i == 0){
				// The first item always gets a header at position 0, whatever its letter.
				FriendItem item = new FriendItem();
				item.viewType = 1;
				
				if(('a' <= friendItems.get(i).mAleph) && ((friendItems.get(i).mAleph <= 'z'))){
					item.mAleph = Character.toUpperCase(friendItems.get(i).mAleph);
				}else{
					item.mAleph = '#';
				}
				item.mAleph = Character.toUpperCase(friendItems.get(i).mAleph);
				// An item whose index is "@" still gets a header, but no keylist, letter or
				// first-name entry.
				if(!"@".equals(friendItems.get(i).index)){
					keylist.add(i + "");
					firstCharlist.add(String.valueOf(Character.toUpperCase(item.mAleph)));
				}
				// The insert shifts the first item to i + 1, which is why the following lookups
				// use i + 1 and why i is advanced past it.
				friendItems.add(i, item);

				if(!"@".equals(friendItems.get(i + 1).index)){
					String key = firstNameChar(friendItems.get(i + 1).name);
					if (key != null && !firstNamePositionMap.containsValue(key)){
						firstNamePositionMap.put(i + 1, key);
					}
				}
				i++;
			}else{
				if(('a' <= friendItems.get(i).mAleph ) && ((friendItems.get(i).mAleph <= 'z' ))){
					// The previous row is always a real item, because i skips past each inserted
					// header. A new header appears only when the lowercase letter changes.
					if(friendItems.get(i).mAleph != friendItems.get(i - 1).mAleph){
						FriendItem item = new FriendItem();
						item.mAleph = Character.toUpperCase(friendItems.get(i).mAleph);
						item.viewType = 1;
						
						// This closes the previous section. A copy of its first-name map is stored
						// under the last key in keylist, and the map is then cleared for the new
						// section.
						Map<Integer, String> namemap = new TreeMap<Integer, String>(firstNamePositionMap);
						if (!keylist.isEmpty())
							titlePositionMap.put(Integer.parseInt(keylist.get(keylist.size() - 1)), namemap);
						firstNamePositionMap.clear();

						keylist.add(i + "");
						firstCharlist.add(String.valueOf(item.mAleph));
						friendItems.add(i, item);

						// The item now at i + 1 opens the section, so its non-blank initial is
						// always recorded, since the map has just been cleared.
						String key = firstNameChar(friendItems.get(i + 1).name);
						if (key != null && !firstNamePositionMap.containsValue(key)){
							firstNamePositionMap.put(i + 1, key);
						}
						i++;
					}else{
						String key = firstNameChar(friendItems.get(i).name);
						if (key != null && !firstNamePositionMap.containsValue(key)){
							firstNamePositionMap.put(i, key);
						}
					}
				}else if(('a' <= friendItems.get(i-1).mAleph ) && ((friendItems.get(i-1).mAleph <= 'z'))){
					FriendItem item = new FriendItem();
					item.mAleph = '#';
					item.viewType = 1;

					Map<Integer, String> namemap = new TreeMap<Integer, String>(firstNamePositionMap);
					if (!keylist.isEmpty())
						titlePositionMap.put(Integer.parseInt(keylist.get(keylist.size() - 1)), namemap);
					firstNamePositionMap.clear();

					keylist.add(i + "");
					firstCharlist.add(String.valueOf(Character.toUpperCase(item.mAleph)));
					friendItems.add(i,item);

					i++;
				}
			}
		}
		// The last section has no later header to close it. This loop records initials from the
		// last header to the end, which also covers the '#' items. For example, An(a), Zed(z), 7
		// gives the rows H,An,H,Zed,H,7, with keylist ["0","2","4"] and a last entry of
		// {4:{5:"7"}}.
		int currTagPosition = Integer.parseInt(keylist.get(keylist.size() - 1));
		for (int k = (currTagPosition + 1); k < friendItems.size(); k++) {
			String key = firstNameChar(friendItems.get(k).name);
			if (key != null && !firstNamePositionMap.containsValue(key)){
				firstNamePositionMap.put(k, key);
			}
		}
		titlePositionMap.put(currTagPosition, firstNamePositionMap);

		Methods.logInfo("", "--mFriendItems.size end" + friendItems.size());
	}
	
	/**
	 * An empty key leaves search mode and calls bleachList. Any other key searches friendsList and
	 * reuses searchFriend as the output list.
	 */
	public synchronized void searchFriend(CharSequence seacherKey) {
		if(seacherKey.equals("")){
			mIsSearch = false;
			bleachList();
		}else{
			mIsSearch = true;
			if(searchFriend == null)
				searchFriend = new ArrayList<FriendItem>();
			searchFriend = (ArrayList<FriendItem>) PinyinSearch.newMapSearch(seacherKey.toString(), friendsList, searchFriend);
			Log.i("newsearch", "CommonFriendListDataHolder.searchFriend resultSize = " + searchFriend.size());
		}
	}

	/**
	 * A null or empty srcList with a non-empty key changes nothing, so the previous mode and
	 * results remain.
	 */
	public synchronized void searchFriend(CharSequence seacherKey, ArrayList<FriendItem> srcList) {
		if(seacherKey.equals("")){
			mIsSearch = false;
			bleachList();
		}else if(srcList != null && srcList.size() > 0){
			mIsSearch = true;
			if(searchFriend == null)
				searchFriend = new ArrayList<FriendItem>();
			searchFriend = (ArrayList<FriendItem>) PinyinSearch.newMapSearch(seacherKey.toString(), srcList, searchFriend);

			Log.i("newsearch", "CommonFriendListDataHolder.searchFriend resultSize = " + searchFriend.size());
		}
	}
	
	/**
	 * Runs PinyinSearch.bleachList on the full list while holding the list's lock.
	 */
	public void bleachList() {
		synchronized (friendsList) {
			PinyinSearch.bleachList(friendsList);
		}
	}

	public boolean ismIsSearch() {
		return mIsSearch;
	}

	public Map<Integer, Map<Integer, String>> getTitlePositionMap() {
		synchronized (this) {
			return titlePositionMap;
		}
	}

	public ArrayList<FriendItem> getSearchFriend() {
		return searchFriend;
	}

	public List<FriendItem> parseListItem(JsonArray json, int index) {
		// A null array installs an empty list through setListItem, which clears the section data,
		// and returns that list. The other path returns items without storing them.
		if (json == null) {
			ArrayList<FriendItem> temp = new ArrayList<FriendItem>();
			setListItem(temp);
			return temp;
		}
		int count = json.size();
		ArrayList<FriendItem> tempList = new ArrayList<FriendItem>();
		for (int i = 0; i < count; i++) {
			FriendItem item = FriendFactory.parseFriendItem((JsonObject) json
					.get(i), index);
			tempList.add(item);
		}
		// The caller's JsonArray is emptied once its entries are parsed.
		json.clear();		
		int length = tempList.size();
		FriendItem friendItem = null;
		for (int i = 0; i < length; i++) {
			friendItem = tempList.get(i);
			PinyinUtils.setPinyinIntoItem(friendItem, friendItem.index,friendItem.namePinyinStr);
			friendItem.mAleph = PinyinUtils.getAleph(friendItem.index);
			// Any item without an alphabetic section letter is moved to '#' with index "~".
			if(!PinyinUtils.isLetter(friendItem.mAleph)){
				friendItem.mAleph = '#';
				friendItem.index  = "~";
			}
		}

		return tempList;
	}

	/**
	 * Contacts with no phones are skipped, and only the first phone number is kept. A name that is
	 * null or empty gets the index "ZZ" before the pinyin pass recomputes mAleph.
	 */
	public List<FriendItem> parseContact(Contact[] contacts, int index) {
		int count = contacts.length;
		LinkedList<FriendItem> list = new LinkedList<FriendItem>();
		for (int i = 0; i < count; i++) {
			// 取得手机通讯录中的某个联系人的全部手机号码
			ArrayList<Contact.Phone> phones = contacts[i].getPhones();
			// 无手机号码内容
			if (phones == null) {
				continue;
			}
			if(phones.size() < 1){
				continue;
			}
			FriendItem item = new FriendItem();
			item.name = contacts[i].getFullName();
			item.phoneNumber = phones.get(0).getNumber();
			item.type = index;
			if(item.name !=null && !item.name.equals("")){
				item.index = String.valueOf(Dict.char2Initial(item.name.charAt(0)));
			}else{
				item.index = "ZZ";
			}
			item.mAleph = PinyinUtils.getAleph(item.index);
			list.add(item);
		}
		int length = list.size();
		FriendItem friendItem = null;
		for (int i = 0; i < length; i++) {
			friendItem = list.get(i);
			PinyinUtils.setPinyinIntoItem(friendItem, friendItem.index,friendItem.namePinyinStr);
			friendItem.mAleph = PinyinUtils.getAleph(friendItem.index);
			if(!PinyinUtils.isLetter(friendItem.mAleph)){
				friendItem.mAleph = '#';
				friendItem.index  = "~";
			}
		}
		return list;
	}
}
