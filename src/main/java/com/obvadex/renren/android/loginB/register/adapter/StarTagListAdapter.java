/*
 * Supplies a row of tag tabs. setDataList copies the tags, treating null as an empty list, and for
 * a non-empty list decides whether the tabs should be stretched to share the portrait screen width
 * equally. getView gives the tab at mCurPosition the indicator and the selected text color.
 * mCurPosition is a public field, and changing it does not redraw anything until
 * notifyDataSetChanged is called.
 */
package com.obvadex.renren.android.loginB.register.adapter;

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

public class StarTagListAdapter extends BaseAdapter{
    private List<String> tags = new ArrayList<String>();
    private Context context;
    /**
     * Defaults to 0, so the first tab is highlighted until a caller changes it.
     */
    public int mCurPosition;
    private boolean isNeedChange = false;
    private RelativeLayout.LayoutParams lp;
    /**
     * Updated only by calculateTabWidth, so it keeps its previous value when setDataList gets an
     * empty list.
     */
    public int size = 0;
    public int minTabWidth;

    public StarTagListAdapter(Context context){
        this.context = context;
        minTabWidth = (int)context.getResources().getDimension(R.dimen.register_star_tag_min_width);
    }

    private void calculateTabWidth(){
        size = tags.size();
        // Stretches the tabs only if every tab fits at the minimum width. For example, with a
        // minimum of 200 and a 1080-pixel screen, 3 tags need 600, so each tab becomes 360 wide. 6
        // tags need 1200, so their width is left unchanged. size is never 0 here because
        // setDataList skips empty lists.
        if(size * minTabWidth <= Variables.screenWidthForPortrait){
            minTabWidth = Variables.screenWidthForPortrait / size;
            isNeedChange = true;
            // One LayoutParams instance is shared by every tab view.
            lp = new RelativeLayout.LayoutParams(minTabWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        }else{
            isNeedChange = false;
        }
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
        return position;
    }

    public void setDataList(List<String> data){
        if(data == null){
            data = new ArrayList<String>();
        }
        tags.clear();
        tags.addAll(data);
        if(!tags.isEmpty()){
            calculateTabWidth();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String tag = (String)getItem(position);
        View ret = null;
        TagHolder holder = null;
        if(convertView == null){
            holder = new TagHolder();
            ret = LayoutInflater.from(context).inflate(R.layout.register_star_tag_list_item_layout, null);
            holder.tagView = (TextView)ret.findViewById(R.id.tagName);
            holder.indicator = ret.findViewById(R.id.indicator);
            ret.setTag(holder);
        }else{
            ret = convertView;
            holder = (TagHolder)ret.getTag();
        }
        if(isNeedChange){
            // Only stretched tabs get new params. Otherwise the width comes from the inflated
            // layout.
            holder.tagView.setLayoutParams(lp);
        }

        if(position == mCurPosition){
            holder.indicator.setVisibility(View.VISIBLE);
            holder.tagView.setTextColor(context.getResources().getColor(R.color.register_star_tag_item_text_select));
        }else{
            holder.indicator.setVisibility(View.GONE);
            holder.tagView.setTextColor(context.getResources().getColor(R.color.register_star_tag_item_text_unselect));
        }
        holder.tagView.setText(tag);

        return ret;
    }

    private class TagHolder{
        private TextView tagView;
        private View indicator;
    }
}
