/*
 * Supplies color swatches for a grid or list: each string in the list becomes a round, outlined
 * swatch, and a marker is shown on the entry equal to vip_current_color.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

public class LiveCommentColorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;
    private String vip_current_color;

    /**
     * list entries must be strings Color.parseColor accepts, since getView parses each one.
     */
    public LiveCommentColorAdapter(Context context, ArrayList<String> list,String vip_current_color) {
        this.context = context;
        this.list = list;
        this.vip_current_color=vip_current_color;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_color_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.comment_color_item = (ImageView) convertView.findViewById(R.id.comment_color_item);
            holder.default_comment_color=(ImageView) convertView.findViewById(R.id.default_comment_color);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String format_color=list.get(position);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so one
        // bad entry fails that row.
        holder.comment_color_item.setBackgroundDrawable(getRoundRadiusBackground(Color.parseColor(format_color)));
        // The match is an exact string comparison, so "#FF0000" does not match "#ff0000".
        if (format_color.equals(vip_current_color)) {
            holder.default_comment_color.setVisibility(View.VISIBLE);
        } else {
            holder.default_comment_color.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView comment_color_item;
        ImageView default_comment_color;
    }



    /**
     * Corner radius is 13 converted by computePixelsWithDensity, with a 1 px gray stroke around
     * the fill color.
     */
    public static GradientDrawable getRoundRadiusBackground(int color) {
        GradientDrawable gd = new GradientDrawable();
        int radiusPx = Methods.computePixelsWithDensity(13);
        int strokeColor = Color.parseColor("#c8c8c8");
        gd.setColor(color);
        gd.setCornerRadius(radiusPx);
        gd.setStroke(1, strokeColor);
        return gd;
    }

}
