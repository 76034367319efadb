/*
 * Lets a user compose a ballot: a title, a description, a growing list of option rows, an end time
 * and, for page managers, a choice of posting identity. initData reads the page extras, then
 * initView binds views and builds the option list, then initListener wires the clicks and text
 * watchers. Every edit to the title, description, options or end time goes through checkEnable,
 * which toggles the title bar's save button. Save calls send, which posts the form through
 * CampusLibraryNetUtils and finishes with result 416 on success. The mode field is shared by the
 * send-way screen, its result and the request.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.campuslibrary.views.TimePickerView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class SendBallotActivity extends BaseActivity {
    private TitleBarLayout titleBar;
    private EditText exTitle;
    private EditText exDescrip;
    /**
     * Option texts in row order; a single space marks a row the user has not typed in.
     */
    List<String> options = new ArrayList<String>();
    private RecyclerView optionList;
    private OptionAdapter adapter;
    private View footer;
    private RelativeLayout lyTime;
    private TextView txTime;
    private LinearLayout lyRoot;
    private SimpleDateFormat format;
    /**
     * Ballot deadline in Unix seconds; 0 means none has been chosen yet, which keeps save
     * disabled.
     */
    long endTime = 0;
    /**
     * Posting identity: 1 is the personal one and other values the page's; it is sent with the
     * ballot and passed to the send-way screen.
     */
    int mode = 1;
    private TimePickerView timePicker;
    boolean isManager;
    long pageId;
    String pageName;

    private TextView txLocation;
    private TextView txDeleteLocation;
    private PlacePoiBean placePoiBean;
    private TextView txSendWay;

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing extra gives 0, meaning the ballot is not posted for a page, which hides the
        // send-way entry in initView.
        pageId = getIntent().getLongExtra("pageId", 0);
        pageName = getIntent().getStringExtra("pageName");
        isManager = getIntent().getBooleanExtra("isManager", false);
        // Views must be bound before initListener attaches listeners to them.
        initView();
        initListener();
    }

    private void initListener() {
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends a placeholder row, which the adapter shows as an empty field with the
                // next index as its hint.
                options.add(" ");
                adapter.notifyItemInserted(options.size() - 1);
            }
        });
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                send();
            }
        });

        exDescrip.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkEnable();
            }
        });

        exTitle.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkEnable();
            }
        });
        lyTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is built on the first tap and reused afterwards, keeping the listener
                // set here.
                if (timePicker == null) {
                    timePicker = new TimePickerView(SendBallotActivity.this, TimePickerView.Type.ALL);
                    timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            // A past time is rejected with a toast and leaves the previous endTime
                            // untouched.
                            if (date.getTime() < System.currentTimeMillis()) {
                                Methods.showToast("不能小于当前时间", false);
                            } else {
                                // Milliseconds are truncated to whole seconds, so 90,500 ms
                                // becomes 90.
                                endTime = date.getTime() / 1000;
                                txTime.setText(format.format(date.getTime()));
                            }
                            checkEnable();
                        }
                    });
                }
                timePicker.showAtLocation(lyRoot, Gravity.BOTTOM, 0, 0);
            }
        });
        txLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        txDeleteLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txLocation.setText("位置");
                txDeleteLocation.setVisibility(View.GONE);
            }
        });

        txSendWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 1040 routes the chosen identity back to the matching case in
                // onActivityResult.
                Intent intent = new Intent(SendBallotActivity.this, SendWayActivity.class);
                intent.putExtra("mode", mode);
                intent.putExtra("pageName", pageName);
                startActivityForResult(intent, 1040);
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_send_ballot;
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        exTitle = findViewById(R.id.exTitle);
        exDescrip = findViewById(R.id.exDescrip);
        lyTime = findViewById(R.id.lyTime);
        txTime = findViewById(R.id.txTime);
        lyRoot = findViewById(R.id.lyRoot);
        txLocation = findViewById(R.id.txLocation);
        txDeleteLocation = findViewById(R.id.txDeleteLocation);
        txSendWay=findViewById(R.id.txSendWay);
        optionList = findViewById(R.id.optionList);
        // The list starts with one empty option row.
        options.add(" ");
        // Vertical scrolling is turned off in the layout manager, so the rows do not scroll inside
        // the RecyclerView itself.
        optionList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Inflated with no parent and added as the adapter footer, so the add-row control sits
        // after the last option.
        footer = LayoutInflater.from(SendBallotActivity.this).inflate(R.layout.footer_send_ballot, null);
        adapter = new OptionAdapter();
        adapter.addFooterView(footer);
        optionList.setAdapter(adapter);
        adapter.setNewData(options);
        // The send-way choice is only offered to managers of a page
        if (pageId>0){
            if (!isManager){
                txSendWay.setVisibility(View.GONE);
            }else {
                txSendWay.setVisibility(View.VISIBLE);
            }
        }else {
            txSendWay.setVisibility(View.GONE);
        }
    }

    private void send() {
        JSONArray array = new JSONArray();
        // Each option goes into the JSON array as is: rows never edited are sent as a single space
        // and cleared rows as an empty string.
        for (int i = 0; i < options.size(); i++) {
            array.put(options.get(i));
        }
        // The start time is the current time in seconds, the same unit as endTime; mode and pageId
        // select the identity the ballot is posted under.
        CampusLibraryNetUtils.sendBallot(placePoiBean, mode,pageId, exTitle.getText().toString(), exDescrip.getText().toString(), System.currentTimeMillis() / 1000, endTime, array.toString(), new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;
                // The code is read only when noError passes; code 1 sets result 416 and closes the
                // screen, and any other code shows a failure toast and keeps it open.
                if (Methods.noError(iNetRequest, object)) {
                    int code = (int) object.getNum("code");
                    if (code == 1) {
                        setResult(416);
                        finish();
                    } else {
                        Methods.showToast("发布失败", false);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1040:
                if (resultCode==Activity.RESULT_OK){
                    // A missing extra falls back to 1, the personal identity; the label changes
                    // first, then mode is stored so the next send-way launch and send use it.
                    int mode=data.getIntExtra("mode",1);
                   if (mode==1){
                       txSendWay.setText("以"+ Variables.user_name+"人身份身份发布");
                   }else {
                       txSendWay.setText("以"+pageName+"身份发布");
                   }
                   this.mode=mode;
                }
                break;
        }
    }

    public void checkEnable() {
        // Save is enabled only if the title and description are non-empty, at least one option row
        // exists and an end time has been picked; the option texts themselves are not checked.
        if (TextUtils.isEmpty(exTitle.getText())
                || TextUtils.isEmpty(exDescrip.getText())
                || (options.size() <= 0) || endTime <= 0) {
            titleBar.setSaveEnable(false);
        } else {
            titleBar.setSaveEnable(true);
        }
    }

    class OptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public OptionAdapter() {
            super(R.layout.adapter_option);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            EditText etContent = helper.getView(R.id.etContent);
            // Rows are recycled, so the watcher from this view's previous binding is removed
            // before setText; otherwise setting the text would fire it and write this row's text
            // into another row's slot.
            if (etContent.getTag() instanceof TextWatcher) {
                etContent.removeTextChangedListener((TextWatcher) etContent.getTag());
            }
            // The placeholder is shown as an empty field so that the hint is visible.
            etContent.setText(" ".equals(item) ? "" : item);
            // Hint numbers follow the adapter position, so the first row's hint ends in 0.
            etContent.setHint("选项" + (helper.getAdapterPosition()));
            TextWatcher watcher = new SingleChangeListener() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // The position is read when the text changes, not at bind time, so the write
                    // lands in the row's current slot.
                    OptionAdapter.this.getData().set(helper.getAdapterPosition(), editable.toString());
                    checkEnable();
                }
            };
            etContent.addTextChangedListener(watcher);
            // Stored in the tag so the next binding of this view can find and remove it.
            etContent.setTag(watcher);
        }
    }
}
