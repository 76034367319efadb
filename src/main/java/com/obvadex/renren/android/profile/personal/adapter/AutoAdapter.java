/*
 * mData is the whole list shown; addDate replaces it, clearList empties it, and each of them
 * notifies the list so it redraws. getView reuses a TextView when one is offered. The filter
 * reports every current name whatever the typed text.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of an AutoCompleteTextView whose entries come from a server search: addDate() shows
 * the names found, and the filter keeps them all (the server has already matched the text).
 */
public class AutoAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    /**
     * Owned by the adapter; the caller's list is copied into it, never kept.
     */
    private final List<String> mData = new ArrayList<>();

    public AutoAdapter(Context context) {
        mContext = context;
    }

    public void addDate(List<String> data) {
        // Replaces rather than appends; null input leaves the list empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a given id can name another entry after addDate.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // 12dp in pixels, truncated by the cast: density 2.0 gives 24, density 1.5 gives 18.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(mData.get(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Copied on the filter's worker thread; the constraint is ignored, so count always
                // equals the size of mData.
                List<String> copy = new ArrayList<>(mData);
                results.values = copy;
                results.count = copy.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are not read; the drop-down shows mData as it stands.
                notifyDataSetChanged();
            }
        };
    }
}
