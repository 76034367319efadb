/*
 * Builds a popup window of menu entries from a list of labels. The constructor copies the labels
 * and inflates the container layout, then asks the subclass to create and fill one view holder per
 * label, adding each to the layout in list order. Tapping an entry hands its label to the click
 * listener and closes the popup. Subclasses set the look of each entry through createItemView and
 * bindMenu.
 */
package com.obvadex.renren.android.common.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.listeners.PopupMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupMenu<V extends RecyclerView.ViewHolder> extends PopupWindow {

    protected Context context;

    private LayoutInflater inflater;

    /**
     * The menu's own copy of the labels, so later changes to the caller's list do not alter the
     * built menu.
     */
    private List<CharSequence> menus = new ArrayList<>();

    public PopupMenuItemClickListener itemClickListener;

    public BasePopupMenu(Context context, List<CharSequence> menuArr) {
        this(context, menuArr, null);
    }

    /**
     * initParam must run first because initPopupMenu reads the inflater and labels it sets. Both
     * run before any subclass constructor body, so overridden methods called from here cannot rely
     * on subclass fields.
     */
    public BasePopupMenu(Context context, List<CharSequence> menuArr, Bundle bundle) {
        super(context);
        initParam(context, menuArr, bundle);
        initPopupMenu(context, menuArr);
    }


    public void initParam(Context context, List<CharSequence> menuArr, Bundle bundle) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null or empty list leaves the menu with no entries.
        if (!ListUtils.isEmpty(menuArr)) {
            menus.addAll(menuArr);
        }
    }

    private void initPopupMenu(Context context, List<CharSequence> menuArr) {
        View contentView = inflater.inflate(R.layout.popu_menup_layout, null);
        LinearLayout menuLayout = contentView.findViewById(R.id.layout_popup_menu);

        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));
        setAnimationStyle(R.style.PopupMenuStyle_back_anim);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        initMenus(menuLayout);

        setContentView(contentView);
    }

    public void initMenus(LinearLayout menuLayout) {
        for (int i = 0; i < menus.size(); i++) {
            V vHolder = createItemView(inflater);
            bindMenu(vHolder, menus, i);
            menuLayout.addView(vHolder.itemView);
            // Each click handler captures the label of its own entry, so it reports that entry's
            // text.
            CharSequence charSequence = menus.get(i);
            vHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after construction;
                    // without one, a tap only closes the popup.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(charSequence);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setItemClickListener(PopupMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 创建菜单条目的View
     */
    public abstract V createItemView(LayoutInflater inflater);

    /**
     * 绑定数据
     */
    public abstract void bindMenu(V vHolder, List<CharSequence> menuArr, int pos);
}
