/*
 * Base class whose only state is the public int lastestType, inherited by PotentialHostItem.
 */
package com.obvadex.renren.android.newsfeed.lastest;

public class BaseLastestItem {
    public int lastestType;
}
