/*
 * Shows the group home list and hands its loading work to a GroupHomePresenter, which is created
 * in createPresenter and started from initData. The presenter passes the items to initList, which
 * builds the adapter and starts the first refresh. It later calls notifyList or setNoMore to
 * update the list on the main thread. Pull to refresh and load more flow from the list's loading
 * listener back to the presenter. A guide view invites the user to find a group; after an item
 * reports a joined group, the guide instead opens that group's detail page.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.CommonRecycleViewAdapter;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;
import com.obvadex.renren.android.group.presenters.GroupHomePresenter;
import com.obvadex.renren.android.group.presenters.view.GroupHomeView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.List;

/**
 * @Description: 人人小组首页
 */
public class GroupHomeActivity extends BaseActivity<GroupHomePresenter>
    implements GroupHomeView, XRecyclerView.LoadingListener {

  /**
   * Request code used when this screen is started from an activity; that caller's onActivityResult
   * sees 8241 for results from here.
   */
  public static final int REQUEST_CODE = 8241;
  @BindView(R.id.rv_group_home)
  CommonRecycleView recycleView;
  /**
   * 引导视图
   */

  @BindView(R.id.view_guide_add_group)
  View guideView;

  @BindView(R.id.iv_group_find)
  ImageView ivGroupFind;
  @BindView(R.id.iv_group_home_search)
  ImageView ivGroupHomeSearch;
  @BindView(R.id.tv_group_home_guide)
  TextView tvGuideView;
  /**
   * Created in initList; until then notifyList and setNoMore do nothing, because both check it for
   * null.
   */
  private CommonRecycleViewAdapter mAdapter;


  @Override
  protected GroupHomePresenter createPresenter() {
    return new GroupHomePresenter(this, this, initTag());
  }

  @Override
  public void showRootLayoutStatus(int status) {

  }

  @Override
  public void initData(Bundle savedInstanceState) {
    getPresenter().initData(savedInstanceState);
  }

  @Override
  public int getContentLayout() {
    return R.layout.activity_group_home;
  }

  @Override
  public void initList(List<ItemViewType> itemBeans) {
    mAdapter = new CommonRecycleViewAdapter(this, itemBeans);
    // The callback acts only when the reported group has access equal to 1; any other value leaves
    // the guide unchanged.
    mAdapter.setCallBackListener(new CommonItemCallBackImpl() {
      @Override
      public void updateStatus(GroupBean groupBean) {
        if (groupBean.access == 1) {
          showGuideEnterGroupAnim(groupBean);
        }
      }
    });
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recycleView.setLayoutManager(linearLayoutManager);
    recycleView.setAdapter(mAdapter);
    // The listener is attached before refresh(), so the first refresh can reach onRefresh and from
    // there the presenter.
    recycleView.setLoadingListener(this);
    recycleView.refresh();
  }

  @Override
  public void onRefresh() {
    getPresenter().onRefresh();
  }

  @Override
  public void onLoadMore() {
    getPresenter().onLoadMore();
  }

  @Override
  public void notifyList() {
    // runOnUiThread runs the block at once on the main thread and otherwise posts it, so the
    // presenter may call this from any thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (recycleView != null && mAdapter != null) {
          // The empty view follows the adapter count after each load. For example, a refresh
          // leaving 0 items shows it, and a later load leaving 5 items hides it again.
          if (mAdapter.getItemCount() == 0) {
            recycleView.showEmpty();
          } else {
            recycleView.hideEmpty();
          }
          // Both completion calls are made because this one method ends either a refresh or a load
          // more, whichever is in progress.
          recycleView.refreshComplete();
          recycleView.loadMoreComplete();
          mAdapter.notifyDataSetChanged();
        }
      }
    });

  }

  @Override
  public void setNoMore(boolean bln) {
    if (recycleView != null && mAdapter != null) {
      // notifyList may only post its work, so setNoMore is posted after it to run once the list is
      // refreshed, on the main thread.
      notifyList();
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Checked again because the posted block may run after the view field has been cleared.
          if (recycleView != null) {
            recycleView.setNoMore(bln);
          }
        }
      });
    }
  }

  @Override
  public void showGuideView() {
    // The null check covers calls made before the views are bound or after they are released.
    if (guideView != null) {
      guideView.setVisibility(View.VISIBLE);
      tvGuideView.setText("赶快加入人人小组，和志同道合的伙伴聊聊吧");
      // Replaces any listener set earlier, including the joined-group listener from
      // showGuideEnterGroupAnim.
      guideView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BIUtils.onEvent("rr_app_group_nogroup_button");
          FindGroupActivity.show(GroupHomeActivity.this);
        }
      });
    }
  }

  @Override
  public void hideGuideView() {
    if (guideView != null) {
      if (guideView.getVisibility() != View.GONE) {
        guideView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * 申请成功加入小组后显示的引导视图
   */
  private void showGuideEnterGroupAnim(GroupBean bean) {
    // Acts only on a guide that is already visible. It turns the find-a-group prompt into the
    // joined prompt and never shows the guide on its own.
    if (guideView != null && guideView.getVisibility() == View.VISIBLE && bean != null) {
      tvGuideView.setText("已加入小组,快去看看吧");
      guideView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BIUtils.onEvent("rr_app_group_see");
          // Opens the detail page for the bean passed to this call, which the listener captured.
          GroupDetailActivity.show(GroupHomeActivity.this, bean);
        }
      });
    }
  }

  @OnClick({R.id.iv_group_find, R.id.iv_group_home_back, R.id.iv_group_home_search,
      R.id.rl_root_layout})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_group_home_back:
        finish();
        break;
      case R.id.iv_group_find:
        BIUtils.onEvent("rr_app_group_find");
        FindGroupActivity.show(this);
        break;
      case R.id.iv_group_home_search:
        GroupHomeSearchActivity.show(this);
        break;
      // Clicks on the root layout match this case and do nothing.
      case R.id.rl_root_layout:
        break;
    }
  }

  public static void show(Context mContext) {
    // A null context starts nothing.
    if (mContext == null) {
      return;
    }
    Intent intent = new Intent(mContext, GroupHomeActivity.class);
    // Only an Activity can start for a result. Other contexts start the screen without one, so no
    // REQUEST_CODE result comes back to them.
    if (mContext instanceof Activity) {
      ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    } else {
      mContext.startActivity(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded before the request code checks below, so the presenter sees every result.
    if (getPresenter() != null) {
      getPresenter().onActivityResult(requestCode, resultCode, data);
    }
    if (requestCode == 12836
        || requestCode == 2356) {
      if (data != null) {
        data.getBooleanExtra("createStatus", false);
      }
    }
  }
}
