/*
 * Shows a list of reason strings as a single-choice list. Each row shows its text, is highlighted
 * when that text equals the first element of the shared selection list, and shows one of two
 * spacer views depending on whether its position is even or odd. Tapping a row replaces the
 * selection list's contents with that row's text, redraws all rows and then calls the optional
 * listener. The selection list comes from the caller and is changed in place, so the caller reads
 * the chosen reason from its own list.
 */
package com.obvadex.renren.android.setting.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

import java.util.ArrayList;

public class UserSelectReasonLogoutAdapter extends BaseRecycleViewAdapter<String, UserSelectReasonLogoutAdapter.UserSelectReasonLogoutViewHolder> {
    private ArrayList<String> selectList;
    OnSelectUserReasonLogoutListener onSelectUserReasonLogoutListener;

    public UserSelectReasonLogoutAdapter(Context context, ArrayList<String> selectList) {
        super(context);
        this.selectList = selectList;
    }

    @Override
    public UserSelectReasonLogoutViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new UserSelectReasonLogoutViewHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_user_select_reason_logout;
    }

    @Override
    public void onBindViewHolder(UserSelectReasonLogoutViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setData2View(position);
    }

    class UserSelectReasonLogoutViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_item_user_select_reason_logout_text)
        TextView tvItemUserSelectReasonLogoutText;
        @BindView(R.id.view_item_user_select_reason_logout_two)
        View viewItemUserSelectReasonLogoutTwo;
        @BindView(R.id.view_item_user_select_reason_logout_one)
        View viewItemUserSelectReasonLogoutOne;

        public UserSelectReasonLogoutViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // Only the first element of selectList is checked, and the match uses string equality,
            // so rows with the same text are highlighted together.
            String data = getItem(position);
            tvItemUserSelectReasonLogoutText.setText(data);
            // The cast expects the text view's background to be a GradientDrawable. Both branches
            // set its color and the text color, so a recycled row never keeps the look it had for
            // another row.
            GradientDrawable gradientDrawable = (GradientDrawable) tvItemUserSelectReasonLogoutText.getBackground();
            if (!ListUtils.isEmpty(selectList) && selectList.get(0).equals(data)) {
                gradientDrawable.setColor(ContextCompat.getColor(context, R.color.c_5583B2FD));
                tvItemUserSelectReasonLogoutText.setTextColor(ContextCompat.getColor(context, R.color.c_FF4789F2));
            } else {
                gradientDrawable.setColor(ContextCompat.getColor(context, R.color.c_FFF7F8FA));
                tvItemUserSelectReasonLogoutText.setTextColor(ContextCompat.getColor(context, R.color.c_FF3B3B3B));
            }
            // Even positions (0, 2, 4) hide view one and show view two, and odd positions do the
            // reverse. For example, the row at position 3 shows view one.
            if (position % 2 == 0) {
                viewItemUserSelectReasonLogoutOne.setVisibility(View.GONE);
                viewItemUserSelectReasonLogoutTwo.setVisibility(View.VISIBLE);
            } else {
                viewItemUserSelectReasonLogoutOne.setVisibility(View.VISIBLE);
                viewItemUserSelectReasonLogoutTwo.setVisibility(View.GONE);
            }
            // Clearing before adding keeps selectList at exactly one element. notifyDataSetChanged
            // rebinds every row, so the previously highlighted row loses its highlight before the
            // listener runs.
            itemView.setOnClickListener(v -> {
                selectList.clear();
                selectList.add(data);
                notifyDataSetChanged();
                if (onSelectUserReasonLogoutListener != null) {
                    onSelectUserReasonLogoutListener.onSelectUserReaonLogout();
                }
            });
        }
    }

    /**
     * Passing null removes the listener; the click handler checks for null before calling it.
     */
    public void serOnOnSelectUserReasonLogout(OnSelectUserReasonLogoutListener onSelectUserReasonLogoutListener) {
        this.onSelectUserReasonLogoutListener = onSelectUserReasonLogoutListener;
    }

    public interface OnSelectUserReasonLogoutListener {
        void onSelectUserReaonLogout();
    }
}
