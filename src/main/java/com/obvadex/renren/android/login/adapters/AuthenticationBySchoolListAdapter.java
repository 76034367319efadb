/*
 * Lists school names as text rows, of which at most one can be checked. The check state is the
 * isCheck flag on each item in the shared data list. Binding colours a checked row white with a
 * check icon at its right edge, and leaves other rows in the default colour with no icon. A click
 * toggles the flag, clears all others when selecting, reports code 1 for select or 2 for deselect,
 * then redraws the list.
 */
package com.obvadex.renren.android.login.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.login.bean.ResponseAuthenticationBean;

public class AuthenticationBySchoolListAdapter extends BaseRecycleViewAdapter<ResponseAuthenticationBean.ConfusedSchoolDataBean.SchoolListBean, AuthenticationBySchoolListAdapter.MyHolder> {
    public AuthenticationBySchoolListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new MyHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_authentication_school;
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.tv_item_authentication_school_name)
        TextView tvItemAuthenticationSchoolName;

        MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Binds the school at position: sets its school_name, then applies the checked or
            // unchecked styling.
            ResponseAuthenticationBean.ConfusedSchoolDataBean.SchoolListBean schoolListBean = getItem(position);
            tvItemAuthenticationSchoolName.setText(schoolListBean.school_name);
            // The default colour and the removal of any icon come first, so a reused row loses the
            // checked look when its new item is unchecked.
            tvItemAuthenticationSchoolName.setTextColor(context.getResources().getColor(R.color.c_97C5FF));
            tvItemAuthenticationSchoolName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (schoolListBean.isCheck) {
                tvItemAuthenticationSchoolName.setTextColor(Color.WHITE);
                // The check icon goes in the right slot, which is the third of the four compound
                // drawable positions (left, top, right, bottom).
                tvItemAuthenticationSchoolName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_login_authencation_school_check, 0);
            }
            tvItemAuthenticationSchoolName.setOnClickListener(v -> {
                // The flag changes before the listener is checked, so selecting and deselecting
                // work even with no listener attached.
                if (schoolListBean.isCheck) {
                    schoolListBean.isCheck = false;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(schoolListBean, position, 2);
                    }
                } else {
                    // Clearing all flags before checking this one keeps at most one school
                    // selected.
                    clearAllCheck();
                    schoolListBean.isCheck = true;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(schoolListBean, position, 1);
                    }
                }
                // The whole list is redrawn because the previously checked row must lose its
                // styling too.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * 清理选中
     */
    private void clearAllCheck() {
        // There is nothing to clear when ListUtils reports the data as empty.
        if (ListUtils.isEmpty(data)) {
            return;
        }
        for (ResponseAuthenticationBean.ConfusedSchoolDataBean.SchoolListBean datum : data) {
            datum.isCheck = false;
        }
    }
}
