/*
 * The entry screen of the dark publishing flow. Its buttons open pickers for mentioning friends,
 * choosing a topic or choosing a location, and a flow layout shows the user's recently used topics
 * fetched from the server. When a picker finishes with RESULT_OK and data, that result is passed
 * back unchanged as this screen's own result and the screen closes. The recent topics are
 * requested once in initData, and the parsed list is handed to the UI thread, where addData2Flow
 * turns each entry into a tag view.
 */
package com.obvadex.renren.android.publisher.dark;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.contact.page.AtFriendsActivity;
import com.obvadex.renren.android.profile.info.FlowLayout;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DarkActionActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout lySearch;
    private TextView etSearch;
    private ImageView imgClear;
    private TextView txAt;
    private TextView txTopic;
    private TextView txLocation;
    private FlowLayout lyContainer;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initListener();
        loadHotListDate();
        getData();
    }

    private void initView() {
        lySearch = findViewById(R.id.lySearch);
        etSearch = findViewById(R.id.etSearch);
        imgClear = findViewById(R.id.imgClear);
        txAt = findViewById(R.id.txAt);
        txTopic = findViewById(R.id.txTopic);
        txLocation = findViewById(R.id.txLocation);
        lyContainer = findViewById(R.id.lyContainer);

        txAt.setOnClickListener(this);
        txTopic.setOnClickListener(this);
        txLocation.setOnClickListener(this);
        lySearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lySearch:
                break;
            case R.id.txAt:
                // page_type 2 is passed to the friend picker, and 1112 is the request code;
                // onActivityResult does not check request codes.
                startActivityForResult(new Intent(this, AtFriendsActivity.class).putExtra("page_type", 2), 1112);
                break;
            case R.id.txTopic:
                //跳转话题列表
                intent2Activity(DarkTopicActivity.class, 1113);
                break;
            case R.id.txLocation:
                DarkLocationActivity.show(this, null);
                break;
        }
    }

    private void getData() {

    }

    private void initListener() {

    }

    private void loadHotListDate() {
        // Requests page 1 with 20 entries; only the recentFiveTopic part of the reply is used
        // here.
        ServiceProvider.getDiscoverHotList(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject object = (JsonObject) response;
                // An error reply or a missing recentFiveTopic object ends the callback without
                // touching the UI.
                if (Methods.noError(req, object)) {
                    JsonObject recentFiveTopic = object.getJsonObject("recentFiveTopic");
                    if (recentFiveTopic == null) {
                        return;
                    }
                    JsonArray jsonArray;
                    //最近使用
                    jsonArray = recentFiveTopic.getJsonArray("my_recentfive_list");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<TopicBean> usedDatas = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each entry of my_recentfive_list is turned into text with
                            // String.valueOf and stored as the topic suffix; no other TopicBean
                            // field is set.
                            String json = String.valueOf(jsonArray.get(i));
                            TopicBean topicBean = new TopicBean();
                            topicBean.suffix = json;
                            usedDatas.add(topicBean);
                        }
                        // The tag views are created and added on the UI thread, through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addData2Flow(usedDatas);
                            }
                        });
                    }
                }
            }
        }, 1, 20, false, "morelnk");
    }

    private void addData2Flow(List<TopicBean> usedDatas1) {
        // Null or empty input adds nothing; otherwise the tags are appended after any views
        // already in the container.
        if (ListUtils.isEmpty(usedDatas1)) {
            return;
        }
        for (TopicBean topicBean : usedDatas1) {
            TextView tagView = new TextView(this);
            tagView.setTextColor(getResources().getColor(R.color.white));
            // setTextSize with a single argument uses sp units, so this is 13 sp.
            tagView.setTextSize(13);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are 15 dp on the left and 20 dp on top, converted to pixels.
            params.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(20), 0, 0);
            tagView.setLayoutParams(params);
            // A suffix "travel" is shown as "#travel".
            tagView.setText("#" + topicBean.suffix);
            tagView.setBackground(getResources().getDrawable(R.drawable.shape_rect_10_dark));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            lyContainer.addView(tagView);
        }

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_action_dark;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result code other than RESULT_OK, or a null intent, keeps this screen open. A
        // successful child result is forwarded unchanged, whatever its request code.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
