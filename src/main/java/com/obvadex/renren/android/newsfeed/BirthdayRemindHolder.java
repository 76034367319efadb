/*
 * Holds the HListView found under id birthday_listview in the given root, looked up once in the
 * constructor.
 */
package com.obvadex.renren.android.newsfeed;

import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.HListView;

public class BirthdayRemindHolder {
    public HListView birthdayListView;
    public BirthdayRemindHolder(View root){
        birthdayListView= (HListView) root.findViewById(R.id.birthday_listview);
    }
}
