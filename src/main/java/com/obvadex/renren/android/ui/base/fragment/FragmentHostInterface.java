/*
 * Declares what a fragment host supplies: its container manager, owning BaseActivity and
 * Resources.
 */
package com.obvadex.renren.android.ui.base.fragment;

import android.content.res.Resources;

import com.obvadex.renren.android.ui.base.BaseActivity;

public interface FragmentHostInterface {

  FragmentManager getContainerManage();

  BaseActivity getActivity();

  Resources getResources();

}
