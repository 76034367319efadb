/*
 * Generic list adapter that keeps its own copy of the items and hands out a reusable view per row.
 * getView either creates a view control and takes its inflated root, or recovers the control from
 * a recycled view's tag. It then passes position, item, view and control to the subclass's
 * handleItemView. The data methods replace, append to or clear the list and call
 * notifyDataSetChanged each time.
 */
package com.obvadex.renren.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CommonListAdapter<TDataItem, TViewControl extends CommonViewControl> 
    extends BaseAdapter {
    protected Activity mActivity;
    protected List<TDataItem> mListData = new ArrayList<TDataItem>();

    public CommonListAdapter(Activity mActivity) {
        super();
        if( mActivity == null ){
            throw new RuntimeException("CommonListAdapter constructor: the given argument activity is NULL!");
        }
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public TDataItem getItem(int position) {
        // Out-of-range positions yield null instead of throwing, so handleItemView can receive a
        // null item.
        return (position < 0 || position >= mListData.size())
                ? null
                : (mListData.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, or -1 for an out-of-range position.
        return (position < 0 || position >= mListData.size())
                ? -1
                : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TViewControl viewCtrl = null;
        View rootView = convertView;
        if (rootView == null) {
            viewCtrl = createViewControl();
            if( viewCtrl == null ){
                throw new RuntimeException("CommonListAdapter:getView :: viewCtrl cannot be created!" + 
                        " maybe you should check your implementation of function createViewControl.");
            }
            // getViewRoot tags the root with the control; the recycled branch below depends on
            // that tag.
            rootView = viewCtrl.getViewRoot(parent);
        } else {
            // Unchecked cast: a recycled view must carry the control of the same subclass in its
            // tag.
            viewCtrl = (TViewControl)rootView.getTag();
        }
        handleItemView(position, getItem(position), rootView, viewCtrl);
        return rootView;
    }

    public void setData(List<TDataItem> dataList) {
        mListData.clear();
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen.
        mListData.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addData(List<TDataItem> dataList) {
        mListData.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addData(TDataItem data) {
        mListData.add(data);
        notifyDataSetChanged();
    }

    public List<TDataItem> getData(){
        // A read-only view of the internal list, not a copy, so it reflects later setData, addData
        // and clearData calls.
        return Collections.unmodifiableList(mListData);
    }

    public void clearData() {
        mListData.clear();
        notifyDataSetChanged();
    }
    
    protected abstract TViewControl createViewControl();
    
    /**
     * 
     * @param view
     *      this is not necessarily the view exactly created by createViewControl,
     *      it may be a recycled item view
     */
    protected abstract void handleItemView(int position, TDataItem data, View view, TViewControl viewCtrl);
}
