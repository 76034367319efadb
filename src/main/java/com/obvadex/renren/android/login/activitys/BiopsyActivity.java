/*
 * Declares a public class that has no members of its own.
 */
package com.obvadex.renren.android.login.activitys;

public class BiopsyActivity {
}
