/*
 * Copies a LikeUser's id, name, images, like type and flags into a plain item, formatting the like
 * count through Methods.getLikeCount. createList does this for each user, keeping the input order.
 */
package com.obvadex.renren.android.comment;

import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class HeadListItem {

    public long uid;
    public String headUrl;
    public String name;
    public String count;
    public String iconUrl;
    public int iconType;
    public long star;
    public long anchor;

    public HeadListItem(){

    }
    /**
     * A null user leaves every field at its default of 0 or null.
     */
    public HeadListItem(LikeUser uesr){
        if(uesr != null){
            uid = uesr.uid;
            name = uesr.name;
            headUrl = uesr.headUrl;
            iconUrl = uesr.likeTypeUrl;
            iconType = uesr.likeType;
            star = uesr.star;
            anchor = uesr.anchor;
            count = Methods.getLikeCount(uesr.likeCount);
        }
    }

    /**
     * The list argument itself must not be null. Null elements become empty items.
     */
    public static ArrayList<HeadListItem> createList(List<LikeUser> data) {
        ArrayList<HeadListItem> list = new ArrayList<HeadListItem>();
        for (LikeUser d:data){
            list.add(new HeadListItem(d));
        }
        return list;
    }
}
