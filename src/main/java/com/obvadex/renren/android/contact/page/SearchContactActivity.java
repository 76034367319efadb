/*
 * Filters a friend list by name as the user types and shows the matches, then either returns the
 * tapped friend to the calling screen or opens that friend's profile. The list to search does not
 * come from the intent: it arrives through EventBus in onMessageEvent, so something must post it
 * while this activity is registered, between onCreate and onDestroy. Each accepted text change
 * rebuilds the result list from mList in getData and toggles the empty-state views. The "search
 * all" button is wired by ButterKnife through the matching _ViewBinding class.
 */
package com.obvadex.renren.android.contact.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.adapter.SearchAdapter;
import com.obvadex.renren.android.discover.DiscoverRelationshipFragment;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchContactActivity extends AppCompatActivity implements TextWatcher {
    private SearchEditText mEtSearch;
    private ImageView mTxCancel;
    private RecyclerView mRecyclerView;
    private SearchAdapter mAdapter;
    private List<FriendItem > mList;
    private LinearLayout lyEmptyView;
    private ImageView emptyImage;
    private TextView tvNoteData;
    /**
     * Time of the last text change that was acted on. Because it starts at 0, the first edit
     * always passes the 200 ms check in afterTextChanged.
     */
    long searchTime = 0;
    int type = 1;
    String fromType = "";
    private Disposable mDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_search_contact);
        ButterKnife.bind(this);
        // The intent must carry extras, or this line throws a NullPointerException. show() always
        // supplies a bundle with "type".
        type = extras.getInt("type");
        // show() does not put "fromType", so Bundle.getString returns null here. The item click
        // then takes the profile branch.
        fromType = extras.getString("fromType");
        mEtSearch = findViewById(R.id.etSearch);
        mTxCancel = findViewById(R.id.txCancel);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        tvNoteData = findViewById(R.id.tv_note_data);
        lyEmptyView = findViewById(R.id.lyEmptyView);
        emptyImage = findViewById(R.id.emptyImage);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAdapter();
        View header = View.inflate(this, R.layout.header_contact, null);
        // The header view is added before the adapter is attached to the RecyclerView.
        mAdapter.addHeaderView(header);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mEtSearch.addTextChangedListener(this);
        mTxCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When opened for an @-friend picker, the chosen item goes back to the caller
                // through setResult. In every other case the friend's profile opens and this
                // screen stays on top.
                if (TextUtils.equals(fromType, "AtFriendsActivity")) {
                    Intent d = new Intent();
                    // The cast requires FriendItem to be Serializable at runtime, otherwise it
                    // throws a ClassCastException. The caller reads "info" together with the
                    // "finish" flag.
                    d.putExtra("info", (Serializable)mAdapter.getData().get(position));
                    d.putExtra("finish",true);
                    setResult(RESULT_OK, d);
                    finish();
                } else {
                    ProfileFragment2016.show(SearchContactActivity.this, mAdapter.getData().get(position).name,
                            mAdapter.getData().get(position).uid);
                }

            }
        });
        // EventBus throws if the same subscriber registers twice, so registration is guarded. It
        // is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits that come within 200 ms of the last accepted one are ignored. Example: edits at
        // 1000, 1150 and 1250 ms give 1000 accepted, 1150 skipped (150 ≤ 200) and 1250 accepted
        // (250 > 200).
        if (System.currentTimeMillis()-searchTime>200) {
            searchTime = System.currentTimeMillis();
            // An empty query clears the results and hides both empty-state views instead of
            // matching every name.
            if (TextUtils.isEmpty(mEtSearch.getText())) {
                mAdapter.setNewData(new ArrayList<FriendItem>());
                lyEmptyView.setVisibility(View.GONE);
                tvNoteData.setVisibility(View.GONE);
            } else {
                List<FriendItem> data = getData();
                // showText is set before setNewData, so the rows are drawn with the current query.
                mAdapter.showText = mEtSearch.getText().toString();
                if (data.size() > 0) {
                    tvNoteData.setVisibility(View.GONE);
                    // When there are matches, the container stays visible but its image and "no
                    // data" text are hidden. With no matches, all three are shown.
                    lyEmptyView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                } else {
                    tvNoteData.setVisibility(View.VISIBLE);
                    lyEmptyView.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                }
                mAdapter.setNewData(data);
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on name, using String.contains. Items with a
     * null or empty name are skipped, and a null mList gives an empty list.
     */
    private List<FriendItem> getData() {
        List<FriendItem> list = new ArrayList<>();
        if (mList!= null)
        for (int i = 0; i < mList.size(); i++) {
            if (!TextUtils.isEmpty(mList.get(i).name)) {
                if (mList.get(i).name.contains(mEtSearch.getText().toString())) {
                    list.add(mList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Starts the search screen with "type" set to 1 and with no transition animation. The friend
     * list itself must reach the activity through EventBus.
     */
    public static void show(Activity context, List<FriendItem> friendItemList) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        Intent intent = new Intent(context, SearchContactActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(0,0);
    }

    /**
     * Replaces the list that getData searches. Delivery on the main thread keeps it in step with
     * afterTextChanged, which reads mList there. Results already on screen are only refreshed by
     * the next accepted edit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<FriendItem> list) {
        mList = list;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }


    /**
     * Bound by ButterKnife.bind in onCreate. It opens the relationship discovery screen and does
     * not pass the current query.
     */
    @OnClick(R.id.txSearchAll)
    public void onClick() {
        TerminalIAcitvity.show(SearchContactActivity.this, DiscoverRelationshipFragment.class, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
