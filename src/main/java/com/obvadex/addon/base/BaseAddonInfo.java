/*
 * The contract every add-on descriptor meets: where its APK is, and its launch fragment, which may
 * be null.
 */
package com.obvadex.addon.base;

import androidx.fragment.app.Fragment;

public interface  BaseAddonInfo {
    String getAddonApkPath();
    Fragment getAddonLunchFragment();

}
