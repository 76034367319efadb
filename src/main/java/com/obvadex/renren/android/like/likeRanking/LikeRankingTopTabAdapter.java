/*
 * Supplies the headers of a tab strip: each one is a text label, and its indicator and selected
 * colour show only at mCurPosition, a public field that getView reads on each bind. On the first
 * non-empty setDataList a single tab width is computed from the portrait screen width. The same
 * LayoutParams are then applied to every label.
 */
package com.obvadex.renren.android.like.likeRanking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class LikeRankingTopTabAdapter extends BaseAdapter{
    private List<String> tabs = new ArrayList<String> ();
    private Context context;
    /**
     * After calculation this holds how many tabs fit across the screen, which can be fewer than
     * the number of tabs.
     */
    public int size = 0;
    //tab宽度，计算后按屏幕宽度平分
    public int minTabWidth;
    private RelativeLayout.LayoutParams lp;
    private boolean isCalculated = false;
    public int mCurPosition;

    public LikeRankingTopTabAdapter(Context context, int tabWidth) {
        this.context = context;
        minTabWidth = tabWidth;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Object getItem(int position) {
        return tabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null or empty lists are ignored. The width is computed only once, so a later list with a
     * different count keeps the first width.
     */
    public void setDataList(List<String> newList) {
        if(newList != null && newList.size() > 0) {
            tabs.clear();
            tabs.addAll(newList);
            if(!isCalculated)
                calculateTabWidth();
        }
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        String tab = (String) getItem(position);
        final TabHolder holder;
        View view;
        if(convertView == null) {
            holder = new TabHolder();
            view = LayoutInflater.from(context).inflate(R.layout.like_ranking_top_tab_item,null);
            holder.tabView = (TextView) view.findViewById(R.id.tabName);
            holder.indicator = view.findViewById(R.id.indicator);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TabHolder) view.getTag();
        }
        // lp is always set here, because tabs can only be filled through setDataList, which
        // calculates the width first.
        holder.tabView.setLayoutParams(lp);
        if(position == mCurPosition) {
            holder.indicator.setVisibility(View.VISIBLE);
           holder.tabView.setTextColor(context.getResources().getColor(R.color.like_ranking_top_tab_selected));
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.tabView.setTextColor(context.getResources().getColor(R.color.like_ranking_top_tab_normal));
        }
        holder.tabView.setText(tab);
        return view;
    }

    private class TabHolder{
        private TextView tabView;
        private View indicator;
    }

    private void calculateTabWidth() {
        size = tabs.size();
        // For example, with a 1080 px screen and a 200 px minimum, 4 tabs need 800 ≤ 1080, so each
        // gets 270. With 7 tabs, 1400 > 1080, so size drops to 5 (1000) and each gets 216.
        if(size * minTabWidth <= Variables.screenWidthForPortrait) {
            minTabWidth = Variables.screenWidthForPortrait / size;
        } else {
            while(size * minTabWidth > Variables.screenWidthForPortrait) {
                size--;
            }
            minTabWidth = Variables.screenWidthForPortrait / size;
        }
        // The tab fills the strip's height.
        lp = new RelativeLayout.LayoutParams(minTabWidth,RelativeLayout.LayoutParams.MATCH_PARENT);
        isCalculated = true;
    }
}
