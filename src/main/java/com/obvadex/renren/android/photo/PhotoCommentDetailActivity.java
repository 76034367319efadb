/*
 * An activity that only supplies the photo comment detail layout. Its initData does nothing.
 */
package com.obvadex.renren.android.photo;

import android.os.Bundle;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

public class PhotoCommentDetailActivity extends BaseActivity {
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_photo_comment_detail;
    }
}
