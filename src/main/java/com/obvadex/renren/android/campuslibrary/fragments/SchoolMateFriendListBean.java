/*
 * Holds a schoolmate count and a list of friend entries that reuses a nested type from
 * ResponseMajorDetailsClassListBean.
 */
package com.obvadex.renren.android.campuslibrary.fragments;

import com.obvadex.renren.android.campuslibrary.beans.ResponseMajorDetailsClassListBean;

import java.util.List;

public class SchoolMateFriendListBean {

    public int schoolMateCount;
    public List<ResponseMajorDetailsClassListBean.UniversityInfoBeanX.FriendListBeanX> schoolMateList;
}
