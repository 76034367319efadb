/*
 * Bottom popup holding a single WheelView list picker with cancel and submit buttons in its title.
 * Callers fill the wheel with setData, can preselect a row with setDefaultCheck, and register an
 * OnItemClickListener. Submit reports the wheel's current index to that listener and dismisses;
 * cancel only dismisses. The @BindView fields and the click handler are wired by
 * ConditionPickerView_ViewBinding.
 */
package com.obvadex.renren.android.common.views.picker.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.picker.adapter.ArrayWheelAdapter;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;
import com.obvadex.renren.common.views.picker.lib.WheelView;

import java.util.ArrayList;

/**
 * List选择器封装
 */

public class ConditionPickerView extends BaseBottomPopupWindow {

    @BindView(R.id.bt_popu_base_title_cancel)
    TextView btPopuBaseTitleCancel;
    @BindView(R.id.bt_popu_base_title_submitl)
    TextView btPopuBaseTitleSubmitl;
    @BindView(R.id.wv_popu_condition_picker)
    WheelView wvPopuConditionPicker;
    @BindView(R.id.bt_popu_base_title)
    TextView btPopuBaseTitle;

    private OnItemClickListener onItemClickListener;

    public <E> ConditionPickerView(Context context) {
        super(context);
    }

    public <E> ConditionPickerView(Context context, String title) {
        this(context);
        // Uses btPopuBaseTitle right after the base constructor returns, so the views must already
        // be bound by then.
        btPopuBaseTitle.setText(title);
    }

    public <E> ConditionPickerView(Context context, ArrayList<E> mCondition) {
        this(context);
        setData(mCondition);
    }

    /**
     * Replaces the adapter on every call and resets the selection to index 0, so a setDefaultCheck
     * made before it is lost.
     */
    public <E> void setData(ArrayList<E> mCondition) {
        // 样式
        wvPopuConditionPicker.setTextSize(21);
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(mCondition);
        wvPopuConditionPicker.setAdapter(arrayWheelAdapter);
        wvPopuConditionPicker.setCurrentItem(0);
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentViews() {
        return R.layout.popu_picker_condition;
    }

    @OnClick({R.id.bt_popu_base_title_cancel, R.id.bt_popu_base_title_submitl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_popu_base_title_cancel:
                dismiss();
                break;
            case R.id.bt_popu_base_title_submitl:
                // A null wheel leaves the popup open without calling the listener.
                if (null == wvPopuConditionPicker) {
                    return;
                }
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(wvPopuConditionPicker.getCurrentItem());
                }
                dismiss();
                break;
        }
    }

    /**
     * Has no effect while the wheel is unbound; call it after setData, which would otherwise reset
     * the row to 0.
     */
    public void setDefaultCheck(int position){
        if(wvPopuConditionPicker != null){
            wvPopuConditionPicker.setCurrentItem(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the submit report.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
