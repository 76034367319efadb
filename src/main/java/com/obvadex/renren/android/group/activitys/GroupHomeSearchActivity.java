/*
 * Group search screen: a text box with a search history list, and a result list that a presenter
 * fills. initData attaches the input listeners and then starts the presenter; the adapters and
 * headers exist only once initRecycleView has run. A search starts from the keyboard's search key
 * or a tapped history entry. The key is saved to the local history store, the keyboard closes, the
 * presenter searches, and the history list is hidden. Any text edit shows the history again. The
 * presenter reports back through setLoading, notifyList, showNoMore and the recommend-header
 * methods. A touch below the history list, while it covers the results, dismisses it.
 */
package com.obvadex.renren.android.group.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.adapters.CommonRecycleViewAdapter;
import com.obvadex.renren.android.common.interfaces.CommonItemClickListener;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.group.adapters.GroupHomeSearchAdapter;
import com.obvadex.renren.android.group.bean.GroupHomeSearchBean;
import com.obvadex.renren.android.group.db.GroupSearchDbUtils;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;
import com.obvadex.renren.android.group.presenters.GroupHomeSearchActivityPresenter;
import com.obvadex.renren.android.group.presenters.view.GroupHomeSearchView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

public class GroupHomeSearchActivity
    extends BaseActivity<GroupHomeSearchActivityPresenter>
    implements GroupHomeSearchView, XRecyclerView.LoadingListener {
  @BindView(R.id.et_group_search)
  EditText etGroupSearch;
  @BindView(R.id.rv_group_search_history)
  CommonRecycleView rvGroupSearchHistory;
  @BindView(R.id.rv_group_search_result)
  CommonRecycleView rvGroupSearchResult;
  @BindView(R.id.search_group_empty_view)
  CommonEmptyView emptyView;

  /**
   * Null until initRecycleView runs; showHistory checks for this because the text watcher can fire
   * before then.
   */
  private GroupHomeSearchAdapter historyAdapter;
  private CommonRecycleViewAdapter resultAdapter;
  /**
   * Both header title views are built in code, not bound from the layout; the result header is
   * created only on first need.
   */
  TextView tvSearchHistoryHintTitle;
  TextView tvSearchResultHintTitle;

  /**
   * Intent extra key for the group id that show() passes; the one-argument show() sends 0.
   */
  public static final String PARAM_GROUP_ID = "param_group_id";

  @Override
  public int getContentLayout() {
    return R.layout.act_group_home_search;
  }

  @Override
  protected GroupHomeSearchActivityPresenter createPresenter() {
    return new GroupHomeSearchActivityPresenter(this, this, initTag());
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Listeners are attached before the presenter starts, so the edit box already reacts when the
    // presenter begins its work.
    initListener();
    getPresenter().init(savedInstanceState);
  }

  @Override
  public void initRecycleView(List<ItemViewType> data) {
    rvGroupSearchHistory.setLayoutManager(new LinearLayoutManager(this));
    // Starts with no data; showHistory loads the stored history into it right after.
    historyAdapter = new GroupHomeSearchAdapter(this, null);
    rvGroupSearchHistory.setAdapter(historyAdapter);
    tvSearchHistoryHintTitle = new TextView(this);
    // This header is hidden by showHistory whenever the stored history is empty.
    tvSearchHistoryHintTitle.setText("历史记录");
    tvSearchHistoryHintTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    tvSearchHistoryHintTitle.setTextColor(ContextCompat.getColor(this, R.color.c_666666));
    // Only a 12dp left inset, converted to pixels for the current screen density.
    tvSearchHistoryHintTitle.setPadding(
        DisplayUtil.dip2px(12.0f), 0, 0, 0);
    rvGroupSearchHistory.addHeaderView(tvSearchHistoryHintTitle);
    // History is a fixed local list, so neither pull-to-refresh nor load-more applies.
    rvGroupSearchHistory.setPullRefreshEnabled(false);
    rvGroupSearchHistory.setLoadingMoreEnabled(false);
    historyAdapter.setItemClickListener(new CommonItemClickListener<GroupHomeSearchBean>() {
      @Override
      public void clickItem(GroupHomeSearchBean itemBean, int position) {
        // setText fires the text watcher, which calls showHistory; startSearch must come after it
        // so that hideHistory runs last and the history ends up hidden.
        etGroupSearch.setText(itemBean.searchKey);
        startSearch(itemBean.searchKey);
      }
    });
    showHistory();

    rvGroupSearchResult.setLayoutManager(new LinearLayoutManager(this));
    // The adapter displays the list the presenter hands in, so the presenter's data changes become
    // visible only after notifyList.
    resultAdapter = new CommonRecycleViewAdapter(this, data);
    rvGroupSearchResult.setAdapter(resultAdapter);
    // Only load-more stays on for results; paging reaches the presenter through onLoadMore via
    // this listener.
    rvGroupSearchResult.setPullRefreshEnabled(false);
    rvGroupSearchResult.setLoadingListener(this);
    resultAdapter.setCallBackListener(new CommonItemCallBackImpl() {
      @Override
      public void changeSearchEssaySort(int sortType) {
        super.changeSearchEssaySort(sortType);
        // Maps the adapter's sort value to the presenter's: 0 becomes 2, and any other value
        // becomes 1. For example, when the presenter is on sort 2, tapping sort 0 yields 2, so no
        // reload is requested.
        int mSortType = sortType == 0 ? 2 : 1;
        if (mSortType != getPresenter().getCurrentSort()) {
          getPresenter().changeSort(mSortType);
        }
      }

      @Override
      public int getCurrentSearchEssaySort() {
        // Inverse mapping: presenter sort 1 gives 1, and any other value, such as 2, gives 0. This
        // keeps the round trip 0↔2 and 1↔1.
        return getPresenter().getCurrentSort() != 1 ? 0 : 1;
      }

      @Override
      public String getCurrentSearchKey() {
        return getPresenter().getCurrentSearchKey();
      }
    });

  }

  /**
   * init listener
   */
  private void initListener() {
    etGroupSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed; other actions fall through to the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // The raw text is passed on; startSearch trims it only to test for emptiness, so leading
          // and trailing spaces stay in the saved and searched key.
          String searchStr = etGroupSearch.getText().toString();
          startSearch(searchStr);
          BIUtils.onEvent("rr_app_group_search_button");
          return true;
        }
        return false;
      }
    });
    etGroupSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including clearing the box, so editing always brings the history
        // back over the results.
        showHistory();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    etGroupSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BIUtils.onEvent("rr_app_group_search");
      }
    });
  }

  /**
   * start search 
   * @param searchKey
   */
  private void startSearch(String searchKey) {
    // Blank or whitespace-only keys do nothing at all: nothing is saved, no search runs and the
    // history stays visible.
    if (!TextUtils.isEmpty(searchKey.trim())) {
      // Stored before the presenter check, so the key reaches the history even when no presenter
      // exists.
      GroupSearchDbUtils.getInstance().saveOrReplace(searchKey);
      if (getPresenter() != null) {
        Methods.hideSoftInputMethods(etGroupSearch);
        getPresenter().startSearch(searchKey);
      }
      // Runs whether or not a search was sent to the presenter.
      hideHistory();
    }
  }

  @Override
  public void setLoading(boolean isLoading) {
    if (isLoading) {
      // The empty view doubles as the loading indicator; when loading ends it is hidden rather
      // than switched to an empty state.
      emptyView.showLoading();
      emptyView.setVisibility(View.VISIBLE);
    }else {
      emptyView.setVisibility(View.GONE);
    }
  }

  /**
   * show search history
   */
  private void showHistory() {
    if (historyAdapter != null) {
      // Read from the store on every call, which means on every keystroke.
      List<GroupHomeSearchBean> data = GroupSearchDbUtils.getInstance().getSearchHistory();
      historyAdapter.setData(data);
      if (!ListUtils.isEmpty(data)) {
        tvSearchHistoryHintTitle.setVisibility(View.VISIBLE);
      } else {
        tvSearchHistoryHintTitle.setVisibility(View.GONE);
      }
    }
   // The history list is made visible even when it has no entries; only its title is hidden then.
   if (rvGroupSearchHistory.getVisibility() != View.VISIBLE) {
     rvGroupSearchHistory.setVisibility(View.VISIBLE);
   }
  }

  private void hideHistory() {
    if (rvGroupSearchHistory.getVisibility() != View.GONE) {
      rvGroupSearchHistory.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.iv_group_search_back)
  public void onViewClicked() {
    finish();
  }

  /**
   * Left empty because pull-to-refresh is disabled on both lists.
   */
  @Override
  public void onRefresh() {

  }

  @Override
  public void onLoadMore() {
    getPresenter().onLoadMore();
  }

  @Override
  public void notifyList() {
    // Guards against calls before initRecycleView has created the adapter.
    if (rvGroupSearchResult == null || resultAdapter == null) {
      return;
    }
    // Both completion calls are made because the caller does not say whether a refresh or a page
    // load finished.
    rvGroupSearchResult.refreshComplete();
    rvGroupSearchResult.loadMoreComplete();
    // The empty message is shown when the adapter has no items at all, for example after a search
    // with no hits.
    if (resultAdapter.getItemCount() == 0) {
      rvGroupSearchResult.showEmpty("抱歉，没有找到你要搜索的内容", rvGroupSearchResult.getDefaultImageRes());
    }else {
      rvGroupSearchResult.hideEmpty();
    }
    resultAdapter.notifyDataSetChanged();
  }

  @Override
  public void showRecommendGroupView() {
    // The header is added only once; later calls only make it visible again, since adding it again
    // would insert a second header.
    if (tvSearchResultHintTitle == null) {
      tvSearchResultHintTitle = new TextView(this);
      tvSearchResultHintTitle.setText("抱歉，没有找到你要搜索的内容，看看别人都在关注什么吧!");
      tvSearchResultHintTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      tvSearchResultHintTitle.setTextColor(ContextCompat.getColor(this, R.color.c_666666));
      tvSearchResultHintTitle.setPadding(
          DisplayUtil.dip2px(12.0f), 0, DisplayUtil.dip2px(12.0f), 0);
      rvGroupSearchResult.addHeaderView(tvSearchResultHintTitle);
    } else {
      tvSearchResultHintTitle.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hideRecommendGroupView() {
    // Nothing to hide if the header was never created.
    if (tvSearchResultHintTitle != null) {
      tvSearchResultHintTitle.setVisibility(View.GONE);
    }
  }

  @Override
  public void showNoMore() {
    if (rvGroupSearchResult == null) {
      return;
    }
    // Marks the result list as fully loaded, so its footer shows the end state.
    rvGroupSearchResult.setNoMore(true);
  }

  @Override
  public void showRootLayoutStatus(int type) {

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only when the history list is shown while the result list is also visible.
    if (rvGroupSearchHistory.getVisibility() == View.VISIBLE
        && rvGroupSearchResult.getVisibility() == View.VISIBLE) {
      int[] location = new int[2];
      rvGroupSearchHistory.getLocationOnScreen(location);
      // Compares the raw screen Y with the history list's bottom edge, its top plus its height.
      // For example, with top 200 and height 600, a touch at 900 hides the history and is
      // consumed, while a touch at 700 is dispatched normally.
      if (ev.getRawY() > location[1] + rvGroupSearchHistory.getHeight()) {
        hideHistory();
        return true;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  public static void show(Context mContext) {
    // Opens the screen with group id 0.
    show(mContext, 0);
  }

  public static void show(Context mContext, long groupId) {
    Intent intent = new Intent(mContext, GroupHomeSearchActivity.class);
    intent.putExtra(PARAM_GROUP_ID, groupId);
    mContext.startActivity(intent);
    // Logs the same event name as a tap on the search box.
    BIUtils.onEvent("rr_app_group_search");
  }
}
