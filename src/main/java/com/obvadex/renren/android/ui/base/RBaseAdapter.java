/*
 * Serves list rows from a Vector of plain objects, and BaseAdapter's count, item and id come
 * straight from it. Every method that adds, removes or replaces items ends in refresh, except
 * clear(), which empties the data without redrawing. refresh runs notifyDataSetChanged through the
 * activity's UI thread when an activity was given, and on the calling thread otherwise. Subclasses
 * draw the rows and use the text and image helpers together with the kept header, footer, inflater
 * and list.
 */
package com.obvadex.renren.android.ui.base;

import android.app.Activity;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.news.NewsBirthdayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 * Base of the older list adapters: the rows are the objects in dataList (the subclass draws
 * them); the header and footer views and the list are kept for the subclass.
 */
public abstract class RBaseAdapter extends BaseAdapter {

    /**
     * Vector synchronizes each call, so background loaders can add items while the UI thread reads
     * count and items.
     */
    protected Vector<Object> dataList = new Vector<Object>();
    protected Activity activity;
    protected LayoutInflater mInflater;
    protected View headerView;
    protected View footerView;
    protected ListView listView;

    /**
     * The items are added into dataList rather than kept, so later changes to the caller's list
     * are not seen. mInflater stays null when activity is null, so subclasses must check it before
     * inflating.
     */
    public RBaseAdapter(ArrayList<Object> items, View header, View footer, Activity activity, ListView listView) {
        if (items != null) {
            dataList.addAll(items);
        }
        this.headerView = header;
        this.footerView = footer;
        this.activity = activity;
        this.listView = listView;
        if (activity != null) {
            mInflater = LayoutInflater.from(activity);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions such as -1 or getCount() give null instead of throwing.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an insert or removal shifts the ids of every later row.
        return position;
    }

    /**
     * Returns the live Vector itself, and changes made through it are not redrawn until a
     * refreshing call follows.
     */
    public Vector<Object> getData() {
        return dataList;
    }

    /** Appends the items and redraws the list. */
    public void addList(ArrayList<Object> items) {
        if (items != null) {
            dataList.addAll(items);
        }
        refresh();
    }

    /** Takes the items out and redraws the list. */
    public void removeAll(ArrayList<Object> items) {
        if (items != null) {
            // Vector.removeAll drops every element equal to any given item, including duplicates.
            dataList.removeAll(items);
        }
        refresh();
    }

    /** Empties the list and redraws it. */
    public void removeAll() {
        dataList.clear();
        refresh();
    }

    /** Empties the data without redrawing (a new list follows). */
    public void clear() {
        dataList.clear();
    }

    public void setNewsBirthdayVector(Vector<NewsBirthdayItem> items) {
        // Only one redraw happens, inside addAll, so the list is never drawn in its empty
        // in-between state.
        dataList.clear();
        addAll(items);
    }

    public void addNewsBirthdayVector(Vector<NewsBirthdayItem> items) {
        addAll(items);
    }

    private void addAll(Collection<?> items) {
        if (items != null) {
            dataList.addAll(items);
        }
        refresh();
    }

    protected void setTextViewContent(TextView textView, String content) {
        if (textView != null) {
            // Null or empty text becomes "", which blanks a reused row instead of leaving the
            // previous row's text.
            textView.setText(TextUtils.isEmpty(content) ? "" : content);
        }
    }

    protected void setTextViewContent(TextView textView, Spanned content) {
        if (textView != null) {
            textView.setText(content);
        }
    }

    /** Loads the picture at url into the row's image view. */
    protected void setHeadImage(android.widget.ImageView imageView, String url) {
        // The recycling view loads the picture itself, other image views go through Glide tied to
        // the view's context, and a null view is ignored.
        if (imageView instanceof com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView) {
            ((com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView) imageView).loadImage(url);
        } else if (imageView != null) {
            com.bumptech.glide.Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    /**
     * notifyDataSetChanged must run on the main thread. runOnUiThread runs it at once there and
     * posts it from any other thread.
     */
    private void refresh() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }
}
