/*
 * Serializable holder for a photo's at-tags and comment tags, with a comment tag count, a
 * force-update flag, and one method that joins the at-tag target names.
 */
package com.obvadex.renren.android.newsfeed.model;

import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTagItem implements Serializable{
    public int commentTagCount;
    public ArrayList<AtTag> tagInfoList;
    public ArrayList<CommentTag> commentTagList;

    /**是否需要更新*/
    public boolean isForceUpdate = false;
    /**
     * 以空格拼接所有at的目标名
     */
    public String getTagsString(){
        if(tagInfoList != null){
            StringBuilder builder = new StringBuilder();
            for(AtTag info : tagInfoList){
                builder.append(" " + info.targetName);
            }
            // Each name was appended with a leading space, so only the first character is dropped.
            // Names A and B build " A B" and return "A B". An empty list builds nothing and
            // returns "", and a null targetName appends "null".
            if(builder.length() > 0){
                builder.deleteCharAt(0);
            }
            return builder.toString();
        } else{
            return "";
        }
    }

}
