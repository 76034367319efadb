/*
 * Lets the user tick friends from a loaded friend list and submit them to the blacklist service in
 * one request. The adapter, layout holder and data holder are handed to the base class through
 * three lazily created getters, and the list loads either at once when a local cache exists or
 * after the enter animation ends. Selection is kept in three places that must agree: the data
 * holder's checked map, idList of uids, and mSelectedItems, which is shown as a horizontal strip
 * of avatars. The done button joins idList into a comma-separated string and sends it. On a result
 * of 1, those uids are deleted from the local friends table and the activity finishes with
 * RESULT_OK.
 */
package com.obvadex.renren.android.friends.blacklist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.FriendSelectMemberItem;
import com.obvadex.renren.android.chat.FriendsFrameLayout;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.BaseCommonFriendListFragment;
import com.obvadex.renren.android.friends.CommonFriendListAdapter;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.CommonFriendListLayoutHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.FriendSelectAdapter;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddToBlackListFragment extends BaseCommonFriendListFragment implements ScrollOverListView.OnPullDownListener,
        FriendSelectAdapter.OnFriendItemSelectListener {

    /**
     * True while a pull-down refresh is in progress; it forces a network load and keeps the
     * progress bar hidden, and every load callback sets it back to false.
     */
    private boolean mIsRefresh = false;
    private FriendSelectAdapter mAdapter;
    private CommonFriendListDataHolder mDataHolder;
    private CommonFriendListLayoutHolder mViewHolder;
    private ViewGroup mRootView;
    private EmptyErrorView mEmptyViewUtil;
    private View mEmptyView;
    private AutoAttachRecyclingImageView mEmptyImageView;
    private TextView mEmptyTextView;
    protected SearchEditText mSearchEditText;

    /**
     * Last loaded friends, replaced by a copy in setFriendItems; when it is non-empty and no
     * refresh is running, getFriendList reuses it instead of asking the data manager.
     */
    private List<FriendItem> mFriendItems = new ArrayList<FriendItem>();
    /**
     * Uids of the checked friends in click order; its size drives the count badge, the done
     * button's clickability and the grid's column count, and its contents are the payload of the
     * blacklist request.
     */
    private List<Long> idList = new ArrayList<Long>();
    /**
     * The FriendItems behind idList, rendered as avatars in the selection grid.
     */
    List<FriendItem> mSelectedItems = new ArrayList<FriendItem>();

    private LinearLayout mSelectView;
    private HorizontalScrollView mHorizontalScrollView;
    private GridView mGridView;
    private SelectContactGridAdapter mSelectContactGridAdapter;
    private TextView mSelectDoneBtn;
    private TextView mSelectedCount;
    private int mGridViewPaddingDipWidth;
    private int mGridViewItemDipWidth;
    int splitStrLength = 1;
    String split = "@";
    String spaceStr = ",";
    /**
     * Cleared in onViewCreated when a local cache exists, so the immediate load there is not
     * repeated by onEnterAnimationEnd.
     */
    private boolean isLoadFriendsAfterAnim = true;

    /**
     * Runs on the UI thread, so it is safe to call from callbacks and lifecycle methods alike.
     */
    protected void getList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress bar and hidden letter bar apply only to a first load deferred to
                // the animation; a cached load or a pull-down keeps the list visible.
                if (isInitProgressBar() && (mIsRefresh == false) && isLoadFriendsAfterAnim) {
                    showProgressBar();
                    mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                }

                getFriendList();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root must be a FriendsFrameLayout because
        // initSelectedView casts it to one.
        mRootView = (ViewGroup) mInflater.inflate(R.layout.vc_0_0_1_chat_contact_content_layout, null);
        mSearchEditText = (SearchEditText) mRootView.findViewById(R.id.search_friend_edit_text);
        mSearchEditText.setHint("按姓名搜索");
        initProgressBar(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The lines below dereference mViewHolder.mListView, so the layout holder has to be filled
        // in by the time this call returns.
        super.onViewCreated(view, savedInstanceState);

        mViewHolder.mListView.setOnPullDownListener(this);

        initSelectedView();
        initSearchEvent();
        mViewHolder.mSearchEditText = mSearchEditText;
        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView, mViewHolder.mListView);
        initSearchEmptyView();

        // Passing null only asks whether a cached friend list exists; if it does, loading starts
        // now rather than waiting for the animation.
        boolean hasLocalCache = MyFriendsDataManager.getInstance().getFriendListFromCache(null);
        if (hasLocalCache) {
            isLoadFriendsAfterAnim = false;
            getList();
        }
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Skipped when onViewCreated already started a load from cache.
        if (isLoadFriendsAfterAnim) {
            getList();
        }
    }

    private void initSelectedView() {

        // Converts 10dp of padding and 35dp of avatar width to pixels; at density 2.0 they become
        // 20 and 70, which notifySelectView uses to size each grid column.
        mGridViewPaddingDipWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                .getDisplayMetrics()); // Grid Item Padding
        mGridViewItemDipWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
                .getDisplayMetrics()); // 图片宽度 35Dip
        mSelectView = (LinearLayout) mRootView.findViewById(R.id.contact_select_view);

        ((FriendsFrameLayout) mRootView).setSizeChangeCallBack(new FriendsFrameLayout.OnSizeChangeCallBack() {
            @Override
            public void onSizeReturn() {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    public void run() {
                        mSelectView.setVisibility(View.VISIBLE);
                    }

                });

            }

            @Override
            public void onSizeChange() {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    public void run() {
                        mSelectView.setVisibility(View.GONE);
                    }

                });
            }
        });

        mHorizontalScrollView = (HorizontalScrollView) mSelectView.findViewById(R.id.horizontal_scroll_view);
        mGridView = (GridView) mSelectView.findViewById(R.id.grid_View);
        mSelectDoneBtn = (TextView) mSelectView.findViewById(R.id.select_done_button);
        mSelectedCount = (TextView) mSelectView.findViewById(R.id.select_done_count);
        // Starts unclickable with no count badge; notifySelectView updates both whenever the
        // selection changes.
        mSelectDoneBtn.setClickable(false);
        mSelectedCount.setVisibility(View.GONE);
        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping with nothing selected only shows a toast asking the user to pick friends
                // first.
                if (idList == null || idList.size() <= 0) {
                    Methods.showToast("请先选择好友", false);
                } else {
                    // Joins the uids with commas and no trailing separator, e.g. idList [101, 205,
                    // 330] gives "101,205,330".
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < idList.size(); i++) {
                        buffer.append(idList.get(i));
                        if (i < idList.size() - 1) {
                            buffer.append(",");
                        }
                    }
                    String id = buffer.toString();
                    id.trim();
                    confirmToAddBlackList(id);
                }
            }
        });

        mHorizontalScrollView.setSmoothScrollingEnabled(true);

        mSelectContactGridAdapter = new SelectContactGridAdapter();
        // Even with null the adapter appends its trailing placeholder, so the grid starts with one
        // item.
        mSelectContactGridAdapter.setData(null);

        mGridView.setAdapter(mSelectContactGridAdapter);
        mGridView.setColumnWidth(mGridViewItemDipWidth);
        mGridView.setClickable(false);
        mGridView.setAddStatesFromChildren(true);
        mGridView.setVerticalFadingEdgeEnabled(false);

        // Turns off the grid's drawing and scrolling caches and uses a transparent cache color
        // hint.
        mGridView.setCacheColorHint(0);
        mGridView.setScrollingCacheEnabled(false);
        mGridView.setDrawingCacheEnabled(false);
        mGridView.setAlwaysDrawnWithCacheEnabled(false);
        mGridView.setWillNotCacheDrawing(true);
    }

    private void initSearchEvent() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank or whitespace-only query restores the full list: header, letter bar and
                // title come back, searchFriend("") resets the filter and the no-result view is
                // hidden.
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    mViewHolder.mListView.setShowHeader();
                    mSearchEditText.removeIcon();
                    if (mViewHolder.mRightLetterBar != null && mViewHolder.mRightLetterBar.getVisibility() == View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.VISIBLE);
                    }
                    mViewHolder.mTitleLayout.setVisibility(View.VISIBLE);

                    mDataHolder.searchFriend("");
                    mAdapter.setDataAndNotify();
                    showSearchEmptyView(false);
                } else {
                    // A non-empty query hides the header, letter bar and title, filters through
                    // the data holder, and shows the no-result view when the filtered adapter has
                    // zero rows.
                    mViewHolder.mListView.setHideHeader();
                    mSearchEditText.showIcon();
                    mViewHolder.mListView.reset();
                    if (mViewHolder.mRightLetterBar != null && mViewHolder.mRightLetterBar.getVisibility() != View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                    }
                    mDataHolder.searchFriend(s);
                    mAdapter.setDataAndNotify();
                    mViewHolder.mTitleLayout.setVisibility(View.GONE);

                    if (mAdapter.getCount() == 0) {
                        showSearchEmptyView(true);
                    } else {
                        showSearchEmptyView(false);
                    }
                }
                // Every text change jumps back to the first row so results are not shown scrolled
                // partway down.
                returnTop();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mSearchEditText.getText().toString().trim().equals("")) {
                    mSearchEditText.removeIcon();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchEditText.getText().toString().equals("")) {
                    mSearchEditText.removeIcon();
                }
                // Removes a trailing newline so Enter never ends up in the query; the delete fires
                // this watcher again with the shortened text.
                if (s.length() > 0) {
                    if (s.charAt(s.length() - 1) == '\n') {
                        s.delete(s.length() - 1, s.length());
                    }
                }
            }
        });
    }

    private void initSearchEmptyView() {
        mEmptyView = mRootView.findViewById(R.id.search_friend_empty_view);
        mEmptyImageView = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.search_friend_empty_icon);
        mEmptyTextView = (TextView) mRootView.findViewById(R.id.search_friend_empty_text);
        mEmptyView.setVisibility(View.GONE);
        mEmptyImageView.setVisibility(View.GONE);
    }

    /**
     * Only toggles the container; the icon stays hidden as set in initSearchEmptyView.
     */
    private void showSearchEmptyView(boolean isShow) {
        if (isShow) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.friend_search_no_result);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void returnTop() {
        if (mViewHolder.mListView != null) {
            mViewHolder.mListView.setSelection(0);
        }
    }

    // 得到好友列表
    protected void getFriendList() {

        // Reuses the in-memory list when it has rows and this is not a refresh; no manager call or
        // listener is involved on this path.
        if (mFriendItems != null && mFriendItems.size() > 0 && !mIsRefresh) {
            mDataHolder.setListItem(mFriendItems);
            Log.d("jason", " nei cun");
            afterLoading();

        } else {

            // Every callback ends by clearing mIsRefresh so the next getList goes back to the
            // non-refresh path.
            MyFriendsDataManager.ILoadFriendListRequest listener = new MyFriendsDataManager.ILoadFriendListRequest() {

                @Override
                public void onLoadFriendListSuccess(final List<FriendItem> data) {
                    // A successful load hides any earlier empty or error placeholder before the
                    // rows are shown.
                    setListViewEmptyShow(false);
                    setFriendItems(data);
                    afterLoading();
                    mViewHolder.mListView.refreshComplete();
                    mIsRefresh = false;
                }

                @Override
                public void onLoadFriendListError(JsonObject result) {
                    // setError ends the pull-down: in the list header for a network error,
                    // otherwise with a toast.
                    setError(result);
                    afterLoading();
                    mIsRefresh = false;
                }

                @Override
                public void onLoadFriendListEmpty() {
                    setEmpty();
                    afterLoading();
                    mViewHolder.mListView.refreshComplete();
                    mIsRefresh = false;
                }

            };
            // A pull-down goes straight to getFriendListFromNet; any other load uses the manager's
            // getFriendList.
            if (mIsRefresh) {
                Log.e("MyFriendsDataManager", "AddToBlackListFragment getFriendListFromNet");
                MyFriendsDataManager.getInstance().getFriendListFromNet(listener, false);
            } else {
                Log.e("MyFriendsDataManager", "AddToBlackListFragment getFriendList");
                MyFriendsDataManager.getInstance().getFriendList(listener);
            }
        }
    }

    /**
     * Copies the incoming list before storing it and passing it to the data holder, so later
     * changes to the caller's list do not reach this fragment.
     */
    private void setFriendItems(List<FriendItem> mFriendItems) {
        this.mFriendItems = new ArrayList<FriendItem>(mFriendItems);
        mDataHolder.setMyFriendListItem(this.mFriendItems);
    }

    // 读取完成后的数据显示
    private void afterLoading() {
        // Refreshes the adapter, dismisses the progress bar if shown and resets the letter bar,
        // all on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setDataAndNotify();
                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
                resetLetterBar();
            }
        });
    }

    public void setError(final JsonObject obj) {
        // The message is read before posting; it is shown as a toast only when the error is not a
        // network error, which instead ends the pull-down with a network message in the list.
        String error_msg = obj.getString("error_msg");// 错误信息
        final String error_msg2 = error_msg;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Methods.isNetworkError(obj)) {
                    mViewHolder.mListView.refreshError(getResources().getString(R.string.network_exception));
                } else {
                    Methods.showToast(error_msg2, false);
                    mViewHolder.mListView.refreshComplete();
                }
                if (mIsRefresh == false) {
                    Methods.isNetworkError(obj);
                }
                // The net-error placeholder appears only when the list is empty, so a failed
                // refresh keeps the rows already shown.
                if (mAdapter.getCount() == 0) {
                    mEmptyViewUtil.showNetError();
                }
            }
        });
    }

    public void setEmpty() {
        // Clears the adapter's key and first-letter lists directly, then posts the no-friends
        // placeholder.
        mAdapter.keylist.clear();
        mAdapter.firstCharlist.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou, R.string.no_content);
            }
        });

    }

    /**
     * true shows the no-friends placeholder, false hides whatever placeholder is showing.
     */
    public void setListViewEmptyShow(final boolean flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou, R.string.no_content);
                } else {
                    mEmptyViewUtil.hide();
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh drops every selection from idList and mSelectedItems and redraws the strip
        // before reloading.
        mIsRefresh = true;

        idList.clear();
        mSelectedItems.clear();
        notifySelectView();
        getList();
    }

    @Override
    public void onMore() {

    }

    @Override
    public String onSetTitleString() {
        return "添加黑名单";
    }

    @Override
    public void onFriendItemClick(FriendItem item) {
        // Only uids already present in the checked map can be toggled; clicks on other items are
        // ignored.
        Map<Long, Boolean> mCheckedMap = mDataHolder.mCheckedMap;
        if (mCheckedMap == null || item == null)
            return;
        if (mCheckedMap.containsKey(item.uid)) {
            // Example: uid 7 maps to false, so isChecked becomes true; uid 7 is not yet in idList,
            // so it is appended to both lists and the map is set to true. A second click flips it
            // to false and removes it from both lists.
            boolean isChecked = !mCheckedMap.get(item.uid);
            if (isChecked) {
                if (idList.contains(item.uid) == false) {
                    idList.add(item.uid);
                    mSelectedItems.add(item);
                } else {
                    idList.remove(item.uid);
                    mSelectedItems.add(item);
                    isChecked = false;
                }
            } else {
                idList.remove(item.uid);
                mSelectedItems.remove(item);
            }
            // The map is written back before the list and strip are redrawn so the row checkbox
            // matches idList.
            mDataHolder.mCheckedMap.put(item.uid, isChecked);
            mAdapter.notifyDataSetChanged();
            notifySelectView();
        }
    }

    /**
     * Rebuilds the avatar strip from mSelectedItems and sets the badge and done button from
     * idList's size.
     */
    private void notifySelectView() {
        mSelectContactGridAdapter.setData(mSelectedItems);
        mSelectContactGridAdapter.notifyDataSetChanged();
        mSelectDoneBtn.setClickable((idList.size() > 0));
        if (idList.size() > 0) {
            mSelectedCount.setVisibility(View.VISIBLE);
            mSelectedCount.setText(idList.size() + "");
        } else {
            mSelectedCount.setVisibility(View.GONE);
        }
        // 多出的一列用于末尾的占位项
        int selectCount = idList.size() + 1;

        mGridView.setNumColumns(selectCount);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        layoutParams.width = selectCount * (mGridViewPaddingDipWidth + mGridViewItemDipWidth);
        mGridView.setLayoutParams(layoutParams);

        /** 滚动到已选列表的末尾 */
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mHorizontalScrollView.smoothScrollTo(mGridView.getRight(), 0);
            }
        }, 10);

        // Any selection change also hides the soft keyboard.
        Methods.hideSoftInputMethods(mSearchEditText);
    }

    /**
     * uid holds the comma-separated uids from the done button; the response is handled on the UI
     * thread and only a JsonObject body is examined.
     */
    private void confirmToAddBlackList(String uid) {
        ServiceProvider.addToBlackList(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue obj) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject json = (JsonObject) obj;
                            if (Methods.noError(req, json)) {
                                // Only a result of 1 counts as success; any other value shows the
                                // failure toast and leaves the screen open.
                                int result = (int) json.getNum("result");
                                if (result == 1) {
                                    // Runs while idList still holds the submitted uids, so exactly
                                    // those friends are removed from the local table.
                                    deleteFromDAO();
                                    Methods.showToast(R.string.setting_add_to_blacklist_success, true);
                                    // getActivity is null once the fragment is detached, in which
                                    // case only the toast and the local deletion take effect.
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                } else {
                                    Methods.showToast(R.string.setting_add_to_blacklist_failed, true);
                                }
                            } else {
                                Methods.showToast(json.getString("error_msg"), true);
                            }
                        }
                    }
                });

            }
        }, uid, false);
    }

    /**
     * Deletes each uid in idList from the friends table one by one; a NotFoundDAOException is
     * logged and stops the deletions that remain.
     */
    private void deleteFromDAO() {
        if (idList == null) {
            return;
        }
        int count = idList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                try {
                    FriendsDAO dao = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);

                    dao.deleteByUid(mActivity, idList.get(i));
                } catch (NotFoundDAOException e) {
                    Log.d("jason", "first db exception");
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Backs the selection grid: one entry per selected friend, followed by a single trailing
     * placeholder.
     */
    private class SelectContactGridAdapter extends BaseAdapter {

        List<FriendSelectMemberItem> datalist = new ArrayList<FriendSelectMemberItem>();

        /**
         * Rebuilds from scratch each time, so the placeholder is always the last entry and is
         * never duplicated.
         */
        public void setData(List<FriendItem> selectList) {
            datalist.clear();
            if (selectList != null) {
                for (FriendItem item : selectList) {
                    FriendSelectMemberItem selectItem = new FriendSelectMemberItem(item.uid, item.name, item.headUrl);
                    datalist.add(selectItem);
                }
            }
            FriendSelectMemberItem item = new FriendSelectMemberItem();
            item.setType(2);
            datalist.add(item);
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int position) {
            return datalist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View convertView = null;
            ViewHolder viewHolder = null;

            final FriendSelectMemberItem item = datalist.get(position);
            // Inflates and tags a holder only when no recycled view is supplied; otherwise the
            // holder is read back from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.contact_select_grid_item_layout, null);
                viewHolder.head = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.selected_item_image_view);
                convertView.setTag(viewHolder);
            } else {
                convertView = view;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Type 1 entries show the friend's avatar; any other type, including the placeholder,
            // shows the select drawable.
            if (item.getType() == 1) {
                viewHolder.head.setTag(item.getHeadUrl());
                LoadOptions loadOption = new LoadOptions();
                loadOption.stubImage = R.drawable.common_default_head;
                loadOption.imageOnFail = R.drawable.common_default_head;
                // A null URL is passed as an empty string; the stub and failure images are both
                // the default head.
                if (item.getHeadUrl() != null) {
                    viewHolder.head.loadImage(item.getHeadUrl(), loadOption, null);
                } else {
                    viewHolder.head.loadImage("", loadOption, null);
                }
                // Tapping an avatar deselects that friend: it is removed from the grid data,
                // idList and mSelectedItems, unchecked in the map, and the friend list is redrawn.
                viewHolder.head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SelectContactGridAdapter.this.datalist.remove(item);
                        idList.remove(item.getUid());
                        removeItemById(item.getUid());
                        notifySelectView();
                        mDataHolder.mCheckedMap.put(item.getUid(), false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder.head.setImageResource(R.drawable.v5_8_1_friend_chat_item_select);
            }
            return convertView;
        }

        private class ViewHolder {

            AutoAttachRecyclingImageView head;

        }
    }

    /**
     * Finds the matching item by uid rather than by reference; if none matches, nothing is
     * removed.
     */
    private void removeItemById(long uid) {
        FriendItem temp = null;

        for (FriendItem all : mSelectedItems) {
            if (all.uid == uid) {
                temp = all;
            }
        }

        mSelectedItems.remove(temp);
    }

    /**
     * 获取适配器
     */
    @Override
    public CommonFriendListAdapter getCommonFriendListAdapter() {
        // Created once, with this fragment registered to receive row clicks through
        // onFriendItemClick.
        if (mAdapter == null) {
            mAdapter = new FriendSelectAdapter(mActivity, mDataHolder, mViewHolder.mListView, mViewHolder);
            mAdapter.setOnFriendItemSelectListener(AddToBlackListFragment.this);
        }
        return mAdapter;
    }

    /**
     * 获取整个界面的layout id holder
     */
    @Override
    public CommonFriendListLayoutHolder getCommonFriendListLayoutHolder() {
        if (mViewHolder == null) {
            mViewHolder = new CommonFriendListLayoutHolder();
        }
        return mViewHolder;
    }

    /**
     * 获取数据holder
     */
    @Override
    public CommonFriendListDataHolder getCommonFriendListDataHolder() {
        // Created once and given type 12 before it is handed to the base class.
        if (mDataHolder == null) {
            mDataHolder = new CommonFriendListDataHolder();
            mDataHolder.setType(12);
        }
        return mDataHolder;
    }

    /**
     * Hides the keyboard using the search field's window token; does nothing before onCreateView
     * has set mSearchEditText.
     */
    public void hideKeyboard() {
        if (mSearchEditText != null) {
            IBinder ibinder = mSearchEditText.getWindowToken();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(ibinder, 0);
        }
    }

    @Override
    public void onPause() {
        // Hidden before the base pause so the keyboard does not remain on screen after leaving
        // this fragment.
        hideKeyboard();
        super.onPause();
    }

}
