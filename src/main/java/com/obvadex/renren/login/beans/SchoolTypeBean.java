package com.obvadex.renren.login.beans;

/**
 * type is an int here, whereas SchoolBean keeps its type as a String.
 */
public class SchoolTypeBean {
    // 0是大学 1 是中学  2其他 3 工作 4公司

    /**
     * type : 0
     * name :
     */

    public int type;
    public String name;
}
