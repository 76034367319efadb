/*
 * Bottom popup with one wheel over a caller-supplied list and a title, reporting the index picked
 * when submit is tapped. A caller fills it through the list constructor or setData, registers an
 * OnItemClickListener and shows it; cancel and submit both close it. Only the index is handed
 * back, so the caller maps it onto its own list.
 */
package com.obvadex.renren.common.views.picker.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.R;
import com.obvadex.renren.common.views.picker.adapter.ArrayWheelAdapter;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;
import com.obvadex.renren.common.views.picker.lib.WheelView;

import java.util.ArrayList;

public class ConditionPickerView extends BaseBottomPopupWindow {
    @BindView(R.id.bt_popu_base_title_cancel)
    ImageView btPopuBaseTitleCancel;
    @BindView(R.id.bt_popu_base_title_submitl)
    TextView btPopuBaseTitleSubmitl;
    @BindView(R.id.wv_popu_condition_picker)
    WheelView wvPopuConditionPicker;
    @BindView(R.id.bt_popu_base_title)
    TextView btPopuBaseTitle;
    /**
     * Gets the selected index on submit; may stay null, and then submit only closes.
     */
    private OnItemClickListener onItemClickListener;

    public <E> ConditionPickerView(Context context) {
        super(context);
    }

    /**
     * Fills the wheel straight after the base constructor, so the wheel field must already be
     * bound by then.
     */
    public <E> ConditionPickerView(Context context, ArrayList<E> list) {
        super(context);
        setData(list);
    }

    /**
     * Sets the title text; the wheel stays empty until setData is called.
     */
    public <E> ConditionPickerView(Context context, String title) {
        super(context);
        btPopuBaseTitle.setText(title);
    }

    /**
     * Builds a new adapter over list on each call, sets text size 21 and returns the wheel to the
     * first item, so an earlier selection is lost.
     */
    public <E> void setData(ArrayList<E> list) {
        wvPopuConditionPicker.setTextSize(21);
        // 初始化时显示的数据
        ArrayWheelAdapter monthWheelAdapter = new ArrayWheelAdapter<>(list);
        wvPopuConditionPicker.setAdapter(monthWheelAdapter);
        wvPopuConditionPicker.setCurrentItem(0);
    }

    @Override
    protected void initData() {

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected int getContentViews() {
        return R.layout.renrenwang_popu_picker_condition;
    }

    @OnClick({R.id.bt_popu_base_title_cancel, R.id.bt_popu_base_title_submitl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_popu_base_title_cancel:
                dismiss();
                break;
            case R.id.bt_popu_base_title_submitl:
                // Once unbind has cleared the fields, the wheel is null; submit then returns
                // without closing.
                if (wvPopuConditionPicker == null) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(wvPopuConditionPicker.getCurrentItem());
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Callback with the wheel index at submit time.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
