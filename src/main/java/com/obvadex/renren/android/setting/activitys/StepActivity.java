/*
 * Shows every entry stored through SharedHelper as one line of text in a vertical RecyclerView.
 * Each line is the key, a space, then the value. Lines are sorted as strings, so entries are
 * mostly ordered by key.
 */
package com.obvadex.renren.android.setting.activitys;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.SharedHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StepActivity extends AppCompatActivity {
    private RecyclerView logList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);

        logList = (RecyclerView) findViewById(R.id.LogList);

        Map<String, ?> map = SharedHelper.getAll();
        List<String> list = new ArrayList<>();
        for (String key : map.keySet()) {
            // String concatenation turns the value into text, so a null value is shown as "null".
            list.add(key + " " + map.get(key));
        }
        LogAdapter logAdapter = new LogAdapter(list);

        // Sorting compares whole lines, so "a 1" comes before "b 2".
        Collections.sort(list);
        logList.setLayoutManager(new LinearLayoutManager(this));
        logList.setAdapter(logAdapter);
        logAdapter.onAttachedToRecyclerView(logList);
    }
    /**
     * Inflates one log_item row per string and puts the string in its txShowText view.
     */
    class LogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public LogAdapter(@Nullable List<String> data) {
            super(R.layout.log_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.txShowText, item);
        }
    }
}
