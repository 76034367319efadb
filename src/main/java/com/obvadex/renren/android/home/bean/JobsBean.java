/*
 * Pairs a String id with a name; the no-arg constructor leaves both fields null.
 */
package com.obvadex.renren.android.home.bean;

public class JobsBean {

    public String id;
    public String name;

    public JobsBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public JobsBean() {
    }
}
