/*
 * Visitor screen that only closes itself: initData makes the activity the click listener of its
 * four bound views, and onClick finishes the activity for each of their ids.
 */
package com.obvadex.renren.android.guide.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

public class VisitorActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_visitor_more)
    TextView tvVisitorMore;
    @BindView(R.id.iv_visitor_img_sv)
    ImageView iv_visitor_img_sv;
    @BindView(R.id.iv_visitor_img)
    ImageView iv_visitor_img;
    @BindView(R.id.ctl_visitor)
    ConstraintLayout ctl_visitor;
    @Override
    public void initData(Bundle savedInstanceState) {
        iv_visitor_img_sv.setOnClickListener(this);
        ctl_visitor.setOnClickListener(this);
        tvVisitorMore.setOnClickListener(this);
        iv_visitor_img.setOnClickListener(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_visitor;
    }

    @Override
    public void onClick(View v) {
        // All four ids fall through to the same finish(); a view with any other id that shares
        // this listener would do nothing.
        switch (v.getId()){
            case R.id.iv_visitor_img_sv:
            case R.id.ctl_visitor:
            case R.id.iv_visitor_img:
            case R.id.tv_visitor_more:
                finish();
                break;
        }
    }
}
