/*
 * Backs the standings list with rows that show a result icon, an avatar, a name and a score. Each
 * row is inflated once and then reused through a view holder kept in the row's tag. setData
 * appends to the held list, so successive pages pile up rather than replace each other.
 */
package com.obvadex.renren.android.live.pkgame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveStarPkMyStandingAdapter extends BaseAdapter {

    private List<MyStandingsItem> standingsList = new ArrayList<MyStandingsItem>();
    private LayoutInflater layoutInflater;

    LiveStarPkMyStandingAdapter(Context context) {
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<MyStandingsItem> datas) {
        // Appends rather than replaces. The caller may clear and reuse its own list afterwards,
        // because addAll copies the elements into this one.
        this.standingsList.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return standingsList.size();
    }

    @Override
    public Object getItem(int position) {
        return standingsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyStandingHolder holder;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.my_standing_hostory, null);
            // The row ends up 50dp tall with a 20dp left margin, because the height set two lines
            // below overrides the 71dp passed here.
            ViewGroup.MarginLayoutParams mMarginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(71));
            mMarginLayoutParams.leftMargin = DisplayUtil.dip2px(20);
            mMarginLayoutParams.height = DisplayUtil.dip2px(50);
            convertView.setLayoutParams(mMarginLayoutParams);

            holder = new MyStandingHolder();
            holder.result = (ImageView) convertView.findViewById(R.id.result);
            holder.head = (RoundedImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            convertView.setTag(holder);
        } else {
            holder = (MyStandingHolder) convertView.getTag();
        }
        MyStandingsItem item = (MyStandingsItem) getItem(position);
        // -1 shows the lose icon and 0 the draw icon. Any other value, not only 1, shows the win
        // icon.
        if (item.result == -1) {
            holder.result.setImageResource(R.drawable.pk_lose);
        } else if (item.result == 0) {
            holder.result.setImageResource(R.drawable.pk_draw);
        } else {
            holder.result.setImageResource(R.drawable.pk_win);
        }
        holder.head.loadImage(item.headUrl);
        holder.name.setText(item.name);
        // Draws get plain text such as "3 : 3". Wins and losses get the spanned score that styles
        // the first number.
        if (item.result == 0) {
            holder.score.setText(item.starMe + " : " + item.starPk);
        } else {
            holder.score.setText(MyStandingsItem.spanStandingsScore(item));
        }
        return convertView;
    }

    /**
     * Caches the four child views so that getView skips findViewById on recycled rows.
     */
    final class MyStandingHolder {
        ImageView result;
        RoundedImageView head;
        TextView name;
        TextView score;
    }
}
