/*
 * Lets the user pick group members to @-mention in a chat, then broadcasts the choice and closes
 * the page. Members are fetched in one request after the enter animation, turned into
 * pinyin-indexed FriendItems and shown through the shared friend-list adapter. Tapping an item
 * toggles it in the parallel idList/nameList and in the checked map. Each change rebuilds the
 * search box text as "id@ " chunks, each covered by a chip span showing the name, and text typed
 * after the chips filters the list. Deleting a chip by backspace or touch unselects the member
 * through deleteOperate, and the Done button or the @all row sends the AT_GROUP_MEMBER broadcast.
 */
package com.obvadex.renren.android.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.BaseCommonFriendListFragment;
import com.obvadex.renren.android.friends.CommonFriendListAdapter;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.CommonFriendListLayoutHolder;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.FriendSelectAdapter;
import com.obvadex.renren.android.friends.FriendsDrawableSpan;
import com.obvadex.renren.android.friends.SelectedEditText;
import com.obvadex.renren.android.friends.nearby.BaseNearbyUserFragment;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;
import com.obvadex.renren.android.network.talk.db.orm.ChatAtType;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the item-select listener of its FriendSelectAdapter and the pull-down listener of
 * the list, so item taps arrive in onFriendItemClick and pulls arrive in onRefresh.
 */
@BackTop(method = "returnTopScroll")
public class GroupMembersForAtFriendsFragment extends BaseCommonFriendListFragment
        implements FriendSelectAdapter.OnFriendItemSelectListener, ScrollOverListView.OnPullDownListener {
    /**
     * Action of the broadcast sent by done; it carries the "friends" extra and, when set, the
     * "at_type" extra.
     */
    public static String AT_GROUP_MEMBER = "com.obvadex.renren.android.at_group_member_back";
    public static final int COUNT = 20;
    /**
     * Action the reloginReceiver listens for between onCreate and onDestroy.
     */
    private static String RELOGIN_INC_SYNC_FRIEND_LIST = "com.obvadex.renren.android.friends.reloginIncSync";
    /**
     * 最多AT的人数
     */
    static final int                                TOTAL_AT_COUNT       = 10;
    private                 long                    groupId;
    /**
     * 已经有的AT人数
     */
    int                                             currentAtCount;
    /**
     * Results of splitting the edit text on "@ " just before and just after each change;
     * afterTextChanged compares them to find which chip lost characters.
     */
    String[] beforeChangeArray, afterChangeArray;
    StringBuffer idListStr, idAndNameStr;
    String       split     = "@";
    /**
     * Must equal split.length(); the touch handler and the span ends use it to step over the "@"
     * marker.
     */
    int          splitStrLength = 1;
    String       spaceStr  = " ";
    /**
     * Offsets of chip boundaries in idListStr: 0 followed by the position of every "@". It stays
     * null until the first createEditSpan.
     */
    List<Integer>      indexList;
    List<TextView>     textViewList         = new ArrayList<>();
    public  int page = 1;
    /**
     * Passed as the limit, with start 0, in getList, so members come in one request of up to this
     * many; onMore does nothing.
     */
    private int         DEFAULT_COUNT        = 2000;
    private boolean     isLoading            = false;
    private FriendSelectAdapter                  mAdapter;
    private ViewGroup mRootView;
    private CommonFriendListLayoutHolder         mViewHolder;
    private CommonFriendListDataHolder           mDataHolder;
    /**
     * Parallel with idList: position i here is the name of the member at position i there, and
     * every add or remove touches both lists.
     */
    private List<String>       nameList  = new ArrayList<>();
    private List<Long>         idList    = new ArrayList<>();
    private List<FriendItem>   mGroupMembers = new ArrayList<>();
    protected SelectedEditText mSelectedEditText;
    private TextView           mSearchResultEmptyView;
    //标识是否是下拉刷新
    private boolean mIsRefresh = false;
    private ViewGroup mAtAllView;
    /**
     * current_member_index grows by the reply's count after each successful response; membersCount
     * keeps the last count.
     */
    int current_member_index, membersCount;
    private EmptyErrorView mEmptyViewUtil;

    /**
     * Starts the picker in a TerminalIAcitvity. idList and nameList preselect members and should
     * match position by position, because getArgs and the chip code pair them by index. A null
     * context or a negative groupId throws before anything starts.
     */
    public static void show(Context context, long groupId, long[] idList, ArrayList<String> nameList) {
        if (context == null) {
            throw new NullPointerException("Application context must not be null!");
        }
        if (groupId < 0) {
            throw new IllegalArgumentException("Illegal groupId!");
        }
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putInt("currentAtCount", 0);
        args.putLongArray("idList", idList);
        args.putStringArrayList("nameList", nameList);
        TerminalIAcitvity.show(context, GroupMembersForAtFriendsFragment.class, args, null);
    }

    /**
     * Copies ids up to the first zero, so a zero entry ends the list; for example [7, 9, 0, 4]
     * yields [7, 9]. nameList is replaced by the bundle's list. If either array is missing, no ids
     * are kept and nameList starts empty.
     */
    private void getArgs(Bundle bundle) {
        if (bundle != null) {
            groupId = bundle.getLong("groupId", 0L);
            idList.clear();
            nameList.clear();
            long[] idlist = bundle.getLongArray("idList");
            nameList = bundle.getStringArrayList("nameList");
            if (idlist == null || nameList == null) {
                nameList = new ArrayList<>();
                return;
            }
            for (int i = 0; i < idlist.length && idlist[i] != 0; i++) {
                idList.add(idlist[i]);
            }
            return;
        }
    }

    /**
     * Requests login info again whenever the relogin broadcast arrives, provided the fragment
     * still has an activity.
     */
    private BroadcastReceiver reloginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mActivity != null) {
                ServiceProvider.getLoginInfo(mActivity, null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the view exists, so onCreateView and onResume already see the
        // preselected ids.
        getArgs(args);
        IntentFilter filter = new IntentFilter(RELOGIN_INC_SYNC_FRIEND_LIST);
        // Paired with the unregister in onDestroy on the same activity, so the receiver is active
        // for the fragment's whole life.
        mActivity.registerReceiver(reloginReceiver, filter);
    }

    @Override
    public void onDestroy() {
        mActivity.unregisterReceiver(reloginReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //添加@功能
        mRootView = (ViewGroup) mInflater.inflate(R.layout.group_member_for_at_friends_layout, null);
        mAtAllView = mRootView.findViewById(R.id.lr_txt_img_layout);
        mSelectedEditText = (SelectedEditText) mRootView.findViewById(R.id.friend_at_search_edit_text);
        mSearchResultEmptyView = (TextView) mRootView.findViewById(R.id.at_search_friend_empty_text);
        // The hint shows how many mentions remain; for example, with 3 already used it carries 7.
        if (currentAtCount > 0) {
            int num = TOTAL_AT_COUNT - currentAtCount;
            mSelectedEditText.setHint(RenrenApplication.getContext().getResources().getString(R.string.AtFriendsFragment_java_1) + " " + num + " " + RenrenApplication.getContext().getResources().getString(R.string.AtFriendsFragment_java_2));
        }
        mSelectedEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (indexList == null) {
                        } else {
                            // 获取删除点
                            int deletePoint = indexList.indexOf(mSelectedEditText.off - splitStrLength) - 1;
                            if (deletePoint < 0) {
                                break;
                            }
                            if (deletePoint < idList.get(deletePoint)) {
                                deleteOperate(idList.get(deletePoint), deletePoint);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the edit text go on to handle the touch normally.
                return false;
            }
        });
        initEditTextWatcher();
        // Back closes the activity directly, so no broadcast is sent and the selection is dropped;
        // auto-repeated key events are ignored.
        mRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });

        initProgressBar(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-down gestures on the list now call onRefresh on this fragment.
        mViewHolder.mListView.setOnPullDownListener(this);
        // The layout holder is given the same search box that the watcher and chips use.
        mViewHolder.mSelectedEditText = mSelectedEditText;

        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView, mViewHolder.mListView);
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Member loading waits until the enter animation has finished.
        getList();
    }

    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.at_choose_group_members);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preselected members from the arguments are turned into chips each time the fragment
        // resumes.
        if (idList.size() > 0) {
            setSeachEditText();
        }
    }

    /**
     * Marks every selected id as checked so the adapter shows it ticked; afterLoading calls this
     * after each load because the list data is replaced.
     */
    private void init() {
        for (int i = 0; i < idList.size(); i++) {
            this.mDataHolder.mCheckedMap.put(idList.get(i), true);
        }
    }

    @Override
    public void onFriendItemClick(FriendItem item) {
        Map<Long, Boolean> checkedMap = this.mDataHolder.mCheckedMap;
        if (checkedMap == null) {
            return;
        }
        if (item != null) {
            boolean checked = true;
            // A uid missing from the map counts as unchecked, so the first tap on a member selects
            // it.
            if (checkedMap.containsKey(item.uid)) {
                checked = !checkedMap.get(item.uid);
            }
            if (checked) {
                // The limit is tested before adding, so currentAtCount plus the selection never
                // exceeds TOTAL_AT_COUNT. With nothing already used and nine picked, the tenth tap
                // succeeds and an eleventh shows the toast.
                if (limitAtCount()) {
                    Methods.showToast(RenrenApplication.getContext()
                            .getResources().getString(R.string.chat_at_most), true);
                    return;
                }
                // When the map says unchecked but the id is already in the list, the tap removes
                // it instead and records it as unchecked, keeping the map and the lists in step.
                if (!idList.contains(item.uid)) {
                    idList.add(item.uid);
                    nameList.add(item.name);
                } else {
                    idList.remove(item.uid);
                    nameList.remove(item.name);
                    checked = false;
                }
            } else {
                idList.remove(item.uid);
                nameList.remove(item.name);
            }
            mDataHolder.mCheckedMap.put(item.uid, checked);
            // Rebuilds the chips from the updated lists, then hides the keyboard.
            setSeachEditText();

            Methods.hideSoftInputMethods(mSelectedEditText);
        }
    }

    /**
     * Replaces the member list with FriendItems built from the reply. An empty reply leaves the
     * data holder's previous items in place, because setListItem is skipped.
     */
    public void setFriendItems(ArrayList<FreshmanMembersData> userList) {
        this.mGroupMembers.clear();
        for (FreshmanMembersData user : userList) {
            FriendItem item = new FriendItem();
            item.uid = user.id;
            item.name = user.name;
            item.headUrl = user.headUrl;
            item.network = user.school;
            item.isFriend = user.isFriend == 1 ? true : false;
            // Pinyin data is set on the item, and the first index character becomes mAleph. When
            // that character is not a letter, the item gets '#' and index "~" instead.
            PinyinUtils.setPinyinIntoItem(item, null, null);
            item.mAleph = PinyinUtils.getAleph(item.index);
            if (!PinyinUtils.isLetter(item.mAleph)) {
                item.mAleph = '#';
                item.index = "~";
            }

            mGroupMembers.add(item);
        }

        if (mGroupMembers != null && mGroupMembers.size() > 0) {
            this.mDataHolder.setListItem(mGroupMembers);
        }
    }

    /**
     * Posts the loading UI, asks the service for members of groupId, and always ends in
     * afterLoading. Replies that are not objects skip straight to afterLoading, so the progress
     * bar is still cleared.
     */
    private void getMembersListByPageRequest(int start, int limit) {
        beforeLoading();
        ServiceProvider.getMembersByPage(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    {
                        // Calls refreshComplete and clears mIsRefresh for any object reply,
                        // whatever its error result.
                        mViewHolder.mListView.refreshComplete();
                        mIsRefresh = false;
                        // noError puts a result enum in first and the payload object in second.
                        Pair nevent = BaseNearbyUserFragment.noError(jsonValue, iNetRequest);
                        switch ((BaseNearbyUserFragment.NoErrorResult) nevent.first) {
                            case NOERROR:
                                final FreshmanMembersResponseData repData = FreshmanMembersResponseData.newFrom(
                                        (JsonObject) nevent.second);
                                // Adds this reply's count to current_member_index.
                                membersCount = (int) ((JsonObject) nevent.second).getNum("count");
                                current_member_index += membersCount;
                                // Changes to the list and the @all row are posted to the UI
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (repData.mUserList != null && repData.mUserList.size() > 0) {
                                            // The @all row appears only when the first returned
                                            // member is the logged-in user; tapping it sends the
                                            // @all broadcast at once.
                                            if (repData.mUserList.get(0).id == Variables.user_id) {
                                                mAtAllView.setVisibility(View.VISIBLE);
                                                TextView lr_txt = mAtAllView.findViewById(R.id.lr_txt);
                                                lr_txt.setText(R.string.session_chat_at_all);
                                                mAtAllView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        done(true);
                                                    }
                                                });
                                            } else {
                                                mAtAllView.setVisibility(View.GONE);
                                            }
                                            setFriendItems(repData.mUserList);
                                        }
                                    }
                                });
                                break;
                            // Errors are shown through the list's refreshError text rather than a
                            // toast.
                            case NETWORKERROR:
                                mViewHolder.mListView.refreshError(RenrenApplication.getContext().getResources().
                                        getString(R.string.network_exception));
                                break;
                            default:
                                mViewHolder.mListView.refreshError(RenrenApplication.getContext()
                                        .getResources().getString(R.string.no_content));
                                break;
                        }
                    }
                }
                // Runs after every reply, successful or not.
                afterLoading();
            }
        }, groupId, start, limit, false);
    }

    /**
     * The watcher does two jobs. onTextChanged treats text typed after the chips as a search
     * query, and before/afterTextChanged detect a chip broken by deletion and unselect that
     * member.
     */
    public void initEditTextWatcher() {
        mSelectedEditText.addTextChangedListener(new TextWatcher() {
            String changeBefore = "", changeAfter = "";
            int    deleteTextCount = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus and cursor are forced to the end, so typing always lands after the chips.
                mSelectedEditText.requestFocus();
                int editTextLength = s.length();
                mSelectedEditText.setSelection(editTextLength);

                // Cuts off the chip prefix; for example "11@ 22@ zh" with idListStr "11@ 22@ "
                // searches for "zh". Text no longer than the prefix searches for nothing. A null
                // or empty idListStr leaves the whole text as the query.
                if (!TextUtils.isEmpty(idListStr)) {
                    if (editTextLength <= idListStr.length()) {
                        s = "";
                    } else {
                        s = s.subSequence(idListStr.length(), editTextLength);
                    }
                }

                String serchStr = s.toString().trim();
                // An empty query restores the full list with its header, title and letter bar. A
                // query hides them, resets the list and shows the empty text if nothing matches.
                if (TextUtils.isEmpty(serchStr)) {
                    if (mViewHolder.mRightLetterBar != null
                            && mViewHolder.mRightLetterBar.getVisibility() == View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.VISIBLE);
                    }
                    mViewHolder.mListView.setShowHeader();
                    mViewHolder.mTitleLayout.setVisibility(View.VISIBLE);
                    mDataHolder.searchFriend("");
                    mAdapter.setDataAndNotify();
                    notifySearchEmptyView(false);
                } else {
                    mViewHolder.mListView.setHideHeader();
                    mViewHolder.mListView.reset();
                    if (mViewHolder.mRightLetterBar != null
                            && mViewHolder.mRightLetterBar.getVisibility() != View.GONE) {
                        mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                    }
                    mViewHolder.mTitleLayout.setVisibility(View.GONE);
                    mDataHolder.searchFriend(serchStr);
                    mAdapter.setDataAndNotify();
                    notifySearchEmptyView(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Stores the text and the number of characters about to be replaced, which
                // afterTextChanged uses to choose how it compares chunks.
                changeBefore = s.toString();
                deleteTextCount = count;
                beforeChangeArray = changeBefore.split(split + spaceStr);
                if (mSelectedEditText.getText().toString().trim().equals("")) {
                } else {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                changeAfter = s.toString();
                afterChangeArray = changeAfter.split(split + spaceStr);
                if (afterChangeArray.length <= 0 || beforeChangeArray.length <= 0) {
                    return;
                }
                String deleteId = null;
                // Counts as a deletion when a chunk vanished, the text got shorter, or the first
                // chunk became empty.
                if (beforeChangeArray.length > afterChangeArray.length || changeAfter.length() < changeBefore.length()
                        || (TextUtils.isEmpty(afterChangeArray[0]) && !TextUtils.isEmpty(beforeChangeArray[0]))) {
                    //只有删除一个字符才能作出判断
                    if (deleteTextCount == 1) {
                        // After a single-character delete, the broken chip is the new chunk that
                        // matches none of the old ones. Backspace on "11@ 22@ " gives "11@ 22@",
                        // whose new chunk "22@" split on "@" yields id 22.
                        for (int i = 0; i < afterChangeArray.length; i++) {
                            boolean isChange = true;
                            for (int j = 0; j < beforeChangeArray.length; j++) {
                                if (afterChangeArray[i].equals(beforeChangeArray[j])) {
                                    isChange = false;
                                }
                            }
                            if (isChange) {
                                String[] tempIdArrays = afterChangeArray[i].split(split);
                                if (tempIdArrays != null && tempIdArrays.length > 0) {
                                    deleteId = tempIdArrays[0];
                                }
                                break;
                            }
                        }
                    } else {
                        // For larger deletions, the removed chip is the old chunk that matches no
                        // new one, and the whole chunk is taken as the id.
                        for (int i = 0; i < beforeChangeArray.length; i++) {
                            boolean isChange = true;
                            for (int j = 0; j < afterChangeArray.length; j++) {
                                if (beforeChangeArray[i].equals(afterChangeArray[j])) {
                                    isChange = false;
                                }
                            }
                            if (isChange) {
                                deleteId = beforeChangeArray[i];
                                break;
                            }
                        }
                    }
                    int deleteIndex = -1;
                    Methods.logInfo("", "-------deleteId==" + deleteId + "**");
                    // A chunk that is not a number, or no chunk found at all, ends the handling
                    // here without changing the selection.
                    try {
                        // The parsed value is boxed to Long, so indexOf compares by value against
                        // the stored ids.
                        deleteIndex = idList.indexOf(Long.parseLong(deleteId));
                    } catch (Exception ex) {
                        return;
                    }
                    Methods.logInfo("", "-------deleteIndex==" + deleteIndex + "**");
                    Methods.logInfo("", "-------idList==" + String.valueOf(idList) + "**");
                    deleteOperate(Long.parseLong(deleteId), deleteIndex);
                }

                if (mSelectedEditText.getText().toString().equals("")) {
                } else {
                }
            }
        });
    }

    /**
     * The no-result text is shown only while a query is active and the adapter is empty.
     */
    private void notifySearchEmptyView(boolean isSerched) {
        if (isSerched && mAdapter.getCount() <= 0) {
            mSearchResultEmptyView.setVisibility(View.VISIBLE);
        } else {
            mSearchResultEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Walks idListStr for every "@" after position 0; "11@ 22@ " yields [0, 2, 6]. The leading 0
     * marks the start of the first chip, so the list has one more entry than there are chips.
     */
    public List<Integer> getIndexList() {
        List<Integer> indexList = new ArrayList<Integer>();
        indexList.add(0);
        int location = 0;
        while (location > -1 && location < idListStr.length()) {
            location = idListStr.indexOf(split, location + 1);
            Methods.logInfo("renren", "--indexvalue ==" + location);
            if (location > -1) {
                indexList.add(location);
            }
        }
        return indexList;
    }

    /**
     * Puts idListStr into the box, then covers each "id@" run with a FriendsDrawableSpan that
     * draws a TextView showing the matching name from nameList. The loop runs count - 1 times,
     * once per chip.
     */
    public SpannableString createEditSpan() {
        Methods.logInfo("renren", "--createEditSpan idListStr==" + idListStr.toString() + "**");
        mSelectedEditText.setText(idListStr);
        SpannableString spannableString = new SpannableString(mSelectedEditText.getText());
        indexList = getIndexList();
        int count = indexList.size();
        for (int i = 0; i < count && i < count - 1; i++) {
            TextView skillTypeTxt = new TextView(mActivity);
            skillTypeTxt.setBackgroundResource(R.drawable.publisher_bg_at_name_nomal);
            skillTypeTxt.setPadding(20, 5, 20, 6);
            skillTypeTxt.setTextSize(14f);
            skillTypeTxt.setTextColor(getResources().getColor(R.color.friends_common_list_item_btn_disable_color));
            skillTypeTxt.setClickable(true);
            skillTypeTxt.setGravity(Gravity.CENTER_VERTICAL);
            Methods.logInfo("renren", String.valueOf(indexList.get(i)) + "," + String.valueOf(indexList.get(i + 1)));
            skillTypeTxt.setText(nameList.get(i));
            textViewList.add(skillTypeTxt);
            FriendsDrawableSpan friendsDrawableSpan = new FriendsDrawableSpan(mActivity, skillTypeTxt);
            int spanBegin = 0, spanEnd = 0;
            // The first chip starts at 0, and later chips start after the previous "@" and its
            // space. For "11@ 22@ " the spans are 0 to 3 and 4 to 7, which leaves each space
            // outside the spans.
            if (i == 0) {
                spanBegin = indexList.get(i);
            } else {
                spanBegin = indexList.get(i) + split.length() + spaceStr.length();
            }
            spanEnd = indexList.get(i + 1) + splitStrLength;
            if (spanBegin > -1 && spanEnd > -1) {
                spannableString.setSpan(friendsDrawableSpan, spanBegin, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public void generateSelectedStr() {
        idListStr = new StringBuffer();
        idAndNameStr = new StringBuffer();
        for (int i = 0; i < idList.size(); i++) {
            if (i == 0 && idList.size() == 2 && idList.get(0) == groupId) {
                idList.remove(0);
                nameList.remove(0);
                i--;
                continue;
            }
            idListStr.append(idList.get(i)).append(split + spaceStr);
            idAndNameStr.append("@").append(nameList.get(i)).append("(").append(idList.get(i)).append(")" + spaceStr);
        }
    }

    /**
     * Regenerates the strings, replaces the box text with chips and places the cursor just after
     * the last chip. The setText calls also fire the watcher above.
     */
    public void setSeachEditText() {
        if (idList.size() >= 0) {
            generateSelectedStr();
            mSelectedEditText.setText(createEditSpan());
            mSelectedEditText.setSelection(idListStr.length());
        }
    }

    /**
     * True once existing mentions plus current selections reach TOTAL_AT_COUNT.
     */
    public boolean limitAtCount() {
        return currentAtCount + idList.size() >= TOTAL_AT_COUNT;
    }

    @Override
    public void clear() {

    }

    @Override
    public void onMore() {

    }

    /**
     * Shows the progress bar and hides the letter bar only on a load that is not a pull-down
     * refresh, then requests from offset 0.
     */
    protected void getList() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isInitProgressBar() && !mIsRefresh) {
                    showProgressBar();
                    mViewHolder.mRightLetterBar.setVisibility(View.GONE);
                }
                getMembersListByPageRequest(0, DEFAULT_COUNT);
            }
        });

    }

    /**
     * index must address both parallel lists; -1, as returned by a failed indexOf, makes this a
     * no-op. After removal, the chips are rebuilt and the member is unticked in the list.
     */
    private void deleteOperate(Long uid, int index) {
        if (index != -1) {
            idList.remove(index);
            nameList.remove(index);
            Methods.logInfo("", "-------idList.size==" + idList.size() + "**");
            Methods.logInfo("", "-------nameList.size==" + nameList.size() + "**");
            setSeachEditText();
            mDataHolder.mCheckedMap.put(uid, false);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View getRightView(Context context, ViewGroup parentView) {
        View rightBtn = TitleBarUtils.getRightTextView(mActivity, "完成");
        rightBtn.setLayoutParams(TitleBarUtils.getRightLayoutParams());
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection made of the single name "all" is sent as a mention of everyone.
                if (nameList.size() == 1 && nameList.get(0).equals("all")) {
                    done(true);
                } else {
                    done(false);
                }
            }
        });
        return rightBtn;
    }

    private void done(boolean isAtAll) {
        Intent intent = new Intent(GroupMembersForAtFriendsFragment.AT_GROUP_MEMBER);
        // idAndNameStr stays null until the first generateSelectedStr, so it is created here
        // before toString is called on it.
        if (idAndNameStr == null) {
            idAndNameStr = new StringBuffer();
        }
        if (isAtAll) {
            intent.putExtra("friends", "@all(" + "0" + groupId + ")" + spaceStr);
            intent.putExtra("at_type", ChatAtType.AT_ALL);
        } else {
            if (idAndNameStr.length() != 0) {
                intent.putExtra("at_type", ChatAtType.AT_PART);
            }
            intent.putExtra("friends", idAndNameStr.toString());
        }
        mActivity.sendBroadcast(intent);
        // 关闭页面
        mActivity.finish();
    }

    /**
     * The adapter, layout holder and data holder are each created on the first call and reused
     * afterwards; the adapter reports taps back to this fragment.
     */
    @Override
    public CommonFriendListAdapter getCommonFriendListAdapter() {
        if (mAdapter == null) {
            mAdapter = new FriendSelectAdapter(mActivity, mDataHolder, mViewHolder.mListView,
                    mViewHolder);
            mAdapter.setOnFriendItemSelectListener(this);
        }
        return mAdapter;
    }


    @Override
    public CommonFriendListLayoutHolder getCommonFriendListLayoutHolder() {
        if (mViewHolder == null) {
            mViewHolder = new CommonFriendListLayoutHolder();
        }
        return mViewHolder;
    }

    @Override
    public CommonFriendListDataHolder getCommonFriendListDataHolder() {
        if (mDataHolder == null) {
            mDataHolder = new CommonFriendListDataHolder();
            mDataHolder.setType(8);
        }
        return mDataHolder;
    }

    @Override
    public void onRefresh() {
        // Marks the reload as a pull-down refresh, so getList and beforeLoading leave the progress
        // bar hidden.
        mIsRefresh = true;
        getList();
    }

    /**
     * Sets isLoading and hides the letter bar while the request runs.
     */
    protected void beforeLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                if (!isProgressBarShow() && !mIsRefresh) {
                    showProgressBar();
                }
                mViewHolder.mRightLetterBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Clears the progress bar, reapplies the checked state, refreshes the adapter and letter bar,
     * and hides the bar again if the list is empty.
     */
    private void afterLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isProgressBarShow()) {
                    dismissProgressBar();
                }
                init();
                mAdapter.setDataAndNotify();
                resetLetterBar();
                if (mAdapter.getCount() <= 0) {
                    mViewHolder.mRightLetterBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Holds the members parsed from one reply.
     */
    private static class FreshmanMembersResponseData {

        ArrayList<FreshmanMembersData> mUserList = new ArrayList<>();

        /**
         * A reply without member_list gives an empty list, and entries that are not objects are
         * skipped.
         */
        public static FreshmanMembersResponseData newFrom(JsonObject jsonObject) {
            FreshmanMembersResponseData result = new FreshmanMembersResponseData();
            if (jsonObject.containsKey("member_list")) {
                result.mUserList = new ArrayList<>();
                JsonArray jsonArray = jsonObject.getJsonArray("member_list");
                for (int i = 0; i < jsonArray.size(); ++i) {
                    if (jsonArray.get(i) instanceof JsonObject) {
                        FreshmanMembersData appData = new FreshmanMembersData().newFrom((JsonObject) (jsonArray.get(i)));
                        result.mUserList.add(appData);
                    }
                }
            }
            return result;
        }
    }
}
