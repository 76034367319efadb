/*
 * Shows a dismissable popup listing strings in a RecyclerView and reports which row was tapped.
 * The constructor inflates the layout, builds the list and adapter, then attaches the click
 * listener. setData replaces the adapter's contents. A tap first closes the popup, then passes the
 * row's text and position to any listener registered through setOnClickListener.
 */
package com.obvadex.renren.android.campuslibrary.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPopup extends PopupWindow {
    Activity context;
    private RecyclerView actionList;
    private ShowAdapter adapter;
    OnItemClick onItemClick;

    public ShowPopup(Activity context0) {
        super(context0);
        context =context0;
        // A non-null background is set so that setOutsideTouchable lets a touch outside the popup
        // dismiss it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        View view = View.inflate(context, R.layout.popup_show, null);
        setContentView(view);
        // initView must run before initListener, because initListener registers on the adapter
        // that initView creates.
        initView(view);
        initListener();
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is dismissed before the callback runs, so a callback that reopens or
                // reuses this popup starts from a closed state.
                dismiss();
                if (onItemClick != null) {
                    // Appending "" turns the row's item into a String, so a null entry reaches the
                    // callback as the text "null" rather than as null.
                    onItemClick.onClick(adapter.getData().get(position) +"",position);
                }
            }
        });
    }

    public void setData(List<String> strings) {
        adapter.setNewData(strings);
    }

    /**
     * The varargs are copied into a new list. Calling it with no arguments clears the popup.
     */
    public void setData(String... data){
        List<String> list = new ArrayList<>() ;
        for (int i = 0; i < data.length; i++) {
            list.add(data[i]);
        }
        adapter.setNewData(list);
    }


    private void initView(View view) {
        actionList = (RecyclerView) view.findViewById(R.id.actionList);
        actionList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ShowAdapter(new ArrayList<>());
        actionList.setAdapter(adapter);
        adapter.onAttachedToRecyclerView(actionList);
    }

    class ShowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ShowAdapter(List<String> data) {

            super(R.layout.adapter_popup_show);

        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.txShowText, item);
            // The last row passes false for the dLine view and every other row passes true, so
            // only the final item's divider differs from the rest.
            if (helper.getAdapterPosition() == (getData().size() - 1)) {
                helper.setGone(R.id.dLine, false);
            } else {
                helper.setGone(R.id.dLine, true);
            }

        }

    }

    public void setOnClickListener(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onClick(String data, int post);
    }
}
