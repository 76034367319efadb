/*
 * Adapter for a horizontal row of text tabs. On the first non-empty list, setDataList copies the
 * labels and measures them once to fix a side margin; when the tabs are narrower than the portrait
 * screen width, that margin is widened so they fill it. getView then sizes each tab's indicator to
 * its text width and the tab itself to the text plus two margins. It highlights the tab at
 * mCurPosition.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class DiscoverOnLineStarTagAdapter extends BaseAdapter {


    private Context context;
    
    /**
     * Set after the first measurement, so later lists reuse the margin computed then.
     */
    private boolean isCalculated = false;
    
    private List<String> tabs = new ArrayList<String>();
    private TextPaint textPaint;
    public int size = 0;
    
    /**
     * Index of the tab drawn with the visible indicator and the selected colour.
     */
    public int mCurPosition;
    /**
     * Starts at 10 dp and may be enlarged by calculateTabWidth.
     */
    public int minMarginTabWidth;
    
    
    private AbsHListView.LayoutParams tagLayout;
    private RelativeLayout.LayoutParams lp;
    
    public DiscoverOnLineStarTagAdapter(Context context){
        this.context = context;
        minMarginTabWidth = Methods.computePixelsWithDensity(10);
        textPaint = new TextPaint();
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.fontsize_14));
    }
    
    
    /**
     * 计算每个标签的-使用宽(文本+左右留空)
     */
    private void calculateTabWidth(){
        int totalWidth = 0;
        int len = tabs.size();
        for(int i = 0;i < len;i++){
            totalWidth += textPaint.measureText(tabs.get(i));
        }
        
        //标签总宽度不足屏幕宽度时，加大左右留空以铺满屏幕
        if(minMarginTabWidth * 2 * tabs.size() + totalWidth < Variables.screenWidthForPortrait){
            minMarginTabWidth = (Variables.screenWidthForPortrait  - totalWidth) / (tabs.size() * 2); 
        }
        size = tabs.size();
        // One LayoutParams instance, 40 dp high, is shared by every tab view, and getView
        // overwrites its width before each use.
        tagLayout = new AbsHListView.LayoutParams(minMarginTabWidth, Methods.computePixelsWithDensity(40));
        isCalculated = true;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        TabHolder holder;
        String src = (String)getItem(position);
        if(convertView == null){
            holder = new TabHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_online_star_tag_item, null);
            holder.tabView = (TextView)convertView.findViewById(R.id.discover_onlinestar_tag_tabName);
            holder.indicator = convertView.findViewById(R.id.discover_onlinestar_tag_indicator);
            convertView.setTag(holder);
        }
        else{
            holder = (TabHolder)convertView.getTag();
        }
        if(position == mCurPosition){
            holder.indicator.setVisibility(View.VISIBLE);
            holder.tabView.setTextColor(context.getResources().getColor(R.color.discover_online_star_tab_selected));
        }
        else{
            holder.indicator.setVisibility(View.GONE);
            holder.tabView.setTextColor(context.getResources().getColor(R.color.discover_online_star_tab_noselected));
        }
        
        
        lp = (RelativeLayout.LayoutParams)holder.indicator.getLayoutParams();
        // The indicator is exactly as wide as the measured label text.
        lp.width = (int)textPaint.measureText(src);
        holder.indicator.setLayoutParams(lp);
        
        // Tab width is the text width plus a margin on each side; for example, 120 + 2*75 = 270
        // px.
        tagLayout.width = lp.width + minMarginTabWidth * 2;
        convertView.setLayoutParams(tagLayout);
        

        
        holder.tabView.setText(src);

        return convertView;
    }
    
    private class TabHolder{
        private TextView tabView;
        private View indicator;
    }
    
    public void setDataList(List<String> data){
        // A null or empty list leaves the current tabs unchanged.
        if(data == null || data.size() <= 0){
            return;
        }
        tabs.clear();
        tabs.addAll(data);
        if(!isCalculated){
            calculateTabWidth();
        }
    }

}
