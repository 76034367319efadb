/*
 * Shows a list of SchoolTypeBean items by name, with a top divider only above the first row.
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
import com.obvadex.renren.login.beans.SchoolTypeBean;

public class SchoolTypeListAdapter
    extends BaseRecycleViewAdapter<SchoolTypeBean, SchoolTypeListAdapter.MyHolder> {

  public SchoolTypeListAdapter(@NonNull Context context) {
    super(context);
  }

  @Override public MyHolder onCreateDefaultViewHolder(View view) {
    return new MyHolder(view);
  }

  @Override public int getItemLayout() {
    return R.layout.renrenwang_item_school_type_list;
  }

  /**
   * Inner class that holds the two dividers and the label of one row.
   */
  class MyHolder extends BaseViewHolder {
    @BindView(R.id.v_item_school_type_list_top_line)
    View vItemSchoolTypeListTopLine;
    @BindView(R.id.tv_item_school_type_list_text)
    TextView tvItemSchoolTypeListText;
    @BindView(R.id.v_item_school_type_list_bottom_line)
    View vItemSchoolTypeListBottomLine;

    public MyHolder(View itemView) {
      super(itemView);
    }

    @Override public void setData2View(int position) {
      SchoolTypeBean item = getItem(position);
      tvItemSchoolTypeListText.setText(item.name);
      // Reset to GONE before the position check because holders are reused; a holder that once
      // showed row 0 would otherwise keep its top line at a later position.
      vItemSchoolTypeListTopLine.setVisibility(View.GONE);
      // Only position 0 shows the top line. The bottom line is never changed here, so it keeps the
      // visibility set in the row layout.
      if (position==0){
        vItemSchoolTypeListTopLine.setVisibility(View.VISIBLE);
      }
    }
  }
}
