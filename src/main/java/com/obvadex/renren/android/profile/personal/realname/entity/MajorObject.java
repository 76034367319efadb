/*
 * Pairs an int count with a list of MajorInfo. Nothing ties count to the list's size, and the list
 * is null until set.
 */
package com.obvadex.renren.android.profile.personal.realname.entity;

import java.util.List;

public class MajorObject {
    private int count;

    private List<MajorInfo> majorList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MajorInfo> getMajorList() {
        return majorList;
    }

    public void setMajorList(List<MajorInfo> majorList) {
        this.majorList = majorList;
    }
}
