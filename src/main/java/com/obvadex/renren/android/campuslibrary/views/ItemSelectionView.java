/*
 * Shows a title, read from the first attribute of its styleable, above a list of rows that each
 * have a title, a description and a check mark. Tapping a row moves the single check mark to that
 * row. The field check holds the index of the checked row: setData seeds it from the data, the
 * click listener updates it, and getType reads the type of that row.
 */
package com.obvadex.renren.android.campuslibrary.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;

import java.util.List;

public class ItemSelectionView extends LinearLayout {
    private TextView txTitle;
    private RecyclerView actionList;
    private ActionAdapter actionAdapter;
    String title;
    /**
     * This index into the adapter's data is kept in step with the isChecked flags by setData and
     * by the click listener.
     */
    int check=0;

    public ItemSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemSelectionView);
        title = array.getString(0);
        array.recycle();
        View view = View.inflate(context, R.layout.view_item_selection, null);
        this.addView(view);
        initView();
    }

    public ItemSelectionView(Context context) {
        this(context, null);
    }

    public ItemSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        txTitle = (TextView) findViewById(R.id.txTitle);
        actionList = (RecyclerView) findViewById(R.id.actionList);
        // Vertical scrolling is turned off, so the list never scrolls its own rows.
        LinearLayoutManager mAudioLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        actionList.setLayoutManager(mAudioLayoutManager);


        actionAdapter = new ActionAdapter();
        actionList.setAdapter(actionAdapter);
        // The adapter is told about its RecyclerView right after setAdapter.
        actionAdapter.onAttachedToRecyclerView(actionList);
        txTitle.setText(title);
        actionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row that is already checked changes nothing. Otherwise the new row
                // is flagged and the old one is cleared. For example, with check at 0, tapping row
                // 2 sets row 2 true, sets row 0 false and makes check 2. The full refresh then
                // redraws both check marks.
                if(check!=position){
                    actionAdapter.getData().get(position).isChecked=true;
                    actionAdapter.getData().get(check).isChecked=false;
                    check=position;
                    actionAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Assumes setData has supplied at least one item; with no click the type of the row that
     * setData marked as checked (or the first row) is returned.
     */
    public int getType(){
        return actionAdapter.getData().get(check).type;
    }

    /**
     * check is reset here to the first row of the new data marked as checked, or 0 if no row
     * is marked.
     */
    public void setData(List<ActionData> data) {
        check = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isChecked) {
                    check = i;
                    break;
                }
            }
        }
        actionAdapter.setNewData(data);
    }

    /**
     * Binds each ActionData to one adapter_action_list row.
     */
    class ActionAdapter extends BaseQuickAdapter<ActionData, BaseViewHolder> {
        public ActionAdapter() {
            super(R.layout.adapter_action_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionData item) {
            helper.setText(R.id.txTitle, item.title);
            helper.setText(R.id.txDescription, item.description);
            helper.setVisible(R.id.imgSelect, item.isChecked);
            // The divider is hidden only on the last row: with three rows, positions 0 and 1 show
            // it and position 2 does not.
            helper.setVisible(R.id.dLine, helper.getAdapterPosition() != getData().size() - 1);
        }
    }

    public static class ActionData {
        public String title;
        public String description;
        /**
         * These are package-private, so only code in this package can read the row's type and
         * checked state.
         */
        int type;
        boolean isChecked;

        public ActionData(String title, String description, int type, boolean isChecked) {
            this.title = title;
            this.description = description;
            this.type = type;
            this.isChecked = isChecked;
        }
    }

}
