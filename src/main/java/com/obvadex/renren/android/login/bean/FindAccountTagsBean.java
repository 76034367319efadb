/*
 * Pairs a tag string with a selection flag that starts false.
 */
package com.obvadex.renren.android.login.bean;

public class FindAccountTagsBean {

    public String tags;

    public boolean isCheck;

}
