/*
 * A popup as wide as the portrait screen that shows two horizontal rows of action labels, each
 * drawn with an icon looked up by its label text in
 * Profile2018TitleBarOperationHelper.moreDataMap. Callers fill the rows through setFirstData and
 * setSecondData and register an OnMoreClickI; tapping an item passes that same map value to the
 * callback and closes the popup. Both row lists belong to the popup and are shared with their
 * adapters, so they are only ever cleared and refilled.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashSession.GeneralAdapter;
import com.obvadex.renren.android.videochat.flashSession.GeneralHolder;

import java.util.ArrayList;
import java.util.List;

public class ProfileMorePW extends BasePopupWindow {

    /**
     * The adapters keep references to these lists, so the fields are never reassigned, only
     * mutated.
     */
    private List<String> mFirstRow = new ArrayList<>();
    private List<String> mSecondRow = new ArrayList<>();
    private Activity mActivity;
    private ProfileMoreAdapter mFirstAdapter;
    private ProfileMoreAdapter mSecondAdapter;
    private HListView firstHlv;
    private HListView secondHlv;
    private View contentView;
    private OnMoreClickI onMoreClick;

    public ProfileMorePW(Activity activity) {
        super(activity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = LayoutInflater.from(activity).inflate(R.layout.profile_more_pop, null);
        setContentView(contentView);
        mActivity = activity;
        initView();
    }


    /**
     * The caller's elements are copied in, so later changes to the caller's list do not reach the
     * popup until this is called again.
     */
    public void setFirstData(List<String> firstRow) {
        mFirstRow.clear();
        mFirstRow.addAll(firstRow);
        mFirstAdapter.notifyDataSetChanged();
    }

    public void setSecondData(List<String> secondRow) {
        mSecondRow.clear();
        mSecondRow.addAll(secondRow);
        mSecondAdapter.notifyDataSetChanged();
    }

    private void initView() {
        contentView.findViewById(R.id.profile_more_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        firstHlv = (HListView) contentView.findViewById(R.id.profile_pop_tools_1);
        secondHlv = (HListView) contentView.findViewById(R.id.profile_pop_tools_2);
        mFirstAdapter = new ProfileMoreAdapter(mActivity, mFirstRow, R.layout.profile_more_pop_item);
        mSecondAdapter = new ProfileMoreAdapter(mActivity, mSecondRow, R.layout.profile_more_pop_item);
        firstHlv.setAdapter(mFirstAdapter);
        secondHlv.setAdapter(mSecondAdapter);
    }


    public class ProfileMoreAdapter extends GeneralAdapter {

        private List dateList;

        /**
         * @param context 上下文对象
         * @param list    适配器数据集合
         * @param layout  对应布局
         */
        public ProfileMoreAdapter(Activity context, List list, int layout) {
            super(context, list, layout);
            this.dateList = list;
        }

        @Override
        protected void setContent(GeneralHolder holder, int position) {
            // Every label must be a key of moreDataMap, because the looked-up Integer is unboxed
            // to an int resource id.
            String key = (String) dateList.get(position);
            View spanHolder = holder.getView(R.id.profile_item_span);
            TextView moreTv = (TextView) holder.getView(R.id.profile_more_text);
            int resourceId = Profile2018TitleBarOperationHelper.moreDataMap.get(key);
            Drawable drawable = ContextCompat.getDrawable(mActivity,resourceId);
            moreTv.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            moreTv.setText(key);
            // A fresh listener captures this position on each bind, so a recycled row view reports
            // the item it currently shows.
            ProfileMoreClick profileMoreClick = new ProfileMoreClick(position);
            holder.getConvertView().setOnClickListener(profileMoreClick);
            // The separator after an item is hidden only for the last one in its row.
            if (position == getCount() - 1) {
                spanHolder.setVisibility(View.GONE);
            } else {
                spanHolder.setVisibility(View.VISIBLE);
            }
        }


        private class ProfileMoreClick implements View.OnClickListener {
            int position;

            ProfileMoreClick(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                String keyText = (String) dateList.get(position);
                // onMoreClick must be registered before any tap; the popup closes after the
                // callback returns.
                onMoreClick.onMoreClick(Profile2018TitleBarOperationHelper.moreDataMap.get(keyText));
                dismiss();
            }
        }
    }

    public void setOnMoreClickI(OnMoreClickI onMoreClick) {
        this.onMoreClick = onMoreClick;
    }

    /**
     * The int passed in is the moreDataMap value for the tapped label, the same number the adapter
     * uses as that item's drawable resource.
     */
    public interface OnMoreClickI {
        void onMoreClick(int type);
    }
}
