/*
 * Adapts a fixed array of tag-type names for a horizontal list, inflating one TextView per row and
 * colouring the row at currentIndex as selected. Calling setCurrentIndex moves the highlight and
 * redraws the rows.
 */
package com.obvadex.renren.android.live.tag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class LiveTagTypeAdapter extends BaseAdapter {

    private Context context = null;

    private String[] tagTypes;

    /**
     * Index drawn in the selected colour; it starts at the first name and is not range-checked.
     */
    private int currentIndex = 0;

    LiveTagTypeAdapter(Context context, String[] types) {
        this.context = context;
        tagTypes = types;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tagTypes.length;
    }

    @Override
    public String getItem(int position) {
        return tagTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is never reused, so every call inflates a fresh row, and the layout's root
        // is cast to TextView.
        convertView = mInflater.inflate(R.layout.video_music_type_item, parent, false);
        TextView textView = (TextView) convertView;
        String str = getItem(position);
        textView.setText(str);
        // Width is a quarter of the portrait screen width minus the pixels
        // computePixelsWithDensity(140) returns, so four rows share that space; the height comes
        // from dip2px(45.0f).
        AbsHListView.LayoutParams linearParams = new AbsHListView.LayoutParams((Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(140)) / 4, DisplayUtil.dip2px(45.0f));
        textView.setLayoutParams(linearParams);
        textView.setSingleLine();
        // Long names stay on one line and are shortened in the middle.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        if (position == currentIndex) {
            textView.setTextColor(context.getResources().getColor(R.color.newsfeed_tag_select_color));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.light_gray));
        }
        return convertView;
    }
}
