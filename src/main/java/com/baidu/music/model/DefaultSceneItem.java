/*
 * Holds integer scene values read from the result array, with a size estimate of a fixed 16 per
 * entry.
 */
package com.baidu.music.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * return  scene list 
 */
public class DefaultSceneItem extends BaseObject {
	public List<Integer> mSceneList;
	private static final int INTEGER_SIZE = 16; 
    @Override
    public String toString() {
        return "DefaultSceneItem [mErrorCode=" + mErrorCode + ", mErrorDescription="
		+ mErrorDescription + ",mSceneList=" + mSceneList +"]";
    }
 
	@Override
	public long calculateMemSize() {
		long size = 0;
		if(mSceneList == null)
			return size;
		// Comes to 16 times the list size, e.g. three scenes give 48.
		for(int i=0; i < mSceneList.size(); i++)
		{
				size += INTEGER_SIZE;
		}
		return size;
	}
	
	@Override
	protected void parse(JSONObject json) {
		// A fresh list replaces any earlier one, so a missing or empty result array leaves
		// mSceneList empty rather than null.
		mSceneList = new ArrayList<Integer>();
        JSONArray sceneArray = json.optJSONArray("result");
        if (sceneArray != null && sceneArray.length() != 0) 
        {
        	for (int i = 0; i < sceneArray.length(); i++) 
        	{
        		Integer aScene = (Integer) sceneArray.opt(i);
        		mSceneList.add(aScene);
        	}
        }
	}
}
