/*
 * Lists the four learning categories with their icons, and opening one logs an analytics event and
 * starts LearnActivity. The category name is sent as the "action" extra, which LearnActivity uses
 * as the key for its page lists, so these names must match its case labels. actionsLists and
 * actionIcon are parallel arrays read by the same index to build the rows. Because the rows are
 * built in array order, a clicked row's position maps straight back to its category name.
 */
package com.obvadex.renren.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.ArrayList;
import java.util.List;

public class LearnListActivity extends BaseActivity {
    /**
     * Category names shown in the list and passed on to LearnActivity; index i pairs with
     * actionIcon[i].
     */
    String[] actionsLists = new String[]{"PPT", "电子书", "论文", "兴趣学习"};
    /**
     * Icons for the categories, in the same order as actionsLists and of the same length.
     */
    int[] actionIcon = new int[]{R.drawable.action_ppt, R.drawable.action_book, R.drawable.action_paper, R.drawable.action_interest};
    private RecyclerView actionList;
    private ActionAdapter adapter;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        TextView txTitle = findViewById(R.id.tv_edit_title);
        txTitle.setText("学习资料");
        // The shared title bar's save button has no use on this screen, so it is hidden.
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LearnListActivity.this.finish();
            }
        });
        actionList = findViewById(R.id.actionList);
        actionList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ActionAdapter();
        adapter.setNewData(getActions());
        actionList.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(actionList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position matches the array index because getActions adds one row per category in
                // array order.
                String tag = actionsLists[position];
                // A case-insensitive compare, so "PPT" from actionsLists matches here and logs the
                // PPT event.
                if ("ppt".equalsIgnoreCase(tag)) {
                    BIUtils.onEvent(LearnListActivity.this, "rr_app_find_ppt");
                } else if (TextUtils.equals("电子书", tag)) {
                    BIUtils.onEvent(LearnListActivity.this, "rr_app_find_ebook");
                } else if (TextUtils.equals("论文", tag)) {
                    BIUtils.onEvent(LearnListActivity.this, "rr_app_find_papers");
                } else if (TextUtils.equals("兴趣学习", tag)) {
                    BIUtils.onEvent(LearnListActivity.this, "rr_app_find_Interest");
                }
                Intent intent = new Intent(LearnListActivity.this, LearnActivity.class);
                // The raw category name becomes the "action" extra that LearnActivity reads to
                // choose its title, tabs and URLs.
                intent.putExtra("action", tag);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_learn_list;
    }

    /**
     * Builds one row per category by pairing each name with the icon at the same index, for
     * example index 1 gives "电子书" with action_book.
     */
    public List<ActionsInfo> getActions() {
        List<ActionsInfo> list = new ArrayList<>();
        for (int i = 0; i < actionsLists.length; i++) {
            ActionsInfo info = new ActionsInfo();
            info.drawable = actionIcon[i];
            info.showText = actionsLists[i];
            list.add(info);
        }
        return list;
    }

    class ActionAdapter extends BaseQuickAdapter<ActionsInfo, BaseViewHolder> {

        public ActionAdapter() {
            super(R.layout.adapter_actions_learn);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionsInfo item) {
            // Glide loads the drawable resource ID straight into the row's icon.
            Glide.with(LearnListActivity.this).load(item.drawable).into(((ImageView) helper.getView(R.id.imgActions)));
            helper.setText(R.id.txName, item.showText);
        }
    }

}
