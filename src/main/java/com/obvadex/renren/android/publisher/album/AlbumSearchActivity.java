/*
 * A contact picker: a vertical list of friends filtered by a search box, with a horizontal strip
 * of the friends already chosen. initData sets up the views, then the listeners, then restores the
 * selection from saved state, so the restore runs after the adapters exist. selectList keeps the
 * chosen friends in order, and checkChanged must run after every change to it so the strip, its
 * width and the done button's count stay in step. Typing refilters the list through search, and
 * pressing delete in an empty box drops the most recent selection.
 */
package com.obvadex.renren.android.publisher.album;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumSearchActivity extends BaseActivity {
    private TextView txCancel, txSave;
    private EditText etSearch;
    private RecyclerView mSelectListView;
    private RecyclerView mRecyclerView;

    private CheckedAdapter mCheckedAdapter;
    private ContactSelectAdapter mAdapter;

    /**
     * Order matters: the delete key removes the last element.
     */
    List<FriendFullInfoBean> selectList = new ArrayList<>();

    /**
     * allDatas is the unfiltered snapshot that search filters from; shownDatas is the list search
     * last gave the adapter, and it is used to notice when the adapter got new data from
     * elsewhere.
     */
    private List<FriendFullInfoBean> allDatas;
    private List<FriendFullInfoBean> shownDatas;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initListener();
        doData(savedInstanceState);
    }

    private void doData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        } else {
            // Restores the list saved under the key "selectList"; if the bundle has none, a new
            // empty list is used, so later size checks never see null.
            selectList = (List<FriendFullInfoBean>) savedInstanceState.getSerializable("selectList");
            if (selectList != null) {
                mCheckedAdapter.setNewData(selectList);
                checkChanged();
            } else {
                selectList = new ArrayList<>();
            }

        }
    }

    private void initListener() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            // Time of the last delete that was handled, kept per listener, so repeated or held
            // delete events within 300 ms are ignored.
            long intervalTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DEL) && System.currentTimeMillis() - intervalTime > 300) {
                    intervalTime = System.currentTimeMillis();
                    // Delete acts on the selection only when no search text is left; otherwise the
                    // EditText treats it as a normal backspace.
                    if (TextUtils.isEmpty(etSearch.getText())) {
                        if (selectList.size() > 0) {
                            // The friend being removed may be filtered out of the visible list, so
                            // indexOf can return -1; then only the selection shrinks and no row is
                            // refreshed.
                            int index = mAdapter.getDatas().indexOf(selectList.get(selectList.size() - 1));
                            if (index >= 0 && index < mAdapter.getDatas().size()) {
                                mAdapter.getDatas().get(index).isSelected = false;
                                mAdapter.notifyItemChanged(index);
                            }
                            selectList.remove(selectList.size() - 1);
                        }
                        checkChanged();
                    }
                }
                // Returning false lets the EditText still process the key.
                return false;
            }
        });
        etSearch.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                search(etSearch.getText().toString());
            }
        });
    }

    /**
     * Filters all items the adapter was given before searching, by case-sensitive substring.
     * Empty input keeps every item.
     */
    private void search(String input) {
        // Takes a new snapshot when there is none yet, or when the adapter's list is no longer the
        // object this method last set, which means new data arrived from elsewhere. Otherwise
        // filtering starts again from the old full list, so widening a query brings hidden rows
        // back.
        if (allDatas == null || mAdapter.getDatas() != shownDatas) {
            allDatas = new ArrayList<>(mAdapter.getDatas());
        }
        List<FriendFullInfoBean> list = new ArrayList<>();
        for (FriendFullInfoBean item : allDatas) {
            if (item.name.contains(input)) {
                list.add(item);
            }
        }
        mAdapter.setDatas(list);
        // Keeps the adapter's own list reference so the identity check above matches on the next
        // call.
        shownDatas = mAdapter.getDatas();
    }

    private void initView() {
        txCancel = findViewById(R.id.txCancel);
        txSave = findViewById(R.id.txSave);
        mSelectListView = findViewById(R.id.selectListView);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        etSearch = findViewById(R.id.etSearch);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectListView.setLayoutManager(manager);
        mCheckedAdapter = new CheckedAdapter(this);
        mSelectListView.setAdapter(mCheckedAdapter);
        mCheckedAdapter.onAttachedToRecyclerView(mSelectListView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactSelectAdapter(this, false);
        mRecyclerView.setAdapter(mAdapter);
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        // Turning off change animations stops notifyItemChanged from cross-fading a row when its
        // selected flag is cleared.
        itemAnimator.setSupportsChangeAnimations(false);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
    }


    private void checkChanged() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSelectListView.getLayoutParams();
        // With more than 7 friends chosen, the strip is capped at 280 dp and scrolls horizontally
        // within that width; with 7 or fewer it wraps its content.
        if (selectList.size() > 7) {
            layoutParams.width = UIUtils.dip2px(280);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mSelectListView.setLayoutParams(layoutParams);
        mCheckedAdapter.notifyDataSetChanged();
        // Scrolls to the newest selection so it stays in view.
        mSelectListView.scrollToPosition(selectList.size() - 1);

        // With 3 friends chosen, for example, the done button reads "完成(3)" in the active color;
        // with none it shows plain "完成" in the inactive color.
        if (selectList.size() > 0) {
            txSave.setTextColor(getResources().getColor(R.color.c_3580f9));
            txSave.setText("完成(" + selectList.size() + ")");
        } else {
            txSave.setText("完成");
            txSave.setTextColor(getResources().getColor(R.color.c_999999));
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_album_search;
    }

}
