/*
 * Plain data for one menu row: its id, label, which right-side style to show, and the hint text or
 * switch state that style uses.
 */
package com.obvadex.renren.android.lbsgroup.view;

public class PageMenuItem {
    /**
     * 菜单id
     */
    public int id;

    /**
     * 菜单名字
     */
    public String menuName;

    /**
     * 菜单样式
     */
    public PageMenuStyle menuStyle;

    /**
     * 菜单样式(MENU)时,右侧显示的提示文字
     */
    public String hintText;

    /**
     * 开关样式(SWITCH)时,菜单所对应的状态
     */
    public boolean menuSwitch;
}
