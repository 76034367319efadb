/*
 * Screen for splitting music: getContentLayout names its layout resource for BaseActivity, and
 * initData only sets the status bar state, passing false where the upload screen passes true.
 */
package com.obvadex.renren.android.camera.activitys;

import android.os.Bundle;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.utils.StatusBarUtils;

public class SplitMusicActivity extends BaseActivity {

    private String musicUrl="http://media.example/audio/sample.spx";


    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtils.instance().initState(this, false);

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_split_music;
    }
}
