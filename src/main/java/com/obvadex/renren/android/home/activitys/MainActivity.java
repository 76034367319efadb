/*
 * Declares the main screen's layout and binds a view stub and a bottom sheet bar, with
 * MainPresenter as BaseActivity's presenter type. initData and showRootLayoutStatus have empty
 * bodies, so nothing here inflates the stub.
 */
package com.obvadex.renren.android.home.activitys;

import android.os.Bundle;
import android.view.ViewStub;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.iviews.IMainView;
import com.obvadex.renren.android.home.presenters.MainPresenter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.ui.newui.BottomSheetBar;

public class MainActivity extends BaseActivity<MainPresenter> implements IMainView {
    @BindView(R.id.vs_main)
    ViewStub vsMain;
    @BindView(R.id.bottomSheetBar)
    BottomSheetBar bottomSheetBar;

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }
}
