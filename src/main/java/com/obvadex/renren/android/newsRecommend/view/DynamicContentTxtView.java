/*
 * Shows HTML-formatted text capped at five lines with an end ellipsis, plus a toggle label below
 * it that appears only when the text was actually cut. setContent resets both views, sets the
 * text, then posts a check that runs after layout and reads the ellipsis count of the last shown
 * line. onClick switches the toggle between its two labels and between the five-line cap and an
 * unlimited line count. The toggle's current label is the only record of whether the text is
 * expanded.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.sina.weibo.sdk.utils.UIUtils;

public class DynamicContentTxtView extends LinearLayout implements View.OnClickListener {
    private TextView tvConent;
    private TextView tvUnfold;
    /**
     * Line cap used when building the view, when setContent resets it, and when onClick collapses
     * the text.
     */
    private static final int MAX_LINES = 5;
    public DynamicContentTxtView(Context context) {
        this(context, null);
    }

    public DynamicContentTxtView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicContentTxtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContentTxtView();
    }

    private void initContentTxtView(){
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        tvConent = new TextView(getContext());
        tvConent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvConent.setTextColor(ContextCompat.getColor(getContext(),R.color.font_black_28));
        tvConent.setMaxLines(MAX_LINES);
        // The end ellipsis is what makes Layout report a non-zero ellipsis count, which setContent
        // uses to decide whether the toggle is needed.
        tvConent.setEllipsize(TextUtils.TruncateAt.END);

        tvUnfold = new TextView(getContext());
        tvUnfold.setText("全文");
        tvUnfold.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvUnfold.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_light));
        // Top and right padding of 10dp, converted to pixels through UIUtils.dip2px.
        tvUnfold.setPadding(0, UIUtils.dip2px(10,getContext()), UIUtils.dip2px(10,getContext()),0);

        LinearLayout.LayoutParams childParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(tvConent, childParams);
        addView(tvUnfold);
        // Hidden until setContent's posted check finds the text was cut.
        tvUnfold.setVisibility(GONE);
        tvUnfold.setOnClickListener(this);
    }

    public void setContent(String consent){
        if(!TextUtils.isEmpty(consent)){
            tvConent.setVisibility(VISIBLE);
            // Resets the cap and the label so a view that was expanded for earlier content starts
            // collapsed again.
            tvConent.setMaxLines(MAX_LINES);
            tvUnfold.setVisibility(GONE);
            tvUnfold.setText("全文");
            tvConent.setText(Html.fromHtml(consent));
            // Posted so the check runs after the new text has been laid out; before that,
            // getLayout can return null and the line count is not yet final.
            tvConent.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = tvConent.getLayout();
                    if(layout != null){
                        int lineCount = tvConent.getLineCount();
                        // With the five-line cap, lineCount is at most 5, so lineCount - 1 is the
                        // last visible line and only that line can carry the end ellipsis.
                        int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                        // Any cut, even of a single character, shows the toggle.
                        if(ellipsisCount > 0){
                            tvUnfold.setVisibility(VISIBLE);
                        }else{
                            tvUnfold.setVisibility(GONE);
                        }
                    }else{
                        // No layout yet means nothing can be measured, so the toggle stays hidden.
                        tvUnfold.setVisibility(GONE);
                    }
                }
            });
        }else{
            // Null or empty content hides both the text and the toggle.
            tvConent.setVisibility(GONE);
            tvUnfold.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The label text doubles as state, so both label strings here must match the ones in
        // initContentTxtView and setContent. Showing the expand label means collapsed: it becomes
        // the collapse label and the cap is lifted; otherwise the five-line cap returns.
        if(tvUnfold.getText().toString().equals("全文")){
            tvUnfold.setText("收起");
            tvConent.setMaxLines(Integer.MAX_VALUE);
        }else{
            tvUnfold.setText("全文");
            tvConent.setMaxLines(MAX_LINES);
        }
    }
}
