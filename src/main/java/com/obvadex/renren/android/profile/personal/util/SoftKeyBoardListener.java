/*
 * Declares an empty class with no fields or methods.
 */
package com.obvadex.renren.android.profile.personal.util;

public class SoftKeyBoardListener {
}
