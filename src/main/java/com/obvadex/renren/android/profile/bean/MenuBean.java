package com.obvadex.renren.android.profile.bean;

/**
 * One row of the "Me" menu: its view id, title and icon.
 */
public class MenuBean {
    public int id;
    public String menuName;
    public int menuIcon;

    public MenuBean(int id, String menuName, int menuIcon) {
        this.id = id;
        this.menuName = menuName;
        this.menuIcon = menuIcon;
    }
}
