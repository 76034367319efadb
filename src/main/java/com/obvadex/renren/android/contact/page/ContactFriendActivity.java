/*
 * Shows the user's friends found among the device contacts as an alphabetical list with sticky
 * letter headers and a side letter bar. Once READ_CONTACTS is granted, getData sends the contacts
 * from ContactManager to ServiceProvider.getFriends. On the UI thread, parseListItem turns
 * friend_list into FriendItems with a pinyin first letter, LetterComparater sorts them, and
 * initPosition records where each letter starts. The letters list and mStringIntegerMap tie the
 * bar to list positions: tapping a bar letter scrolls there, and scrolling highlights the letter
 * of the first visible row. Typing in the search field filters mFriendItems into a separate result
 * list.
 */
package com.obvadex.renren.android.contact.page;

import android.Manifest;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.contact.adapter.AddressBookSearchAdapter;
import com.obvadex.renren.android.contact.adapter.ContactFriendsAdapter;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.obvadex.renren.utils.permission.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 人人友社通讯录
 */
public class ContactFriendActivity extends BaseActivity implements View.OnClickListener, FastIndexBar.OnLetterChangeListener {
    private ContactFriendsAdapter mAdapter;
    private ImageView mImgBack;
    private RelativeLayout mLySearch;
    private RelativeLayout lyEmpty;
    private FastIndexBar mIndexBar;
    private RecyclerView mRecyclerView, rcvSearch;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Maps a section letter, as a one-character string, to the adapter position of the first
     * friend under it. initPosition fills it and onLetterChange reads it, so a bar letter missing
     * from this map cannot be jumped to.
     */
    Map<String, Integer> mStringIntegerMap = new HashMap<>();
    /**
     * Set to the current time on each bar letter change.
     */
    long intervalTime = 0;
    /**
     * Distinct section letters handed to the index bar. parseListItem adds and sorts them, and
     * initPosition adds any still missing, so each letter appears once.
     */
    List<String> letters = new ArrayList<>();

    /**
     * 显示当前选中字母
     */
    private TextView txShowText;
    private TextView txBack;
    /**
     * The full sorted friend list, null until a successful response with a non-empty friend_list.
     * While it is null or empty, the scroll listener returns early and a non-blank search changes
     * nothing.
     */
    private List<FriendItem> mFriendItems;
    /**
     * Results of the latest non-blank search, rebuilt from scratch on each text change.
     */
    private List<FriendItem> mSearchFriendItems;

    private EditText searchLayoutEditText;

    @Override
    public int getContentLayout() {
        return R.layout.activity_contact_friends;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mImgBack = findViewById(R.id.imgBack);
        mLySearch = findViewById(R.id.lySearch);
        mIndexBar = findViewById(R.id.indexBar);
        lyEmpty = findViewById(R.id.lyEmpty);
        txShowText = findViewById(R.id.txShowText);
        txBack = findViewById(R.id.txBack);
        rcvSearch = findViewById(R.id.rcv_search);
        searchLayoutEditText = findViewById(R.id.search_layout_edit_text);
        mImgBack.setOnClickListener(this);
        mLySearch.setOnClickListener(this);
        mIndexBar.setOnLetterChangeListener(this);
        txBack.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new ContactFriendsAdapter(this);
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(decoration);
        rcvSearch.setLayoutManager(new LinearLayoutManager(this));
        AddressBookSearchAdapter addressBookSearchAdapter = new AddressBookSearchAdapter(this, this);
        rcvSearch.setAdapter(addressBookSearchAdapter);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        // Starts the permission request and load; the search and scroll listeners registered below
        // only act once mFriendItems has been filled.
        requestContact();
        searchLayoutEditText.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable mEditable) {
                // Blank or whitespace-only text restores the full list and index bar; otherwise
                // the search hides both.
                if (!TextUtils.isEmpty(searchLayoutEditText.getText().toString().trim())) {
                    if (!ListUtils.isEmpty(mFriendItems)) {
                        mSearchFriendItems = new ArrayList<>();
                        for (int i = 0; i < mFriendItems.size(); i++) {
                            // Matching is a case-sensitive substring test against the untrimmed
                            // text, so "li" matches a name containing "li" but not one containing
                            // only "Li".
                            if (mFriendItems.get(i).name.contains(searchLayoutEditText.getText().toString())) {
                                mSearchFriendItems.add(mFriendItems.get(i));
                            }
                        }
                        addressBookSearchAdapter.setData(mSearchFriendItems);
                        // With no matches all three views end up hidden, so the list area stays
                        // empty.
                        if (!ListUtils.isEmpty(mSearchFriendItems)) {
                            //有数据
                            mRecyclerView.setVisibility(View.GONE);
                            mIndexBar.setVisibility(View.GONE);
                            rcvSearch.setVisibility(View.VISIBLE);
                        } else {
                            //没数据
                            mRecyclerView.setVisibility(View.GONE);
                            mIndexBar.setVisibility(View.GONE);
                            rcvSearch.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mIndexBar.setVisibility(View.VISIBLE);
                    rcvSearch.setVisibility(View.GONE);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //右侧字母导航变色
                if (ListUtils.isEmpty(mFriendItems)) {
                    return;
                }
                // Position 0 and out-of-range values such as -1, returned when no item is visible,
                // both fall back to the first friend's letter; the earlier empty check makes index
                // 0 available.
                int position = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (position > 0 && position < mAdapter.getDatas().size()) {
                    mIndexBar.setCurrentText(mAdapter.getDatas().get(position).mAleph + "");
                } else {
                    mIndexBar.setCurrentText(mAdapter.getDatas().get(0).mAleph + "");
                }
            }
        });
    }


    /**
     * 请求联系人
     */
    private void requestContact() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Only a granted result calls getData; a denial leaves the list unloaded with no message
        // from this path.
        rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    getData();
                }
            }
        });
    }

    private void getData() {
        ContactManager contactManager = ContactManager.getInstance(RenrenApplication.getContext());

        ServiceProvider.getFriends(contactManager.loadAllContacts(), new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                // All view work is posted through runOnUiThread so it runs on the main thread
                // whatever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Responses that are not a JsonObject are ignored and leave the screen as
                        // it was.
                        if (response instanceof JsonObject) {
                            JsonObject result = (JsonObject) response;
                            // On success the empty layout is hidden; on failure the prompt text
                            // and a back button are shown instead.
                            if (Methods.noError(req, result)) {
                                lyEmpty.setVisibility(View.GONE);
                                JsonArray jsonArray = result.getJsonArray("friend_list");

                                if (jsonArray != null && jsonArray.size() > 0) {
                                    mFriendItems = parseListItem(jsonArray);
                                    // Sorting must come before initPosition, because the positions
                                    // it records are indexes into this sorted list.
                                    Collections.sort(mFriendItems, new LetterComparater());
                                    if (mFriendItems != null && mFriendItems.size() > 0) {
                                        initPosition(mFriendItems);
                                        mAdapter.setDatas(mFriendItems);
                                        // PinyinUtils.clearKu runs once the items have their
                                        // letters, on both the filled and the empty path.
                                        PinyinUtils.clearKu();
                                    }
                                } else {
                                    mAdapter.setDatas(new ArrayList<>());
                                    PinyinUtils.clearKu();
                                }
                            } else {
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
     * Keeps only the first index of each letter, because containsKey blocks later puts; for sorted
     * letters A, A, B, # it stores A→0, B→2 and #→3.
     */
    private void initPosition(List<FriendItem> mFriendItems) {
        if (mFriendItems == null || mFriendItems.size() == 0) {
            return;
        }
        for (int i = 0; i < mFriendItems.size(); i++) {
            FriendItem friendItem = mFriendItems.get(i);
            if (!letters.contains(friendItem.mAleph + "")) {
                letters.add(friendItem.mAleph + "");
            }
            if (!mStringIntegerMap.containsKey(friendItem.mAleph + "")) {
                mStringIntegerMap.put(friendItem.mAleph + "", i);
            }
        }
        mIndexBar.setData(letters);
        // Highlights the first friend's letter, which is the letter of the list's top row.
        mIndexBar.setCurrentText(mFriendItems.get(0).mAleph + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
            case R.id.txBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLetterChange(String letter) {
        intervalTime = System.currentTimeMillis();
        // a letter with no recorded position is ignored
        Integer position = mStringIntegerMap.get(letter);
        if (position != null) {
            moveToPosition(position);
        }
    }


    /**
     * Scrolls so position n sits near the top. When n is above or below the visible range, a plain
     * scrollToPosition is used. When n is already on screen, its child view is found by its offset
     * from the first visible position, and the list scrolls by that view's top plus 32dp. For
     * example, with rows 10 to 20 visible and n = 14, child 4 is used; if its top is 300px, the
     * list scrolls by 300px plus dip2px(32).
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            View view = mRecyclerView.getChildAt(n - firstItem);
            int height = view.getTop();
            mRecyclerView.scrollBy(0, height + UIUtils.dip2px(32));
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * RequestPermissionsResult
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //允许通讯录权限
        if (requestCode == 100) {
            // Any non-empty grantResults array triggers getData; an empty one shows the refusal
            // toast.
            if (grantResults.length > 0) {
                getData();
            } else {
                Toast.makeText(this, "您已拒绝通讯录权限，无法使用该功能！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds FriendItems from the server array in two passes. The first pass casts each element to
     * JsonObject and parses it with FriendFactory.parseFriendItem; the second gives each item its
     * pinyin index and first letter. A null array gives an empty list without touching the bar.
     * The letters list is also updated, sorted and pushed to the index bar here.
     */
    public List<FriendItem> parseListItem(JsonArray array) {
        if (array == null) {
            return new ArrayList<>();
        }
        final int size = array.size();
        LinkedList<FriendItem> contactItems = new LinkedList<FriendItem>();
        for (int i = 0; i < size; ++i) {
            final JsonObject obj = (JsonObject) array.get(i);
            final FriendItem item = FriendFactory.parseFriendItem(obj, 0);
            contactItems.add(item);
        }
        // The source array is emptied once parsed, so the caller's JsonArray is left with no
        // elements.
        array.clear();

        for (int i = 0; i < size; ++i) {
            final FriendItem item = contactItems.get(i);
            PinyinUtils.setPinyinIntoItem(item, item.index,
                    item.namePinyinStr);
            item.mAleph = PinyinUtils.getAleph(item.index);
            // Letters are recorded after the '#' folding, so only letters and '#' reach the
            // index bar.
            if (!PinyinUtils.isLetter(item.mAleph)) {
                // Non-alphabetic letters are folded into the '#' section, and their index becomes
                // "~".
                item.mAleph = '#';
                item.index = "~";
            }
            if (!letters.contains(item.mAleph + "")) {
                letters.add(item.mAleph + "");
            }
        }

        List<FriendItem> list = new ArrayList<FriendItem>(contactItems);
        // Natural String order places "#" before "A", so on the bar "#" comes first.
        Collections.sort(letters);
        mIndexBar.setData(letters);
        return list;
    }

    /**
     * Scrolls to the first item whose letter equals tag, defaulting to position 1 when none
     * matches, then pins that item to the top with offset 0.
     */
    private void getPostion(String tag) {
        List<FriendItem> mList = mAdapter.getDatas();
        int position = 1;
        for (int i = 0; i < mList.size(); i++) {
            if (tag.equals(mList.get(i).mAleph + "")) {
                position = i;
                break;
            }
        }
        mRecyclerView.smoothScrollToPosition(position);
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }
}
