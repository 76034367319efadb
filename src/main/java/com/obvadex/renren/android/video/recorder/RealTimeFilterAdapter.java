/*
 * Supplies the rows of the filter list and tracks the single selected row. It keeps its own copy
 * of the filter models. setDatas, setSelectPosition and the two fling methods change that copy or
 * the selected index, then call notifyDataSetChanged so visible rows are bound again. getView
 * recycles rows through a ViewHolder, and bindData highlights only the row whose position equals
 * the selected index.
 */
package com.obvadex.renren.android.video.recorder;

import android.app.Activity;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

public class RealTimeFilterAdapter extends BaseAdapter {

    private static final String TAG = "RealTimeFilterAdapter";
    /**
     * setDatas clears and refills this list, so later changes to the caller's list are not seen
     * here.
     */
    private ArrayList<FilterModel> mFilterModels = new ArrayList<>();
    private Activity mActivity;
    /**
     * setSelectPosition stores any int as given, while the fling methods wrap it into 0..size-1.
     */
    private int selectPosition = 0;

    public String selectedTextColor = "#ffffff";
    public String unselectedTextColor = "#999999";

    public RealTimeFilterAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setDatas(ArrayList<FilterModel> models) {
        mFilterModels.clear();
        mFilterModels.addAll(models);
        this.notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Steps back one entry with wrap-around: with 5 filters, index 0 becomes -1, then -1 + 5 = 4,
     * and 4 % 5 = 4. The list must be non-empty, because the modulo divides by its size.
     */
    public int flingRight() {
        selectPosition--;
        if (selectPosition < 0) {
            selectPosition += mFilterModels.size();
        }
        selectPosition %= mFilterModels.size();
        this.notifyDataSetChanged();
        return selectPosition;
    }

    /**
     * Steps forward with wrap-around: with 5 filters, index 4 becomes 5, and 5 % 5 = 0. This also
     * needs a non-empty list.
     */
    public int flingLeft() {
        selectPosition++;
        selectPosition %= mFilterModels.size();
        this.notifyDataSetChanged();
        return selectPosition;
    }

    @Override
    public int getCount() {
        return mFilterModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Child views are inflated and looked up only for new rows. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.filter_item_layout, null);

            holder = new ViewHolder();
            holder.filterName = (TextView) convertView.findViewById(R.id.filter_name_TV);
            holder.colorCastView = convertView.findViewById(R.id.filter_color_cast);
            holder.imageView = (ImageView) convertView.findViewById(R.id.filter_image);
            holder.filter_frame = convertView.findViewById(R.id.frame);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindData(position, holder);

        return convertView;
    }


    /**
     * 绑定滤镜文字、色块、图片及选中状态
     *
     * @param position
     * @param holder
     */
    private void bindData(int position, ViewHolder holder) {
        holder.filterName.setText(mFilterModels.get(position).description);
        holder.colorCastView.setBackgroundColor(mFilterModels.get(position).colorCastValue);
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(mActivity,
                mFilterModels.get(position).resId));

        // The selected row gets a frame tinted with the filter's own colour at half alpha plus the
        // select icon. Other rows get a fully transparent frame and no icon, which also clears
        // state left on a recycled row.
        if (position == selectPosition) {
            holder.filter_frame.setBackgroundColor(getColor(mFilterModels.get(position).colorCastValue));
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.filter_frame.setBackgroundColor(Color.parseColor("#00ffffff"));
            holder.selectIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the red, green and blue channels and forces alpha to 127. For example, 0xFFFF0000
     * becomes 0x7FFF0000.
     */
    public int getColor(int colorValue) {
        return Color.argb(127, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue));
    }

    static class ViewHolder {
        TextView filterName;
        View colorCastView;
        ImageView imageView;
        View filter_frame;
        ImageView selectIcon;
    }
}
