/*
 * Collection of focus entries parsed from the pic array through JSONHelper, after which entries
 * whose type falls outside 1 to 3 are removed in place. Its size estimate is the sum of its
 * non-null entries' estimates.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List of focus items
 */
public class FocusList extends BaseObject{
    /** Items */
    public List<FocusItem> mItems;
    
    /**
     * Starts with an empty list so addItem and size work before parse; parse then replaces it with
     * the list JSONHelper returns.
     */
    public FocusList() {
        mItems = new ArrayList<FocusItem>();
    }

    public void addItem(FocusItem item) {
        mItems.add(item);
    }
    
    public void setItems(List<FocusItem> items) {
        mItems = items;
    }

    public List<FocusItem> getItems() {
        return mItems;
    }
    
    /**
     * Counts null entries too, and gives 0 if setItems was handed null.
     */
    public int size() {
        return mItems == null ? 0 : mItems.size();
    }

	/* (non-Javadoc)
	 * @see com.baidu.music.model.BaseObject#parse(org.json.JSONObject)
	 */
	@Override
	protected void parse(JSONObject json) {
		JSONArray array = json.optJSONArray("pic");
		JSONHelper<FocusItem> jsonHelper = new JSONHelper<FocusItem>();
		FocusItem dummyFocusItem = new FocusItem();
		List<FocusItem> focusItems = jsonHelper.parseJSONArray(array,
				dummyFocusItem);
		setItems(focusItems);
		// Runs after setItems so the filter acts on the freshly parsed list.
		validate();
	}
	
	/**
     * 过滤无效数据
     */
    private void validate() {
        if (mItems == null) {
            return;
        }
        FocusItem item = null;
        Iterator<FocusItem> it = mItems.iterator();
        while (it.hasNext()) {
            item = it.next();
            // Null entries stay in the list; only non-null items with an invalid type are dropped,
            // through the iterator so the list is changed while being walked without a
            // ConcurrentModificationException.
            if (item != null && !item.validate()) {
                it.remove();
            }
        }
    }

    @Override
    public String toString() {
        return "TopicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mItems=" + mItems + "]";
    }

	@Override
	public long calculateMemSize() {
		if(CollectionUtil.isEmpty(mItems)){
			return 0;
		}
		long memSize =0;
		for(FocusItem item:mItems){
			if(item !=null ){
				memSize +=item.calculateMemSize();
			}
		}
		return memSize;
	}
}
