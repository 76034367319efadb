/*
 * Keeps one shared list of friends' birthdays in step with a server reply and a local store.
 * processBirthList reads the reply's birthday_list and copies the blessed flag from stored entries
 * with the same user id. It then writes the result through the birthday DAO, removes stored rows
 * absent from the reply and broadcasts an update action. Rows reported as inserted raise a badge
 * count in settings. getCellStr and isEmpty read the list that getFriendsBirthdayList reloads from
 * the store.
 */
package com.obvadex.renren.android.news;

import android.content.Intent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewsBirthdayDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Vector;

public class NewsBirthdayHelper {
	/**
	 * Created lazily by getInstance; the public constructor still allows other instances, each
	 * with its own list.
	 */
	private static NewsBirthdayHelper mInstance;
	private static final String TAG="NewsBirthdayHelper";
	public static final String ACTION_UPDATE_NEWS_BIRTHDAY_LIST="action_update_news_birthday_list";
	
	/**
	 * Holds whatever the store returned on the last getFriendsBirthdayList call; getCellStr reads
	 * it without reloading.
	 */
	private Vector<NewsBirthdayItem> mBirthdayList;
	
	public NewsBirthdayHelper(){
		mBirthdayList = new Vector<NewsBirthdayItem>();
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single shared instance.
	 */
	public static synchronized NewsBirthdayHelper getInstance(){
		if(mInstance == null){
			mInstance = new NewsBirthdayHelper();
		}
		return mInstance;
	}
	
	public static final int DELETE_BIRTHDAY_CELL = R.id.delete_birthday_cell;
	
	/**
	 * Returns at once unless value is a JSON object, and touches settings, store and broadcast
	 * only when Methods.noError accepts the reply.
	 */
	public void processBirthList(INetRequest iNetRequest, JsonValue value){
		Methods.logInfo(TAG, ">> processBirdayList()");
		if (!(value instanceof JsonObject)) {
			return;
		}

		JsonObject jsonObject = (JsonObject) value;
		// getFriendsBirthdayList replaces this field right after; a fresh vector is set here so the
		// one other holders already have is left untouched.
		if (mBirthdayList != null) {
			mBirthdayList = new Vector<NewsBirthdayItem>();
		} 
			
		// Snapshot of stored rows taken before this reply is written; it supplies the old blessed
		// flags and the rows to delete afterwards.
		Vector<NewsBirthdayItem> saveList = getFriendsBirthdayList();
		Vector<NewsBirthdayItem> list = new Vector<NewsBirthdayItem>();		
		if (Methods.noError(iNetRequest, jsonObject)) {
			// The fetch time is recorded for every accepted reply, even one with an empty or
			// missing birthday_list.
			SettingManager.getInstance().setLastGetBirthListTime(System.currentTimeMillis());
			int birthtotal = 0;
			if(jsonObject != null ){
				JsonArray jsonArray =  jsonObject.getJsonArray("birthday_list");
				if(jsonArray != null){
					birthtotal = jsonArray.size();
				}
				if(birthtotal > 0){
					// The cell time is stamped only when the reply lists at least one birthday.
					SettingManager.getInstance().setBirthListCellTime(System.currentTimeMillis());
				}
				// Walks the array from its end, so a three-entry array is added as indices 2, 1, 0
				// and the list holds the reply in reverse.
				for(int i= birthtotal-1 ; i > -1 ; i--){
					NewsBirthdayItem item = new NewsBirthdayItem();
					JsonObject objValue =(JsonObject) jsonArray.get(i);//逆序添加
					item.setUserId(objValue.getNum("user_id"));
					item.setUserName(objValue.getString("user_name"));
					item.setBirthday(objValue.getString("birthday"));
					item.setHeadUrl(objValue.getString("head_url"));
					if(saveList!= null && saveList.size() > 0){
						for(NewsBirthdayItem tmpItem : saveList){
							// Matching is by user id alone; if the stored list held the same id
							// twice, the later match decides the flag.
							if(tmpItem.getUserId() == item.getUserId()){
								item.setIsBlessed(tmpItem.isBlessed);
							}
						}
					}
					Methods.logInfo(TAG, "userId = " + item.getUserId()+ " userName = " +item.getUserName());
					list.add(item);
				}
				// Called even with an empty list, whose insert count cannot trigger the badge.
				insertToBirhDAO(list);
			}
			//更新数据库中记录
			clearInvalidateBirthdayList(list,saveList);
			//更新界面
			updateBirthdayList();
		}
	}
	
	/**
	 * The badge is raised only when the DAO reports at least one inserted row; a missing DAO is
	 * logged and leaves the badge alone.
	 */
	private void insertToBirhDAO(Vector<NewsBirthdayItem> vecNewsBirthday) {
		try {
			int insertNum = ((NewsBirthdayDAO)DAOFactory.
					getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_BIRTHDAY)).
					insertNewsBirthday(vecNewsBirthday, RenrenApplication.getContext());
			Methods.logInfo(TAG, "insertNum = " + insertNum);
			if(insertNum > 0){
				showRedPoint(insertNum);
			}
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks news as unvisited and stores the count from this insert, replacing any earlier count.
	 */
	private void showRedPoint(int birthdayCount){
		//显示红点
		SettingManager.getInstance().setIsVistNews(false);
		SettingManager.getInstance().setBirthdayCount(birthdayCount);
	}

	/**
	 * Only the count is reset; the unvisited flag set by showRedPoint is left as it is.
	 */
	public void hideRedPoint(){
		//隐藏红点
		SettingManager.getInstance().setBirthdayCount(0);
	}

	/**
	 * A null or empty vec wipes the whole table; otherwise each entry of vecAll whose user id is
	 * absent from vec gets its own delete, and a null vecAll deletes nothing.
	 */
	public void clearInvalidateBirthdayList(Vector<NewsBirthdayItem> vec,Vector<NewsBirthdayItem> vecAll){
		//如果为空，清空数据库中的数据，避免出现脏数据
		if (vec == null || (vec != null && vec.size() == 0)) {
			deleteAllNewsBirthday();
			return ;
		}
		//有值， 判断是否有多的值，去除
		if(vecAll != null ){
			if(vecAll.size() > 0){
				for(int i=0;i<vecAll.size();i++){
					NewsBirthdayItem objBirthdayItem = vecAll.get(i);
					long userId = objBirthdayItem.getUserId();
					boolean isContain = false;
					for(int j= 0;j<vec.size();j++){
						if(vec.get(j).getUserId() == userId){
							isContain = true;
						}
					}
					if(!isContain){
						deleteNewsBirthday(vecAll.get(i).getUserId());
					}
				}
			}
		}
	}
	
	/**
	 * Runs on a new thread and returns at once, so the caller cannot tell when the rows are gone.
	 */
	public void deleteAllNewsBirthday(){
		new Thread(new Runnable() {
			public void run() {
				try {
					((NewsBirthdayDAO)DAOFactory.
							getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_BIRTHDAY)).deleteAllNewsBirthday(RenrenApplication.getContext());
				} catch (NotFoundDAOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Each call starts its own thread, so several deletes from one refresh run independently.
	 */
	private void deleteNewsBirthday(final long userId){
		new Thread(new Runnable() {
			public void run() {
				try {
					((NewsBirthdayDAO)DAOFactory.
							getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_BIRTHDAY)).deleteNewsBirthday(userId,RenrenApplication.getContext());
				} catch (NotFoundDAOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * The cleared or new vector is replaced by the DAO result; only if the DAO lookup fails is the
	 * cleared vector returned, and clearing empties the same vector earlier callers received.
	 */
	public Vector<NewsBirthdayItem> getFriendsBirthdayList(){
		if(mBirthdayList != null){
			mBirthdayList.clear();
		}else{
			mBirthdayList = new Vector<NewsBirthdayItem>();
		}
		try {
			mBirthdayList = ((NewsBirthdayDAO)DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS_BIRTHDAY))
					.getNewsBirthdayList(RenrenApplication.getContext());
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
		return mBirthdayList;
	}
	
	
	public void updateBirthdayList(){
		//发送广播，通知改变
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE_NEWS_BIRTHDAY_LIST);
		// The intent carries no extras; receivers registered for this action reload the data
		// themselves.
		RenrenApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * Uses the cached list without reloading: the last entry's name, or the last two names joined
	 * by a comma when there are at least two, then a fixed suffix; an empty or null list gives an
	 * empty string.
	 */
	public String getCellStr(){
		String cellStr = "";
		if(mBirthdayList != null && mBirthdayList.size() > 0){
			cellStr = mBirthdayList.get(mBirthdayList.size()-1).getUserName()+"要过生日啦!";
			if(mBirthdayList.size() > 1){
				cellStr = mBirthdayList.get(mBirthdayList.size()-1).getUserName()+","+mBirthdayList.get(mBirthdayList.size()-2).getUserName()+"要过生日啦!";
			}
		}
		return cellStr;
	}
	
	/**
	 * Reloads from the store as a side effect, replacing mBirthdayList, so later getCellStr calls
	 * see the fresh rows.
	 */
	public boolean isEmpty(){
		mBirthdayList = getFriendsBirthdayList();
		if(mBirthdayList == null || (mBirthdayList != null && mBirthdayList.size() <= 0)){
			return true;
		}
		return false;
	}
}
