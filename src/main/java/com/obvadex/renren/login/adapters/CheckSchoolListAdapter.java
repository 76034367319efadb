/*
 * Shows a list of schools whose items are plain strings. Each item is turned into a SchoolBean by
 * getSchool, and only the name is displayed. The adapter supplies the row layout and the holder,
 * and each holder parses its item whenever it is bound.
 */
package com.obvadex.renren.login.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.R;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;
import com.obvadex.renren.login.beans.SchoolBean;

/**
 * 学校选择列表
 */
public class CheckSchoolListAdapter extends BaseRecycleViewAdapter<String,CheckSchoolListAdapter.MyHolder> {


  public CheckSchoolListAdapter(@NonNull Context context) {
    super(context);
  }

  @Override
  public CheckSchoolListAdapter.MyHolder onCreateDefaultViewHolder(View view) {
    return new CheckSchoolListAdapter.MyHolder(view);
  }

  @Override
  public int getItemLayout() {
    return R.layout.renrenwang_item_check_school_list;
  }

  /**
   * Inner rather than static, so the holder can call the enclosing adapter's getSchool.
   */
  class MyHolder extends BaseViewHolder {
    @BindView(R.id.tv_renrenwang_recall_find_school_list_item_school_name)
    TextView tvRenrenwangRecallFindSchoolListItemSchoolName;

    public MyHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void setData2View(int position) {
      // Parsing runs on every bind and makes a new bean each time; for an item with fewer than two
      // parts, name stays unset.
      SchoolBean school = getSchool(getItem(position));
      tvRenrenwangRecallFindSchoolListItemSchoolName.setText(school.name);
    }
  }

  /**
   * Always returns a bean. Null or empty input gives an empty bean, one part leaves all fields
   * unset, two parts fill id and name, and three or more also fill type, ignoring the rest.
   * Example: "12,Peking,2" gives id 12, name Peking, type 2.
   */
  public SchoolBean getSchool(String school){
    SchoolBean schoolBean = new SchoolBean();
    if (TextUtils.isEmpty(school)){
      return schoolBean;
    }
    // "id,name[,type]"
    String[] s = school.split(",");
    if (s.length>=3){
      schoolBean.id = s[0];
      schoolBean.name = s[1];
      schoolBean.type = s[2];
    }else if (s.length==2){
      schoolBean.id = s[0];
      schoolBean.name = s[1];
    }
    return schoolBean;
  }
}
