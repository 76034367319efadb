/*
 * Connects the chat info screen's views to its activity and routes their events back to it. The
 * constructor looks up each view by id from a root view, stores it in the activity's matching
 * field and attaches listeners. The toolbar title, several row containers, the logout and
 * view-all-members texts and the report row send debounced clicks to onViewClicked, while three
 * switches send check changes to onCheckedChanged. Views that carry a listener are also kept in
 * this object's own fields so unbind can detach them. unbind may run once; it clears the
 * activity's fields, removes every listener and drops the target.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvadex.renren.android.lib.im.R;

public class ChatInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ChatInfoActivity target;

  /**
   * Each of these ten fields holds a view that had a listener attached, so unbind can reach it
   * after the activity's own field has been nulled.
   */
  private View tvChatInfoToolbarTitleView;

  private View clChatInfoChatMemberListView;

  private View clChatInfoChatNameView;

  private View clChatInfoChatClearAllMessageView;

  private View svChatInfoDoNotDisturbIsCheckView;

  private View svChatInfoShowNickNameInGroupChatIsCheckView;

  private View svChatInfoAddBlackListIsCheckView;

  private View tvChatInfoLogoutGroupChatView;

  private View tvChatInfoLookAllGroupMemberListView;

  private View clReportLayoutView;

  public ChatInfoActivity_ViewBinding(ChatInfoActivity target) {
    // Uses the window's decor view as the lookup root, so this must run after the activity has set
    // its content view; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. A missing id raises an IllegalStateException whose message
   * names the field from the description string, so the layout and the activity must stay in step.
   */
  public ChatInfoActivity_ViewBinding(final ChatInfoActivity target, View source) {
    this.target = target;

    View view;
    // Looked up untyped first so the same view can both be cast into the activity's field and be
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.tv_chat_info_toolbar_title, "field 'tvChatInfoToolbarTitle' and method 'onViewClicked'");
    target.tvChatInfoToolbarTitle = Utils.castView(view, R.id.tv_chat_info_toolbar_title, "field 'tvChatInfoToolbarTitle'", TextView.class);
    tvChatInfoToolbarTitleView = view;
    // All click listeners in this constructor call the same onViewClicked, so the activity has to
    // tell the sources apart by the view it receives, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Fields that get no listener are fetched and cast in one typed call.
    target.rcvChatInfoToolbarMemberList = Utils.findRequiredViewAsType(source, R.id.rcv_chat_info_toolbar_member_list, "field 'rcvChatInfoToolbarMemberList'", RecyclerView.class);
    target.tvChatInfoChatMemberListDesc = Utils.findRequiredViewAsType(source, R.id.tv_chat_info_chat_member_list_desc, "field 'tvChatInfoChatMemberListDesc'", TextView.class);
    // The member list row is clickable as a whole; its description text, bound just above, has no
    // listener of its own.
    view = Utils.findRequiredView(source, R.id.cl_chat_info_chat_member_list, "field 'clChatInfoChatMemberList' and method 'onViewClicked'");
    target.clChatInfoChatMemberList = Utils.castView(view, R.id.cl_chat_info_chat_member_list, "field 'clChatInfoChatMemberList'", ConstraintLayout.class);
    clChatInfoChatMemberListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Spacer views are bound as a plain View with no cast.
    target.vChatInfoChatNameSpace = Utils.findRequiredView(source, R.id.v_chat_info_chat_name_space, "field 'vChatInfoChatNameSpace'");
    target.tvChatInfoChatNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_info_chat_name_title, "field 'tvChatInfoChatNameTitle'", TextView.class);
    target.tvChatInfoChatNameDesc = Utils.findRequiredViewAsType(source, R.id.tv_chat_info_chat_name_desc, "field 'tvChatInfoChatNameDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_chat_info_chat_name, "field 'clChatInfoChatName' and method 'onViewClicked'");
    target.clChatInfoChatName = Utils.castView(view, R.id.cl_chat_info_chat_name, "field 'clChatInfoChatName'", ConstraintLayout.class);
    clChatInfoChatNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vChatInfoChatClearAllMessageSpace = Utils.findRequiredView(source, R.id.v_chat_info_chat_clear_all_message_space, "field 'vChatInfoChatClearAllMessageSpace'");
    target.tvChatInfoClearAllMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_info_clear_all_message_title, "field 'tvChatInfoClearAllMessageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_chat_info_chat_clear_all_message, "field 'clChatInfoChatClearAllMessage' and method 'onViewClicked'");
    target.clChatInfoChatClearAllMessage = Utils.castView(view, R.id.cl_chat_info_chat_clear_all_message, "field 'clChatInfoChatClearAllMessage'", ConstraintLayout.class);
    clChatInfoChatClearAllMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vChatInfoChatDoNotDisturbSpace = Utils.findRequiredView(source, R.id.v_chat_info_chat_do_not_disturb_space, "field 'vChatInfoChatDoNotDisturbSpace'");
    target.tvChatInfoDoNotDisturbTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_info_do_not_disturb_title, "field 'tvChatInfoDoNotDisturbTitle'", TextView.class);
    // The three switches get a check-change listener instead of a click listener, so the view is
    // cast to CompoundButton for that setter.
    view = Utils.findRequiredView(source, R.id.sv_chat_info_do_not_disturb_is_check, "field 'svChatInfoDoNotDisturbIsCheck' and method 'onCheckedChanged'");
    target.svChatInfoDoNotDisturbIsCheck = Utils.castView(view, R.id.sv_chat_info_do_not_disturb_is_check, "field 'svChatInfoDoNotDisturbIsCheck'", Switch.class);
    svChatInfoDoNotDisturbIsCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Shared by all three switches; the activity tells them apart by the button passed in.
      // CompoundButton fires this for programmatic setChecked calls as well as for user taps.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // The row container around the do-not-disturb switch gets no listener here; only the switch
    // itself reports changes.
    target.clChatInfoChatDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.cl_chat_info_chat_do_not_disturb, "field 'clChatInfoChatDoNotDisturb'", ConstraintLayout.class);
    target.vChatInfoChatShowNickNameInGroupChatSpace = Utils.findRequiredView(source, R.id.v_chat_info_chat_show_nick_name_in_group_chat_space, "field 'vChatInfoChatShowNickNameInGroupChatSpace'");
    target.tvChatInfoShowNickNameInGroupChatTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_info_show_nick_name_in_group_chat_title, "field 'tvChatInfoShowNickNameInGroupChatTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sv_chat_info_show_nick_name_in_group_chat_is_check, "field 'svChatInfoShowNickNameInGroupChatIsCheck' and method 'onCheckedChanged'");
    target.svChatInfoShowNickNameInGroupChatIsCheck = Utils.castView(view, R.id.sv_chat_info_show_nick_name_in_group_chat_is_check, "field 'svChatInfoShowNickNameInGroupChatIsCheck'", Switch.class);
    svChatInfoShowNickNameInGroupChatIsCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.clChatInfoChatShowNickNameInGroupChat = Utils.findRequiredViewAsType(source, R.id.cl_chat_info_chat_show_nick_name_in_group_chat, "field 'clChatInfoChatShowNickNameInGroupChat'", ConstraintLayout.class);
    target.vChatInfoChatAddBlackListSpace = Utils.findRequiredView(source, R.id.v_chat_info_chat_add_black_list_space, "field 'vChatInfoChatAddBlackListSpace'");
    target.tvChatInfoAddBlackListTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_info_add_black_list_title, "field 'tvChatInfoAddBlackListTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sv_chat_info_add_black_list_is_check, "field 'svChatInfoAddBlackListIsCheck' and method 'onCheckedChanged'");
    target.svChatInfoAddBlackListIsCheck = Utils.castView(view, R.id.sv_chat_info_add_black_list_is_check, "field 'svChatInfoAddBlackListIsCheck'", Switch.class);
    svChatInfoAddBlackListIsCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.clChatInfoChatAddBlackList = Utils.findRequiredViewAsType(source, R.id.cl_chat_info_chat_add_black_list, "field 'clChatInfoChatAddBlackList'", ConstraintLayout.class);
    // Like the rows above, the logout and view-all-members texts forward clicks to the shared
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_chat_info_logout_group_chat, "field 'tvChatInfoLogoutGroupChat' and method 'onViewClicked'");
    target.tvChatInfoLogoutGroupChat = Utils.castView(view, R.id.tv_chat_info_logout_group_chat, "field 'tvChatInfoLogoutGroupChat'", TextView.class);
    tvChatInfoLogoutGroupChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_info_look_all_group_member_list, "field 'tvChatInfoLookAllGroupMemberList' and method 'onViewClicked'");
    target.tvChatInfoLookAllGroupMemberList = Utils.castView(view, R.id.tv_chat_info_look_all_group_member_list, "field 'tvChatInfoLookAllGroupMemberList'", TextView.class);
    tvChatInfoLookAllGroupMemberListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The report row's description uses the field name cl_report_layout as written in the
    // activity, which differs from the camel-case fields around it.
    view = Utils.findRequiredView(source, R.id.cl_report_layout, "field 'cl_report_layout' and method 'onViewClicked'");
    target.cl_report_layout = Utils.castView(view, R.id.cl_report_layout, "field 'cl_report_layout'", ConstraintLayout.class);
    clReportLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fields below can still be nulled
    // through it.
    ChatInfoActivity target = this.target;
    // Guards against a second unbind: target is null after the first one, so this throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the views, so the guard above trips on any later call even if a step below
    // throws.
    this.target = null;

    // Nulls each view field the constructor filled, in the same order, so the activity holds no
    // views after unbind.
    target.tvChatInfoToolbarTitle = null;
    target.rcvChatInfoToolbarMemberList = null;
    target.tvChatInfoChatMemberListDesc = null;
    target.clChatInfoChatMemberList = null;
    target.vChatInfoChatNameSpace = null;
    target.tvChatInfoChatNameTitle = null;
    target.tvChatInfoChatNameDesc = null;
    target.clChatInfoChatName = null;
    target.vChatInfoChatClearAllMessageSpace = null;
    target.tvChatInfoClearAllMessageTitle = null;
    target.clChatInfoChatClearAllMessage = null;
    target.vChatInfoChatDoNotDisturbSpace = null;
    target.tvChatInfoDoNotDisturbTitle = null;
    target.svChatInfoDoNotDisturbIsCheck = null;
    target.clChatInfoChatDoNotDisturb = null;
    target.vChatInfoChatShowNickNameInGroupChatSpace = null;
    target.tvChatInfoShowNickNameInGroupChatTitle = null;
    target.svChatInfoShowNickNameInGroupChatIsCheck = null;
    target.clChatInfoChatShowNickNameInGroupChat = null;
    target.vChatInfoChatAddBlackListSpace = null;
    target.tvChatInfoAddBlackListTitle = null;
    target.svChatInfoAddBlackListIsCheck = null;
    target.clChatInfoChatAddBlackList = null;
    target.tvChatInfoLogoutGroupChat = null;
    target.tvChatInfoLookAllGroupMemberList = null;
    target.cl_report_layout = null;

    // Listeners are removed from the stored views, not from the activity's fields, which were
    // nulled above. The switches are cast back to CompoundButton because their listener is a
    // check-change listener rather than a click listener. Detaching drops the anonymous listeners'
    // references to the activity.
    tvChatInfoToolbarTitleView.setOnClickListener(null);
    tvChatInfoToolbarTitleView = null;
    clChatInfoChatMemberListView.setOnClickListener(null);
    clChatInfoChatMemberListView = null;
    clChatInfoChatNameView.setOnClickListener(null);
    clChatInfoChatNameView = null;
    clChatInfoChatClearAllMessageView.setOnClickListener(null);
    clChatInfoChatClearAllMessageView = null;
    ((CompoundButton) svChatInfoDoNotDisturbIsCheckView).setOnCheckedChangeListener(null);
    svChatInfoDoNotDisturbIsCheckView = null;
    ((CompoundButton) svChatInfoShowNickNameInGroupChatIsCheckView).setOnCheckedChangeListener(null);
    svChatInfoShowNickNameInGroupChatIsCheckView = null;
    ((CompoundButton) svChatInfoAddBlackListIsCheckView).setOnCheckedChangeListener(null);
    svChatInfoAddBlackListIsCheckView = null;
    tvChatInfoLogoutGroupChatView.setOnClickListener(null);
    tvChatInfoLogoutGroupChatView = null;
    tvChatInfoLookAllGroupMemberListView.setOnClickListener(null);
    tvChatInfoLookAllGroupMemberListView = null;
    clReportLayoutView.setOnClickListener(null);
    clReportLayoutView = null;
  }
}
