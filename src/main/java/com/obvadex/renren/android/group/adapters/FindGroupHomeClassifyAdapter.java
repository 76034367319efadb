/*
 * Feeds a RecyclerView of group category chips. Each row is a TextView built in code with a
 * rounded gradient background whose start and end colors come from two string-array resources,
 * reused in turn by position. The constructor parses the color pairs once. Binding sets the
 * category name and colors, and a tap opens GroupClassifyActivity with the tapped category and the
 * full list.
 */
package com.obvadex.renren.android.group.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.activitys.GroupClassifyActivity;
import com.obvadex.renren.android.group.bean.GroupClassifyBean;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 发现群组首页分类标签列表适配器
 */

public class FindGroupHomeClassifyAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Parsed colors, indexed in step with endColors; both get one entry per item of
     * findGroupClassifyStartColors.
     */
    private List<Integer> startColors = new ArrayList<>();
    private List<Integer> endColors   = new ArrayList<>();

    /**
     * Category list shown. A null list counts as zero rows, and notifyDataChanged replaces it.
     */
    private List<GroupClassifyBean> classify;

    public FindGroupHomeClassifyAdapter(Context context, List<GroupClassifyBean> classify) {
        this.context = context;
        this.classify = classify;
        // gradient start/end colors, paired by index
        String[] startColorsStrs = context.getResources().getStringArray(R.array.findGroupClassifyStartColors);
        String[] endColorsStrs = context.getResources().getStringArray(R.array.findGroupClassifyEndColors);
        // Iterates by the start array's length, so the end array needs at least as many entries.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        for (int i = 0; i < startColorsStrs.length; i++) {
            startColors.add(Color.parseColor(startColorsStrs[i]));
            endColors.add(Color.parseColor(endColorsStrs[i]));
        }
    }

    public void notifyDataChanged(List<GroupClassifyBean> classify) {
        this.classify = classify;
        notifyDataSetChanged();
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        TextView tvClassify = new TextView(context);
        tvClassify.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tvClassify.setTextColor(ContextCompat.getColor(context, R.color.white));
        int padding = Methods.computePixelsWithDensity(22);
        int paddingTb = Methods.computePixelsWithDensity(6);
        // Each holder gets its own GradientDrawable, so setColors in onBindViewHolder changes only
        // that row's chip.
        GradientDrawable gd = new GradientDrawable();
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setCornerRadius(Methods.computePixelsWithDensity(15));
        tvClassify.setBackground(gd);
        tvClassify.setPadding(padding, paddingTb, padding, paddingTb);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = Methods.computePixelsWithDensity(12);
        layoutParams.topMargin = layoutParams.bottomMargin = Methods.computePixelsWithDensity(10);
        tvClassify.setLayoutParams(layoutParams);

        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(tvClassify) {
        };
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tvClassify = (TextView) holder.itemView;
        tvClassify.setText(classify.get(position).name);
        // Colors cycle with the position: with 5 pairs, position 7 uses pair 7 % 5 = 2. An empty
        // color array would make this modulo divide by zero.
        int[] colors = new int[]{startColors.get(position%startColors.size()), endColors.get(position%endColors.size())};
        Drawable background = tvClassify.getBackground();
        if (background instanceof  GradientDrawable){
            ((GradientDrawable) background).setColors(colors);
        }
        tvClassify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                GroupClassifyActivity.show(context,classify.get(position),classify);
            }
        });
    }

    @Override
    public int getItemCount() {
        return classify == null ? 0 : classify.size();
    }
}
