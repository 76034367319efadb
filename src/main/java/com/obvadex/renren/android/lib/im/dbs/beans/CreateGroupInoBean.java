/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

public class CreateGroupInoBean {
}
