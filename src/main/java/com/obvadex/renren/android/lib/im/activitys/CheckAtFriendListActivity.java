/*
 * Lets the user pick group members to mention. On start it asks the presenter for the group's
 * member list. The view callback initMemberListData2View converts the members to friend entries,
 * sorts them, and fills the list and the side index bar. Each search-box edit asks the presenter
 * for a filtered list. Item taps toggle entries in a selection list that also drives the confirm
 * button's label, and confirming returns that selection to the caller under RESULT_DATA.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.views.FastIndexBar;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.adapters.CheckFriendListAdapter;
import com.obvadex.renren.android.lib.im.beans.GroupMemberListBean;
import com.obvadex.renren.android.lib.im.presenters.CheckAtFriendListPresenter;
import com.obvadex.renren.android.lib.im.presenters.ICheckAtFriendListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 功能模块：群聊 - @
 */
public class CheckAtFriendListActivity
  extends BaseActivity<CheckAtFriendListPresenter>
  implements ICheckAtFriendListView, BaseRecycleViewAdapter.OnItemClickListener<FriendInfoBean> {

  /**
   * Intent extra key under which the chosen members come back as a parcelable list.
   */
  public static final String RESULT_DATA = "RESULT_DATA";

  @BindView(R.id.fib_check_at_friend_right_index_bar)
  FastIndexBar        fibCheckAtFriendRightIndexBar;
  @BindView(R.id.iv_check_at_friend_search_icon)
  ImageView           ivCheckAtFriendSearchIcon;
  @BindView(R.id.iv_check_at_friend_toolbar_left_close)
  ImageView           ivCheckAtFriendToolbarLeftClose;
  @BindView(R.id.rcv_check_at_friend_friend_list)
  RecyclerView        rcvCheckAtFriendFriendList;
  @BindView(R.id.tv_check_at_friend_toolbar_title)
  TextView            tvCheckAtFriendToolbarTitle;
  @BindView(R.id.tv_check_at_friend_toolbar_right_confirm)
  TextView            tvCheckAtFriendToolbarRightConfirm;
  @BindView(R.id.et_check_at_friend_search_friend)
  EditText etCheckAtFriendSearchFriend;
  @BindView(R.id.v_check_at_friend_search_bottom_space_line)
  View     vCheckAtFriendSearchBottomSpaceLine;
  @BindView(R.id.v_check_friend_search_bg)
  View     vCheckFriendSearchBg;

  private CheckFriendListAdapter     mCheckFriendListAdapter;
  /**
   * Maps each pinyin key to the list position of its first member; rebuilt on each data load.
   */
  private HashMap<String, Integer>   letterPositionList              = new HashMap<>();
  /**
   * Members chosen so far, in tap order; null until the first item click.
   */
  private ArrayList<FriendInfoBean>  mFriendInfoBeanArrayList;
  private String mGroupId;

  @Override
  protected CheckAtFriendListPresenter createPresenter() {
    return new CheckAtFriendListPresenter(this, this, initTag());
  }

  @Override
  public void initData(Bundle pSavedInstanceState) {
    // The group id is read only from the saved-instance bundle under "GroupId". Without it,
    // mGroupId stays null and the request below is made with a null group id.
    if (pSavedInstanceState != null) {
      mGroupId = pSavedInstanceState.getString("GroupId");
    }

    initMemberList();
    getPresenter().getGroupMemberList(0L, mGroupId);
  }

  @Override
  public int getContentLayout() {
    return R.layout.activity_check_at_friend_list;
  }

  @OnClick({R.id.iv_check_at_friend_toolbar_left_close, R.id.tv_check_at_friend_toolbar_right_confirm})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.iv_check_at_friend_toolbar_left_close) {
      onBackPressed();
    } else if (id == R.id.tv_check_at_friend_toolbar_right_confirm) {
      finishAndForResult();
    }
  }

  @OnTextChanged(R.id.et_check_at_friend_search_friend)
  public void onTextChanged() {
    // Runs on every text change, so each keystroke issues a new search with the trimmed box text.
    getPresenter().getFriendListBySearchText(getSearchContext());
  }

  @Override
  public void showRootLayoutStatus(int pType) {

  }

  @Override
  public void initMemberList() {
    // Creating the adapter only once keeps repeated calls from replacing the list and its click
    // listener.
    if (mCheckFriendListAdapter == null) {
      rcvCheckAtFriendFriendList.setLayoutManager(new LinearLayoutManager(this));
      mCheckFriendListAdapter = new CheckFriendListAdapter(this);
      rcvCheckAtFriendFriendList.setAdapter(mCheckFriendListAdapter);

      mCheckFriendListAdapter.setOnItemClickListener(this);
    }
  }

  @Override
  public void finishAndForResult() {
    Intent data = new Intent();
    data.putParcelableArrayListExtra(RESULT_DATA, mFriendInfoBeanArrayList);
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  public void initMemberListData2View(List<GroupMemberListBean.DataBean> pData) {
    // A null or empty member list leaves the current list, index bar and position map untouched.
    if (!ListUtils.isEmpty(pData)) {
      List<FriendInfoBean> friendInfoBeanList = new ArrayList<>();
      for (GroupMemberListBean.DataBean datum : pData) {
        FriendInfoBean friendInfoBean = new FriendInfoBean.Builder()
                .friendId(datum.userid)
                .headUrl(datum.headpic)
                .nickname(datum.nickname)
                .mAleph(ServiceUtils.getInstance().mUserService.getNameByPinYinAleph(datum.nickname))
                .mPinYin(ServiceUtils.getInstance().mUserService.getPinyinNameByPinYin(datum.nickname))
                .build();
        friendInfoBeanList.add(friendInfoBean);
      }
      // Orders members ascending by mAleph, using the difference as the comparison result.
      Collections.sort(friendInfoBeanList, (arg0, arg1) -> (int) (arg0.mAleph - arg1.mAleph));

      mCheckFriendListAdapter.setData(friendInfoBeanList);

      // TIPS：每次查询好数据要重新初始化
      letterPositionList.clear();

      // Keeps each distinct pinyin key in first-seen order and records where it first appears; for
      // keys A, A, B this gives letters [A, B] and positions {A: 0, B: 2}.
      List<String> letters = new ArrayList<>();
      if (!ListUtils.isEmpty(friendInfoBeanList)) {
        for (int i = 0; i < friendInfoBeanList.size(); i++) {
          FriendInfoBean friendInfoBean = friendInfoBeanList.get(i);
          if (!letters.contains(friendInfoBean.mPinYin)) {
            letters.add(friendInfoBean.mPinYin);
            letterPositionList.put(friendInfoBean.mPinYin, i);
          }
        }

        fibCheckAtFriendRightIndexBar.setData(letters);
        // Highlights the first entry's key; the list is known to be non-empty here.
        fibCheckAtFriendRightIndexBar.setCurrentText(friendInfoBeanList.get(0).mPinYin);
      }
    }
  }

  @Override
  public String getSearchContext() {
    return etCheckAtFriendSearchFriend.getText().toString().trim();
  }

  @Override
  public void onItemClick(FriendInfoBean pData, int pPosition, int pType) {
    // Created lazily so the first tap works before any result is built.
    if (mFriendInfoBeanArrayList == null) {
      mFriendInfoBeanArrayList = new ArrayList<>();
    }

    // type 1: item selected, otherwise deselected
    if (pType == 1) {
      // add does not check for duplicates, and remove drops only the first entry equal to pData by
      // FriendInfoBean equality.
      mFriendInfoBeanArrayList.add(pData);
    } else {
      mFriendInfoBeanArrayList.remove(pData);
    }

    // The confirm button is enabled only while something is selected, and its label carries the
    // count, for example 完成(3) after three selections.
    if (ListUtils.isEmpty(mFriendInfoBeanArrayList)) {
      tvCheckAtFriendToolbarRightConfirm.setEnabled(false);
      tvCheckAtFriendToolbarRightConfirm.setText("完成");
    } else {
      tvCheckAtFriendToolbarRightConfirm.setEnabled(true);
      tvCheckAtFriendToolbarRightConfirm.setText(String.format("完成(%d)", mFriendInfoBeanArrayList.size()));
    }
  }
}
