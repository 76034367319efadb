/*
 * Shows a group's profile: icon, name, creation time, creator and description, all taken from a
 * GroupBean. It also embeds a fragment with recommended groups below them. show() puts the bean
 * into the intent, and initData reads it back and fills the views. The fragment is reused when it
 * already exists, and it receives every activity result. Tapping the creator row opens that user's
 * personal page.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.android.group.fragments.GroupIntroRecommendGroupFragment;
import com.obvadex.renren.android.group.fragments.GroupListFragment;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.utils.GlideLoader;
import com.obvadex.renren.utils.TimeUtils;

public class GroupIntroActivity extends BaseActivity {

  @BindView(R.id.iv_group_intro_head)
  CircleImageView ivGroupIntroHead;
  @BindView(R.id.tv_group_intro_name)
  TextView tvGroupIntroName;
  @BindView(R.id.tv_group_intro_time)
  TextView tvGroupIntroTime;
  @BindView(R.id.iv_group_intro_leader_head)
  CircleImageView ivGroupIntroLeaderHead;
  @BindView(R.id.tv_group_intro_leader_name)
  TextView tvGroupIntroLeaderName;
  @BindView(R.id.tv_group_intro_content)
  TextView tvGroupIntroContent;
  @BindView(R.id.tv_group_intro_recommend)
  View groupListTitle;
  @BindView(R.id.view_group_intro_leader_layout)
  LinearLayout viewGroupIntroLeaderLayout;
  @BindView(R.id.tv_common_title)
  TextView tvCommonTitle;

  /**
   * Request code used by show() when it is started from an Activity.
   */
  public static final int REQUEST_CODE = 13398;
  public static final int RESULT_CODE = 13399;
  
  private GroupBean groupBean;
  /**
   * Kept so the fragment can be refreshed, removed, and handed activity results.
   */
  private GroupListFragment groupListFragment;

  @Override
  public void initData(Bundle savedInstanceState) {
    // Reads the group under the same key that show() writes as an extra; when it is absent,
    // bindGroupIntro leaves the screen unfilled.
    this.groupBean = savedInstanceState.getParcelable("param_group_bean");
    bindGroupIntro(groupBean);
  }

  private void bindGroupIntro(GroupBean bean) {
    // A missing group leaves every view unfilled and adds no fragment.
    if (bean == null) {
      return;
    }
    tvCommonTitle.setText("小组简介");
    GlideLoader.loadHead(ivGroupIntroHead, bean.icon);
    GlideLoader.loadHead(ivGroupIntroLeaderHead, bean.createHead);
    // The name, creator and description are hidden when empty. The creation time is always shown,
    // with a fixed suffix.
    if (TextUtils.isEmpty(bean.name)) {
      tvGroupIntroName.setVisibility(View.GONE);
    } else {
      tvGroupIntroName.setText(bean.name);
      tvGroupIntroName.setVisibility(View.VISIBLE);
    }

    tvGroupIntroTime.setText(TimeUtils.formateTime7(bean.createTime) + "创建");
    if (TextUtils.isEmpty(bean.createName)) {
      tvGroupIntroLeaderName.setVisibility(View.GONE);
    } else {
      tvGroupIntroLeaderName.setText(bean.createName);
      tvGroupIntroLeaderName.setVisibility(View.VISIBLE);
    }

    if (TextUtils.isEmpty(bean.description)) {
      tvGroupIntroContent.setVisibility(View.GONE);
    }
    else {
      tvGroupIntroContent.setText(bean.description);
      tvGroupIntroContent.setVisibility(View.VISIBLE);
    }

    FragmentManager manager = getSupportFragmentManager();
    // The fragment is added only once, also across recreation; binding again refreshes it instead
    // of adding a second copy.
    if (groupListFragment == null) {
      // A fragment restored by the FragmentManager is found by its container id, so a recreated
      // activity reuses it instead of stacking another.
      groupListFragment = (GroupListFragment) manager.findFragmentById(R.id.group_intro_recommend_layout);
    }
    if (groupListFragment == null) {
      groupListFragment = GroupIntroRecommendGroupFragment.getInstance(bean.id);
      // The commit runs asynchronously, so the fragment is not yet attached when this method
      // returns.
      manager.beginTransaction().add(R.id.group_intro_recommend_layout, groupListFragment).commit();
    } else {
      groupListFragment.onRefresh();
    }
    // The listener is replaced on each bind and captures this bean, so it always opens the creator
    // of the group shown last.
    viewGroupIntroLeaderLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the creator id is passed; the two other arguments are empty strings.
        PersonalActivity.startPersonalActivity(GroupIntroActivity.this, bean.createId, "", "");
      }
    });
  }

  @Override
  public int getContentLayout() {
    return R.layout.activity_group_intro;
  }

  public void hideGroupListFragment() {
    // The title view stands in as a check that the views are bound; the fragment and its title are
    // removed together.
    if (groupListTitle != null) {
      FragmentManager manager = getSupportFragmentManager();
      manager.beginTransaction().remove(groupListFragment).commit();
      groupListTitle.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.tv_common_back)
  public void onViewClicked() {
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the embedded list, whatever its request code, so that the fragment can
    // react to screens it opened.
    if (groupListFragment != null) {
      groupListFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  public static void show(Context mContext, GroupBean bean) {
    // A null group does nothing, so no empty intro screen is opened.
    if (bean == null) {
      return;
    }
    Intent intent = new Intent(mContext, GroupIntroActivity.class);
    intent.putExtra("param_group_bean", bean);
    // From an Activity the screen opens for a result with REQUEST_CODE. Any other non-null context
    // needs FLAG_ACTIVITY_NEW_TASK to start an activity, and a null context does nothing.
    if (mContext instanceof Activity) {
      ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    } else if (mContext != null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      mContext.startActivity(intent);
    }
  }
}
