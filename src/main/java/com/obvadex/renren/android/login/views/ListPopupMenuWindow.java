/*
 * Shows a fixed-size popup list of strings and reports the tapped string to an
 * OnItemClickListener. The window keeps its own menus list, which the ArrayAdapter displays
 * directly. notifyDataSetChanged replaces that list's contents in place and refreshes the adapter,
 * so the adapter is never recreated.
 */
package com.obvadex.renren.android.login.views;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.List;

public class ListPopupMenuWindow extends PopupWindow implements AdapterView.OnItemClickListener {


    /**
     * The window's own copy of the entries; later changes to the caller's list show only after
     * notifyDataSetChanged.
     */
    private List<String> menus = new ArrayList<>();
    private ListView mListView;
    private Context context;
    private BaseAdapter mAdapter;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public ListPopupMenuWindow(Context context, List<String> menus) {
        super(context);
        this.context = context;
        // A null or empty list leaves the popup with no rows.
        if (!ListUtils.isEmpty(menus)) {
            this.menus.addAll(menus);
        }
        initPopuMenu();
    }

    private void initPopuMenu() {
        mListView = new ListView(context);
        // Each row uses item_pop_menu_item, with the string placed in tv_pop_menu_name.
        mAdapter = new ArrayAdapter<>(context, R.layout.item_pop_menu_item, R.id.tv_pop_menu_name, menus);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        // Not focusable, so the view beneath keeps focus and keyboard input while the popup is
        // open.
        setFocusable(false);
        setOutsideTouchable(true);
        // Fixed at 247dp by 128dp; longer lists scroll inside the ListView.
        setWidth(DimensionUtils.instance().dip2px(context, 247));
        setHeight(DimensionUtils.instance().dip2px(context, 128));
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_popmenu_bg));
        // Lets the popup interact with the soft keyboard, and the window pans when the keyboard is
        // shown.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    public void notifyDataSetChanged(List<String> menus) {
        // The list is emptied first, so a null or empty argument clears every row.
        this.menus.clear();
        if (!ListUtils.isEmpty(menus)) {
            this.menus.addAll(menus);
        }
        if (mListView != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // Scrolls back to the first row after the refill.
            mListView.setSelection(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            // position indexes the same list the adapter shows, so the callback gets the tapped
            // row's text.
            onItemClickListener.onItemClick(menus.get(position));
        }
    }
}
