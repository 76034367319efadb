/*
 * Concrete popup menu that shows each label as a white, centered text view on a shared background;
 * it adds nothing beyond the look of the entries.
 */
package com.obvadex.renren.android.common.views;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.List;

public class CommonPopupMenu extends BasePopupMenu<CommonPopupMenu.CommonPopupMenuViewHolder> {
    public CommonPopupMenu(Context context, List<CharSequence> menuArr) {
        super(context, menuArr);
    }

    public CommonPopupMenu(Context context, List<CharSequence> menuArr, Bundle bundle) {
        super(context, menuArr, bundle);
    }

    /**
     * The background is set on the container after the base class has added the entries.
     */
    @Override
    public void initMenus(LinearLayout menuLayout) {
        super.initMenus(menuLayout);
        menuLayout.setBackgroundResource(R.drawable.popmenu_bg);
    }

    @Override
    public CommonPopupMenuViewHolder createItemView(LayoutInflater inflater) {
        TextView tvMenu = new TextView(inflater.getContext());
        tvMenu.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.white));
        tvMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMenu.setGravity(Gravity.CENTER);
        tvMenu.setPadding(DisplayUtil.dip2px((float) 20), DisplayUtil.dip2px((float) 8), DisplayUtil.dip2px((float) 20), DisplayUtil.dip2px((float) 8));
        tvMenu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CommonPopupMenuViewHolder(tvMenu);
    }

    @Override
    public void bindMenu(CommonPopupMenuViewHolder vHolder, List<CharSequence> menuArr, int pos) {
        // pos indexes the base class's copy of the labels in the same loop that builds the entry,
        // so the label and entry match.
        vHolder.tvMenu.setText(menuArr.get(pos));
    }

    public class CommonPopupMenuViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMenu;

        /**
         * The item view is cast to TextView, so it must be the TextView made in createItemView.
         */
        public CommonPopupMenuViewHolder(View itemView) {
            super(itemView);
            this.tvMenu = (TextView) itemView;
        }
    }
}
