/*
 * Refresh header that replaces the status text with a configurable hint for each state. initView
 * finds the text and container views inside the header's first child. setState lets the base class
 * handle the state first, then maps states 0 to 3 onto the hints array.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader;

public class CommonRefreshHeader extends ArrowRefreshHeader {
    private TextView mStatusTextView;
    private View mContainer;
    private int mState = 0;
    /**
     * Indexes match the state numbers 0 to 3 used in setState.
     */
    private String[] hints = new String[]{"下拉刷新", "释放更新", "加载中...", "刷新完成"};

    public CommonRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }


    public void setRefreshHeaderBackground(int resId) {
        if (mContainer != null) {
            mContainer.setBackgroundResource(resId);
        }
    }

    /**
     * 依次设置 STATE_NORMAL, STATE_RELEASE_TO_REFRESH, STATE_REFRESHING, STATE_DONE 交替变化时的文件提示！
     * 按照顺序设置
     * @param texts
     */
    public void setRefreshHints(String ... texts){
        // Copies as many entries as the shorter array holds and skips empty ones. For example,
        // ("A", "", "C") sets indexes 0 and 2 and keeps the default at 1. A null array changes
        // nothing.
        for (int i = 0; ( texts != null && hints.length > i) && (i < texts.length); i ++) {
            if(!TextUtils.isEmpty(texts[i])){
                hints[i] = texts[i];
            }
        }
    }

    private void initView() {
        View leftHeaderView = getChildAt(0);
        // If there is no first child, both views stay null and the methods that use them do
        // nothing.
        if (leftHeaderView != null) {
            mContainer = leftHeaderView.findViewById(R.id.listview_header_content);
            mStatusTextView = leftHeaderView.findViewById(R.id.refresh_status_textview);
        }
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        if(mStatusTextView != null){
            switch (state) {
                case 0:
                    mStatusTextView.setText(hints[0]);
                    break;
                case 1:
                    // While already in state 1, repeated calls leave the text unchanged.
                    if (mState != 1) {
                        mStatusTextView.setText(hints[1]);
                    }
                    break;
                case 2:
                    mStatusTextView.setText(hints[2]);
                    break;
                case 3:
                    mStatusTextView.setText(hints[3]);
                    break;
            }
        }
        // Recorded after the switch, so the state 1 check compares against the previous state.
        mState = state;
    }
}
