/*
 * Keeps an interest-tag list whose own contents are the displayed order: the selected tags that
 * are not public, then every public tag. selectedList and publicList hold the inputs,
 * hashSetPublic answers membership in publicList, and merge rebuilds the visible list after each
 * change. A selected tag's type is 1 when private and 2 when public, and delete sets a public tag
 * back to 0.
 */
package com.obvadex.renren.android.profile.info;

import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.HashSet;

public class NewInterestModelList<T> extends ArrayList<InterestSingleModel> {
	public ArrayList<InterestSingleModel> selectedList = new ArrayList<InterestSingleModel>();
	public ArrayList<InterestSingleModel> publicList = new ArrayList<InterestSingleModel>();

	HashSet<InterestSingleModel> hashSetPublic = new HashSet<InterestSingleModel>();

	private boolean topMode = true;// 是否将选中的标签插入队头，默认为true

	public NewInterestModelList(ArrayList<InterestSingleModel> selecteds,
			ArrayList<InterestSingleModel> publics) {
		selectedList.clear();
		selectedList.addAll(selecteds);
		publicList.clear();
		publicList.addAll(publics);
		hashSetPublic.clear();
		hashSetPublic.addAll(publics);
		merge();

	}
	public void setMode(boolean count) {
		topMode=count;
	}

	public synchronized void updateList(ArrayList<InterestSingleModel> selecteds,
			ArrayList<InterestSingleModel> publics) {
		destroy();
		selectedList.clear();
		selectedList.addAll(selecteds);
		publicList.clear();
		publicList.addAll(publics);
		hashSetPublic.clear();
		hashSetPublic.addAll(publics);
		merge();

	}

	public synchronized void updateList(ArrayList<InterestSingleModel> selecteds) {
		clear();
		selectedList.clear();
		selectedList.addAll(selecteds);
		merge();
	}

	/**
	 * Selected public tags are skipped here because they already appear once through publicList;
	 * without the skip they would be listed twice.
	 */
	protected synchronized void merge() {
		clear();
		resetType();
	
		// 2: public tag, shown through publicList
		for (InterestSingleModel m : selectedList) {
			if (m.type != 2) {
				this.add(m);
			}
		}
		this.addAll(publicList);
	}
	private synchronized void resetType() {
		for (InterestSingleModel m : selectedList) {
			if(hashSetPublic.contains(m)){
				m.type = 2;
			}else{
				m.type = 1;
			}
		}
	}
	/**
	 * A public tag stays visible through publicList, so only its selection is dropped; a private
	 * tag leaves both lists.
	 */
	public synchronized void delete(InterestSingleModel m) {
		if(hashSetPublic.contains(m)) {
			m.type = 0;
			selectedList.remove(m);
		}else {
			selectedList.remove(m);
			this.remove(m);
		}
		merge();
	}

	public synchronized void addIn(InterestSingleModel m) {
		// The limit is checked before the duplicate test, so an eleventh add is refused even when
		// it repeats a selected tag.
		if(selectedList.size()>=10) {
			Methods.showToast("最多只能添加10个标签", true);
			return;
		}
		//重复添加
		for(InterestSingleModel mSelected :selectedList) {
			if(m.equals(mSelected)) {
				Methods.showToast("标签重复添加", true);
				return;
			}
		}
		
		if(hashSetPublic.contains(m)) {
			m.type = 2;
			if (topMode) {
				selectedList.add(0, m);
			} else {
				selectedList.add(m);
			}
			merge();
		}else {
			m.type = 1;
			if (topMode) {
				selectedList.add(0, m);
			} else {
				selectedList.add(m);
			}
			// A private tag goes to the front of the visible list without merge, so with topMode
			// off it shows first until the next merge moves it after the other private tags.
			this.add(0, m);
		}
	}

	public void destroy() {
		clear();
		selectedList.clear();
		publicList.clear();
		hashSetPublic.clear();
		InterestSingleModel.clear();
	}
	
}
