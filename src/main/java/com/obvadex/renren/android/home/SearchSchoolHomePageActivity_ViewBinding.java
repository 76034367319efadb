/*
 * Generated ButterKnife binding for SearchSchoolHomePageActivity. The constructor looks up each
 * annotated view by id under a root view, casts it into the activity's field, and routes clicks
 * from the five clickable views to onViewClicked. It keeps those five views so unbind can detach
 * their listeners, and unbind nulls every bound field. Lookups throw if a required id is missing
 * or has the wrong type, so the layout and the fields must stay in sync.
 */
package com.obvadex.renren.android.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.home.view.FlowViewGroup;

public class SearchSchoolHomePageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SearchSchoolHomePageActivity target;

  /**
   * Kept only so unbind can remove its click listener; the same holds for the four view fields
   * below.
   */
  private View etSearchView;

  private View tvBackView;

  private View tvMorePageHomeView;

  private View ivDelelteSearchView;

  private View tvCustomerServiceHelpView;

  public SearchSchoolHomePageActivity_ViewBinding(SearchSchoolHomePageActivity target) {
    // Activity form: the window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SearchSchoolHomePageActivity_ViewBinding(final SearchSchoolHomePageActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, using this description in the message;
    // castView then checks the type against EditText.
    view = Utils.findRequiredView(source, R.id.etSearch, "field 'etSearch' and method 'onViewClicked'");
    target.etSearch = Utils.castView(view, R.id.etSearch, "field 'etSearch'", EditText.class);
    etSearchView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to
    // onViewClicked, so one switch handles all five clickable ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_page_home, "field 'tvMorePageHome' and method 'onViewClicked'");
    target.tvMorePageHome = Utils.castView(view, R.id.tv_more_page_home, "field 'tvMorePageHome'", TextView.class);
    tvMorePageHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click binding use findRequiredViewAsType, which looks up and casts in one
    // call and keeps no separate reference.
    target.rcvSchoolList = Utils.findRequiredViewAsType(source, R.id.rcv_schoolList, "field 'rcvSchoolList'", RecyclerView.class);
    target.rlSearchNotDataLayout = Utils.findRequiredViewAsType(source, R.id.rl_search_not_data_layout, "field 'rlSearchNotDataLayout'", RelativeLayout.class);
    target.llRecommendLayout = Utils.findRequiredViewAsType(source, R.id.ll_recommend_layout, "field 'llRecommendLayout'", LinearLayout.class);
    target.rcvSearchSchoolList = Utils.findRequiredViewAsType(source, R.id.rcv_search_schoolList, "field 'rcvSearchSchoolList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_delelte_search, "field 'ivDelelteSearch' and method 'onViewClicked'");
    target.ivDelelteSearch = Utils.castView(view, R.id.iv_delelte_search, "field 'ivDelelteSearch'", ImageView.class);
    ivDelelteSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSearchHistoryLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_history_layout, "field 'llSearchHistoryLayout'", LinearLayout.class);
    target.ivNotData = Utils.findRequiredViewAsType(source, R.id.iv_not_data, "field 'ivNotData'", ImageView.class);
    target.tvNotDataMsg = Utils.findRequiredViewAsType(source, R.id.tv_not_data_msg, "field 'tvNotDataMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_customer_service_help, "field 'tvCustomerServiceHelp' and method 'onViewClicked'");
    target.tvCustomerServiceHelp = Utils.castView(view, R.id.tv_customer_service_help, "field 'tvCustomerServiceHelp'", TextView.class);
    tvCustomerServiceHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The custom FlowViewGroup must be the exact view type declared at this id, or the cast check
    // fails.
    target.rlSearchHistory = Utils.findRequiredViewAsType(source, R.id.rl_search_history, "field 'rlSearchHistory'", FlowViewGroup.class);
  }

  @Override
  public void unbind() {
    SearchSchoolHomePageActivity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so code using a field after unbind gets a NullPointerException.
    target.etSearch = null;
    target.tvBack = null;
    target.tvMorePageHome = null;
    target.rcvSchoolList = null;
    target.rlSearchNotDataLayout = null;
    target.llRecommendLayout = null;
    target.rcvSearchSchoolList = null;
    target.ivDelelteSearch = null;
    target.llSearchHistoryLayout = null;
    target.ivNotData = null;
    target.tvNotDataMsg = null;
    target.tvCustomerServiceHelp = null;
    target.rlSearchHistory = null;

    // Clearing each listener releases the anonymous listener and its reference to the activity.
    etSearchView.setOnClickListener(null);
    etSearchView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvMorePageHomeView.setOnClickListener(null);
    tvMorePageHomeView = null;
    ivDelelteSearchView.setOnClickListener(null);
    ivDelelteSearchView = null;
    tvCustomerServiceHelpView.setOnClickListener(null);
    tvCustomerServiceHelpView = null;
  }
}
