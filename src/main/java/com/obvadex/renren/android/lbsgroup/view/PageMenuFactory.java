/*
 * Builds the list of settings rows for a group chat page from the chat_group_menus string array.
 * Each row gets a sequential id and a display style chosen by matching its text. The factory holds
 * no state of its own, so the singleton is only a shared access point.
 */
package com.obvadex.renren.android.lbsgroup.view;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

import java.util.ArrayList;
import java.util.List;

public class PageMenuFactory {

    private static PageMenuFactory factory;

    private PageMenuFactory() {
    }

    /**
     * The single instance is created on the first call and reused afterwards.
     */
    public static PageMenuFactory getInstance() {
        if (factory == null) {
            factory = new PageMenuFactory();
        }
        return factory;
    }


    //返回群聊设置列表，isAdmin 为 true 时从第一项开始取 5 项，否则从第二项开始取 4 项
    public List<PageMenuItem> createGroupChatMenus(boolean isAdmin) {
        int menuItemSize;
        if (isAdmin) {
            menuItemSize = 5;
        } else {
            menuItemSize = 4;
        }
        String[] menuNames = new String[menuItemSize];
        // Non-admins skip the array's first entry. The array must hold at least five entries, or
        // the admin arraycopy throws.
        int startIndex = (isAdmin)? 0 : 1;
        System.arraycopy(RenrenApplication.getContext().getResources().getStringArray(R.array.chat_group_menus), startIndex, menuNames, 0, menuNames.length);
        List<PageMenuItem> menuItems = new ArrayList<>(menuItemSize);
        for(int i=0; i< menuItemSize; i++){
            PageMenuItem item = new PageMenuItem();
            // Ids restart at 0 for both roles, so for a non-admin, id 0 is the array's second
            // entry.
            item.id = i;
            item.menuName = menuNames[i];
            // Text that matches no case leaves menuStyle untouched by this method.
            switch (item.menuName) {
                case "群名称":
                case "群成员":
                    item.menuStyle = PageMenuStyle.MENU;
                    break;
                case "清空聊天记录":
                    item.menuStyle = PageMenuStyle.NONE;
                    break;
                case "显示在本群的昵称":
                case "消息免打扰":
                    item.menuStyle = PageMenuStyle.SWITCH;
                    break;
            }
            menuItems.add(item);
        }
        return menuItems;
    }
}
