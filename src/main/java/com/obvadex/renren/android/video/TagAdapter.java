/*
 * Adapts a list of TagInfoItem objects for an AdapterView, showing each item's title in an
 * inflated tag_grid_view_item row. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag, so the TextView lookup runs only when a row is first inflated.
 */
package com.obvadex.renren.android.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.video.publish.TagInfoItem;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TagInfoItem> tags;
    /**
     * The list is kept by reference, so later changes to it show up only after the adapter is told
     * to refresh.
     */
    public TagAdapter(Context context, List<TagInfoItem> tags) {
        this.context = context;
        this.tags = tags;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the root layout params in the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.tag_grid_view_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tag_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(this.tags.get(position).title);
        return convertView;
    }

    public class ViewHolder {
        private TextView textView;
    }
}
