/*
 * Adjusts the shared popup menu so it has a white background, right-aligned items and a raised
 * look, and marks one item as selected. The selected index comes from the constructor's Bundle
 * when initParam runs. bindMenu then gives that item an icon and a highlight colour, while every
 * other item gets the default colour with no icon.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.CommonPopupMenu;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.List;

public class WhitePopupMenuWindow extends CommonPopupMenu {

    /**
     * Bundle key that holds the index of the item to show as selected.
     */
    public static final String PARAM_SELECT_POSITION = "select_position";

    private int selectPosition;

    public WhitePopupMenuWindow(Context context, List<CharSequence> menus, Bundle bundle) {
        super(context, menus, bundle);
    }

    @Override
    public void initParam(Context context, List<CharSequence> menus, Bundle bundle) {
        super.initParam(context, menus, bundle);
        if (bundle != null) {
            // When the key is absent, getInt returns 0, so the first item is selected by default.
            selectPosition = bundle.getInt(PARAM_SELECT_POSITION);
        }
        // A negative index is raised to 0, so a negative value selects the first item.
        if (selectPosition < 0) {
            selectPosition = 0;
        }
    }

    @Override
    public void initMenus(LinearLayout menuLayout) {
        super.initMenus(menuLayout);
        menuLayout.setBackgroundResource(R.drawable.shape_rect_white_10);
        menuLayout.setGravity(Gravity.END);
        // setElevation is only available from API 21, so older devices get the menu without a
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            menuLayout.setElevation(DisplayUtil.dip2px(3));
        }
    }

    @Override
    public CommonPopupMenuViewHolder createItemView(LayoutInflater inflater) {
        CommonPopupMenuViewHolder viewHolder = super.createItemView(inflater);
        viewHolder.tvMenu.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.c_333333));
        // This padding sets the gap between the selection icon and the text.
        viewHolder.tvMenu.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        return viewHolder;
    }

    @Override
    public void bindMenu(CommonPopupMenuViewHolder viewHolder, List<CharSequence> menus, int position) {
        super.bindMenu(viewHolder, menus, position);
        if (position == selectPosition) {
            Drawable selectIcon = context.getResources().getDrawable(R.drawable.select_popu_menu_icon);
            // setCompoundDrawables uses the drawable's own bounds, so bounds are set here to the
            // icon's minimum size so that it shows up.
            selectIcon.setBounds(0, 0, selectIcon.getMinimumWidth(), selectIcon.getMinimumHeight());
            viewHolder.tvMenu.setCompoundDrawables(selectIcon, null, null, null);
            viewHolder.tvMenu.setTextColor(ContextCompat.getColor(context, R.color.c_FF713C));
        } else {
            // Both branches set the icon and the colour, so how an item looks depends only on
            // whether it is the selected one.
            viewHolder.tvMenu.setCompoundDrawables(null, null, null, null);
            viewHolder.tvMenu.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
        }
    }
}
