/*
 * Pushes and pops BaseFragment instances through a FragmentManager, each change wrapped in a
 * beginTransaction and commit pair. A push by class first looks for an instance of that class
 * already held by the manager and reuses it; otherwise it creates a new instance by reflection
 * with the bundle as its args. Each of the three pop methods refuses to remove the fragment when
 * exactly one remains. Overloads default the target view to CONTENTID and the requestCode to -1.
 */
package com.obvadex.renren.android.ui.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvadex.renren.android.R;

import java.util.HashMap;
import java.util.List;

public class FragmentHelper {

	private FragmentManager mFragmentManager;
	/**
	 * Default target view id for pushes that do not name one.
	 */
	public static final int CONTENTID = R.id.container;
	private static final String TAG = "FragmentHelper";
	
	public FragmentHelper(FragmentManager manager){
		this.mFragmentManager = manager;
	}
	
	/**
	 * Reuses the first instance of cls that waits for no result and whose createNew(bundle)
	 * returns false. For example, with two instances where the first has requestCode 5 and the
	 * second's createNew returns false, the second is reused. Otherwise a new instance is made.
	 */
	public void push(Class<? extends BaseFragment> cls,Bundle bundle,
			HashMap<String, Object> fieldsMap,int viewId,int requestCode){
		
		boolean needAddAndResetArgs = false;
		BaseFragment fragmentExist = null;
		
		List<BaseFragment> containers = mFragmentManager.findContainerByClass(cls);
		if(containers != null){
			// reuse the first existing instance that waits for no result and accepts the new arguments
			for (BaseFragment baseFragment : containers) {
				// A requestCode above -1 marks an instance waiting for a result, so it is never
				// reused.
				if (baseFragment.requestCode > -1) {
					continue;
				}
				boolean createNew = baseFragment.createNew(bundle);
				if(!createNew){
					fragmentExist = baseFragment;
					needAddAndResetArgs = true;
					break;
				}
			}
		}
		
		if(fragmentExist == null){
			try {
				// Needs an accessible no-argument constructor on cls.
				fragmentExist = cls.newInstance();
				fragmentExist.instanceFromClassName = true;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			fragmentExist.args = bundle;
		}
		
		mFragmentManager.beginTransaction();
		// Set on both reused and new instances; -1 marks one that is free for later reuse.
		fragmentExist.requestCode = requestCode;
		
		mFragmentManager.add(viewId, fragmentExist);
		mFragmentManager.commit(fieldsMap);
		// Reused instances keep their old args through the commit and get the new bundle only
		// afterwards; new instances received it before the add.
		if(needAddAndResetArgs){
			fragmentExist.resetArguments(bundle);
		}
	}
	
	public void pushForResult(Class<? extends BaseFragment> cls,Bundle bundle,
			HashMap<String, Object> fieldsMap,int requestCode){
		push(cls, bundle, fieldsMap, CONTENTID, requestCode);
	}
	
	public void push(Class<? extends BaseFragment> cls,Bundle bundle,
			HashMap<String, Object> fieldsMap,int viewId){
		push(cls, bundle, fieldsMap, viewId, -1);
	}
	
	public void push(Class<? extends BaseFragment> cls,Bundle bundle,
			HashMap<String, Object> fieldsMap){
		push(cls, bundle, fieldsMap, CONTENTID);
	}
	
	public void push(String tag, BaseFragment fragmentExist,Bundle bundle){
		push(tag, fragmentExist, bundle, CONTENTID);
	}
	
	/**
	 * Adds the given instance directly, with no reuse lookup, no requestCode change and no fields
	 * map on commit.
	 */
	public void push(String tag, BaseFragment fragmentExist,Bundle bundle,int viewId){
		fragmentExist.instanceFromClassName = false;
		mFragmentManager.beginTransaction();
		fragmentExist.args = bundle;
		mFragmentManager.add(viewId, fragmentExist);
		mFragmentManager.commit();
	}
	
	public boolean pop(){
	    Log.d(TAG, "pop Stack Size " + mFragmentManager.getCount());
		// Returns false and leaves the stack unchanged when exactly one fragment remains, and true
		// after a pop.
		if(mFragmentManager.getCount()==1){
			return false;
		}
		mFragmentManager.beginTransaction();
		mFragmentManager.pop();
		mFragmentManager.commit();
		return true;
	}
	
	public boolean pop(int requestCode,int resultCode,Intent data){
		Log.d(TAG, "pop Stack Size " + mFragmentManager.getCount());
		if(mFragmentManager.getCount()==1){
			return false;
		}
		mFragmentManager.beginTransaction();
		// The request and result codes go to the manager's pop along with the data.
		mFragmentManager.pop(requestCode, resultCode, data);
		mFragmentManager.commit();
		return true;
	}
	
	public boolean pop(int resultCode,Intent data){
		Log.d(TAG, "pop Stack Size " + mFragmentManager.getCount());
		if(mFragmentManager.getCount() == 1){
			return false;
		}
		mFragmentManager.beginTransaction();
		mFragmentManager.pop(resultCode, data);
		mFragmentManager.commit();
		return true;
	}
	
	/**
	 * Has no count guard, unlike the pops, and logs the count before and after.
	 */
	public void clear(){
		Log.d(TAG, "clear before"  + mFragmentManager.getCount());
		mFragmentManager.beginTransaction();
		mFragmentManager.clear();
		mFragmentManager.commit();
		Log.d(TAG, "clear "  + mFragmentManager.getCount());
	}
	
	public BaseFragment topFragment(){
		return mFragmentManager.topContainer();
	}
	
	public int getCount() {
		return mFragmentManager.getCount();
	}
}
