/*
 * Shows the hot-groups list screen. It hides the header's save button and places a single
 * HotGroupListFragment into R.id.hot_group_fragment. Results delivered to the activity are passed
 * on to that fragment. show is the static entry point that starts the screen from any non-null
 * Context.
 */
package com.obvadex.renren.android.group.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.fragments.HotGroupListFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

/**
 * 热门小组
 */
public class HotGroupActivity extends BaseActivity {

    @BindView(R.id.tv_edit_title)
    TextView tvCommonTitle;

    /**
     * Refers either to the fragment found in the container or to the one just added.
     * onActivityResult uses it to forward results.
     */
    private Fragment fragment;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvCommonTitle.setText("热门小组");

        // The shared header layout has a save button that this screen does not use.
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        // After a recreation, the FragmentManager may already hold the restored fragment in this
        // container.
        fragment = manager.findFragmentById(R.id.hot_group_fragment);
        // This adds rather than replaces, so it only runs when no list fragment is already
        // in the container.
        if (fragment == null) {
            fragment = HotGroupListFragment.getInstance();
            manager.beginTransaction().add(R.id.hot_group_fragment, fragment)
                    .commit();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_hot_group;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand to the held fragment. It is null only if initData has not
        // run yet.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void show(Context context) {
        // A null context is ignored silently rather than throwing.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, HotGroupActivity.class);
        context.startActivity(intent);
    }

}
