/*
 * Feeds a ListView of stamp search results. Row layouts are chosen by the from mode fixed at
 * construction and, in STAMP_LIB_FRAGMENT mode, by each Stamp's itemType. On first use, getView
 * inflates a layout and caches its child views in a SearchStampViewHolder tag; later calls reuse
 * that holder and only rebind name, thumbnail and divider. setDataList swaps in a new list and
 * triggers a redraw.
 */
package com.obvadex.renren.android.photo.stamportaggather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;

import java.util.LinkedList;
import java.util.List;

public class SearchStampAdapter extends BaseAdapter {
    /**
     * These values are compared against from in getView to pick the layout family.
     */
    public static int PHOTO_STAMP_LIBRARY_FRAGMENT = 1;
    public static int STAMP_LIB_FRAGMENT = 0;
    private int from = -1;
    private List<Stamp> mSearchStampData = new LinkedList<Stamp>();
    private Context context = null;
    private LayoutInflater mInflater = null;
    private LoadOptions headOptions;

    public SearchStampAdapter(Context context, int from) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.from = from;
    }

    @Override
    public int getCount() {
        return mSearchStampData.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchStampData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie in 0 to 3. In STAMP_LIB_FRAGMENT
        // mode, only types 0, 1 and 2 get a layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the Stamp, so the data decides which row layout each entry
        // uses.
        return mSearchStampData.get(position).itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchStampViewHolder holder = null;
        // This is read before the recycle check. ListView hands back a convertView of the same
        // type, so the cached holder has the fields that type needs.
        final int type = getItemViewType(position);
        if (convertView == null) {
            holder = new SearchStampViewHolder();
            if (from == PHOTO_STAMP_LIBRARY_FRAGMENT) {
                convertView = mInflater.inflate(
                        R.layout.photo_stamp_library_search_stamp_list_item, null);
                holder.nameTV = (TextView) convertView.findViewById(R.id.stamp_name);
                holder.divider = convertView.findViewById(R.id.divider);
            } else if (from == STAMP_LIB_FRAGMENT) {
                convertView = mInflater.inflate(R.layout.stamp_library_search_stamp_list_item, null);
                // Type 0 uses the null_item layout with only a name. Types 1 and 2 use the
                // list_last_item and list_item layouts, both with thumbnail, name and divider.
                switch (type) {
                    case 0:
                        convertView = mInflater.inflate(R.layout.stamp_library_search_stamp_null_item, null);
                        holder.nameTV = (TextView) convertView.findViewById(R.id.stamp_name);
                        break;
                    case 1:
                        convertView = mInflater.inflate(R.layout.stamp_library_search_stamp_list_last_item, null);
                        holder.leftImage = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.thumbnail);
                        holder.nameTV = (TextView) convertView.findViewById(R.id.stamp_name);
                        holder.divider = convertView.findViewById(R.id.divider);
                        break;
                    case 2:
                        convertView = mInflater.inflate(R.layout.stamp_library_search_stamp_list_item, null);
                        holder.leftImage = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.thumbnail);
                        holder.nameTV = (TextView) convertView.findViewById(R.id.stamp_name);
                        holder.divider = convertView.findViewById(R.id.divider);
                        break;
                }
            }

            // Storing the holder on the row lets a recycled row skip inflation and findViewById.
            convertView.setTag(holder);
        } else {
            holder = (SearchStampViewHolder) convertView.getTag();
        }
        if (from == PHOTO_STAMP_LIBRARY_FRAGMENT) {
            holder.nameTV.setText(mSearchStampData.get(position).name);
            // The divider depends on position, not type, so it is reset on every bind. With 5
            // rows, position 4 hides it and positions 0 to 3 show it.
            setDivider(holder, position);
        } else if (from == STAMP_LIB_FRAGMENT) {
            switch (type) {
                case 0:
                    holder.nameTV.setText(mSearchStampData.get(position).name);
                    break;
                case 1:
                    holder.nameTV.setText(mSearchStampData.get(position).name);
                    // The thumbnail is reloaded from tinyUrl on each bind, replacing whatever the
                    // recycled row showed.
                    holder.leftImage.loadImage(mSearchStampData.get(position).tinyUrl);
                    break;
                case 2:
                    holder.nameTV.setText(mSearchStampData.get(position).name);
                    holder.leftImage.loadImage(mSearchStampData.get(position).tinyUrl);
                    break;
            }
        }
        return convertView;
    }

    private void setDivider(SearchStampViewHolder holder, int position) {
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

    }

    public void setDataList(List<Stamp> list) {
        // Keeps the caller's list reference, so later changes the caller makes appear after the
        // next notifyDataSetChanged.
        this.mSearchStampData = list;
        notifyDataSetChanged();
    }
}
