/*
 * Holds one group id string and extends no response base class.
 */
package com.obvadex.renren.android.lib.im.beans;

public class MyNewGroupListBean {
    public String groupid;
}
