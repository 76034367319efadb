/*
 * Binds the views of a search result layout onto fields of a SearchComprehensiveResultFragment,
 * and wires up its eight "look more" text views. The constructor looks up every required view
 * under source and assigns it to the matching target field. For each of the eight text views, it
 * also installs a debouncing listener that forwards to target.onViewClicked, and it keeps that
 * view in a private field. unbind is called once after construction. It nulls every bound field on
 * the target and detaches the eight listeners, and a second call throws.
 */
package com.obvadex.renren.android.home.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;

public class SearchComprehensiveResultFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private SearchComprehensiveResultFragment target;

  /**
   * Each view field below holds one clickable text view so unbind can remove its listener after
   * the target's own field is already null.
   */
  private View view7f090ca9;

  private View view7f090cac;

  private View view7f090caa;

  private View view7f090cab;

  private View view7f090cb0;

  private View view7f090cad;

  private View view7f090caf;

  private View view7f090cae;

  /**
   * All lookups run eagerly here, so a layout missing any of these ids fails at bind time rather
   * than on first use.
   */
  public SearchComprehensiveResultFragment_ViewBinding(final SearchComprehensiveResultFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying this description if no view with
    // the id exists under source.
    view = Utils.findRequiredView(source, R.id.tv_look_more, "field 'tvLookMore' and method 'onViewClicked'");
    // castView throws with the field description if the found view is not a TextView.
    target.tvLookMore = Utils.castView(view, R.id.tv_look_more, "field 'tvLookMore'", TextView.class);
    // Kept apart from target.tvLookMore because unbind nulls that field before it detaches the
    // listener.
    view7f090ca9 = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // has run, and every such listener shares that gate, so a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same onViewClicked, so the fragment must tell the sources
        // apart by the view passed in. The captured final parameter is used, not this.target, so
        // the listener still reaches the fragment until it is removed from the view.
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call; it is used for views
    // that need no listener.
    target.rcvRelatedToMe = Utils.findRequiredViewAsType(source, R.id.rcv_related_to_me, "field 'rcvRelatedToMe'", RecyclerView.class);
    target.llRelatedTomeLayout = Utils.findRequiredViewAsType(source, R.id.ll_related_tome_layout, "field 'llRelatedTomeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_look_more_other_user, "field 'tvLookMoreOtherUser' and method 'onViewClicked'");
    target.tvLookMoreOtherUser = Utils.castView(view, R.id.tv_look_more_other_user, "field 'tvLookMoreOtherUser'", TextView.class);
    view7f090cac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvOtherAllUser = Utils.findRequiredViewAsType(source, R.id.rcv_other_all_user, "field 'rcvOtherAllUser'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_look_more_group_chat, "field 'tvLookMoreGroupChat' and method 'onViewClicked'");
    target.tvLookMoreGroupChat = Utils.castView(view, R.id.tv_look_more_group_chat, "field 'tvLookMoreGroupChat'", TextView.class);
    view7f090caa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvGroupChat = Utils.findRequiredViewAsType(source, R.id.rcv_group_chat, "field 'rcvGroupChat'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_look_more_hot_news, "field 'tvLookMoreHotNews' and method 'onViewClicked'");
    target.tvLookMoreHotNews = Utils.castView(view, R.id.tv_look_more_hot_news, "field 'tvLookMoreHotNews'", TextView.class);
    view7f090cab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This list must be a CommonRecycleView; the cast rejects any other view type at this id.
    target.rcvHotNews = Utils.findRequiredViewAsType(source, R.id.rcv_hot_news, "field 'rcvHotNews'", CommonRecycleView.class);
    view = Utils.findRequiredView(source, R.id.tv_look_more_related_topics, "field 'tvLookMoreRelatedTopics' and method 'onViewClicked'");
    target.tvLookMoreRelatedTopics = Utils.castView(view, R.id.tv_look_more_related_topics, "field 'tvLookMoreRelatedTopics'", TextView.class);
    view7f090cb0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvRelatedTopics = Utils.findRequiredViewAsType(source, R.id.rcv_related_topics, "field 'rcvRelatedTopics'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_look_more_related_groups, "field 'tvLookMoreRelatedGroups' and method 'onViewClicked'");
    target.tvLookMoreRelatedGroups = Utils.castView(view, R.id.tv_look_more_related_groups, "field 'tvLookMoreRelatedGroups'", TextView.class);
    view7f090cad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvRelatedGroups = Utils.findRequiredViewAsType(source, R.id.rcv_related_groups, "field 'rcvRelatedGroups'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_look_more_related_posts, "field 'tvLookMoreRelatedPosts' and method 'onViewClicked'");
    target.tvLookMoreRelatedPosts = Utils.castView(view, R.id.tv_look_more_related_posts, "field 'tvLookMoreRelatedPosts'", TextView.class);
    view7f090caf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rcvRelatedPosts = Utils.findRequiredViewAsType(source, R.id.rcv_related_posts, "field 'rcvRelatedPosts'", RecyclerView.class);
    target.rcvRelatedSearch = Utils.findRequiredViewAsType(source, R.id.rcv_related_search, "field 'rcvRelatedSearch'", RecyclerView.class);
    target.rcvRelatedHomePage = Utils.findRequiredViewAsType(source, R.id.rcv_related_home_page, "field 'rcvRelatedHomePage'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_look_more_related_home_page, "field 'tvLookMoreRelatedHomePage' and method 'onViewClicked'");
    target.tvLookMoreRelatedHomePage = Utils.castView(view, R.id.tv_look_more_related_home_page, "field 'tvLookMoreRelatedHomePage'", TextView.class);
    view7f090cae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining lookups fill one text view and six LinearLayout containers, and none of them
    // gets a listener.
    target.tvNewsInRealTimeMsg = Utils.findRequiredViewAsType(source, R.id.tv_news_in_real_time_msg, "field 'tvNewsInRealTimeMsg'", TextView.class);
    target.llOtherAllUser = Utils.findRequiredViewAsType(source, R.id.ll_other_all_user, "field 'llOtherAllUser'", LinearLayout.class);
    target.llGroupChatLayout = Utils.findRequiredViewAsType(source, R.id.ll_group_chat_layout, "field 'llGroupChatLayout'", LinearLayout.class);
    target.llHotNewsLayout = Utils.findRequiredViewAsType(source, R.id.ll_hot_news_layout, "field 'llHotNewsLayout'", LinearLayout.class);
    target.llHomePageLayout = Utils.findRequiredViewAsType(source, R.id.ll_home_page_layout, "field 'llHomePageLayout'", LinearLayout.class);
    target.llRelateSearchLayout = Utils.findRequiredViewAsType(source, R.id.ll_relate_search_layout, "field 'llRelateSearchLayout'", LinearLayout.class);
    target.llTopicLayout = Utils.findRequiredViewAsType(source, R.id.ll_topic_layout, "field 'llTopicLayout'", LinearLayout.class);
  }

  /**
   * Releases the fragment's view references and the listeners that point back at it; it works once
   * per binding.
   */
  @Override
  public void unbind() {
    SearchComprehensiveResultFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of on the
    // already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target is what the check above detects on any later call.
    this.target = null;

    // All 25 fields assigned in the constructor are reset to null, so the fragment no longer holds
    // these views after unbind.
    target.tvLookMore = null;
    target.rcvRelatedToMe = null;
    target.llRelatedTomeLayout = null;
    target.tvLookMoreOtherUser = null;
    target.rcvOtherAllUser = null;
    target.tvLookMoreGroupChat = null;
    target.rcvGroupChat = null;
    target.tvLookMoreHotNews = null;
    target.rcvHotNews = null;
    target.tvLookMoreRelatedTopics = null;
    target.rcvRelatedTopics = null;
    target.tvLookMoreRelatedGroups = null;
    target.rcvRelatedGroups = null;
    target.tvLookMoreRelatedPosts = null;
    target.rcvRelatedPosts = null;
    target.rcvRelatedSearch = null;
    target.rcvRelatedHomePage = null;
    target.tvLookMoreRelatedHomePage = null;
    target.tvNewsInRealTimeMsg = null;
    target.llOtherAllUser = null;
    target.llGroupChatLayout = null;
    target.llHotNewsLayout = null;
    target.llHomePageLayout = null;
    target.llRelateSearchLayout = null;
    target.llTopicLayout = null;

    // Removing each listener breaks the link from the view back to the fragment held by the
    // captured target, and the view field is then nulled.
    view7f090ca9.setOnClickListener(null);
    view7f090ca9 = null;
    view7f090cac.setOnClickListener(null);
    view7f090cac = null;
    view7f090caa.setOnClickListener(null);
    view7f090caa = null;
    view7f090cab.setOnClickListener(null);
    view7f090cab = null;
    view7f090cb0.setOnClickListener(null);
    view7f090cb0 = null;
    view7f090cad.setOnClickListener(null);
    view7f090cad = null;
    view7f090caf.setOnClickListener(null);
    view7f090caf = null;
    view7f090cae.setOnClickListener(null);
    view7f090cae = null;
  }
}
