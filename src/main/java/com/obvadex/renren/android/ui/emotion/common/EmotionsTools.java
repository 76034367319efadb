/*
 * Keeps the local emotion table in line with the server's list and caches decoded GIFs.
 * checkFirstLogin seeds the table with default emotions while the first-login flag is unset.
 * updateEmotions uses a retry counter and a stored timestamp to decide whether to call
 * downlodeEmonticons. The download skips the first 31 server entries, reads the table, then
 * inserts every entry or passes both lists to dbComparalDownload. Each insert or update fetches
 * its image asynchronously and writes it under a lock on the application context. The static share
 * preferences and retryDownloadCount are shared by all steps and saved after each pass.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import androidx.collection.LruCache;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.model.EmonticonsModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.GIFDecode;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("WorldWriteableFiles")
public class EmotionsTools 
{
	
	/**
	 * Assigned by checkFirstLogin or updateEmotions. The download callbacks write the retry count
	 * through it, so one of those must run before downlodeEmonticons.
	 */
	public static SharedPreferences share;
	private static final String LastDownlodeTime = "lastDownlodeEmonticons";
    /**
     * Holds up to 74 decoders keyed by url. sizeOf is not overridden, so each entry counts as one,
     * and adding a 75th evicts the least recently used.
     */
    public static LruCache<String,GIFDecode> emotionMap = new LruCache<String,GIFDecode>(74);
    /**
     * Mirrors the "count" value in the "emotion" preferences. Below 3, each updateEmotions call
     * downloads again; at 3 or more it waits for the 24-hour check.
     */
    public static int retryDownloadCount;//每天下载表情重试次数

	public static void clearData()
	{
		emotionMap.evictAll();
	}
	
	public static GIFDecode loadGIFDecode(String url,byte[] picData)
	{
		// picData is decoded only on a cache miss. A hit returns the cached decoder for that url
		// even when different bytes are passed.
		GIFDecode gifDecode = emotionMap.get(url);
		Log.i("yj", "emotionMap size is:" + emotionMap.size());
		if(gifDecode == null)
		{
			Log.i("yj", "Emotion" + url + "did not exist in emotionMap");
			gifDecode = new GIFDecode();
			ByteArrayInputStream bais = new ByteArrayInputStream(picData);
			gifDecode.read(bais);
			Methods.closeQuietly(bais);
			emotionMap.put(url, gifDecode);
		}
		return gifDecode;
	}
	
	public static final String FIRST = "login_first_emotion";
	public static final String RETRY_DOWNLOAD_COUNT = "count";
	
	/**
	 * 检查是否是第一次登陆并加载默认表情
	 * */
	public static void checkFirstLogin(Context context)
	{
		share = context.getSharedPreferences("emotion", Context.MODE_PRIVATE);
		SharedPreferences firstEmotion = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		// A missing flag reads as -1. After the database is reset and filled with both default
		// sets, the flag becomes 1, so later calls do nothing.
		long first = firstEmotion.getLong(FIRST, -1);
		
		if(first == (-1))
		{
			RenrenEmotionTools.clearEmotionDB(context);
			RenrenEmotionTools.getDefaultEmonticons(context);	//加载默认表情
			RenrenEmotionTools.getDefaultYunYingEmonticons(context);
			SharedPreferences.Editor editor = firstEmotion.edit();
			editor.putLong(FIRST, 1);
			editor.commit();
		}
	}
	

	/**
	 * 获取需更新的表情，没有下载过表情则先创建当前时间同时下载表情，已有下载记录每天下载一次表情
	 * @param context
	 */
	public static void updateEmotions(Context context)
	{
		share = context.getSharedPreferences("emotion", Context.MODE_PRIVATE);
		SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		
		// The timestamp key is prefixed with Variables.pubdate, so a different pubdate value
		// starts with no stored time.
		String emonticons = Variables.pubdate + LastDownlodeTime;
		long lastTime = prefs.getLong(emonticons, -1);
		GregorianCalendar greTime = new GregorianCalendar();
		
		// The first call stores the current time, so the later needUpdateEmonticons check measures
		// from this moment.
		if(lastTime < 0){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(emonticons, greTime.getTimeInMillis());
			editor.commit();
		}
		
		retryDownloadCount = share.getInt(RETRY_DOWNLOAD_COUNT, 0);
		
		// Example: with a count of 2 the download runs at once. With a count of 3 it runs only
		// when more than a day has passed since the stored time, and the counter is first reset to
		// 0.
		if(retryDownloadCount < 3){
			downlodeEmonticons(context);
		}else {
			if (needUpdateEmonticons(context))//每天更新到数据库
			{
				retryDownloadCount = 0;
				SharedPreferences.Editor editor = share.edit();
				editor.putInt(RETRY_DOWNLOAD_COUNT, retryDownloadCount);
				editor.commit();
				downlodeEmonticons(context);
			}
		}
	}
	
	private static boolean needUpdateEmonticons(Context context){
		SharedPreferences prefs = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		String emonticons = Variables.pubdate + LastDownlodeTime;
		long lastTime = prefs.getLong(emonticons, -1);
		
		if(lastTime < 0){//从未下载过
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(emonticons, System.currentTimeMillis());//更新保存时间
			editor.commit();
			
			return true;
		}else{//下载过获取更新时间
			long currentTime = System.currentTimeMillis();
			
			// The limit is 86,400,000 ms. A stored time 23 hours ago gives about 82,800,000 ms and
			// returns false; one 25 hours ago returns true.
			if ((currentTime - lastTime) <= 24*60*60*1000) {
				//表示24小时后更新 一天为24*60*60*1000毫秒
				return false;
			}
			
			return true;
		}
	}
	
	public static void downlodeEmonticons(final Context ctx)
	{
		ServiceProvider.getEmoticons3G(new INetResponse(){
			@Override
			public void response(INetRequest req, JsonValue r){
				if(r instanceof JsonObject){
					JsonObject obj = (JsonObject)r;
					String baseUrl = obj.getString("base_url");
					
					JsonArray arr = obj.getJsonArray("emoticon_list");
					
					// An absent or empty list counts as a failed attempt and leaves the stored
					// download time unchanged, so updateEmotions keeps retrying until the count
					// reaches 3.
					if (arr == null || arr.size() == 0) {
						++retryDownloadCount;
						SharedPreferences.Editor editor = share.edit();
						editor.putInt(RETRY_DOWNLOAD_COUNT, retryDownloadCount);
						editor.commit();
						return;
					}
					//记录每次下载时间
					SharedPreferences configurePref = ctx.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = configurePref.edit();
					editor.putLong(Variables.pubdate + LastDownlodeTime, System.currentTimeMillis());
					editor.commit();
					JsonObject[] result = new JsonObject[arr.size()];

					arr.copyInto(result);
					
					List<EmotionPo> serverEmotionList = new ArrayList<EmotionPo>();			
					List<EmotionPo> dbEmotionList = new ArrayList<EmotionPo>();
					
					// 前31个为内置表情，从第32个开始处理
					for(int i = 31; i < arr.size(); ++i)
					{
						// Each server entry becomes an EmotionPo with the icon path appended to
						// base_url and the show value cast to int. With 40 entries, indexes 31 to
						// 39 give nine items.
						serverEmotionList.add(new EmotionPo(result[i].getString("emotion"), baseUrl + result[i].getString("icon"), (int)result[i].getNum("show")));
					}
					
					Cursor cursor = RenrenApplication.getContext().getContentResolver().query(EmonticonsModel.getInstance().getUri(), null, null, null, null);
					
					// A table of 31 rows or fewer is wiped and reseeded with the defaults. The
					// cursor is set to null so that the table is queried again below.
					if (cursor.getCount() <= 31) {
						cursor.close();
						cursor = null;
						RenrenEmotionTools.clearEmotionDB(ctx);
						RenrenEmotionTools.getDefaultEmonticons(ctx);
						RenrenEmotionTools.getDefaultYunYingEmonticons(ctx);
					}
					
					if (cursor == null) {
						cursor = RenrenApplication.getContext().getContentResolver().query(EmonticonsModel.getInstance().getUri(), null, null, null, null);
					}
					
					// Any read error is ignored, leaving dbEmotionList with the rows read so far;
					// the cursor is closed in every case.
					try {
						if (cursor.moveToFirst()) {
							int emotion = cursor.getColumnIndexOrThrow("emotion");
							int url = cursor.getColumnIndexOrThrow("url");
							int id = cursor.getColumnIndexOrThrow("_id");
							int showstatus = cursor.getColumnIndexOrThrow("showstatus");
							
							do {
								EmotionPo emotionPo = new EmotionPo(
										cursor.getString(emotion), 
										cursor.getString(url), 
										cursor.getInt(showstatus));
								emotionPo.setId(cursor.getInt(id));
								dbEmotionList.add(emotionPo);
							} while(cursor.moveToNext());
						}
					}catch (Exception e) {
					}finally{
						cursor.close();
					}
					
					// An empty table gets every server entry inserted without comparison, and this
					// pass still adds one to the retry counter.
					if (dbEmotionList.size() == 0)  {
						for (int i = 0; i < serverEmotionList.size(); i++) {
							insertEmotion(
									serverEmotionList.get(i).getEmotionName(), 
									serverEmotionList.get(i).getEmotionUrl(),
									serverEmotionList.get(i).getEmotionShowStatus());
						}
						
						EmotionsTools.retryDownloadCount += 1;
						SharedPreferences.Editor editor1 = share.edit();
						editor1.putInt(RETRY_DOWNLOAD_COUNT, retryDownloadCount);
						editor1.commit();
					} else {
						//为了不重新下载所有的服务器上面的数据，需要先进行数据的比对，找出不一致
						//的地方，将不一致的地方插入
						dbComparalDownload(dbEmotionList, serverEmotionList);
					}
					
					// The stored total is the full server list size, including the 31 skipped
					// entries.
					int totalAmount = arr.size();//表情总数
					if (totalAmount > 0) {
						RenrenEmotionTools.allEmotionAmount = totalAmount;
						RenrenEmotionTools.putEmotionAmount(RenrenApplication.getContext());
					}
				}
			}
		}, RenrenApplication.getContext());
	}
	
	/**
	 * 比对下载   
	 * @param dbList
	 * @param serverList
	 */
	public static void dbComparalDownload(List<EmotionPo> dbList, List<EmotionPo> serverList){
		boolean isChanged = false;
		int integer = -1;
		int maxId = 0;
		
		for (int i = 0; i < dbList.size(); ++i) {
			if (dbList.get(i).getId() > maxId) {
				maxId = dbList.get(i).getId();
			}
		}
		
		
		// For each server entry, isContainEmotion gives -2 for an equal row, which is skipped, and
		// -1 for no match, which is inserted. Otherwise it gives the index of the row sharing the
		// hash code, and that row's _id is updated in place.
		for (int i = 0; i < serverList.size(); i++) {
			integer = isContainEmotion(dbList, serverList.get(i));
			if(integer == -2){
				continue;
			}
			if(integer == -1){
				//插入更新
				Log.i("yj", "insert new emotion:" + serverList.get(i).getEmotionName() + ",is show:" + serverList.get(i).getEmotionShowStatus());
				insertEmotion(
						serverList.get(i).getEmotionName(), 
						serverList.get(i).getEmotionUrl(), 
						serverList.get(i).getEmotionShowStatus());
				isChanged = true;
			}
			if(integer >= 0){
				//更新更新
				Log.i("yj", "update old emotion:" + serverList.get(i).getEmotionName() + ",is show:" + serverList.get(i).getEmotionShowStatus());
				int id = dbList.get(integer).getId();
				Uri uri = ContentUris.withAppendedId(EmonticonsModel.getInstance().getUri(), id);
				updateEmotion(
						serverList.get(i).getEmotionName(), 
						serverList.get(i).getEmotionUrl(), 
						uri, 
						serverList.get(i).getEmotionShowStatus());
				isChanged = true;
			}
		}
		
		// Any insert or update adds one to the counter. A pass with no differences sets it
		// straight to 3, so updateEmotions then waits for the 24-hour check.
		if(isChanged){
			retryDownloadCount++;
		}else{
			retryDownloadCount = 3;
		}
		
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(RETRY_DOWNLOAD_COUNT, retryDownloadCount);
		editor.commit();
	}
	
	/**
	 * Scans in list order and stops at the first row that is equal or shares the hash code, so the
	 * result depends on EmotionPo's equals and hashCode.
	 */
	public static int isContainEmotion(List<EmotionPo> oldPo, EmotionPo newPo){
		for(int i = 0; i < oldPo.size(); ++i) {
			if (oldPo.get(i).equals(newPo)) {
				return -2;
			} else if (oldPo.get(i).hashCode() == newPo.hashCode()) {
				return i;
			}
		}
		return -1;
	}
	
	private static void updateEmotion(final String emotionName, final String emotionUrl, final Uri uri, final int showLevel){
		// The row is rewritten only after the download succeeds with image bytes. Otherwise the
		// row keeps its old values.
		ServiceProvider.downloadEmonticons(emotionName, emotionUrl, new INetResponse(){
			@Override
			public void response(INetRequest req, JsonValue r){
				JsonObject obj = (JsonObject) r;
				if(Methods.noError(req, obj)){
					byte[] img = obj.getBytes("img");
					if(img != null){
						
						ContentValues cv = new ContentValues();
						cv.put("showstatus", showLevel);
						cv.put("emotion", emotionName);
						cv.put("url", emotionUrl);
						cv.put("img", img);
						cv.put("size", img.length);
						
						// Inserts and updates in this class lock on the same application context,
						// so their content-resolver writes run one at a time.
						synchronized (RenrenApplication.getContext()) {
							try {
								RenrenApplication.getContext().getContentResolver().update(uri, cv, null, null);
							}catch (Exception e) {
							}
						}

					}
				}
			}
		});
	}
	
	
	//第一个参数是离散的表情名称，第二个是相对应的url，第三个是表情的显示程度
	private static void insertEmotion(final String emotionName, final String emotionUrl, final int showLevel){
		// The row is inserted first, without the real url or any image, so it exists before the
		// download. The callback then writes the url, image and size to the returned uri and
		// reloads RenrenEmotionTools.
		synchronized(RenrenApplication.getContext()) {
			ContentValues cv = new ContentValues();
			cv.put("emotion", emotionName);
			cv.put("url", "");
			cv.put("showstatus", showLevel);
			
			final Uri uri = RenrenApplication.getContext().getContentResolver().insert(EmonticonsModel.getInstance().getUri(), cv);
			
			ServiceProvider.downloadEmonticons(emotionName, emotionUrl, new INetResponse(){
				@Override
				public void response(INetRequest req, JsonValue r){
					JsonObject obj = (JsonObject) r;
					if(Methods.noError(req, obj)){
						byte[] img = obj.getBytes("img");
						if(img != null){
							ContentValues cv = new ContentValues();
							cv.put("url", emotionUrl);
							cv.put("img", img);
							cv.put("_data", "");
							cv.put("size", img.length);
							cv.put("showstatus", showLevel);
							
							synchronized (RenrenApplication.getContext()) {
								try {
									// If the insert returned no uri, the downloaded image is
									// dropped.
									if (uri != null) {
										RenrenApplication.getContext().getContentResolver().update(uri, cv, null, null);
										
										RenrenEmotionTools.init(RenrenApplication.getContext());
									}
									
								}catch (Exception e) {
								}
							}
						}
					}
				}
			});
		}
	}
	
}
