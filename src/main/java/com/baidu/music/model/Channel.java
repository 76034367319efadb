/*
 * Channel model filled from a response whose channel fields sit under channelinfo, under result,
 * or at the top level, with its song list turned into Music items by JSONHelper. calculateMemSize
 * adds the string lengths of its own fields to each song's own estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.LogUtil;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Channel Data in Online
 */
public class Channel extends BaseObject {
    /** Channel Name */
    public String mName;
    
    /** Channel Id */
    public String mChannelId;
    
    /** Artist Id */
    public String mArtistId;

    /** Thumb URL */
    public String mThumb;
    
    /** Music items count */
    public String mMusicCount;
    
    /** Music items */
    public List<Music> mItems;
    
    /**
     * Needs mItems to be set first: the field starts null and is only assigned by setItems, or by
     * parse when a songlist key is present.
     */
    public void addItem(Music item) {
        mItems.add(item);
    }
    
    public List<Music> getItems() {
        return mItems;
    }
    
    public void setItems(List<Music> items) {
        mItems = items;
    }
    
    @Override
    public String toString() {
        return "Channel [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mName=" + mName + ", mChannelId="
                + mChannelId + ", mArtistId=" + mArtistId + ", mThumb="
                + mThumb + ", mCount=" + mMusicCount + ", mItems=" + mItems
                + "]";
    }

	@Override
	public long calculateMemSize() {
		long memSize= (mName == null ? 0 : mName.length())
		+(mChannelId==null ? 0 : mChannelId.length())
		+(mArtistId==null? 0 : mArtistId.length())
		+(mThumb==null? 0 : mThumb.length())
		+(mMusicCount==null? 0 : mMusicCount.length());
		
		if(CollectionUtil.isEmpty(mItems)){
			return memSize;
		}
		// Null entries are skipped in the sum; each entry is logged before its size is added.
		for(Music music : mItems){
		    LogUtil.d("caculateMemSize in Channel...music : "+music);
		    if(music!=null){
		        memSize+=music.calculateMemSize();
		    }
		}
		return memSize;
	}

	/* (non-Javadoc)
	 * @see com.baidu.music.model.BaseObject#parse(org.json.JSONObject)
	 */
	@Override
	protected void parse(JSONObject json) {
        JSONObject result = null;
		// channelinfo wins over result when both are present because it is checked second and
		// overwrites the choice, e.g. {"result":{...},"channelinfo":{...}} is read from
		// channelinfo.
		if (json.optJSONObject("result") != null) {
		    result = json.optJSONObject("result");
		}else{
		    result=json;
		}
		
		if(json.optJSONObject("channelinfo") != null){
			//ugc上传频道
			result=json.optJSONObject("channelinfo");
		}
		
		mName = result.optString("name");
		mArtistId = result.optString("artistid");
		mThumb = result.optString("thumb");
		// An empty thumb falls back to avatar; optString gives an empty string for missing keys,
		// so these fields are never null after parse.
		if (TextUtil.isEmpty(mThumb)) {
		    mThumb = result.optString("avatar");
		}
		mMusicCount = result.optString("count");
		mChannelId = result.optString("channelid");

        //ugc上传频道的名称字段
		if(TextUtil.isEmpty(mName)){
			mName=result.optString("channel");
		}
		
		// Without a songlist key mItems keeps its previous value, which is null on a fresh
		// instance.
		if (!result.has("songlist")) {
		    return;
		}
		JSONArray array = result.optJSONArray("songlist");
		JSONHelper<Music> jsonHelper = new JSONHelper<Music>();
		Music dummyMusicItem = new Music();
		List<Music> musicItems = jsonHelper.parseJSONArray(array, dummyMusicItem);
		setItems(musicItems);
	}

}
