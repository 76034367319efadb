/*
 * Stores publisher drafts as Gson JSON strings through SharedHelper under three keys. "draft"
 * holds a title plus BlogItem list, "newThings" holds a title plus picked LocalMedia, and
 * "filters" holds a FilterInfo list. Each getter returns null when the stored string is empty, and
 * each clear writes an empty string, so a clear followed by a get yields null. The single INSTANCE
 * keeps no state, and every call builds a fresh Gson.
 */
package com.obvadex.renren.android.publisher.activity;

import android.text.TextUtils;

import com.obvadex.renren.android.blog.BlogItem;
import com.obvadex.renren.android.image.bean.FilterInfo;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.utils.SharedHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public enum  DraftHelper {
    INSTANCE;

    /**
     * 保存草稿
     * @param title 标题
     * @param mBlogItems 文章信息
     */
    public void save(String title,List<BlogItem> mBlogItems){
        DraftData data = new DraftData();
        data.mBlogItems = mBlogItems;
        data.title = title;
        // An empty title with no item text stores "" instead of JSON, so getData returns null
        // rather than a blank draft. For example, title "" and one item whose mContent is empty
        // clears the draft.
        if(TextUtils.isEmpty(title) && empty(mBlogItems)){
            SharedHelper.put("draft","");
        }else{
            SharedHelper.put("draft", new Gson().toJson(data));
        }
    }

    public void saveNewThings(String title,List<LocalMedia> mLocalMedia){
        DraftData data = new DraftData();
        data.mLocalMedia = mLocalMedia;
        data.title = title;
        // Unlike save, there is no emptiness check, so an empty title and null list still store
        // JSON and getNewThings then returns a non-null DraftData.
        SharedHelper.put("newThings",new Gson().toJson(data));
    }

    /**
     * True for a null or empty list, or when every item's mContent is empty; the first item with
     * text makes it false. Elements must be non-null.
     */
    public boolean empty(List<BlogItem> list) {
        if(list == null || list.size() == 0) {
            return true;
        }else{
            for (int i = 0; i < list.size(); i++) {
                if(!TextUtils.isEmpty(list.get(i).mContent)) {
                    return false;
                }
            }
            return true;
        }

    }

    public DraftData getNewThings() {
        String strData = SharedHelper.get("newThings", "");
        if (!TextUtils.isEmpty(strData)) {
            return new Gson().fromJson(strData, DraftData.class);
        }
        return null;
    }

    public void clear(){
        SharedHelper.put("draft","");
    }

    public void clearNewThings(){
        SharedHelper.put("newThings","");
    }

    public DraftData getData(){
        String strData = SharedHelper.get("draft","");
        if (!TextUtils.isEmpty(strData)){
            return new Gson().fromJson(strData,DraftData.class);
        }
        return null;
    }

    /** The image filters last fetched, kept as JSON under "filters". */
    public void saveFilters(List<FilterInfo> filters) {
        SharedHelper.put("filters", new Gson().toJson(filters));
    }

    /** The saved filters; null when none are stored. */
    public List<FilterInfo> getFilters() {
        String strData = SharedHelper.get("filters", "");
        if (!TextUtils.isEmpty(strData)) {
            return new Gson().fromJson(strData, new TypeToken<List<FilterInfo>>() {}.getType());
        }
        return null;
    }

    /**
     * Shared shape for both drafts: save fills title and mBlogItems, saveNewThings fills title and
     * mLocalMedia, and the other list stays null.
     */
    public class DraftData{
        public String title;
        public List<BlogItem> mBlogItems;
        public List<LocalMedia> mLocalMedia;
    }
}
