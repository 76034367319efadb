/*
 * Finds which of the device's contacts are registered users and lists them alphabetically with
 * sticky headers and a fast index bar. initData wires the list and the bar, then calls
 * requestContact. Once READ_CONTACTS is granted, getData sends all device contacts to
 * ServiceProvider.getFriends and, on the main thread, parses the returned friend_list through
 * parseListItem, sorts it and hands it to both the adapter and the bar. If the permission is
 * denied, a notice layout appears. Its button opens a settings path with request code 1001, and
 * onActivityResult then runs requestContact again. rlNotPermissionLayout is bound by ButterKnife
 * in onCreate.
 */
package com.obvadex.renren.android.contact.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.contact.adapter.ContactFriendsAdapter;
import com.obvadex.renren.android.friends.BarAttachToRecyclerView;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.SysUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MeetFriendActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mImgBack;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private ContactFriendsAdapter mAdapter;
    private FastIndexBar mIndexBar;
    private BarAttachToRecyclerView attach;
    private List<FriendItem> mFriendItems;
    /**
     * A field that persists across parses, so a repeat call adds only initials not already
     * present.
     */
    List<String> letters = new ArrayList<>();
    private RelativeLayout lyEmpty;
    private TextView txShowText;
    private TextView txBack;

    @Override
    public int getContentLayout() {
        return R.layout.activity_contact_friends;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mImgBack = (LinearLayout) findViewById(R.id.lyBack);
        mIndexBar = (FastIndexBar) findViewById(R.id.indexBar);
        lyEmpty = findViewById(R.id.lyEmpty);
        txShowText = findViewById(R.id.txShowText);
        txBack = findViewById(R.id.txBack);
        mImgBack.setOnClickListener(this);
        txBack.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ContactFriendsAdapter(this);
        // The decoration takes its sticky header ids and views from the adapter.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        attach = new BarAttachToRecyclerView();
        // The bar is linked to the list here. Its data arrives later through attach.setData in
        // getData.
        attach.attach(mIndexBar, mRecyclerView);
        requestContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three back views close the screen.
            case R.id.lyBack:
            case R.id.imgBack:
            case R.id.txBack:
                finish();
                break;
        }
    }


    private boolean isOpenPermissions() {
        // Checked against the application context, not this activity.
        if (PermissionChecker.checkSelfPermission(RenrenApplication.getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        /**
         * 通过requestCode来识别是否同一个请求
         */
        if (requestCode == 100) {
            // Only the first grant result decides whether contacts are loaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getData();
            } else {
                //用户拒绝权限时提示
                Toast.makeText(this, "您已拒绝通讯录权限，无法使用该功能！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @BindView(R.id.rl_not_permission_layout)
    RelativeLayout rlNotPermissionLayout;
    /**
     * Holds the permission subscription so that onDestroy can dispose it.
     */
    Disposable rxPermissions;

    private void requestContact() {
        if (isOpenPermissions()) {
            rlNotPermissionLayout.setVisibility(View.GONE);
            getData();
        } else { //用户获取权限
            // A grant hides the notice and loads data. A denial shows the notice layout, which
            // leads to the settings path.
            rxPermissions = new RxPermissions(this)
                    .request(Manifest.permission.READ_CONTACTS)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                rlNotPermissionLayout.setVisibility(View.GONE);
                                getData();
                            } else {
                                rlNotPermissionLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    });
        }
    }

    private void getData() {
        ServiceProvider.getFriends(ContactManager.getInstance(RenrenApplication.getContext()).loadAllContacts(), new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue jsonData) {
                // View updates are posted to the main thread whichever thread delivers the
                // response.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Responses that are not a JsonObject change nothing on screen.
                        if (jsonData instanceof JsonObject) {
                            JsonObject json = (JsonObject) jsonData;
                            if (Methods.noError(req, json)) {
                                lyEmpty.setVisibility(View.GONE);
                                JsonArray list = json.getJsonArray("friend_list");
                                if (list != null && list.size() > 0) {
                                    mFriendItems = parseListItem(list);
                                    // Sorting follows parsing, so the pinyin fields and the '#'
                                    // initials are already set when the comparator runs.
                                    Collections.sort(mFriendItems, new LetterComparater());
                                    if (mFriendItems != null) {
                                        if (mFriendItems != null && mFriendItems.size() > 0) {
                                            attach.setData(mFriendItems);
                                            mAdapter.setDatas(mFriendItems);
                                            PinyinUtils.clearKu();
                                        }
                                    }
                                } else {
                                    // An empty or missing friend_list clears the adapter and shows
                                    // the empty layout, the message and the back button.
                                    lyEmpty.setVisibility(View.VISIBLE);
                                    mAdapter.setDatas(new ArrayList<FriendItem>());
                                    PinyinUtils.clearKu();
                                    txShowText.setText("未在您的通讯录中找到人人网注册用户");
                                    txBack.setText("返回");
                                    txBack.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // On a server error the message and back button are set, but
                                // lyEmpty keeps whatever visibility it had.
                                txShowText.setText("未在您的通讯录中找到人人网注册用户");
                                txBack.setText("返回");
                                txBack.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * Returns an ArrayList in the same order as the JSON array, with each item's pinyin index and
     * initial filled in. As a side effect it also fills the index bar with the sorted initials.
     */
    public List<FriendItem> parseListItem(JsonArray list) {
        if (list == null) {
            return new ArrayList<>();
        }
        final int size = list.size();
        LinkedList<FriendItem> items = new LinkedList<FriendItem>();
        for (int i = 0; i < size; ++i) {
            FriendItem item = FriendFactory.parseFriendItem((JsonObject) list.get(i), 0);
            items.add(item);
        }
        // The caller's JSON array is emptied once each entry has been parsed.
        list.clear();

        for (int i = 0; i < size; ++i) {
            FriendItem friendItem = items.get(i);
            PinyinUtils.setPinyinIntoItem(friendItem, friendItem.index, friendItem.namePinyinStr);
            friendItem.mAleph = PinyinUtils.getAleph(friendItem.index);
            // The initial is recorded before the '#' replacement below, so letters receives the
            // initial exactly as getAleph returned it.
            if (!letters.contains("" + friendItem.mAleph)) {
                letters.add("" + friendItem.mAleph);
            }
            // Items whose initial is not a letter are grouped under '#', and their index becomes
            // "~".
            if (!PinyinUtils.isLetter(friendItem.mAleph)) {
                friendItem.mAleph = '#';
                friendItem.index = "~";
            }
        }

        ArrayList<FriendItem> retItems = new ArrayList<FriendItem>(items);
        // letters is sorted in place and then passed to the index bar.
        Collections.sort(letters);
        mIndexBar.setData(letters);
        return retItems;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bindings are made after super.onCreate, which is what fills rlNotPermissionLayout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_not_permission_btn)
    public void onClick() {
        // The request code 1001 is the one that onActivityResult matches.
        SysUtils.startPermission(this,1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the user returns from the 1001 screen, user data is reloaded and the permission
        // check runs again.
        if (requestCode == 1001) {
            Methods.loadUserData(this);
            requestContact();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends the permission subscription, so its callback cannot touch views after the
        // activity is destroyed.
        if (rxPermissions != null && !rxPermissions.isDisposed()) {
            rxPermissions.dispose();
        }
    }
}
