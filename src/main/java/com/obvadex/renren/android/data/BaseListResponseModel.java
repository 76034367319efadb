/*
 * Generic paged-list response that Gson fills from the "pageCount" and "list" keys. It also
 * carries a page counter marked with @Expose as neither serialized nor deserialized.
 */
package com.obvadex.renren.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseListResponseModel<T> extends BaseResponseModel {
	public BaseListResponseModel(){
		super();
	}
	private boolean hasMore;
	
	@SerializedName("pageCount")
	private int totalCount;
	
	@SerializedName("list")
	private ArrayList<T> dataList = new ArrayList<T>();
	
	@Expose(deserialize=false,serialize=false)
	private int curPage = 0;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ArrayList<T> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<T> dataList) {
		this.dataList = dataList;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	/**
	 * The result depends only on the list size: 20 or more items gives true. For example, 25 items
	 * gives true and 19 gives false; null or empty gives false.
	 */
	public boolean isHasMore() {
		return dataList != null && !dataList.isEmpty() && dataList.size() >= 20;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
}
