/*
 * Pairs an mName string with a LongClickToolType value.
 */
package com.obvadex.renren.android.lib.im.beans;

public class LongClickToolBean {

    public String mName;
    public LongClickToolType mLongClickToolType;

}
