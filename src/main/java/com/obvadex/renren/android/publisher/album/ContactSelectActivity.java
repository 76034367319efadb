/*
 * Lets the user pick friends from their loaded friend list and hand the picks back to the caller
 * or add them to a group. A launch bundle can seed selectList. The friend list from
 * MyFriendManager is then flagged against selectList, indexed by its mAleph characters for the
 * side index bar, and shown in mRecyclerView. Taps in the main list, taps in the search results
 * and the delete key on an empty search field all edit both a bean's isSelected flag and
 * selectList, then call checkChanged to refresh the horizontal strip of picks and the title bar.
 * Saving returns selectList directly when fromType is 100, adds the picks to a group when an alias
 * is present, or otherwise opens AliasPopup, whose buttons run save().
 */
package com.obvadex.renren.android.publisher.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.publisher.activity.AliasCreateActivity;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Is its own listener for index bar letter changes and for global layout passes; the latter
 * detects the soft keyboard. The View.OnClickListener callback is empty.
 */
public class ContactSelectActivity extends BaseActivity implements View.OnClickListener, FastIndexBar.OnLetterChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    private ImageView searchIcon;
    private EditText etSearch;
    private TitleBarLayout titleBar;
    private FastIndexBar mFastIndex;
    private CommonEmptyView emptyView;
    private RecyclerView mSelectListView;
    private RecyclerView mRecyclerView, searchList;
    private ContactSelectAdapter mAdapter, searchAdapter;
    private CheckedAdapter mCheckedAdapter;
    private View searchBg;

    /**
     * Maps each mAleph character, as a one-character string, to the index of the first friend
     * carrying it. For example, friends with mAleph A, A, B give {"A":0, "B":2}. It is rebuilt by
     * initPosition on each successful load.
     */
    Map<String,Integer> mStringIntegerMap=new HashMap<>();

    /**
     * Holds the distinct mAleph characters in order of first appearance; this is the list handed
     * to the index bar.
     */
    List<String> letters=new ArrayList<>();

    /**
     * Holds the picked friends in pick order. Membership is decided by friendId through
     * contains/remove, not by object identity.
     */
    List<FriendFullInfoBean> selectList=new ArrayList<>();

    List<FriendFullInfoBean> groupList=new ArrayList<>();

    /**
     * Becomes true only when a bundle arrives with no or an empty selectList. It is forwarded by
     * save() to the next screen or the result.
     */
    boolean isCreated=false;

    int position=-1;

    /**
     * Set to 100 by show() when no bundle is given; onSave uses it to choose between returning
     * picks and the group/alias path.
     */
    int fromType=0;

    /**
     * When alias is empty, saving opens AliasPopup instead of calling addMember with groupid.
     */
    private String alias;
    private int groupid;

    @Override
    public void initData(Bundle bundle) {
        initBundle(bundle);
        initView();
        initListener();
        initData();
        if (!ListUtils.isEmpty(selectList)) {
            checkChanged();
        }
    }

    private void initBundle(Bundle bundle) {
        if(bundle!=null){
            // A missing key gives null here; the empty check below replaces it with a fresh list.
            selectList=(List<FriendFullInfoBean>)bundle.getSerializable("selectList");
            groupList=(List<FriendFullInfoBean>)bundle.getSerializable("groupmembers");
            position=bundle.getInt("position");
            fromType=bundle.getInt("fromType");
            alias = bundle.getString("alias");
            groupid = bundle.getInt("groupid");
            // An empty or absent incoming selection marks this as a fresh creation via isCreated.
            if(ListUtils.isEmpty(selectList)){
                selectList=new ArrayList<>();
                isCreated=true;
            }
        }
    }

    private void initListener() {
        mFastIndex.setOnLetterChangeListener(this);
        // The listener runs on every layout pass of the window, which is how onGlobalLayout
        // notices the keyboard opening or closing.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ListUtils.isEmpty(mAdapter.getDatas())) {
                    return;
                }
                // Keeps the index bar's highlighted letter in step with the first visible row. For
                // position 0 or a position outside the data, it falls back to the first friend's
                // letter. The bar is made visible only in the first branch.
                int posi = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (posi > 0 && posi < mAdapter.getDatas().size()) {
                    mFastIndex.setCurrentText((char) mAdapter.getDatas().get(posi).mAleph + "");
                    mFastIndex.setVisibility(View.VISIBLE);
                } else {
                    mFastIndex.setCurrentText((char) mAdapter.getDatas().get(0).mAleph + "");
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag toggles first, but whether to add or drop from selectList is decided by
                // friendId membership. For example, tapping a picked friend removes every
                // selectList entry with that friendId.
                mAdapter.getDatas().get(position).isSelected = !mAdapter.getDatas().get(position).isSelected;
                mAdapter.notifyItemChanged(position);
                if (contains(selectList, mAdapter.getDatas().get(position))) {
                    remove(selectList, mAdapter.getDatas().get(position));
                } else {
                    selectList.add(mAdapter.getDatas().get(position));
                }
                checkChanged();
            }
        });

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The search results are the same bean objects taken from mAdapter's list in
                // search(). Flipping the flag here and then notifying mAdapter updates the main
                // list too. The overlay and keyboard are closed before selectList is synced.
                searchAdapter.getDatas().get(position).isSelected = !searchAdapter.getDatas().get(position).isSelected;
                mAdapter.notifyDataSetChanged();
                searchList.setVisibility(View.GONE);
                searchBg.setVisibility(View.GONE);
                UIUtils.closeKeybord(etSearch, ContactSelectActivity.this);
                if (contains(selectList, searchAdapter.getDatas().get(position))) {
                    remove(selectList, searchAdapter.getDatas().get(position));
                } else {
                    selectList.add(searchAdapter.getDatas().get(position));
                }
                checkChanged();
                // Clearing the text fires afterTextChanged with an empty value, which also keeps
                // searchList hidden.
                searchAdapter.setDatas(new ArrayList<FriendFullInfoBean>());
                etSearch.setText("");
            }
        });

        // Pressing delete on an empty search field unselects the last selected contact
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            // A key press delivers both a down and an up event. The 300 ms window makes such a
            // pair count as one deletion instead of two.
            long intervalTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (System.currentTimeMillis() - intervalTime > 300) {
                        intervalTime = System.currentTimeMillis();
                        if (TextUtils.isEmpty(etSearch.getText())) {
                            if (selectList.size()>0) {
                                // This finds the newest pick in the main list with indexOf. When
                                // it is not found (-1), only selectList is trimmed and no row is
                                // refreshed.
                                int position = mAdapter.getDatas().indexOf(selectList.get(selectList.size() - 1));
                                if(position>=0&&position<mAdapter.getDatas().size()) {
                                    mAdapter.getDatas().get(position).isSelected = false;
                                    mAdapter.notifyItemChanged(position);
                                }
                                selectList.remove(selectList.size() - 1);
                            }
                            checkChanged();
                        }
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        etSearch.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {

                // Empty text clears and hides the results; any other text reruns search() on the
                // full current string.
                if (TextUtils.isEmpty(s)) {
                    searchAdapter.setDatas(new ArrayList<FriendFullInfoBean>());
                    searchList.setVisibility(View.GONE);
                } else {
                    search(etSearch.getText().toString());
                }
            }
        });
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(ContactSelectActivity.this,"rr_app_creategroup_search");
            }
        });
        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                // For fromType 100 the picks go straight back as RESULT_OK. Otherwise an empty
                // alias opens the popup, and a present alias sends the picks to groupid through
                // addMember.
                if (fromType == 100) {
                    BIUtils.onEvent(ContactSelectActivity.this,"rr_app_creategroup_ok");
                    Intent intent = new Intent();
                    intent.putExtra("selectList", (Serializable) selectList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    if (TextUtils.isEmpty(alias)) {
                        AliasPopup aliasPopup = new AliasPopup(ContactSelectActivity.this);
                        aliasPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    } else {
                        addMember();
                    }
                }
            }
        });
    }

    /**
     * Sends the picked friendIds, in pick order, to batchAddBuddyToGroup for groupid. Only a
     * non-null result whose errorCode is 0 returns selectList as RESULT_OK and closes the screen.
     * Any other reply leaves the screen open with the picks intact.
     */
    public void addMember() {

        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            ids.add(selectList.get(i).friendId);
        }
        FriendNetManager.batchAddBuddyToGroup(ids, groupid, new CommonResponseListener() {

            @Override
            public void onSuccess(Object successOb, String responseStr) {
                if (successOb != null) {
                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                    if (httpResult.errorCode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("selectList", (Serializable) selectList);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {

            }
        });
    }

    /**
     * Scans the whole loaded list in display order with a case-sensitive substring test on
     * nickname; for example, "an" matches "Dan" but not "ANN". An empty result is still set on
     * searchAdapter so stale rows disappear, and the list is hidden.
     */
    private void search(String name) {
        List<FriendFullInfoBean> result = new ArrayList<>();
        for (FriendFullInfoBean item : mAdapter.getDatas()) {
            if (item.nickname.contains(name)) {
                result.add(item);
            }
        }
        if (result.size() > 0) {
            searchAdapter.setDatas(result);
            searchList.setVisibility(View.VISIBLE);
        } else {
            searchAdapter.setDatas(result);
            searchList.setVisibility(View.GONE);
        }

    }

    private void checkChanged() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSelectListView.getLayoutParams();
        // With more than 7 picks, the strip is capped at 280dp so it scrolls horizontally instead
        // of pushing the search field away. For example, 8 picks give 280dp and 7 give
        // WRAP_CONTENT.
        if (selectList.size() > 7) {
            params.width = UIUtils.dip2px(280);
        } else {
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        mSelectListView.setLayoutParams(params);
        mCheckedAdapter.notifyDataSetChanged();
        // Scrolls to the newest pick so it stays in view.
        mSelectListView.scrollToPosition(selectList.size()-1);

        // Save is enabled only with at least one pick, and its label carries the count, so 3 picks
        // show "完成(3)". The search icon is hidden while any pick is shown.
        if (selectList.size() > 0) {
            titleBar.setSaveEnable(true);
            titleBar.setSaveText("完成(" + selectList.size() + ")");
            searchIcon.setVisibility(View.GONE);
        } else {
            titleBar.setSaveEnable(false);
            titleBar.setSaveText("完成");
            searchIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The search results and the main list both use ContactSelectAdapter. mSelectListView gets a
     * horizontal manager for the strip of picks.
     */
    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        searchIcon = findViewById(R.id.searchIcon);
        etSearch = findViewById(R.id.etSearch);
        mSelectListView = findViewById(R.id.selectListView);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mFastIndex = findViewById(R.id.fastIndex);
        emptyView = findViewById(R.id.emptyView);
        searchBg = findViewById(R.id.searchBg);
        searchList = findViewById(R.id.searchList);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new ContactSelectAdapter(this, false);
        searchList.setAdapter(searchAdapter);
        searchAdapter.onAttachedToRecyclerView(searchList);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mSelectListView.setLayoutManager(manager);
        mCheckedAdapter = new CheckedAdapter(this);
        mSelectListView.setAdapter(mCheckedAdapter);
        // This runs after initBundle has replaced selectList, so the strip shows the bundle's
        // picks.
        mCheckedAdapter.setNewData(selectList);
        mCheckedAdapter.onAttachedToRecyclerView(mSelectListView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactSelectAdapter(this, false);
        mRecyclerView.setAdapter(mAdapter);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Sticky letter headers are drawn from mAdapter's data over the main list.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_contact_select;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing when nothing is picked. With true, it opens AliasCreateActivity with the pick
     * state and closes. With false, it returns the same data plus unGroup=true, using fromType as
     * the result code rather than RESULT_OK; fromType 0, for example, arrives as code 0.
     */
    private void save(boolean save) {
        if(!ListUtils.isEmpty(selectList)) {
            if (save) {
                Intent intent = new Intent(this, AliasCreateActivity.class);
                intent.putExtra("isCreated", isCreated);
                intent.putExtra("position", position);
                intent.putExtra("fromType", fromType);
                intent.putExtra("selectList", (Serializable) selectList);
                startActivity(intent);
                AnimationManager.overridePendingTransition(this, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("isCreated", isCreated);
                intent.putExtra("position", position);
                intent.putExtra("fromType", fromType);
                intent.putExtra("unGroup", true);
                intent.putExtra("selectList", (Serializable) selectList);
                setResult(fromType, intent);
                finish();
            }
        }
    }

    /**
     * On success, every isSelected flag is first cleared so that only friends in selectList come
     * out marked. Then the index is built, flags are set and the list is shown. Both the empty and
     * the error callbacks just show the empty view.
     */
    private void initData() {
        MyFriendManager.getInstance().getMyFriends(new MyFriendManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendFullInfoBean> friendList) {
                for(int i=0;i<friendList.size();i++){
                    friendList.get(i).isSelected=false;
                }
                initPosition(friendList);
                checkSelected(friendList);
                mAdapter.setDatas(friendList);
                if(ListUtils.isEmpty(friendList)){
                    emptyView.showEmptyView();
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFriendListEmpty() {
                emptyView.showEmptyView();
            }

            @Override
            public void onLoadFriendListError(String errorMsg) {
                emptyView.showEmptyView();
            }
        }, false);
    }

    /**
     * Marks every friend whose friendId matches any pick. Cost grows with picks × friends, for
     * example 10 picks over 500 friends is 5,000 comparisons.
     */
    private void checkSelected(List<FriendFullInfoBean> allFriends){
        if(!ListUtils.isEmpty(selectList)&&!ListUtils.isEmpty(allFriends)){
            for(FriendFullInfoBean select:selectList){
                for(FriendFullInfoBean item:allFriends){
                    if(select.friendId==item.friendId){
                        item.isSelected=true;
                    }
                }
            }
        }
    }

    /**
     * A null or empty list leaves the previous letters and map untouched. Otherwise both are
     * cleared and refilled in one pass. Each new character is appended once, and the map keeps the
     * first index it was seen at.
     */
    private void initPosition(List<FriendFullInfoBean> allFriends) {
        if (allFriends != null && allFriends.size() != 0) {
            if(!ListUtils.isEmpty(letters)){
                letters.clear();
            }
            if (mStringIntegerMap.size() > 0) {
                mStringIntegerMap.clear();
            }
            for (int i = 0; i < allFriends.size(); i++) {
                FriendFullInfoBean item = allFriends.get(i);
                char mAleph = (char) item.mAleph;
                if (!letters.contains("" + mAleph)) {
                    letters.add("" + mAleph);
                }
                if (!mStringIntegerMap.containsKey("" + mAleph)) {
                    mStringIntegerMap.put("" + mAleph, i);
                }
            }
            mFastIndex.setData(letters);
            // Highlights the first friend's character as the starting letter.
            mFastIndex.setCurrentText("" + (char) allFriends.get(0).mAleph);
        }
    }

    @Override
    public void onLetterChange(String letter) {
        // The target is the row after the first friend index recorded for the letter; for example,
        // "B" mapped to 2 targets row 3.
        moveToPosition(mStringIntegerMap.get(letter) + 1);
        moveToPosition(mStringIntegerMap.get(letter) + 1);
    }

    /**
     * A target at or above the first visible row is handled by scrollToPosition. A target within
     * the visible rows is scrolled by its child's top offset so it lands at the top. A target
     * below is again handled by scrollToPosition.
     */
    private void moveToPosition(int index) {
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

        if (index <= firstItem) {
            mRecyclerView.scrollToPosition(index);
        } else if (index <= lastItem) {
            // Converts the adapter position to an index among the laid-out children; for example,
            // first visible 10 and target 12 gives child 2.
            int top = mRecyclerView.getChildAt(index - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(index);
        }

    }

    // Shows the search backdrop while the soft keyboard covers more than a third of the screen
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        // The difference is the root view height minus the bottom of the visible frame. For
        // example, a root of 2000 px with a visible bottom of 1200 px gives 800, which exceeds a
        // third of a 2160 px screen (720), so the backdrop shows.
        int heightDiff = screenHeight - r.bottom;
        if (heightDiff > ScreenUtils.getScreenHeight(this) / 3) {
            searchBg.setVisibility(View.VISIBLE);
        } else {
            searchBg.setVisibility(View.GONE);
        }
    }

    /**
     * Matches by friendId only. A null or empty list returns false.
     */
    public boolean contains(List<FriendFullInfoBean> list, FriendFullInfoBean item) {
        if (list == null || list.size() == 0) {
            return false;
        } else {
            for (FriendFullInfoBean items : list) {
                if (item.friendId == items.friendId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops entries whose friendId equals the item's; an empty list is left untouched.
     */
    public void remove(List<FriendFullInfoBean> list, FriendFullInfoBean item) {
        if(ListUtils.isEmpty(list)){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).friendId == item.friendId) {
                list.remove(i);
            }
        }
    }

    /**
     * Without a bundle the screen starts with only fromType 100. A given bundle is copied into the
     * extras as is, so its fromType (0 if absent) decides the save path. The caller gets the
     * result under requestcode.
     */
    public static void show(Activity mActivity, Bundle bundle, int requestcode) {
        Intent intent = new Intent(mActivity, ContactSelectActivity.class);
        if (bundle == null) {
            intent.putExtra("fromType", 100);
        } else {
            intent.putExtras(bundle);
        }
        mActivity.startActivityForResult(intent, requestcode);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    public void finish() {
        super.finish();
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * A full-screen popup offering two ways forward once the group has no alias. The background
     * drawable is set alongside setOutsideTouchable, which PopupWindow needs on older platform
     * versions for taps outside to dismiss it.
     */
    class AliasPopup extends PopupWindow {

        private TextView txCancel, txSave;

        public AliasPopup(Activity activity) {
            super(activity);
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
            setWidth(ScreenUtils.getScreenWidth(activity));
            setHeight(ScreenUtils.getScreenHeight(activity));
            View view = View.inflate(activity, R.layout.popup_alias, null);
            setContentView(view);
            initView(view);
        }

        private void initView(View view) {
            txSave = view.findViewById(R.id.txSave);
            txCancel = view.findViewById(R.id.txCancel);
            // Cancel closes the popup and returns the picks with unGroup set. Save opens
            // AliasCreateActivity through save(true) before dismissing.
            txCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    save(false);
                }
            });
            txSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save(true);
                    dismiss();
                }
            });
        }


    }
}
