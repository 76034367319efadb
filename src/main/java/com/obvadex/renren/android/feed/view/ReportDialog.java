/*
 * Shows a bottom dialog listing report reasons in an expandable list, where each reason row
 * expands into a remark box and the expanded row marks the chosen reason. Reasons come from a
 * local cache keyed by fromReason, with a network request as fallback that refills the cache.
 * Remarks typed for each row are kept in a position-keyed map. On submit, the selected reason and
 * its remark go to the SelectResultListener after a length check. getReportResultListener supplies
 * a callback that shows either success or the server's error message.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.profile.personal.bean.ReasonsListBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.BaseBottomDialog;
import com.obvadex.renren.android.view.HintImageViewDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 举报弹窗
 */
public class ReportDialog extends BaseBottomDialog {

    /**
     * Upper bound on remark length, checked both by the live counter and on submit.
     */
    private static final int REMARK_MAX_LENGTH = 50;

    ExpandableListView mELV;
    InformAdapter mInformAdapter;
    /**
     * Position of the last reason the user tapped, or -1 before any tap; submit uses it even after
     * that row is collapsed again.
     */
    private int mCurGroupPosition = -1;
    /**
     * Remark text per reason position; bindList fills every position with an empty string, so
     * later reads for a listed position do not return null.
     */
    private Map<Integer, String> mRemarkMap;
    List<ReasonsListBean.ReasonBean> reasonBeans;

    private SelectResultListener selectResultListener;

    /**
     * Becomes true once the current row is folded by a second tap, so the next tap on it opens it
     * again.
     */
    private boolean isFold = true;

    private int fromReason;

    public ReportDialog(Context context, int fromReason) {
        super(context);
        this.fromReason = fromReason;
    }

    @Override
    public View getContentView(ViewGroup viewGroup, LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.inform_fragment, viewGroup, false);
        initView(view);
        setBottomBtnOrientation(LinearLayout.VERTICAL);
        setTitleText("举报理由");
        setSubmitText("举报", R.color.c_fc3b3b);
        return view;
    }

    private void initView(View view) {
        mELV = view.findViewById(R.id.elv);
        mELV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // A second tap on the already open row only folds it; any other tap collapses all
                // rows and opens the tapped one, so at most one remark box is visible.
                if (mCurGroupPosition == groupPosition && !isFold) {
                    isFold = true;
                    mELV.collapseGroup(groupPosition);
                } else {
                    isFold = false;
                    for (int i = 0; i < mInformAdapter.getGroupCount(); i++) {
                        mELV.collapseGroup(i);
                    }
                    mELV.expandGroup(groupPosition);
                    mCurGroupPosition = groupPosition;
                }
                // Returning true consumes the click, so the list's default toggle does not run on
                // top of this manual expand and collapse.
                return true;
            }
        });
    }

    @Override
    public void bindData() {
        requestReasons();
    }

    private void requestReasons() {
        ReasonsListBean result = ReasonsListBean.getReasonList(fromReason);
        // A cached list is used only when present and non-empty; otherwise the reasons are fetched
        // for the same fromReason.
        if (result != null && !ListUtils.isEmpty(result.reasons)) {
            reasonBeans = result.reasons;
            bindList();
        } else {
            PersonaNetManager.getReasons(fromReason, getReasonResult());
        }
    }

    private HttpResultListener<ReasonsListBean> getReasonResult() {
        return new HttpResultListener<ReasonsListBean>() {
            @Override
            public void onComplete(String result, CommonHttpResult<ReasonsListBean> httpResult) {
                // Only a successful result with a non-empty reason list is stored and shown; any
                // other response leaves the list unbound.
                if (httpResult.resultIsOk() && httpResult.data != null && !ListUtils.isEmpty(httpResult.data.reasons)) {
                    ReasonsListBean.saveOrUpdate(fromReason, httpResult.data);
                    reasonBeans = httpResult.data.reasons;
                    bindList();
                }
            }
        };
    }

    private void bindList() {
        mRemarkMap = new HashMap<>();
        // The map is rebuilt on each binding, so any remark typed before a rebind is cleared.
        for (int i = 0; reasonBeans != null && i < reasonBeans.size(); i++) {
            mRemarkMap.put(i, "");
        }

        mInformAdapter = new InformAdapter();
        mELV.setAdapter(mInformAdapter);
        // The return value is discarded; the call is made to fix the list's height to its
        // collapsed rows.
        getHeight(mELV);
    }

    @Override
    public void onSubmitClick(View v) {
        onClickListener.onClick(v);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurGroupPosition == -1) {
                Methods.showToast(R.string.inform_no_reason, false);
                return;
            }

            String mark = mRemarkMap.get(mCurGroupPosition);
            // Example: a 53-character remark shows a toast and keeps the dialog open; 50
            // characters or fewer pass on.
            if (mark.length() > REMARK_MAX_LENGTH) {
                Methods.showToast(R.string.inform_remark_too_long, false);
            } else {
                // The bounds check guards against a remembered position beyond the current reason
                // list; the dialog is dismissed either way.
                if (!ListUtils.isEmpty(reasonBeans) && reasonBeans.size() > mCurGroupPosition) {
                    ReasonsListBean.ReasonBean reason = reasonBeans.get(mCurGroupPosition);
                    String remark = mRemarkMap.get(mCurGroupPosition);
                    if (selectResultListener != null) {
                        selectResultListener.onResult(reason, remark);
                    }
                }
                dismiss();
            }
        }
    };

    private class InformAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return reasonBeans == null ? 0 : reasonBeans.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return reasonBeans.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // With one child per group, childPosition is always 0, so child ids come out as 0, 31,
            // 62 and so on.
            return groupPosition * 31 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View reasonLayout = View.inflate(context, R.layout.inform_reason_item, null);
            ImageView iv = reasonLayout.findViewById(R.id.iv);
            // The expanded row shows the checked icon, which is how the current selection is
            // displayed.
            iv.setImageResource(isExpanded ? R.drawable.icon_red_checked : R.drawable.icon_red_un_checked);
            TextView reasonTV = reasonLayout.findViewById(R.id.tv);
            reasonTV.setText(reasonBeans.get(groupPosition).reason);
            return reasonLayout;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View remarkLayout = View.inflate(context, R.layout.inform_remark_item, null);
            EditText et = remarkLayout.findViewById(R.id.et);
            final TextView tv = remarkLayout.findViewById(R.id.inform_counter_tv);
            String remark = mRemarkMap.get(groupPosition);
            // The stored remark is written before the watcher is added, so restoring the text does
            // not re-run the map update.
            et.setText(remark);
            setCounterTV(tv, remark);
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    setCounterTV(tv, s.toString());
                    // Each keystroke stores the full text under this group's position, so the
                    // remark survives collapse and re-inflation of the child view.
                    mRemarkMap.put(groupPosition, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            return remarkLayout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private void setCounterTV(TextView tv, String s) {
            // The counter appears only past the limit and shows the negative excess: for example,
            // 53 characters display -3.
            if (s.length() > REMARK_MAX_LENGTH) {
                tv.setVisibility(View.VISIBLE);
                tv.setText("" + (REMARK_MAX_LENGTH - s.toString().length()));
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public HttpResultListener<Object> getReportResultListener() {
        return new HttpResultListener<Object>() {
            @Override
            public void onComplete(String result, CommonHttpResult<Object> httpResult) {
                if (httpResult.resultIsOk()) {
                    HintImageViewDialog.showHintDialog(context, R.drawable.icon_fresh_news_share_report, "举报成功");
                } else {
                    T.show(httpResult.errorMsg);
                }
            }
        };
    }

    /**
     * Sizes the list to the total height of its collapsed group rows plus dividers; expanded
     * remark rows are not counted.
     */
    private int getHeight(ExpandableListView listView) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();

        if (listAdapter == null) return 0;

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View listItem = listAdapter.getGroupView(i, false, listView, null);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }

        // For example, three rows of 48 px with a 2 px divider give 144 + 2 × 2 = 148 px.
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;


        listView.setLayoutParams(params);
        return height;
    }

    public void setSelectResultListener(SelectResultListener selectResultListener) {
        this.selectResultListener = selectResultListener;
    }

    public interface SelectResultListener {
        void onResult(ReasonsListBean.ReasonBean reason, String remark);
    }
}
