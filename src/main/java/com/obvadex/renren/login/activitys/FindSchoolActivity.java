/*
 * Lets the user pick a school for account recovery and returns it to the calling screen. The user
 * first taps one of six fixed school types, which switches the page into name entry. Each later
 * text change asks the presenter to search within that type, and initSearchSchoolList shows the
 * results or a no-data state. Tapping a result, or OK with non-empty text, puts mSchoolBean under
 * the extra key "SchoolBean", sets RESULT_OK and finishes. The overridden finish then plays a
 * slide-out exit.
 */
package com.obvadex.renren.login.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.adapters.CheckSchoolListAdapter;
import com.obvadex.renren.login.adapters.SchoolTypeListAdapter;
import com.obvadex.renren.login.beans.SchoolBean;
import com.obvadex.renren.login.beans.SchoolTypeBean;
import com.obvadex.renren.login.presenters.FindSchoolPresenter;
import com.obvadex.renren.login.presenters.IFindSchoolView;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回账号页面 找学校页面
 *
 */
public class FindSchoolActivity extends BaseActivity<FindSchoolPresenter> implements
    IFindSchoolView, BaseRecycleViewAdapter.OnItemClickListener<String> {

  //选择类型结果列表
  @BindView(R.id.rcv_renrenwang_recall_find_school_school_type)
  RecyclerView rcvRenrenwangRecallFindSchoolSchoolType;
  //输入学校名称界面
  //输入信息搜索学校列表
  @BindView(R.id.rcv_renrenwang_recall_find_school_bottom_school_list)
  RecyclerView rcvRenrenwangRecallFindSchoolBottomSchoolList;
  //底部提示
  @BindView(R.id.tv_renrenwang_recall_find_school_bottom_tip)
  TextView tvRenrenwangRecallFindSchoolBottomTip;
  //底部分割线
  @BindView(R.id.v_renrenwang_recall_find_school_bottom_line)
  View vRenrenwangRecallFindSchoolBottomLine;

  @BindView(R.id.tv_renrenwang_recall_find_school_ok)
  TextView tvRenrenwangRecallFindSchoolOk;
  @BindView(R.id.tv_renrenwang_recall_find_school_title)
  TextView tvRenrenwangRecallFindSchoolTitle;
  @BindView(R.id.et_renrenwang_recall_find_school)
  EditText etRenrenwangRecallFindSchool;

  @BindView(R.id.iv_renrenwang_recall_find_school_back)
  ImageView ivRenrenwangRecallFindSchoolBack;
  @BindView(R.id.iv_renrenwang_recall_find_school_bottom_no_data)
  ImageView ivRenrenwangRecallFindSchoolBottomNoData;
  //选择的学校类型
  private SchoolTypeBean checkSchoolTypeBean;
  //选择的学校对象
  private SchoolBean mSchoolBean;
  /**
   * Gate read by onTextChanged. When false, one text change is skipped and the flag is re-armed to
   * true. Within this class it is only ever set to true.
   */
  private boolean isChange = true;
  //搜索列表适配器
  private CheckSchoolListAdapter mCheckSchoolListAdapter;

  @Override
  public void addActivity() {
    ActivityManagementUtils.instance().addActivity(this);
  }

  @Override
  protected FindSchoolPresenter createPresenter() {
    return new FindSchoolPresenter(this, this, initTag());
  }

  @Override
  public void showRootLayoutStatus(int status) {
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Sets up the type list first. The results list gets its layout manager here, but its adapter
    // is only attached when the first results arrive.
    initSchoolTypeList();
    rcvRenrenwangRecallFindSchoolBottomSchoolList
        .setLayoutManager(new LinearLayoutManager(this));
  }

  @OnTextChanged(R.id.et_renrenwang_recall_find_school)
  public void onTextChanged() {
    if (isChange) {
      // Empty input, after trimming, resets the bottom area to a neutral state: grey line, black
      // default tip, results and no-data image hidden. For example, "  " trims to "" and lands
      // here.
      if (TextUtils.isEmpty(getInputSchool())) {
        rcvRenrenwangRecallFindSchoolBottomSchoolList.setVisibility(View.GONE);
        vRenrenwangRecallFindSchoolBottomLine
            .setBackgroundColor(getResources().getColor(R.color.c_D8D8D8));
        rcvRenrenwangRecallFindSchoolBottomSchoolList.setVisibility(View.GONE);
        tvRenrenwangRecallFindSchoolBottomTip.setTextColor(Color.BLACK);
        tvRenrenwangRecallFindSchoolBottomTip
            .setText(getResources().getString(R.string.renrenwang_recall_find_school_bottom_tip));
        tvRenrenwangRecallFindSchoolBottomTip.setVisibility(View.VISIBLE);
        ivRenrenwangRecallFindSchoolBottomNoData.setVisibility(View.GONE);
      } else {
        // Only the selected type is passed. The query text is exposed to the presenter through
        // getInputSchool on the view interface. The line turns blue while a query is active.
        getPresenter().searchSchool(checkSchoolTypeBean);
        vRenrenwangRecallFindSchoolBottomLine
            .setBackgroundColor(getResources().getColor(R.color.c_0160B7));
      }
    }
    // Re-armed on every call, so a false value suppresses at most one change.
    isChange = true;
  }

  @Override
  public int getContentLayout() {
    return R.layout.renrenwang_activity_find_school;
  }

  @OnClick({
      R.id.iv_renrenwang_recall_find_school_back,
      R.id.tv_renrenwang_recall_find_school_ok
  })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_renrenwang_recall_find_school_back:
        onBackPressed();
        break;
      case R.id.tv_renrenwang_recall_find_school_ok:
        // Blocks the return while the field is empty. It shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(getInputSchool())) {
          com.obvadex.base.utils.T.show("请选择学校");
          return;
        }
        // Uses the same extra key as onItemClick, so the caller reads one key on either path.
        Intent intent = new Intent();
        intent.putExtra("SchoolBean", mSchoolBean);
        setResult(RESULT_OK, intent);
        finish();
    }
  }

  @Override
  public String getInputSchool() {
    // Trimmed, so whitespace-only input counts as empty everywhere this value is checked.
    return etRenrenwangRecallFindSchool.getText().toString().trim();
  }

  @Override
  public void initSearchSchoolList(List<String> schoolList) {
    // The adapter is created once, with this activity as its item listener. Later calls only
    // replace its data.
    if (mCheckSchoolListAdapter == null) {
      mCheckSchoolListAdapter = new CheckSchoolListAdapter(FindSchoolActivity.this);
      mCheckSchoolListAdapter.setOnItemClickListener(FindSchoolActivity.this);
      rcvRenrenwangRecallFindSchoolBottomSchoolList.setAdapter(mCheckSchoolListAdapter);
    }
    // No results: hides the list and turns both the line and the tip red. It switches the tip to
    // the no-data text and shows the no-data image.
    if (ListUtils.isEmpty(schoolList)) {
      rcvRenrenwangRecallFindSchoolBottomSchoolList.setVisibility(View.GONE);
      vRenrenwangRecallFindSchoolBottomLine
          .setBackgroundColor(getResources().getColor(R.color.c_ED3134));
      tvRenrenwangRecallFindSchoolBottomTip.setTextColor(getResources().getColor(R.color.c_ED3134));
      tvRenrenwangRecallFindSchoolBottomTip.setText(getResources()
          .getString(R.string.renrenwang_recall_find_school_bottom_tip_nodata));
      ivRenrenwangRecallFindSchoolBottomNoData.setVisibility(View.VISIBLE);
      tvRenrenwangRecallFindSchoolBottomTip.setVisibility(View.VISIBLE);
    } else {
      // Results found: shows the list with a blue line and hides both the tip and the no-data
      // image.
      rcvRenrenwangRecallFindSchoolBottomSchoolList.setVisibility(View.VISIBLE);
      vRenrenwangRecallFindSchoolBottomLine
          .setBackgroundColor(getResources().getColor(R.color.c_0160B7));
      tvRenrenwangRecallFindSchoolBottomTip.setTextColor(Color.BLACK);
      tvRenrenwangRecallFindSchoolBottomTip
          .setText(getResources().getString(R.string.renrenwang_recall_find_school_bottom_tip));
      mCheckSchoolListAdapter.setData(schoolList);
      ivRenrenwangRecallFindSchoolBottomNoData.setVisibility(View.GONE);
      tvRenrenwangRecallFindSchoolBottomTip.setVisibility(View.GONE);
    }
  }

  /**
   * 加载类型列表
   **/
  @Override
  public void initSchoolTypeList() {
    // Rebuilds the fixed type list on every call. Type codes run from 0 to 5 in list order, with
    // the last entry as code 5.
    rcvRenrenwangRecallFindSchoolSchoolType.setLayoutManager(new LinearLayoutManager(this));
    List<SchoolTypeBean> schoolTypeBeanList = new ArrayList<>();
    SchoolTypeBean schoolTypeBean1 = new SchoolTypeBean();
    schoolTypeBean1.name = "大学";
    schoolTypeBean1.type = 0;
    schoolTypeBeanList.add(schoolTypeBean1);

    SchoolTypeBean schoolTypeBean2 = new SchoolTypeBean();
    schoolTypeBean2.name = "高中";
    schoolTypeBean2.type = 1;
    schoolTypeBeanList.add(schoolTypeBean2);

    SchoolTypeBean schoolTypeBean3 = new SchoolTypeBean();
    schoolTypeBean3.name = "中专技校";
    schoolTypeBean3.type = 2;
    schoolTypeBeanList.add(schoolTypeBean3);

    SchoolTypeBean schoolTypeBean4 = new SchoolTypeBean();
    schoolTypeBean4.name = "初中";
    schoolTypeBean4.type = 3;
    schoolTypeBeanList.add(schoolTypeBean4);

    SchoolTypeBean schoolTypeBean5 = new SchoolTypeBean();
    schoolTypeBean5.name = "小学";
    schoolTypeBean5.type = 4;
    schoolTypeBeanList.add(schoolTypeBean5);

    SchoolTypeBean schoolTypeBean6 = new SchoolTypeBean();
    schoolTypeBean6.name = "所有";
    schoolTypeBean6.type = 5;
    schoolTypeBeanList.add(schoolTypeBean6);

    SchoolTypeListAdapter schoolTypeListAdapter = new SchoolTypeListAdapter(this);
    rcvRenrenwangRecallFindSchoolSchoolType.setAdapter(schoolTypeListAdapter);
    schoolTypeListAdapter.setData(schoolTypeBeanList);
    //设置点击监听
    schoolTypeListAdapter.setOnItemClickListener((BaseRecycleViewAdapter.OnItemClickListener<SchoolTypeBean>) (t, position, id) -> {
      checkSchoolTypeBean = t;
      etRenrenwangRecallFindSchool.setVisibility(View.VISIBLE);
      vRenrenwangRecallFindSchoolBottomLine.setVisibility(View.VISIBLE);
      tvRenrenwangRecallFindSchoolBottomTip.setVisibility(View.VISIBLE);
      vRenrenwangRecallFindSchoolBottomLine.setVisibility(View.VISIBLE);
      tvRenrenwangRecallFindSchoolOk.setVisibility(View.GONE);
      rcvRenrenwangRecallFindSchoolSchoolType.setVisibility(View.GONE);
      tvRenrenwangRecallFindSchoolTitle
          .setText(R.string.renrenwang_recall_find_school_title_edit);
    });

  }

  //列表点击事件
  @Override
  public void onItemClick(String t, int position, int id) {
    // The adapter exists only after initSearchSchoolList has run, so a tap cannot reach this
    // before results are shown.
    if (mCheckSchoolListAdapter != null) {
      // Maps the tapped display string back to its SchoolBean through the adapter, then returns it
      // the same way the OK button does.
      mSchoolBean = mCheckSchoolListAdapter.getSchool(t);
      Intent intent = new Intent();
      intent.putExtra("SchoolBean", mSchoolBean);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  public void finish() {
    // Both result paths call finish, so each gets the bottom_out exit. The 0 means the screen
    // underneath gets no enter animation.
    super.finish();
    overridePendingTransition(0, R.anim.bottom_out);
  }
}
