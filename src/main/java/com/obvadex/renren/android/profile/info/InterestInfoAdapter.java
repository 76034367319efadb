/*
 * Binds interest labels to rows that show the label text and a check icon. The icon appears when
 * the label's type is personal or shared. The list passed to the constructor is held as is, and
 * updateData refills it in place.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

/**
 * 适配器
 */
public class InterestInfoAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    private ArrayList<InterestSingleModel> datas = new ArrayList<InterestSingleModel>();

    private Context context;

    /**
     * The caller's list object is kept rather than copied, so later changes to it reach the
     * adapter.
     */
    public InterestInfoAdapter(ArrayList<InterestSingleModel> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }


    /**
     * Replaces the contents of the held list and then redraws, so the list object itself stays the
     * same.
     */
    public synchronized void updateData(ArrayList<InterestSingleModel> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // No model is returned, so callers must read labels from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        if (null == convertView) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.profile_create_interest_label_item, null);
            holder.textView = (TextView) v.findViewById(R.id.interest_name);
            holder.imageView = (ImageView) v.findViewById(R.id.interest_icon);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initDatas(holder, position);
        return v;
    }

    protected void initDatas(ViewHolder holder, int position) {

        holder.textView.setText(datas.get(position).label);
        // An unselected label clears the icon so that a recycled row does not keep the check mark
        // from its previous label.
        if(!datas.get(position).isSelected()){
            holder.imageView.setImageDrawable(null);
        } else{
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_edit_interest_label_selected));
        }
    }
}
