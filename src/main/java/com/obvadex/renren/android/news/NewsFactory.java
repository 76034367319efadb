package com.obvadex.renren.android.news;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class NewsFactory {
    public final String TAG = "NewsFactory";

    /**
     * "id" may be an array or a single number. For [5,7], id is 5 and ids is "5,7," with a
     * trailing comma; a scalar 5 gives "5" without one.
     */
    public static NewsItem parseNews( JsonObject jsonObject ){
        NewsItem newsItem = new NewsItem();
        JsonValue jsonValue = jsonObject.getJsonValue("id");
        if( jsonValue instanceof JsonArray){
            JsonArray jsonArray = (JsonArray)jsonValue;
            // An empty id array throws here.
            newsItem.id = Long.parseLong(jsonArray.get(0).toString());
            String ids = "";
            for( int j = 0;j < jsonArray.size(); j++){
                ids = ids + Long.parseLong(jsonArray.get(j).toString()) + ",";
            }
            newsItem.ids = ids;
        }else{
            // An id that is neither an array nor a JsonNum throws ClassCastException.
            newsItem.id = Long.parseLong( ((JsonNum)jsonValue).getValue());
            newsItem.ids = newsItem.id + "";
        }
        newsItem.type = (int)jsonObject.getNum("type");
        // user_id, user_name and head_url are joined with commas, with no trailing comma.
        newsItem.userId= parseJsonArrayToString(jsonObject.getJsonArray("user_id"));
        newsItem.userName=parseJsonArrayToString(jsonObject.getJsonArray("user_name"));
        newsItem.headUrl= parseJsonArrayToString( jsonObject.getJsonArray("head_url"));
        if( jsonObject.containsKey("userVipInfo")){
            newsItem.starStatus = parseJsonStarArrayToString(jsonObject.getJsonArray("userVipInfo"));
        }
        if( jsonObject.containsKey("salesmanInfo")){
	        JsonObject officialInfo = jsonObject.getJsonObject("salesmanInfo");
	        if( officialInfo != null){
			    newsItem.officialType = (int)officialInfo.getNum("type");
			    newsItem.officialLogo = officialInfo.getString("logoUrl");
		    }
        }
        
        newsItem.time = jsonObject.getNum("time");
        if(newsItem.type == NewsConstant.PHOTO_UPLOAD_TAG_AT){
        	// For type 543 the source id comes from photo_id, a string; a non-numeric value throws
        	// NumberFormatException.
        	newsItem.sourceId = Long.parseLong(jsonObject.getString("photo_id"));
        }else{
        	newsItem.sourceId = jsonObject.getNum("source_id");
        }
        newsItem.ownerId = (int)jsonObject.getNum("owner_id");
        newsItem.ownerName = jsonObject.getString("owner_name");
        // Types 300070 and 400158 read new_prefix and new_sufix instead of prefix and sufix.
        if( newsItem.type == NewsConstant.LIKE_LIVE_VIDEO || newsItem.type == NewsConstant.LIKE_SHARE_LIVE_VIDEO){
        	newsItem.prefix = jsonObject.getString("new_prefix");
        }else{
        	newsItem.prefix = jsonObject.getString("prefix");
        }
        newsItem.title = jsonObject.getString("title");
        if( newsItem.type == NewsConstant.LIKE_LIVE_VIDEO || newsItem.type == NewsConstant.LIKE_SHARE_LIVE_VIDEO){
        	newsItem.sufix= jsonObject.getString("new_sufix");
        }else{
        	newsItem.sufix = jsonObject.getString("sufix");
        }
        newsItem.brief = jsonObject.getString("brief");
        newsItem.latest = (int)jsonObject.getNum("latest");
        newsItem.userCount = (int)jsonObject.getNum("user_count");

        if( jsonObject.containsKey("news_source")){
            JsonObject newsSourceObject = jsonObject.getJsonObject("news_source");
            NewsSource newsSource = new NewsSource();
            // thumb_url and comment_content are each optional; absent ones leave the NewsSource
            // field unset.
            if( newsSourceObject.containsKey("thumb_url")){
                newsSource.setThumbUrl( newsSourceObject.getString("thumb_url"));
            }
            if( newsSourceObject.containsKey("comment_content")){
                newsSource.setCommentContent(newsSourceObject.getString("comment_content"));
            }
            newsItem.newsSource = newsSource;
        }
        
        if( jsonObject.containsKey("source_type")){
            newsItem.sourceType = jsonObject.getString("source_type");
        }
        if( jsonObject.containsKey("source_content")){
            newsItem.sourceContent = jsonObject.getString("source_content");
        }
        if( jsonObject.containsKey("to_id")){
            newsItem.toId = jsonObject.getNum("to_id");
        }
        if( jsonObject.containsKey("to_name")){
            newsItem.toName = jsonObject.getString("to_name");
        }
        if( jsonObject.containsKey("group_id")){
            newsItem.groupId = jsonObject.getNum("group_id");
        }
        if( jsonObject.containsKey("album_id")){
            newsItem.albumId = jsonObject.getNum("album_id");
        }
        if( jsonObject.containsKey("floor")){
            newsItem.floor = jsonObject.getNum("floor");
        }
        if( jsonObject.containsKey("share_id")){
            newsItem.share_id = jsonObject.getNum("share_id");
        }
        if( jsonObject.containsKey("source_owner_id")){
            newsItem.source_owner_id = jsonObject.getNum("source_owner_id");
        }
        if( jsonObject.containsKey("share_time")){
            newsItem.share_time = jsonObject.getNum("share_time");
        }
        if( jsonObject.containsKey("share_name")){
            newsItem.share_name = jsonObject.getString("share_name");
        }
        if( jsonObject.containsKey("share_img")){
            newsItem.share_img = jsonObject.getString("share_img");
        }
        if( jsonObject.containsKey("reward_amount")){
            String temp= jsonObject.getString("reward_amount");
            newsItem.rewardAmount = temp;
        }
        if( jsonObject.containsKey("like_count") ){
            newsItem.likeCount = (int)jsonObject.getNum("like_count");
        }
        if(jsonObject.containsKey("gift_name")){
        	newsItem.gift_name = jsonObject.getString("gift_name");
        }
        if(jsonObject.containsKey("gift_count")){
        	newsItem.gift_count = jsonObject.getString("gift_count");
        }
        
        return  newsItem;
    }
    
    /**
     * Writes two fields per object: "1" if redFlag is 1, otherwise the value under key "0"; then
     * "6" if zhuboFlag is 6, otherwise the value under "0". For example, [{redFlag:1,
     * zhuboFlag:6}] gives "1,6".
     */
    public static String parseJsonStarArrayToString(
    		JsonArray jsonArray) {
    	 StringBuffer sb = new StringBuffer("");
    	for (int i = 0; i < jsonArray.size(); i++) {
    		JsonObject jobj = (JsonObject)jsonArray.get(i);
    		if(jobj.getNum("redFlag") == 1){
    			sb.append("1");
    	        sb.append(",");
    		}else{
    			sb.append(jobj.getString("0"));
		         sb.append(",");
    		}
    		if(jobj.getNum("zhuboFlag") == 6){
    	         sb.append("6");
    	         sb.append(",");
    		}else{
    			 sb.append(jobj.getString("0"));
                 sb.append(",");
    		}
       }
    	 // Drops the trailing comma; an empty array returns "".
    	 if (jsonArray.size() > 0) {
             sb.deleteCharAt(sb.length() - 1);
         }
         return sb.toString();
    }

    /**
     * For [3,4] this returns "3,4"; an empty array returns "".
     */
    public static String parseJsonArrayToString( JsonArray jsonArray ){
        StringBuffer sb = new StringBuffer("");
        for( int i = 0;i < jsonArray.size(); i++){
            sb.append( jsonArray.get(i));
            sb.append(",");
        }
        if( jsonArray.size() > 0){
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    private static JsonArray parseToStringJsonArray( String str ){
        JsonArray jsonArray =  new JsonArray();
        // split drops trailing empty pieces, so "5,7," gives two elements. An empty string gives
        // one empty element.
        String[] strs = str.split(",");

        for( int i = 0;i < strs.length; i++){
            jsonArray.add( strs[i]);
        }
        return jsonArray;
    }

    private static JsonArray parseToNumJsonArray( String str ){
        JsonArray jsonArray = new JsonArray();
        String strs[] = str.split(",");
        for( int i = 0;i < strs.length ; i++){
            // A non-numeric piece, including an empty string, throws NumberFormatException.
            jsonArray.add( new JsonNum(Long.parseLong(strs[i])));
        }
        return jsonArray;
    }

    /**
     * 新朋友请求通知 解析newPushList中的 id（long类型）
     */
    public static long parseFriendRequestNewsId( JsonObject jsonObject ){
        // Takes the last element of the id array, unlike parseNews, which takes the first. An
        // empty array yields 0.
        long id = 0;
        JsonValue jsonValue = jsonObject.getJsonValue("id");
        if (jsonValue instanceof JsonArray) {
            JsonArray jsonArray = (JsonArray) jsonValue;
            int len = jsonArray.size();
            if( len > 0){
                 id = Long.parseLong(jsonArray.get(len - 1).toString());
            }
        }else{
            id = Long.parseLong(((JsonNum)jsonValue).getValue());
        }
        return id;
    }
}
