/*
 * Shows a horizontal strip of university cards and lets the user open a school's campus library
 * page, follow or unfollow that page, or dismiss a card. Setup runs from initData, which calls
 * initView; initView builds the list, wires its click handlers and then asks for data. The follow
 * and unfollow requests answer off the main thread, so each posts its outcome back with
 * runOnUiThread before it touches the adapter. The adapter's data list is the only state the click
 * handlers, network callbacks and the dismiss button share. Its position can shift while a request
 * is in flight, so each callback looks its card up again before it redraws it.
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.home.bean.UniversityInfo;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StudentCardRealSureActivity extends RealUpdateBaseActivity {
    RecyclerView real_card_sure_recommendList;
    RecommendAdapter recommendAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_student_card_real_sure;
    }

    @Override
    public void initData(Bundle bundle) {
        initTitleView();
        // Runs after the title view is set up and before the list is built, so anything it changes
        // is in place before initView calls getData.
        SaveGANG();
        setTitleName("");
        initView();
    }

    @Override
    public void showClick() {

    }

    public void initView() {
        real_card_sure_recommendList = findViewById(R.id.real_card_sure_recommendList);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the cards out side by side, matching the single-row
        // recommendation strip.
        linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        real_card_sure_recommendList.setLayoutManager(linearlayoutManager);
        recommendAdapter = new RecommendAdapter();
        real_card_sure_recommendList.setAdapter(recommendAdapter);
        recommendAdapter.onAttachedToRecyclerView(real_card_sure_recommendList);
        // A tap on the card body opens the campus library page for that card's pageId and
        // universityId.
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UniversityInfo info = recommendAdapter.getItem(position);
                CampusLibraryMainActivity.show(StudentCardRealSureActivity.this, info.pageId, info.universityId);
            }
        });
        recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tx_focus child is registered for child clicks (see addOnClickListener
                // in convert), and this check picks the follow or unfollow request from the card's
                // current focus state.
                if (view.getId() == R.id.tx_focus) {
                    if (recommendAdapter.getData().get(position).getIsFocus()) {
                        unFollowSchoolPage(recommendAdapter.getData().get(position).pageId, position);
                    } else {
                        followSchoolPage(recommendAdapter.getData().get(position).pageId, position);
                    }
                }
            }
        });
        getData();
    }

    public void followSchoolPage(long pageId, int pos) {
        // The item object is captured before the request, not its position. A later response
        // therefore updates the same university even if cards before it were dismissed in the
        // meantime.
        final UniversityInfo item = recommendAdapter.getData().get(pos);
        CampusLibraryNetUtils.m_pageBecomeFan(pageId, (iNetRequest, jsonValue) -> {
            JsonObject jsonObject = (JsonObject) jsonValue;
            // When Methods.noError returns false, nothing follows: no toast, no state change.
            if (Methods.noError(iNetRequest, jsonObject)) {
                // The result code is read on the callback thread and copied into a final local so
                // the UI runnable can use it.
                final int code = (int) jsonObject.getNum("result");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result of exactly 1 counts as success; any other value shows the
                        // failure toast and leaves the card unchanged.
                        if (code == 1) {
                            Methods.showToast("关注成功", false);
                            //设置关注状态
                            item.status = 1;
                            // The card is located again by identity at reply time. If the card is
                            // at 0, then 2 and the earlier cards are dismissed, index becomes 0.
                            // If the card itself was dismissed, indexOf gives -1 and no redraw
                            // happens.
                            int index = recommendAdapter.getData().indexOf(item);
                            if (index >= 0) {
                                recommendAdapter.notifyItemChanged(index);
                            }
                        } else {
                            Methods.showToast("关注失败", false);
                        }
                    }
                });
            }
        }, false, 10103);
    }

    /**
     * Mirror of followSchoolPage: on result 1, sets status to 0 and redraws that card where it now is.
     */
    public void unFollowSchoolPage(long pageId, int pos) {
        final UniversityInfo item = recommendAdapter.getData().get(pos);
        CampusLibraryNetUtils.m_pageQuitFans(pageId, (iNetRequest, jsonValue) -> {
            JsonObject jsonObject = (JsonObject) jsonValue;
            if (Methods.noError(iNetRequest, jsonObject)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike followSchoolPage, the result is read inside the UI runnable;
                        // jsonObject is effectively final, so the lambda can capture it.
                        int code = (int) jsonObject.getNum("result");
                        if (code == 1) {
                            item.status = 0;
                            int index = recommendAdapter.getData().indexOf(item);
                            if (index >= 0) {
                                recommendAdapter.notifyItemChanged(index);
                            }
                            Methods.showToast("取消关注成功", false);
                        } else {
                            Methods.showToast("取消关注失败", false);
                        }
                    }
                });
            }
        }, false);
    }

    private void getData() {
    }

    private List<UniversityInfo> parse(JsonArray jsonArray) {
        if (jsonArray != null) {
            Gson gson = new Gson();
            try {
                // The anonymous TypeToken subclass keeps the generic type List<UniversityInfo>, so
                // Gson builds UniversityInfo elements rather than plain maps. Any exception is
                // printed and falls through to return null, as a null array does.
                return gson.fromJson(jsonArray.toJsonString(), new TypeToken<List<UniversityInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Binds UniversityInfo items to the adapter_recommend layout. It relies on the enclosing
     * activity for the Glide context and for the outer recommendAdapter field used by the dismiss
     * button.
     */
    class RecommendAdapter extends BaseQuickAdapter<UniversityInfo, BaseViewHolder> {

        public RecommendAdapter() {
            super(R.layout.adapter_recommend);
        }

        @Override
        protected void convert(BaseViewHolder helper, UniversityInfo item) {
            helper.setText(R.id.tx_name, item.universityName);
            Glide.with(StudentCardRealSureActivity.this)
                    .load(item.universityLogo)
                    .into((RoundedImageView) helper.getView(R.id.img_head));
            // The label is redrawn from getIsFocus on every bind. notifyItemChanged after a follow
            // or unfollow therefore refreshes the text.
            TextView tvFocus = (TextView) helper.getView(R.id.tx_focus);
            if (item.getIsFocus()) {
                tvFocus.setText("已关注");
            } else {
                tvFocus.setText("关注");
            }
            // The position is read from the holder at click time, not captured at bind time, so it
            // reflects where the card sits after earlier removals.
            helper.getView(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recommendAdapter.getData().remove(helper.getAdapterPosition());
                    // A full data-set refresh re-binds every visible card, which also re-attaches
                    // these listeners at the new positions.
                    recommendAdapter.notifyDataSetChanged();
                    recommendAdapter.getData().size();
                }
            });

            // The logo tap opens the same page as a tap on the whole card, using the item bound to
            // this holder.
            helper.getView(R.id.img_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CampusLibraryMainActivity.show(StudentCardRealSureActivity.this, item.pageId, item.universityId);
                }
            });
            helper.addOnClickListener(R.id.tx_focus);
        }
    }
}
