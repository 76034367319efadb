/*
 * One menu row: it inflates a common row layout, then fills a right-side stub by the item's style,
 * showing hint text for MENU or a switch for SWITCH. Taps on the row and switch changes both hand
 * this row to one listener, which can read the item back through getMenuItem. The item is held by
 * reference, and its menuSwitch is updated in place when the switch moves.
 */
package com.obvadex.renren.android.lbsgroup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.SlipButton;

public class PageMenuView extends LinearLayout implements View.OnClickListener {

    private PageMenuItem menuItem;

    /**
     * 菜单名称
     */
    public TextView menuName;

    /**
     * 菜单文字描述
     */
    public TextView menuText;

    /**
     * 菜单开关
     */
    public SlipButton switchMenu;

    private OnItemEventListener itemEventListener;

    private PageMenuView(final Context context) {
        super(context, null);
    }

    /**
     * The row is built at once, so menuItem and its menuStyle must be non-null here.
     */
    public PageMenuView(final Context context, final PageMenuItem menuItem) {
        this(context);
        this.menuItem = menuItem;
        initMenu();
    }

    /**
     * Rows made through the attribute constructors stay empty until setMenuItem is called.
     */
    public PageMenuView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageMenuView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call inflates the row layout again into this view, adding to any children already
     * there.
     */
    public void setMenuItem(final PageMenuItem menuItem) {
        this.menuItem = menuItem;
        initMenu();
    }

    public PageMenuItem getMenuItem() {
        return this.menuItem;
    }

    /**
     * ViewStub.inflate throws for a layout id of 0, which is why NONE skips the inflate even
     * though its layout is set on the stub.
     */
    private void initMenu() {
        View.inflate(getContext(), R.layout.item_page_menu_layout, this);
        final ViewStub viewStub = findViewById(R.id.view_page_menu_right);
        this.menuName = findViewById(R.id.tv_page_menu_name);
        viewStub.setLayoutResource(menuItem.menuStyle.initMenuLayout());
        if (menuItem.menuStyle != PageMenuStyle.NONE) {
            viewStub.inflate();
        }
        bindMenu();
        setOnClickListener(this);
    }

    /**
     * Looks up right-side widgets only after the stub was inflated; for NONE, neither menuText nor
     * switchMenu is assigned.
     */
    private void bindMenu() {
        menuName.setText(menuItem.menuName);
        switch (menuItem.menuStyle) {
            case MENU:
                menuText = findViewById(R.id.tv_page_menu_value);
                menuText.setText(menuItem.hintText);
                break;
            case SWITCH:
                switchMenu = findViewById(R.id.switch_page_menu);
                switchMenu.setStatus(menuItem.menuSwitch);
                switchMenu.SetOnChangedListener(new SlipButton.OnChangedListener() {
                    @Override
                    public void onChanged(View v, boolean checkState) {
                        // Writes the new state into the shared item before notifying, so the
                        // listener reads the current value.
                        menuItem.menuSwitch = checkState;
                        if (itemEventListener != null) {
                            itemEventListener.eventItem(PageMenuView.this);
                        }
                    }
                });
            default:
        }
    }

    public void setItemEventListener(final OnItemEventListener itemEventListener) {
        this.itemEventListener = itemEventListener;
    }

    /**
     * Registered on the whole row in initMenu, so any tap on the row reaches the same listener as
     * a switch change.
     */
    @Override
    public void onClick(final View v) {
        if (itemEventListener != null) {
            itemEventListener.eventItem(this);
        }
    }

    public interface OnItemEventListener {
        void eventItem(PageMenuView pageMenuView);
    }
}
