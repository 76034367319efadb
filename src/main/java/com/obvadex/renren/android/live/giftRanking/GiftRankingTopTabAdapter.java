/*
 * Supplies text tabs to an adapter view, giving every tab one shared width and marking the tab at
 * mCurPosition with a visible indicator and the selected text color. The first non-empty
 * setDataList call computes that width from the portrait screen width and the minimum width, then
 * builds the layout params that getView applies to each tab. Later list changes reuse the same
 * width.
 */
package com.obvadex.renren.android.live.giftRanking;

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

/**
 * Callers set mCurPosition directly; getView reads it on each bind to decide which tab is
 * highlighted.
 */
public class GiftRankingTopTabAdapter extends BaseAdapter {

    private List<String> tabs = new ArrayList<String>();

    //下标从0开始
    public  int mCurPosition;

    /**
     * Number of tabs that fit across the screen at the minimum width, as worked out by
     * calculateTabWidth.
     */
    public  int size = 0;
    public  int minTabWidth;

    //控制第一次调用calculateTabWidth,之后不再调用
    private boolean isCalculated = false;

    private Context context;

    private RelativeLayout.LayoutParams layoutParams;

    public GiftRankingTopTabAdapter(Context context,int minWidth){
        this.context = context;
        this.minTabWidth = minWidth;
    }

    /**
     * Spreads the screen width evenly over the tabs, or over as many tabs as fit at the minimum
     * width. With a 1080 px screen and 200 px minimum, 4 tabs need 800 px and become 270 px each.
     * With 7 tabs, 1400 px does not fit, so size drops to 5 (1000 px) and each tab becomes 216 px.
     * It is only called after tabs is non-empty, so size starts above zero.
     */
    private void calculateTabWidth(){
        size = tabs.size();
        if(size * minTabWidth <= Variables.screenWidthForPortrait){
            minTabWidth = Variables.screenWidthForPortrait/size;
        } else {
            while (size * minTabWidth > Variables.screenWidthForPortrait ){
                size = size -1;
            }

            minTabWidth =Variables.screenWidthForPortrait/size;
        }
        layoutParams = new RelativeLayout.LayoutParams(minTabWidth,RelativeLayout.LayoutParams.MATCH_PARENT);
        isCalculated = true;
    }


    @Override
    public int getCount() {
        return tabs.size();
    }

    public void setDataList(List<String> tabNames){
        if(tabNames!= null && tabNames.size()>0){
            tabs.clear();
            tabs.addAll(tabNames);

            // Width is fixed after the first non-empty list, so a later list with a different tab
            // count keeps the earlier width.
            if(!isCalculated){
                calculateTabWidth();
            }
        }
    }

    @Override
    public Object getItem(int i) {
        return tabs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        String data = (String) getItem(position);
        TabHolder tabHolder;
        if(view == null){
            tabHolder = new TabHolder();
            view = LayoutInflater.from(context).inflate(R.layout.like_ranking_top_tab_item,null);
            tabHolder.tabView = (TextView) view.findViewById(R.id.tabName);
            tabHolder.indicator = view.findViewById(R.id.indicator);
            view.setTag(tabHolder);

        }else{
            tabHolder = (TabHolder) view.getTag();
        }
        // layoutParams is built before any tab exists, because getCount is zero until setDataList
        // has run calculateTabWidth.
        tabHolder.tabView.setLayoutParams(layoutParams);
        if(position == mCurPosition){
            tabHolder.indicator.setVisibility(View.VISIBLE);
            tabHolder.tabView.setTextColor(context.getResources().getColor(R.color.like_ranking_top_tab_selected));
        }else{
            tabHolder.indicator.setVisibility(View.GONE);
            tabHolder.tabView.setTextColor(context.getResources().getColor(R.color.like_ranking_top_tab_normal));
        }

        tabHolder.tabView.setText(data);
        return view;
    }

    private class TabHolder {
        private TextView tabView;
        private View indicator;
    }
}
