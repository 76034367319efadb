/*
 * Declares an empty interface with no methods, usable only as a marker type.
 */
package com.obvadex.renren.android.wxapi;

public interface ShareOut
{
}
