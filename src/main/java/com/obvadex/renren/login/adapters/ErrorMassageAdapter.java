/*
 * Lists passwords that have already been tried, one string for each row. Each row shows the string
 * with a cross mark in front and a note after it saying it was already tried.
 */
package com.obvadex.renren.login.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.R;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;

/**
 * 再次找回页面提示已使用过失败密码列表
 */
public class ErrorMassageAdapter extends BaseRecycleViewAdapter<String,ErrorMassageAdapter.ErrorMssageHolder> {

  public ErrorMassageAdapter(@NonNull Context context) {
    super(context);
  }


  @Override
  public ErrorMassageAdapter.ErrorMssageHolder onCreateDefaultViewHolder(View view) {
    return new ErrorMassageAdapter.ErrorMssageHolder(view);
  }

  @Override
  public int getItemLayout() {
    return R.layout.renrenwang_item_error_msg;
  }

  class ErrorMssageHolder extends BaseViewHolder {
    @BindView(R.id.tv_renrenwang_fail_pwd)
    TextView tvRenrenwangFailPwd;

    public ErrorMssageHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void setData2View(int position) {
      // The item is shown as it is; a null item would appear as the text "null" through string
      // concatenation.
      String item = getItem(position);
      tvRenrenwangFailPwd.setText("\u00D7"+" "+item+" 已尝试过");
    }
  }
}
