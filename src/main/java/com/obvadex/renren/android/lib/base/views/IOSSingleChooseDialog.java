/*
 * Shows a bottom popup with a title, a scrolling list of string options and a cancel entry. After
 * construction, setData fills the texts and attaches a new list adapter, and registers this popup
 * as the adapter's item-click listener. Every click, whether on a list item, the title or the
 * cancel entry, goes to the single OnIosSingleChooseItemClickListener, if one is set, and then
 * dismisses the popup. Title and cancel clicks send empty data and position 0, and they are told
 * apart by type 2 or 1.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.R;
import com.obvadex.renren.android.lib.base.R2;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.IosSingleChooseListAdapter;

import java.util.ArrayList;

public class IOSSingleChooseDialog extends BaseBottomPopupWindow implements BaseRecycleViewAdapter.OnItemClickListener<String> {

    @BindView(R2.id.tv_popup_ios_single_choose_title)
    TextView tvPopupIosSingleChooseTitle;
    @BindView(R2.id.rcv_popup_ios_single_choose_list)
    RecyclerView rcvPopupIosSingleChooseList;
    @BindView(R2.id.tv_popup_ios_single_choose_cancel)
    TextView tvPopupIosSingleChooseCancel;

    public IOSSingleChooseDialog(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Each call builds a fresh adapter and layout manager, which replace any earlier ones. The
     * bound views must already exist when this runs.
     */
    public void setData(String title, String cancel, ArrayList<String> listData) {
        tvPopupIosSingleChooseTitle.setText(title);
        tvPopupIosSingleChooseCancel.setText(cancel);

        IosSingleChooseListAdapter iosSingleChooseListAdapter = new IosSingleChooseListAdapter(context);
        rcvPopupIosSingleChooseList.setLayoutManager(new LinearLayoutManager(context));
        rcvPopupIosSingleChooseList.setAdapter(iosSingleChooseListAdapter);
        iosSingleChooseListAdapter.setData(listData);
        // This popup becomes the adapter's click listener, so list taps reach onItemClick below.
        iosSingleChooseListAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int getContentViews() {
        return R.layout.popu_ios_single_choose;
    }

    /**
     * Background taps trigger no action here.
     */
    @Override
    protected void onBgClick() {

    }

    /**
     * The annotation takes R2 ids, while the body compares against the runtime R ids returned by
     * getId().
     */
    @OnClick({R2.id.tv_popup_ios_single_choose_title, R2.id.tv_popup_ios_single_choose_cancel})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_popup_ios_single_choose_title) {
            if (mOnIosSingleChooseItemClickListener != null) {
                // Type 2 marks the title, as the interface doc states. The empty data and position
                // 0 carry no selection.
                mOnIosSingleChooseItemClickListener.onIosSingleChooseItemClick("", 0, 2);
            }
            dismiss();
        } else if (id == R.id.tv_popup_ios_single_choose_cancel) {
            if (mOnIosSingleChooseItemClickListener != null) {
                mOnIosSingleChooseItemClickListener.onIosSingleChooseItemClick("", 0, 1);
            }
            dismiss();
        }
    }

    @Override
    public void onItemClick(String data, int position, int type) {

        if (mOnIosSingleChooseItemClickListener != null) {
            mOnIosSingleChooseItemClickListener.onIosSingleChooseItemClick(data, position, type);
        }
        dismiss();
    }


    /**
     * Public, so it can be set directly as well as through the setter. When it is null, clicks
     * only dismiss the popup.
     */
    public OnIosSingleChooseItemClickListener mOnIosSingleChooseItemClickListener;

    public interface OnIosSingleChooseItemClickListener {
        /**
         * type 1 = 取消 2 = title
         */
        void onIosSingleChooseItemClick(String data, int position, int type);
    }

    public void setOnIosSingleChooseItemClickListener(OnIosSingleChooseItemClickListener mOnIosSingleChooseItemClickListener) {
        this.mOnIosSingleChooseItemClickListener = mOnIosSingleChooseItemClickListener;
    }
}
