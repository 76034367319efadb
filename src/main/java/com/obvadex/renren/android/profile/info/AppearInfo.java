/*
 * An empty class that declares no fields and no methods.
 */
package com.obvadex.renren.android.profile.info;

public class AppearInfo {
}
