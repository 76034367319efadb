/*
 * Activity that inflates activity_search_dark and, when initData runs, looks up the search
 * container, the input field and the clear icon and keeps them in fields, so that later code can
 * use them without searching the layout again.
 */
package com.obvadex.renren.android.publisher.dark;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

public class DarkSearchActivity extends BaseActivity {
    private EditText etSearch;
    private ImageView imgClear;
    private FrameLayout lySearch;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_dark;
    }

    private void initView() {
        lySearch = (FrameLayout) findViewById(R.id.lySearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        imgClear = (ImageView) findViewById(R.id.imgClear);
    }
}
