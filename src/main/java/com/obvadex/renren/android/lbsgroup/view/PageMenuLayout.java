/*
 * Vertical list of PageMenuView rows built from a held list of PageMenuItem. Every add, remove or
 * replace rebuilds all rows from scratch. The listener is copied into rows only when they are
 * created, so set it before filling the list.
 */
package com.obvadex.renren.android.lbsgroup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvadex.base.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PageMenuLayout extends LinearLayout {

    private final List<PageMenuItem> menuItems = new ArrayList<>();

    private PageMenuView.OnItemEventListener itemEventListener;

    private PageMenuView userMenuView;

    private PageMenuLayout(final Context context) {
        super(context, null);
    }

    public PageMenuLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public PageMenuLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drops all child views and creates one PageMenuView per item in list order. The first row is
     * kept for getMenuView; on an empty list the earlier reference is left as it was.
     */
    private void initMenus() {
        removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            final PageMenuItem menuItem = menuItems.get(i);
            final PageMenuView pageMenuView = new PageMenuView(getContext(), menuItem);
            pageMenuView.setItemEventListener(itemEventListener);
            addView(pageMenuView);
            if (i == 0) {
                userMenuView = pageMenuView;
            }
        }
    }

    /**
     * An index at or past the current size appends instead of throwing; e.g. with 2 items, index 5
     * puts the new item third. A negative index passes the size check and throws from
     * ArrayList.add.
     */
    public void addMenu(final int index, final PageMenuItem menuItem) {
        if (menuItems.size() > index) {
            menuItems.add(index, menuItem);
        } else {
            menuItems.add(menuItem);
        }
        initMenus();
    }

    public PageMenuView getMenuView() {
        return userMenuView;
    }

    /**
     * Removes the first item equal to the argument; PageMenuItem does not override equals, so this
     * matches the same object only.
     */
    public void removeMenu(final PageMenuItem menuItem) {
        menuItems.remove(menuItem);
        initMenus();
    }

    /**
     * Copies the caller's items, so later changes to that list do not show here; null or empty
     * leaves no rows.
     */
    public void setMenuItems(final List<PageMenuItem> menuItems) {
        this.menuItems.clear();
        if (!ListUtils.isEmpty(menuItems)) {
            this.menuItems.addAll(menuItems);
        }
        initMenus();
    }

    /**
     * Reaches only rows built after this call; existing rows keep the listener they were created
     * with.
     */
    public void setItemEventListener(final PageMenuView.OnItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }
}
