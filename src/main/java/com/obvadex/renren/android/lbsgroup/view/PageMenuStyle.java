/*
 * Each style gives the layout resource that PageMenuView inflates into its right-side stub; NONE
 * gives 0, and PageMenuView skips inflating for it.
 */
package com.obvadex.renren.android.lbsgroup.view;

import com.obvadex.renren.android.R;

public enum PageMenuStyle {

    /**
     * 无右边内容
     */
    NONE {
        @Override
        int initMenuLayout() {
            return 0;
        }
    },

    /**
     * 右边显示提示文字
     */
    MENU {
        @Override
        int initMenuLayout() {
            return R.layout.page_menu_layout;
        }
    },

    /**
     * 右边显示开关
     */
    SWITCH {
        @Override
        int initMenuLayout() {
            return R.layout.page_menu_switch_layout;
        }
    };

    /**
     * Returns a layout resource id, with 0 meaning no layout.
     */
    abstract int initMenuLayout();
}
