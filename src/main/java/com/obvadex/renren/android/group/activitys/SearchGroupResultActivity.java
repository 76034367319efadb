/*
 * Shows group search results for one keyword under a fixed title by placing a
 * SearchGroupListFragment in the content frame. show stores the keyword as an intent extra under
 * "param_search_key". initData builds the fragment from the value under that key in the Bundle
 * passed to it. Activity results are forwarded to that fragment.
 */
package com.obvadex.renren.android.group.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.fragments.SearchGroupListFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

public class SearchGroupResultActivity extends BaseActivity {

    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;
    @BindView(R.id.search_group_result_content)
    FrameLayout searchGroupResultContent;
    private Fragment fragment;

    @Override
    public void initData(Bundle savedInstanceState) {
        tvCommonTitle.setText("搜索");
        String stringExtra = savedInstanceState.getString("param_search_key");
        fragment = SearchGroupListFragment.getInstance(stringExtra);
        // replace removes any fragment already in the frame. commit schedules the transaction
        // rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_group_result_content, fragment).commit();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_group_result;
    }

    @OnClick(R.id.iv_common_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is set only in initData, hence the null check before forwarding.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void show(Context context, String keyWord) {
        Intent intent = new Intent(context, SearchGroupResultActivity.class);
        intent.putExtra("param_search_key", keyWord);
        context.startActivity(intent);
    }
}
