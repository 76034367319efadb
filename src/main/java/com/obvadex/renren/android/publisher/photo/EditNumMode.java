/*
 * Two edit modes, SINGLE and MULTI, with no data or behaviour.
 */
package com.obvadex.renren.android.publisher.photo;

public enum EditNumMode {
    SINGLE,MULTI
}
